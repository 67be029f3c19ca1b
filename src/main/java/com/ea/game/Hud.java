/*
 * Draws and animates a two-player fight HUD: a centered timer, a score, mirrored life and run
 * bars, name labels, rows of win icons and two sliding combo reports. initHud must run first; it
 * loads fonts and the icon resources and works out every position from the given bounds and the
 * font metrics. Game code passes target values through setHudParameters. updateHud then moves the
 * displayed bar levels toward those targets at a fixed rate and advances the combo report state
 * machines, and drawHud paints from the values updateHud computed. All state is static and shared
 * across calls, and cleanUpHud releases the fonts loaded by initHud.
 */
package com.ea.game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

// All functions related to drawing HUD

public class Hud
{
	//=============================================================================================
	//	Constants
	//=============================================================================================

	private static final int	MAXIMUM_LIFE_LEVEL			= 100;
	/**
	 * Colour of the outlines drawn around the life and run bars, painted after their fills.
	 */
	private static final int	LIFE_BAR_RECT_COLOUR		= 0xc8c458;
	private static final int	LIFE_BAR_HEALTH_COLOUR		= 0x0000ff;
	/**
	 * Fill for the lost part of both life and run bars, painted by drawBloodArea.
	 */
	private static final int	LIFE_BAR_WOUND_COLOUR		= 0x880000;

	/**
	 * Run bar width as a percentage of the life bar width; a 76-pixel life bar gives 76 * 40 / 100
	 * = 30 pixels.
	 */
	private static final int	RUN_BAR_WIDTH				= 40;
	/**
	 * Run bar height as a percentage of the life bar height, with a two-pixel floor applied in
	 * initHud.
	 */
	private static final int	RUN_BAR_HEIGHT				= 40;
	private static final int	RUN_BAR_PERCENT				= 100;
	private static final int	MAXIMUM_RUN_LEVEL			= 100;
	private static final int	RUN_BAR_COLOUR				= 0x00ff00;

	/**
	 * Bar animation rates as a percentage of the full range per second; initHud turns them into
	 * fixed-point units per second.
	 */
	private static final int	LIFE_ANIMATION_SPEED		= 40;	// 40%
	private static final int	RUN_ANIMATION_SPEED			= 70;	// 70%

	/**
	 * Used in updateHud to turn milliseconds times units per second into units; adding 500 before
	 * dividing by 1000 rounds to the nearest unit.
	 */
	private static final int	MILISECONDS_1000			= 1000;
	private static final int	MILISECONDS_500				= 500;


	//=============================================================================================
	//	Variables
	//=============================================================================================

	private static int			s_HudBoundaryLeft;
	private static int			s_HudBoundaryRight;
	private static int			s_HudBoundaryTop;
	private static int			s_HudBoundaryBottom;

	private static int			s_timerX;
	private static int			s_timerY;
	private static int			s_timerWidth;
	private static int			s_timerHeight;

	private static int			s_player1LifeBarX;
	private static int			s_player2LifeBarX;
	private static int			s_lifeBarY;
	private static int			s_lifeBarWidth;
	private static int			s_lifeBarHeight;
	/**
	 * Target levels in 8-bit fixed point (level << 8), set by setHudParameters; a level of 100 is
	 * stored as 25600.
	 */
	private static int			s_fpPlayer1LifeLevel;
	private static int			s_fpPlayer2LifeLevel;
	/**
	 * Life levels currently shown, in the same fixed point; updateHud moves them toward the
	 * targets each frame.
	 */
	private static int			s_fpPlayer1LifeLevelVisible;
	private static int			s_fpPlayer2LifeLevelVisible;

	/**
	 * Run levels currently shown, in fixed point, chasing s_fpPlayer1RunLevel and
	 * s_fpPlayer2RunLevel.
	 */
	private static int			s_fpPlayer1RunLevelVisible;
	private static int			s_fpPlayer2RunLevelVisible;
	/**
	 * Pixel widths of the shown life fills, derived from the visible levels in updateHud and read
	 * by drawHud.
	 */
	private static int			s_player1LifeLevelVisibleWidth;
	private static int			s_player2LifeLevelVisibleWidth;

	private static int			s_player1KombatantNameX;
	private static int			s_player2KombatantNameX;

	private static int			s_scoreY;
	private static int			s_scoreHeight;
	private static int			s_kombatantNameY;

	private static int			s_runBarWidth;
	private static int			s_runBarHeight;
	private static int			s_fpPlayer1RunLevel;
	private static int			s_fpPlayer2RunLevel;
	/**
	 * Pixel widths of the shown run fills, derived the same way from the visible run levels.
	 */
	private static int			s_player1RunLevelVisibleWidth;
	private static int			s_player2RunLevelVisibleWidth;


	private static int			s_player1WinsNumber;
	private static int			s_player2WinsNumber;

	/**
	 * Size of one win icon, set by initHud from the animation's global bounds over the tileset.
	 */
	public static int			s_dragonImageHeight;
	public static int			s_dragonImageWidth;
	private static int			s_dragonImageY;
	private static int			s_dragonImageSpace;

	private static int			s_timerValue;
	private static SDKString	s_timerStringValue;
	private static int			s_currentScoreValue;
	/**
	 * Fixed-point units per second that the visible levels may move, computed once in initHud.
	 */
	private static int			s_fpLifeAnimationSpeed;
	private static int			s_fpRunAnimationSpeed;

	private static SDKString	s_player1Name;
	private static SDKString	s_player2Name;
	private static SDKString	s_currentScoreString;


	// resources
	public static Tileset s_hudDragonTileset;
	public static Animation s_hudDragonAnimation;
	public static int s_hudDragonAnimationInstance;


	public static final int HIGHSCORE_MAXIMUM_NUMBER_OF_DIGITS = 10;

	//=============================================================================================
	//
	//	Combo Reports
	//
	//=============================================================================================

	private static final int COMBO_REPORT_STATE_NOT_STARTED = 0;
	private static final int COMBO_REPORT_STATE_SLIDE_IN    = 1;
	private static final int COMBO_REPORT_STATE_DISPLAYED   = 2;
	private static final int COMBO_REPORT_STATE_SLIDE_OUT   = 3;

	private static final int COMBO_REPORTS_NUMBER     = 2;

	public static final int COMBO_REPORT_LEFT  = 0;
	public static final int COMBO_REPORT_RIGHT = 1;

	/**
	 * Per-report state, stepped through NOT_STARTED, SLIDE_IN, DISPLAYED, SLIDE_OUT and back by
	 * updateComboReports; index 0 is the left report and 1 the right.
	 */
	private static int[]       s_comboReportState         = new int[COMBO_REPORTS_NUMBER];
	private static SDKString[] s_comboReportHitNumString  = new SDKString[COMBO_REPORTS_NUMBER];
	private static SDKString[] s_comboReportDamageString  = new SDKString[COMBO_REPORTS_NUMBER];
	private static SDKString   s_comboHitsBaseString;
	private static SDKString   s_comboDamageBaseString;
	/**
	 * Horizontal positions per report: base is the edge the text slides from, end is where it
	 * rests, and current is what drawComboReports uses.
	 */
	private static int[]       s_comboHitsBaseOffset      = new int[COMBO_REPORTS_NUMBER];
	private static int[]       s_comboHitsEndOffset       = new int[COMBO_REPORTS_NUMBER];
	private static int[]       s_comboHitsCurrentOffset   = new int[COMBO_REPORTS_NUMBER];
	private static int[]       s_comboDamageBaseOffset    = new int[COMBO_REPORTS_NUMBER];
	private static int[]       s_comboDamageEndOffset     = new int[COMBO_REPORTS_NUMBER];
	private static int[]       s_comboDamageCurrentOffset = new int[COMBO_REPORTS_NUMBER];
	/**
	 * Milliseconds spent in the current state, reset to 0 when entering DISPLAYED or SLIDE_OUT and
	 * on each displayComboReport.
	 */
	private static int[]       s_comboReportTimer         = new int[COMBO_REPORTS_NUMBER];
	private static int         s_comboReportHitsY;
	private static int         s_comboReportDamageY;

	/**
	 * The damage line starts its slide 300 ms after the hits line, so each slide takes 600 + 300 =
	 * 900 ms, with 500 ms fully shown in between.
	 */
	private static final int COMBO_REPORT_SLIDE_DURATION        = 600;
	private static final int COMBO_REPORT_DAMAGE_SLIDE_DELAY    = 300;
	private static final int COMBO_REPORT_DISPLAY_DURATION      = 500;


	private static final byte SCORE_FONT_ID = 4;
	private static final byte COMBO_FONT_ID = 4;


	//=============================================================================================
	//	initHud
	//=============================================================================================
	public static void initHud(int left, int top, int right, int bottom, SDKString player1Name, SDKString player2Name, int timerValue)
	{
		// Fonts 1 and 0 are loaded here and released in cleanUpHud; the score and combo font is
		// selected later but is not loaded here.
		GameImpl.loadFont((byte) 1);
		GameImpl.loadFont((byte) 0);

		s_HudBoundaryLeft = left;
		s_HudBoundaryTop = top;
		s_HudBoundaryRight = right;
		s_HudBoundaryBottom = bottom;
		s_player1Name = player1Name;
		s_player2Name = player2Name;
		s_timerValue = timerValue;
		// The timer string is built before measuring because its width is used to center the
		// timer.
		s_timerStringValue = makeTimerStringFromInt (s_timerValue);
		s_currentScoreValue = 0;
		s_player1WinsNumber = 0;
		s_player2WinsNumber = 0;

		GameImpl.setFont((byte) 0);

		// timer
		s_timerWidth = SDKUtils.getStringSize(s_timerStringValue);
		s_timerHeight = SDKUtils.getLineSize();
		// Centers the timer in the bounds; for example, left 0, right 176 and a 14-pixel string
		// give 0 + 88 - 7 = 81.
		s_timerX = 	s_HudBoundaryLeft +
		((s_HudBoundaryRight - s_HudBoundaryLeft)/2) -
		s_timerWidth/2 + 0;
		s_timerY = s_HudBoundaryTop + 3;

		// life bars
		s_player1LifeBarX = s_HudBoundaryLeft + 3;
		// Each life bar fills the space between an outer margin of 3 and a 2-pixel gap before the
		// timer: (81 - 2) - 3 = 76, and player 2's bar mirrors it at 176 - 3 - 76 = 97.
		s_lifeBarWidth = (s_timerX - 2) - s_player1LifeBarX;
		s_player2LifeBarX = s_HudBoundaryRight - 3 - s_lifeBarWidth;
		s_lifeBarY = s_timerY + s_timerHeight + 2;
		// Full range 25600 times 40 percent gives 10240 fixed-point units, which is 40 life levels
		// per second.
		s_fpLifeAnimationSpeed = ((MAXIMUM_LIFE_LEVEL << 8) * LIFE_ANIMATION_SPEED) / 100;

		// score
		s_currentScoreString = new SDKString (HIGHSCORE_MAXIMUM_NUMBER_OF_DIGITS, 0);
		s_currentScoreString.append(s_currentScoreValue);
		GameImpl.setFont(SCORE_FONT_ID);
		// The score sits just above the life bar, using the score font's baseline position as its
		// height.
		s_scoreHeight = SDKUtils.getBaselinePosition();
		s_scoreY = s_lifeBarY - s_scoreHeight - 1;

		// kombatant names
		GameImpl.setFont((byte) 1);
		// Life bar height is the name font's line height plus 2, and names are drawn 1 pixel below
		// the bar top.
		s_lifeBarHeight = SDKUtils.getLineSize() + 2 + 0;
		s_player1KombatantNameX = s_player1LifeBarX + 3;
		// Player 2's name is placed 3 pixels in from the right end of its bar, mirroring player
		// 1's left inset.
		s_player2KombatantNameX = s_player2LifeBarX + s_lifeBarWidth - 3;
		s_kombatantNameY = s_lifeBarY + 1  + 0;

		// life bar levels
		s_fpPlayer2LifeLevel = MAXIMUM_LIFE_LEVEL << 8;
		s_fpPlayer1LifeLevel = MAXIMUM_LIFE_LEVEL << 8;
		s_fpPlayer2LifeLevelVisible = 0<<8;
		s_fpPlayer1LifeLevelVisible = 0<<8;
		s_player2LifeLevelVisibleWidth = 0;
		s_player1LifeLevelVisibleWidth = 0;

		// run bar levels
		s_runBarWidth   = s_lifeBarWidth * RUN_BAR_WIDTH / 100;
		s_runBarHeight  = s_lifeBarHeight * RUN_BAR_HEIGHT / 100 + 0;
		// Keeps the run bar visible when the life bar is short: a 4-pixel life bar gives 4 * 40 /
		// 100 = 1, which is raised to 2.
		if (s_runBarHeight < 2) {
			s_runBarHeight = 2;
		}
		// Run bars start full both as target and as shown value, unlike the life bars.
		s_fpPlayer2RunLevel = MAXIMUM_RUN_LEVEL << 8;
		s_fpPlayer1RunLevel = MAXIMUM_RUN_LEVEL << 8;
		s_fpPlayer2RunLevelVisible = MAXIMUM_RUN_LEVEL << 8;
		s_fpPlayer1RunLevelVisible = MAXIMUM_RUN_LEVEL << 8;
		s_player1RunLevelVisibleWidth = s_player2RunLevelVisibleWidth = s_runBarWidth;

		// 25600 * 70 / 100 = 17920 units, which is 70 run levels per second.
		s_fpRunAnimationSpeed = ((MAXIMUM_RUN_LEVEL << 8) * RUN_ANIMATION_SPEED) / 100;

		// dragon images
		try
		{
			s_hudDragonTileset = FileManager.createTileset			(150994953);
			s_hudDragonAnimation = Animation.loadAnimation			(150994944, 0);
			s_hudDragonAnimationInstance = 0;
		}
		catch (Exception e)
		{
			// do nothing
		}


		// The icon row is placed 3 pixels below the bottom of the run bar.
		s_dragonImageWidth = s_hudDragonAnimation.computeGlobalWidth(s_hudDragonTileset);
		s_dragonImageHeight = s_hudDragonAnimation.computeGlobalHeight(s_hudDragonTileset);
		s_dragonImageSpace = 3;
		s_dragonImageY = s_lifeBarY + s_lifeBarHeight + s_runBarHeight + 3;

		// combo reports
		s_comboHitsBaseString   = SDKUtils.getString(123, null);
		s_comboDamageBaseString = SDKUtils.getString(124, null);
	}

	/**
	 * Pads values below 10 with a leading zero, so 7 gives "07" and 45 stays "45".
	 */
	private static SDKString makeTimerStringFromInt (int value)
	{
		SDKString str = new SDKString("");

		if (value<10)
			str = str.concat("0");

		return str.concat(value);
	}


	//=============================================================================================
	//
	//	Combo Reports Functions
	//
	//=============================================================================================

	private static void updateComboReports ()
	{
		// Advances each report by the clamped frame time; updateHud calls this once per update.
		for (int i=0; i<COMBO_REPORTS_NUMBER; i++)
		{
			switch (s_comboReportState[i])
			{
				case COMBO_REPORT_STATE_NOT_STARTED:
					break;
				case COMBO_REPORT_STATE_SLIDE_IN:
					s_comboReportTimer[i] += GameImpl.s_elapsedTimeClamped;

					// Linear slide of the hits line from base to end over 600 ms; for a left
					// report with base 0 and end 60, 300 ms gives 0 + 60 * 300 / 600 = 30.
					s_comboHitsCurrentOffset[i] = s_comboHitsBaseOffset[i] + (s_comboHitsEndOffset[i] - s_comboHitsBaseOffset[i]) *s_comboReportTimer[i]/COMBO_REPORT_SLIDE_DURATION;
					// Snaps to the end when a long frame pushes the timer past 600 ms.
					if (s_comboReportTimer[i]>COMBO_REPORT_SLIDE_DURATION)
						s_comboHitsCurrentOffset[i] = s_comboHitsEndOffset[i];

					// The damage line uses the timer minus 300, so before 300 ms the factor is
					// negative and the line sits beyond the base; at 0 ms with the same numbers it
					// is at 0 + 60 * -300 / 600 = -30.
					s_comboDamageCurrentOffset[i] = s_comboDamageBaseOffset[i] + (s_comboDamageEndOffset[i] - s_comboDamageBaseOffset[i]) *(s_comboReportTimer[i]-COMBO_REPORT_DAMAGE_SLIDE_DELAY)/COMBO_REPORT_SLIDE_DURATION;
					// Slide-in ends only once the later damage line passes 900 ms in total.
					if (s_comboReportTimer[i]-COMBO_REPORT_DAMAGE_SLIDE_DELAY> COMBO_REPORT_SLIDE_DURATION)
					{
						s_comboDamageCurrentOffset[i] = s_comboDamageEndOffset[i];
						// slide in done -> display
						s_comboReportState[i] = COMBO_REPORT_STATE_DISPLAYED;
						s_comboReportTimer[i] = 0;
					}
					break;
				case COMBO_REPORT_STATE_DISPLAYED:
					// Holds both lines at their end positions for 500 ms.
					s_comboReportTimer[i] += GameImpl.s_elapsedTimeClamped;
					if (s_comboReportTimer[i] > COMBO_REPORT_DISPLAY_DURATION)
					{
						// start slide out
						s_comboReportState[i] = COMBO_REPORT_STATE_SLIDE_OUT;
						s_comboReportTimer[i] = 0;
					}
					break;
				case COMBO_REPORT_STATE_SLIDE_OUT:
					s_comboReportTimer[i] += GameImpl.s_elapsedTimeClamped;

					// Mirror of the slide-in: the hits line returns from end to base over 600 ms.
					s_comboHitsCurrentOffset[i] = s_comboHitsEndOffset[i] - (s_comboHitsEndOffset[i] - s_comboHitsBaseOffset[i]) *s_comboReportTimer[i]/COMBO_REPORT_SLIDE_DURATION;
					if (s_comboReportTimer[i]>COMBO_REPORT_SLIDE_DURATION)
						s_comboHitsCurrentOffset[i] = s_comboHitsBaseOffset[i];

					// The damage line stays at its end position for the first 300 ms, then slides
					// back over 600 ms.
					if (s_comboReportTimer[i]>COMBO_REPORT_DAMAGE_SLIDE_DELAY)
						s_comboDamageCurrentOffset[i] = s_comboDamageEndOffset[i] - (s_comboDamageEndOffset[i] - s_comboDamageBaseOffset[i]) *(s_comboReportTimer[i]-COMBO_REPORT_DAMAGE_SLIDE_DELAY)/COMBO_REPORT_SLIDE_DURATION;
					// After 900 ms the report is hidden; its timer is not cleared here, and
					// displayComboReport clears it on the next start.
					if (s_comboReportTimer[i]-COMBO_REPORT_DAMAGE_SLIDE_DELAY> COMBO_REPORT_SLIDE_DURATION)
					{
						s_comboDamageCurrentOffset[i] = s_comboDamageBaseOffset[i];
						// slide out done -> hide
						s_comboReportState[i] = COMBO_REPORT_STATE_NOT_STARTED;
					}
					break;
				default:
					break;
			}
		}
	}

	public static void hideComboReports ()
	{
		// Hides both reports at once; their strings and offsets stay as they are until the next
		// displayComboReport.
		s_comboReportState[0] = COMBO_REPORT_STATE_NOT_STARTED;
		s_comboReportState[1] = COMBO_REPORT_STATE_NOT_STARTED;
	}

	public static int getHudEnd()
	{
		// Bottom edge of the win icon row, the lowest element that initHud lays out.
		return s_dragonImageY + s_dragonImageHeight;
	}

	private static void drawComboReports ()
	{
		GameImpl.setFont(COMBO_FONT_ID);
		for (int i=0; i<COMBO_REPORTS_NUMBER; i++)
		{
			// Only reports not in NOT_STARTED are drawn, at the offsets updateComboReports last
			// computed.
			if (s_comboReportState[i] != COMBO_REPORT_STATE_NOT_STARTED)
			{
				SDKUtils.drawString(s_comboReportHitNumString[i], s_comboHitsCurrentOffset[i]  , s_comboReportHitsY  , (i==COMBO_REPORT_LEFT)?24:20);
				SDKUtils.drawString(s_comboReportDamageString[i], s_comboDamageCurrentOffset[i], s_comboReportDamageY, (i==COMBO_REPORT_LEFT)?24:20);
			}
		}
	}

	public static void displayComboReport (int reportIndex, int hits, int damage)
	{
		// The font is selected before measuring, because both line widths feed reportWidth.
		GameImpl.setFont(COMBO_FONT_ID);

		// reportIndex must be COMBO_REPORT_LEFT or COMBO_REPORT_RIGHT, since any other value
		// indexes outside the two-entry arrays and throws; calling again while a report is showing
		// restarts it from SLIDE_IN.
		s_comboReportState[reportIndex] = COMBO_REPORT_STATE_SLIDE_IN;
		s_comboReportHitNumString[reportIndex] = s_comboHitsBaseString.replaceFirst(hits);
		s_comboReportDamageString[reportIndex] = s_comboDamageBaseString.replaceFirst(damage);

		// The slide distance is the wider of the two lines plus 12; for example, widths 40 and 48
		// give 60.
		int reportWidth = 12 + Math.max(SDKUtils.getStringSize(s_comboReportHitNumString[reportIndex]), SDKUtils.getStringSize(s_comboReportDamageString[reportIndex]));

		switch (reportIndex)
		{
		// The left report slides rightward from the in-game left edge, and the right report slides
		// leftward from the in-game right edge.
		case COMBO_REPORT_LEFT:
			s_comboHitsBaseOffset[reportIndex] = GameImpl.s_ingameLeft;
			s_comboDamageBaseOffset[reportIndex] = GameImpl.s_ingameLeft;
			s_comboHitsEndOffset[reportIndex] = s_comboHitsBaseOffset[reportIndex] + reportWidth;
			s_comboDamageEndOffset[reportIndex] = s_comboDamageBaseOffset[reportIndex] + reportWidth;
			break;
		case COMBO_REPORT_RIGHT:
			s_comboHitsBaseOffset[reportIndex] = GameImpl.s_ingameRight;
			s_comboDamageBaseOffset[reportIndex] = GameImpl.s_ingameRight;
			s_comboHitsEndOffset[reportIndex] = s_comboHitsBaseOffset[reportIndex] - reportWidth;
			s_comboDamageEndOffset[reportIndex] = s_comboDamageBaseOffset[reportIndex] - reportWidth;
			break;
		}
		// Both lines start at the edge with the timer cleared, so the slide begins from its start.
		s_comboHitsCurrentOffset[reportIndex] = s_comboHitsBaseOffset[reportIndex];
		s_comboDamageCurrentOffset[reportIndex] = s_comboDamageBaseOffset[reportIndex];
		s_comboReportTimer[reportIndex] = 0;

		// Vertical positions are recomputed on each call: hits 6 pixels below the icon row, damage
		// one combo-font line below that.
		s_comboReportHitsY = s_dragonImageY + s_dragonImageHeight + 6;
		s_comboReportDamageY = s_comboReportHitsY + SDKUtils.getLineSize();
	}

	public static void setHUDNames (SDKString player1Name, SDKString player2Name)
	{

		// Swaps only the name strings; positions computed in initHud are left unchanged.
		s_player1Name = player1Name;
		s_player2Name = player2Name;
	}

	public static void setHudParameters(int player1Life, int player2Life, int player1Run, int player2Run, int player1WinsNumber, int player2WinsNumber, int timerValue, int currentScore)
	{
		// Stores new targets in fixed point, and the shown bars catch up gradually in updateHud;
		// values are not clamped, so a level above 100 gives a fill wider than its bar.
		s_fpPlayer1LifeLevel = player1Life << 8;
		s_fpPlayer2LifeLevel = player2Life << 8;
		s_fpPlayer1RunLevel = player1Run << 8;
		s_fpPlayer2RunLevel = player2Run << 8;

		s_player1WinsNumber = player1WinsNumber;
		s_player2WinsNumber = player2WinsNumber;

		// Strings are rebuilt only when the value changes, so unchanged frames create no new
		// strings.
		if (s_timerValue != timerValue)
		{
			s_timerValue = timerValue;
			s_timerStringValue = makeTimerStringFromInt(s_timerValue);
		}

		if (s_currentScoreValue != currentScore)
		{
			s_currentScoreString = new SDKString (HIGHSCORE_MAXIMUM_NUMBER_OF_DIGITS, 0);
			s_currentScoreString.append(currentScore);
			s_currentScoreValue = currentScore;
		}
	}

	public static int getPlayer1LifeLevel()
	{
		// Returns the whole part of the target level, not the animated level being shown.
		return s_fpPlayer1LifeLevel >> 8;
	}

	public static int getPlayer2LifeLevel()
	{
		return s_fpPlayer2LifeLevel >> 8;
	}

	public static int getPlayer1RunLevel()
	{
		return s_fpPlayer1RunLevel >> 8;
	}

	public static int getPlayer2RunLevel()
	{
		return s_fpPlayer2RunLevel >> 8;
	}

	public static int getPlayer1WinsNumber()
	{
		// Win counts are the values last passed to setHudParameters; drawHud draws one icon per
		// win.
		return s_player1WinsNumber;
	}

	public static int getPlayer2WinsNumber()
	{
		return s_player2WinsNumber;
	}

	public static int getTimerValue()
	{
		return s_timerValue;
	}

	public static int getCurrentScoreValue()
	{
		return s_currentScoreValue;
	}

	//=============================================================================================
	//	Updatehud
	//=============================================================================================
	public static void updateHud()
	{
		// Apply animation to life bar
		if (s_fpPlayer1LifeLevelVisible > s_fpPlayer1LifeLevel)
		{
			// Go down
			s_fpPlayer1LifeLevelVisible = Math.max(s_fpPlayer1LifeLevel, s_fpPlayer1LifeLevelVisible - ((GameImpl.s_elapsedTimeClamped*s_fpLifeAnimationSpeed) + MILISECONDS_500) /MILISECONDS_1000);
		}
		else if (s_fpPlayer1LifeLevelVisible < s_fpPlayer1LifeLevel)
		{
			// Go up
			s_fpPlayer1LifeLevelVisible = Math.min(s_fpPlayer1LifeLevel, s_fpPlayer1LifeLevelVisible + ((GameImpl.s_elapsedTimeClamped*s_fpLifeAnimationSpeed) + MILISECONDS_500) /MILISECONDS_1000);
		}

		// Each update moves the shown level toward its target by (elapsed * speed + 500) / 1000
		// units and stops exactly on the target through min or max; 50 ms at 10240 gives (512000 +
		// 500) / 1000 = 512 units, two life levels.
		if (s_fpPlayer2LifeLevelVisible > s_fpPlayer2LifeLevel)
		{
			// Go down
			s_fpPlayer2LifeLevelVisible = Math.max(s_fpPlayer2LifeLevel, s_fpPlayer2LifeLevelVisible - ((GameImpl.s_elapsedTimeClamped*s_fpLifeAnimationSpeed) + MILISECONDS_500) /MILISECONDS_1000);
		}
		else if (s_fpPlayer2LifeLevelVisible < s_fpPlayer2LifeLevel)
		{
			// Go up
			s_fpPlayer2LifeLevelVisible = Math.min(s_fpPlayer2LifeLevel, s_fpPlayer2LifeLevelVisible + ((GameImpl.s_elapsedTimeClamped*s_fpLifeAnimationSpeed) + MILISECONDS_500) /MILISECONDS_1000);
		}

		// Apply animation to run bar
		if (s_fpPlayer1RunLevelVisible > s_fpPlayer1RunLevel)
		{
			// Go down
			s_fpPlayer1RunLevelVisible = Math.max(s_fpPlayer1RunLevel, s_fpPlayer1RunLevelVisible - ((GameImpl.s_elapsedTimeClamped*s_fpRunAnimationSpeed) + MILISECONDS_500) /MILISECONDS_1000);
		}
		else if (s_fpPlayer1RunLevelVisible < s_fpPlayer1RunLevel)
		{
			// Go up
			s_fpPlayer1RunLevelVisible = Math.min(s_fpPlayer1RunLevel, s_fpPlayer1RunLevelVisible + ((GameImpl.s_elapsedTimeClamped*s_fpRunAnimationSpeed) + MILISECONDS_500) /MILISECONDS_1000);
		}

		// Run bars use the faster speed: 50 ms at 17920 gives (896000 + 500) / 1000 = 896 units,
		// three and a half run levels.
		if (s_fpPlayer2RunLevelVisible > s_fpPlayer2RunLevel)
		{
			// Go down
			s_fpPlayer2RunLevelVisible = Math.max(s_fpPlayer2RunLevel, s_fpPlayer2RunLevelVisible - ((GameImpl.s_elapsedTimeClamped*s_fpRunAnimationSpeed) + MILISECONDS_500) /MILISECONDS_1000);
		}
		else if (s_fpPlayer2RunLevelVisible < s_fpPlayer2RunLevel)
		{
			// Go up
			s_fpPlayer2RunLevelVisible = Math.min(s_fpPlayer2RunLevel, s_fpPlayer2RunLevelVisible + ((GameImpl.s_elapsedTimeClamped*s_fpRunAnimationSpeed) + MILISECONDS_500) /MILISECONDS_1000);
		}

		// compute life level
		s_player1LifeLevelVisibleWidth = ((((s_fpPlayer1LifeLevelVisible * s_lifeBarWidth) / (MAXIMUM_LIFE_LEVEL))) >> 8);
		// Pixel width is the shown level times the bar width over 100, with the 8 fraction bits
		// then dropped; half life (12800) on a 76-pixel bar gives 12800 * 76 / 100 = 9728, and
		// 9728 >> 8 = 38.
		s_player2LifeLevelVisibleWidth = ((((s_fpPlayer2LifeLevelVisible * s_lifeBarWidth) / (MAXIMUM_LIFE_LEVEL))) >> 8);

		// compute run level
		s_player1RunLevelVisibleWidth = ((((s_fpPlayer1RunLevelVisible * s_runBarWidth) / (MAXIMUM_RUN_LEVEL))) >> 8);
		// A full run level on a 30-pixel bar gives 25600 * 30 / 100 = 7680, and 7680 >> 8 = 30.
		s_player2RunLevelVisibleWidth = ((((s_fpPlayer2RunLevelVisible * s_runBarWidth) / (MAXIMUM_RUN_LEVEL))) >> 8);

		// combo reports
		updateComboReports ();

	}

	private static void drawBloodArea (SDKGraphics g, int x, int y, int width, int height)
	{
		// Callers pass the remaining width, which is zero when the bar is full.
		g.setColor(LIFE_BAR_WOUND_COLOUR);
		g.fillRect(x, y, width, height);
	}

	//=============================================================================================
	//	Drawhud
	//=============================================================================================
	public static void drawHud(SDKGraphics g)
	{
		// TIMER
		GameImpl.setFont((byte) 0);
		SDKUtils.drawString(s_timerStringValue,s_timerX,s_timerY,20);

		// SCORE
		if (!Ingame.isInPracticeMode())
		{
			// The score and the win icons are both skipped in practice mode.
			GameImpl.setFont(SCORE_FONT_ID);
			SDKUtils.drawString(s_currentScoreString, s_player1LifeBarX, s_scoreY, 20);
		}

		// LIFE
		g.setColor(LIFE_BAR_HEALTH_COLOUR);
		// Player 1's fill grows from the left edge, while player 2's fill is right-aligned so it
		// shrinks toward the outer right edge.
		g.fillRect(s_player1LifeBarX,s_lifeBarY , s_player1LifeLevelVisibleWidth								, s_lifeBarHeight);
		g.fillRect(s_player2LifeBarX + s_lifeBarWidth - s_player2LifeLevelVisibleWidth, s_lifeBarY , s_player2LifeLevelVisibleWidth	, s_lifeBarHeight);

		// The rest of each bar is painted in the wound colour on the inner side of the fill.
		drawBloodArea (g, s_player1LifeBarX + s_player1LifeLevelVisibleWidth, s_lifeBarY, s_lifeBarWidth - s_player1LifeLevelVisibleWidth, s_lifeBarHeight);
		drawBloodArea (g, s_player2LifeBarX, s_lifeBarY, s_lifeBarWidth - s_player2LifeLevelVisibleWidth, s_lifeBarHeight);

		// Outlines are drawn after the fills so they stay visible over them.
		g.setColor	(LIFE_BAR_RECT_COLOUR);
		g.drawRect	(s_player1LifeBarX						, s_lifeBarY, s_lifeBarWidth, s_lifeBarHeight-1);
		g.drawRect	(s_player2LifeBarX						, s_lifeBarY, s_lifeBarWidth, s_lifeBarHeight-1);

		GameImpl.setFont((byte) 1);
		// Names are drawn after the bars so the text sits on top of them.
		SDKUtils.drawString(s_player1Name, s_player1KombatantNameX, s_kombatantNameY, 20);
		SDKUtils.drawString(s_player2Name, s_player2KombatantNameX, s_kombatantNameY, 24);

		// RUN
		g.setColor(RUN_BAR_COLOUR);
		// Each run bar sits right under its life bar, aligned to the bar's outer edge and only
		// s_runBarWidth wide.
		g.fillRect(s_player1LifeBarX,			s_lifeBarY + s_lifeBarHeight , s_player1RunLevelVisibleWidth, s_runBarHeight);
		g.fillRect(s_player2LifeBarX + s_lifeBarWidth - s_player2RunLevelVisibleWidth, s_lifeBarY + s_lifeBarHeight , s_player2RunLevelVisibleWidth, s_runBarHeight);

		drawBloodArea (g, s_player1LifeBarX + s_player1RunLevelVisibleWidth, s_lifeBarY + s_lifeBarHeight, s_runBarWidth- s_player1RunLevelVisibleWidth, s_runBarHeight);
		drawBloodArea (g, s_player2LifeBarX + s_lifeBarWidth - s_runBarWidth, s_lifeBarY + s_lifeBarHeight, s_runBarWidth- s_player2RunLevelVisibleWidth, s_runBarHeight);

		g.setColor	(LIFE_BAR_RECT_COLOUR);
		// The run outline starts one pixel higher, sharing the bottom row of the life outline.
		g.drawRect	(s_player1LifeBarX						, s_lifeBarY + s_lifeBarHeight - 1, s_runBarWidth, s_runBarHeight);
		g.drawRect	(s_player2LifeBarX + s_lifeBarWidth - s_runBarWidth	, s_lifeBarY + s_lifeBarHeight - 1, s_runBarWidth, s_runBarHeight);

		if (!Ingame.isInPracticeMode())
		{
			// Draw dragons
			for(int i = 0; i < s_player1WinsNumber; i++)
			{
				// Player 1's icons run rightward from the left edge of its bar, each step being
				// the icon width plus 3 pixels.
				s_hudDragonAnimation.drawInstance(s_hudDragonAnimationInstance, s_hudDragonTileset, s_player1LifeBarX + (( s_dragonImageSpace + s_dragonImageWidth) * i), s_dragonImageY, 0);
			}

			for(int i = 0; i < s_player2WinsNumber; i++)
			{
				// Player 2's icons start flush with the right end of its bar and run leftward.
				s_hudDragonAnimation.drawInstance(s_hudDragonAnimationInstance, s_hudDragonTileset, (s_player2LifeBarX + s_lifeBarWidth - s_dragonImageWidth) - (( s_dragonImageSpace + s_dragonImageWidth) * i), s_dragonImageY, 0);
			}
		}

		// combo reports
		drawComboReports ();
	}

	public static void cleanUpHud()
	{
		// unload fonts
		GameImpl.cleanupFont((byte) 1);
		// Releases the two fonts that initHud loads.
		GameImpl.cleanupFont((byte) 0);
	}

	public static void resetHud ()
	{
		// Empties the shown life and run levels so both kinds of bar refill from zero toward their
		// targets; targets, timer, score and wins stay unchanged.
		s_fpPlayer1LifeLevelVisible = 0;
		s_fpPlayer2LifeLevelVisible = 0;

		s_fpPlayer1RunLevelVisible = 0;
		s_fpPlayer2RunLevelVisible = 0;

		hideComboReports ();
	}
}
