/*
 * Drives one arcade or practice session as a state machine held in s_ingameState: fighter
 * selection, destiny choice, bio, battles, ending, credits, unlock notice, name entry, game over
 * and a final cleaned-up state that returns to the main menu. updateIngame and drawIngame are
 * called each frame and send work to the pause menu, the scrolling info screen or the current
 * state's update and draw code. Each transition goes through ingameInitState, which first releases
 * the old state's resources through ingameCleanupState and then prepares the new one. Shared
 * statics carry run progress (chosen fighter, destiny table, matches won), the score and its
 * animation, and the wrapped, scrolling text with the fighter animation used by the text screens.
 */
package com.ea.game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

public class Ingame
{
    // Sequencer

    public static int s_ingameState;
    /**
     * Milliseconds spent in the current state: ingameInitState sets it to 0 and ingameUpdateState
     * adds the clamped frame time at the start of each update, so GAME_OVER can time out after
     * GAME_OVER_SCREEN_DURATION.
     */
    public static int s_ingameStateTimer;
    
    /**
     * State ids stored in s_ingameState; CLEANED_UP is also what cleanupIngame leaves behind and
     * what ingameFinished tests.
     */
    public static final int INGAME_STATE_ARCADE_GAME_START = 0;
    public static final int INGAME_STATE_CHOOSE_FIGHTER = 1;
    public static final int INGAME_STATE_CHOOSE_YOUR_DESTINY = 2;
    public static final int INGAME_STATE_BATTLE = 3;
    public static final int INGAME_STATE_NEXT_FIGHT = 4;
    public static final int INGAME_STATE_ENDING = 5;
    public static final int INGAME_STATE_CREDITS = 6;
    public static final int INGAME_STATE_SHAO_KAHN_UNLOCKED = 7;
    public static final int INGAME_STATE_ENTER_NAME = 8;
    public static final int INGAME_STATE_GAME_OVER = 9;
    public static final int INGAME_STATE_BIO = 10;
    public static final int INGAME_STATE_CLEANED_UP = 11;
    
    /**
     * Scroll speed with 8 fractional bits, to match s_arcadeTextYFP: 16 pixels per second becomes
     * 0x100 * 16 = 4096.
     */
    private static final int ENDING_SCREEN_TEXT_SCROLL_SPEED_FP = 0x00000100 * 16; // In pixels per second
    private static final int GAME_OVER_SCREEN_DURATION = 3000; // In milliseconds
    
    public static final int DESTINY_ID_NOVICE = 0;
    public static final int DESTINY_ID_WARRIOR = 1;
    public static final int DESTINY_ID_MASTER = 2;
    /**
     * Indexed by destiny id; createDestiny copies each value into entry 0 of that destiny's row,
     * and the array length fixes the number of rows.
     */
    public static final int[] DESTINY_NAMES = {27, 28, 29};
    
    public static final int NUMBER_OF_DESTINIES = DESTINY_NAMES.length;
    /**
     * Fighter id placed in the last column of every destiny row; a player using this fighter skips
     * the bio screen and goes straight to credits at the end of a run.
     */
    public static final int DESTINY_BOSS_FIGHTER_ID = 6;
    
    /**
     * Pixels kept below the text's starting position; text screens start their scroll at screen
     * height minus this value.
     */
    private static final int ARCADE_TEXT_BOTTOM_PADDING = 24;
    
    private static final int MAX_TEXT_LINES = 30;
    private static final int MINIMUM_NUMBER_OF_FIGHTS = 3;
    private static final int ENDURANCE_MATCH_COUNT = 2;
    
    public static int s_arcadeFighterId;
    public static int s_arcadeDestinyId;
    /**
     * One row per destiny: entry 0 holds the DESTINY_NAMES value, then one entry per fight, where
     * -1 and -2 mark endurance matches and the last entry is the boss fighter id.
     */
    private static int[][] s_arcadeDestiny;
    
    private static int s_arcadeCurrentDestiny;
    /**
     * Number of matches won in the current run; it also picks the arena and decides whether the
     * current fight is the final one.
     */
    public static int s_arcadeWonMatch;
    private static byte s_arcadeCurrentArenaId;
    
    private static final byte FINAL_ARENA_ID = 4;
    private static final byte FIRST_ARENA_ID = 0;

    private static SDKString s_arcadeText;
    /**
     * Result of SDKUtils.wrapString for s_arcadeText: the draw code reads entry 0 as the line
     * count and entries c+1 and c+2 as the start offsets of line c and of the line after it.
     */
    private static short []s_arcadeTextData;
    private static int s_arcadeTextY;
    private static int s_arcadeTextVisibleLines;
    /**
     * Top of the scrolling text with 8 fractional bits, so sub-pixel movement per frame builds up;
     * shift right by 8 to get pixels.
     */
    private static int s_arcadeTextYFP;
    private static int s_arcadeTextFirstVisibleLine;
    private static boolean s_areInfoArrowsVisible;
    private static boolean s_isUpArrowVisible,s_isUpArrowPressed;
    private static boolean s_isDownArrowVisible,s_isDownArrowPressed;
    /**
     * How many wrapped lines the info screen shows at once; launchInfoMenu lowers it when scroll
     * arrows take up space.
     */
    private static int s_arcadeTextMaxVisibleLines;
    private static boolean s_isBioShown;
    private static int s_arcadeOpponentId;
    private static boolean s_isPauseMenuLaunched;
    public static boolean s_isPauseMenuLaunchedExit;
    public static boolean s_isInfoMenuLaunched;
    public static long s_currentScore;
    public static long s_currentVisibleScore;
    public static long s_currentBeginningScore; // Value the score animation start from
    /**
     * Milliseconds into the current score count-up; once it reaches SCORE_ANIMATION_DURATION the
     * visible score equals s_currentScore.
     */
    private static long s_currentVisibleScoreTimer;
    private static final int SCORE_ANIMATION_DURATION = 1000;
    /**
     * Score carried into the next battle; raised to the current score each time an arcade battle
     * starts.
     */
    static long s_baseScore;
    private static boolean s_wasNewHighscore;
    private static int s_newHighscorePosition;
    

    // For credits & ending
    private static Tileset s_fightersTileset;
    private static Animation s_fightersAnimation;
    private static int s_fightersAnimationInstance;
    private static int s_fightersAnimationWidth;
    private static int s_fightersAnimationHeight;
    private static int s_fightersAnimationLeft;
    private static int s_fightersAnimationX;
    private static int s_fightersAnimationY;     
    private static int s_scrollableTextX;
    private static SDKString s_headerString;
    private static boolean s_isScrollingTextOver;
    /**
     * Set by checkShaoKahnUnlock and cleared by gotoNextMatch, so the unlock notice appears only
     * once, after the run that unlocked him.
     */
    private static boolean s_isShaoKahnJustUnlocked;
    
    // For endurance matches
    public static byte []s_enduranceFighters; // Fighter ids of the current endurance match
    
    private static boolean s_isInPracticeMode;
        
    public static boolean isInPracticeMode()
    {
        return s_isInPracticeMode;
    }
    
   
    /**
     * Practice mode skips the destiny screens, pits the fighter against itself in a random arena,
     * and leaves the base score and visible score alone.
     */
    public static void setPracticeMode(boolean isActive)
    {
    	s_isInPracticeMode = isActive;
    }
    
	/**
	 * Unlocks Shao Kahn if the master destiny was selected and he is still locked.
	 */
	public static void checkShaoKahnUnlock()
	{
    	// Both conditions are needed so an earlier unlock is not announced again.
    	if ( Destiny.getSelectedDestiny() == DESTINY_ID_MASTER && !GameImpl.isShaoKahnUnlocked())
        {
    		GameImpl.setShaoKahnUnlocked(true);
    		s_isShaoKahnJustUnlocked = true;
        }
    }
    
    public static int getNewHighscorePosition()
    {
    	return s_newHighscorePosition;
    }
    
    /**
     * Starts the visible score animating toward the new value; updateScoreAnimation moves it
     * forward each battle frame.
     */
    public static void setCurrentScore(int score)
    {
    	// Setting the same score again does not restart the animation.
    	if ( score != s_currentScore )
    	{
    		// With nothing shown yet, the timer starts already at the full duration and the
    		// visible score is set at once, so the next update lands on the new score without
    		// counting up.
    		if ( s_currentVisibleScore == 0 )
    		{
	    		s_currentVisibleScoreTimer = SCORE_ANIMATION_DURATION;
	    		s_currentBeginningScore = s_currentScore;
	    		s_currentVisibleScore = score;
    		}
    		else
    		{
    			// Otherwise the count starts over from the value now on screen: for example,
    			// visible 500 and new score 1500 show 750 after 250 ms.
    			s_currentVisibleScoreTimer = 0;
    			s_currentBeginningScore = s_currentVisibleScore;
    		}
    	}
    	
    	s_currentScore = score;
    }
    
    public static int getCurrentScore()
    {
    	return (int)s_currentScore;
    }
    
    public static int getCurrentVisibleScore()
    {
    	return (int)s_currentVisibleScore;
    }
    
    public static void setBaseScore(int baseScore)
    {
        s_baseScore = baseScore;
    }
    
    public static int getBaseScore()
    {
    	return (int)s_baseScore;
    }
 
    /**
     * Builds the info screen text from fighter 1's move list and the legend help, wraps it, and
     * works out how many lines fit and where the block starts; updateInfoMenu and drawInfoMenu
     * then scroll and draw it.
     */
    public static void launchInfoMenu()
    {
    	// Info Menu can be launched only at this point.
    	if ( s_ingameState == INGAME_STATE_BATTLE )
        {
    		if ( Battle.isPauseMenuStateAvailable() )
    		{
	            Sound.stopSound();
	            s_isInfoMenuLaunched = true; 
	            
	            GameImpl.setFont(FONT_INFO_SCREEN_ID);
	    		
	            // Text is rebuilt on each opening, so the move list always matches the current
	            // fighter 1.
	            s_arcadeText = new SDKString(500, 0);
	            s_arcadeText = s_arcadeText.append(Battle.getFighter1().m_moveList);
	            s_arcadeText = s_arcadeText.append("||" + Menu.getLegendHelpText());
	    		
	    		// Wrap width leaves a 6-pixel margin on each side; (short)(31*4) is passed as the
	    		// last argument of wrapString.
	    		s_arcadeTextData = SDKUtils.wrapString(s_arcadeText, null, GameImpl.s_screenWidth - 12, (short)(31*4));
	    		
	    		s_arcadeTextFirstVisibleLine = 1;
	    		
	    		// Lines that fit in the area above the softkeys at the info font's baseline
	    		// spacing.
	    		s_arcadeTextMaxVisibleLines = (GameImpl.s_screenHeight - Softkey.getSoftkeyHeight()) / SDKUtils.getBaselinePosition();
	    		
	    		Softkey.setSoftkeys((byte)0, (byte)4);
	    		// Arrows are needed only when the wrapped text has more lines than fit.
	    		s_areInfoArrowsVisible = s_arcadeTextData[0] > s_arcadeTextMaxVisibleLines;
	    		if ( s_areInfoArrowsVisible )
	            {
		    		// With arrows, the room for both arrows comes off the height and one more line
		    		// is dropped, so fewer lines are shown.
		    		s_arcadeTextMaxVisibleLines = (GameImpl.s_screenHeight - Softkey.getSoftkeyHeight() - 2 * Menu.getArrowHeight()) / SDKUtils.getBaselinePosition() - 1;
		    		s_infoScreenScrollTimer = 0;
	            }
	    			
	    		// Vertical centre of the area above the softkeys, moved by arrow height minus 7/4
	    		// of a baseline when arrows are shown.
	    		s_arcadeTextY = (GameImpl.s_screenHeight - Softkey.getSoftkeyHeight()) / 2 + ( ( s_areInfoArrowsVisible ) ? (Menu.getArrowHeight() - (( 7 * SDKUtils.getBaselinePosition() ) / 4 )) : 0 );
	    		// Moves up by half the height of the lines actually drawn so the block is centred;
	    		// for 5 lines at a 16-pixel baseline that is 40 pixels.
	    		s_arcadeTextY -= ( (Math.min(s_arcadeTextData[0], s_arcadeTextMaxVisibleLines) * SDKUtils.getBaselinePosition()) / 2);
    		}
        }
    }
    
    /**
     * Does nothing while Battle reports the pause menu as unavailable, so the battle keeps running
     * in that case.
     */
    public static void launchPauseMenu()
    {
        if ( !Battle.isPauseMenuStateAvailable() )
        {
            return;
        }
        
        Sound.stopSound();
        
        s_isPauseMenuLaunched = true;
        Menu.initState(Menu.PAUSE_STATE_MAIN);
    }
    
    /**
     * Same as launchPauseMenu but opens straight on the exit confirmation;
     * s_isPauseMenuLaunchedExit records that this entry point was used.
     */
    public static void launchPauseMenuExit()
    {
        if ( !Battle.isPauseMenuStateAvailable() )
        {
            return;
        }
        
        Sound.stopSound();
        
        s_isPauseMenuLaunched = true;
        s_isPauseMenuLaunchedExit = true;
        Menu.initState(Menu.PAUSE_STATE_EXIT_CONFIRMATION);
    }
    
    /**
     * Draws s_headerString centred horizontally, 6 pixels from the top, with anchor 17.
     */
    private static void drawHeader()
    {
        GameImpl.setFont((byte)4);
        SDKUtils.drawString(s_headerString, GameImpl.s_screenWidth / 2, 6, 17);
    }
    
    public static void exitPauseMenu()
    {
        s_isPauseMenuLaunched = false;
        Battle.resetBattleMusic();
    }
    
    public static void exitInfoMenu()
    {
        s_isInfoMenuLaunched = false;
        Battle.resetBattleMusic();
    }
    
    public static boolean isInfoMenuLaunched()
    {
    	return s_isInfoMenuLaunched;
    }
    
    /**
     * Calls ingameInitState with the state it is already in, so the first cleanup step runs the
     * ARCADE_GAME_START case, which releases nothing.
     */
    public static void initIngame()
    {
        s_ingameState = INGAME_STATE_ARCADE_GAME_START;
        ingameInitState(s_ingameState);
    }
    
    
    private static void updateInfoMenuTouchpad()
    {
    }
    /**
     * Milliseconds a held up or down key must stay down before the info text scrolls one more
     * line.
     */
    private static final int INFO_SCREEN_SCROLLING_DELAY = 150;
    private static int s_infoScreenScrollTimer;
    /**
     * A fresh press scrolls one line at once and resets the repeat timer; a held key adds frame
     * time and scrolls one more line each time more than 150 ms have gathered. The first line is
     * then clamped and the arrow flags updated.
     */
    private static void updateInfoMenu()
    {
    	updateInfoMenuTouchpad();
    	
        // Both the press flag and the held flag can be set in the same frame; the press resets the
        // timer first so the repeat delay starts from the press.
        if ( InputManager.s_isKeyDownPressed )
        {
        	s_infoScreenScrollTimer = 0;
            s_arcadeTextFirstVisibleLine++;
            s_isDownArrowPressed = true;
        }
        else
        {
        	s_isDownArrowPressed = false;
        }
        
        if ( InputManager.s_isKeyUpPressed )
        {
        	s_infoScreenScrollTimer = 0;
            s_arcadeTextFirstVisibleLine--;
            s_isUpArrowPressed = true;
        }
        else
        {
        	s_isUpArrowPressed = false;
        }
        
        // Up and down share one timer, so holding both keys makes them cancel out in turn.
        if ( InputManager.s_isKeyUpDown)
        {
        	s_infoScreenScrollTimer += GameImpl.s_elapsedTimeClamped;
        	if ( s_infoScreenScrollTimer > INFO_SCREEN_SCROLLING_DELAY )
        	{
        		s_infoScreenScrollTimer = 0;
        		s_arcadeTextFirstVisibleLine--;
        	}
        	s_isUpArrowPressed = true;
        }
        
        if ( InputManager.s_isKeyDownDown)
        {
        	s_infoScreenScrollTimer += GameImpl.s_elapsedTimeClamped;
        	if ( s_infoScreenScrollTimer > INFO_SCREEN_SCROLLING_DELAY )
        	{
        		s_infoScreenScrollTimer = 0;
        		s_arcadeTextFirstVisibleLine++;
        	}
        	s_isDownArrowPressed = true;
        }
        
        if ( InputManager.s_isKeyCancelPressed )
        {
        	exitInfoMenu();
        }

        // Stops the last line going above the bottom of the window: with 20 lines and 8 visible
        // the first line is kept at 13 or less.
        if ( s_arcadeTextFirstVisibleLine + s_arcadeTextMaxVisibleLines > s_arcadeTextData[0] + 1 )
        {
            s_arcadeTextFirstVisibleLine = s_arcadeTextData[0] - s_arcadeTextMaxVisibleLines + 1;
        }
        // Runs after the bottom clamp on purpose: when text is shorter than the window (5 lines, 8
        // visible) the clamp above gives -2, and this brings it back to 1.
        if ( s_arcadeTextFirstVisibleLine < 1 )
        {
            s_arcadeTextFirstVisibleLine = 1;
        }
        if ( s_areInfoArrowsVisible )
        {
            if ( s_arcadeTextFirstVisibleLine + s_arcadeTextMaxVisibleLines <= s_arcadeTextData[0] )
            {
                s_isDownArrowVisible = true;
            }
            else
            {
            	s_isDownArrowVisible = false;
            }
            
            if ( s_arcadeTextFirstVisibleLine > 1 )
            {
            	s_isUpArrowVisible = true;
            }
            else
            {
                s_isUpArrowVisible = false;
            }
        }
        
    }
    
    /**
     * Called each frame; an open pause menu or info screen takes all updates and the state machine
     * waits.
     */
    public static void updateIngame()
    {
        // Pause menu comes before the info screen, so if both flags are set only the menu is
        // updated.
        if ( s_isPauseMenuLaunched )
        {
            Menu.updateMenu();
            return;
        }
        else if ( s_isInfoMenuLaunched )
        {
        	updateInfoMenu();
        	return;
        }

        // Keys open overlays only during a battle and not on the continue prompt, where these keys
        // are left to the battle's own handling.
        if ( s_ingameState == INGAME_STATE_BATTLE )
        {
        	// Returning after opening an overlay keeps the battle from advancing in the same
        	// frame.
        	if ( Battle.s_battleState != Battle.BATTLE_STATE_CONTINUE_YES_NO )
        	{
	            if ( InputManager.s_isKeyCancelPressed )
	            {
	                launchPauseMenu();
	                return;
	            }
	            else if ( Battle.s_battleState != Battle.BATTLE_STATE_SHAO_KAHN_DEATH && InputManager.s_isKeyAcceptPressed )
	            {
	            	launchInfoMenu();
	            	return;
	            }
        	}
        }
        
        ingameUpdateState();
        
    }
    
    private static byte FONT_INFO_SCREEN_ID = 4;
    /**
     * Draws only the window of wrapped lines starting at s_arcadeTextFirstVisibleLine, one
     * baseline apart, then the scroll arrows.
     */
    private static void drawInfoMenu()
    {
    	GameImpl.setFont(FONT_INFO_SCREEN_ID);
    	
        int y = s_arcadeTextY;
        // Index one past the last line to draw, capped at the line count so a short text stops
        // early.
        int end = Math.min( s_arcadeTextData[0], s_arcadeTextFirstVisibleLine - 1 + s_arcadeTextMaxVisibleLines  );
        int c;
        for ( c = s_arcadeTextFirstVisibleLine - 1; c < end; c++, y += SDKUtils.getBaselinePosition() )
        {
            // Each line's length is the gap to the next line's start minus one character, except
            // the last line, which keeps the whole gap.
            SDKUtils.drawSubString(s_arcadeText, s_arcadeTextData[c+1], s_arcadeTextData[c+2] - s_arcadeTextData[c+1] + ( (c == (s_arcadeTextData[0]-1) ) ? 0 :-1), GameImpl.s_screenWidth/2, y, 17);
        }
        
        if ( s_areInfoArrowsVisible )
        {
            Menu.drawArrows(s_isUpArrowVisible, s_isUpArrowPressed, s_isDownArrowVisible, s_isDownArrowPressed, (GameImpl.s_screenWidth/2) - (Menu.getArrowWidth()/2), 0, (GameImpl.s_screenWidth/2) - (Menu.getArrowWidth()/2), GameImpl.s_screenHeight - Softkey.getSoftkeyHeight() - Menu.getArrowHeight(), true);
        }
    }
    
    /**
     * Any exception raised while drawing the current state is caught and dropped, so that frame
     * simply draws nothing more.
     */
    public static void drawIngame(SDKGraphics g)
    {
        if ( s_isPauseMenuLaunched )
        {
            Menu.drawMenu();
            return;
        }
        else if ( s_isInfoMenuLaunched )
        {
        	drawInfoMenu();
        	return;
        }

        try
        {
            ingameDrawState(g);
        }
        catch ( Exception e ) {}
    }
    
    /**
     * Frees the run's endurance list and destiny table, releases the current state's resources,
     * and marks the session as finished without going through ingameInitState, so the main menu
     * switch in the CLEANED_UP case does not run here.
     */
    public static void cleanupIngame()
    {
        s_enduranceFighters = null;
        s_arcadeDestiny = null;
        
        // Cleanup must use the state before it is overwritten, because the switch picks what to
        // release from it.
        ingameCleanupState(s_ingameState);
        s_ingameState = INGAME_STATE_CLEANED_UP;
    }
    

    /**
     * Every state change goes through here: release the old state, reset softkeys, set up the new
     * one, then zero the timer and store the new state. The old id is still in s_ingameState
     * during setup, so setup code must not read it as the new state.
     */
    public static void ingameInitState(int newState)
    {
        ingameCleanupState(s_ingameState);
        Softkey.resetSoftkeys();
        
        switch ( newState )
        {
            case INGAME_STATE_ARCADE_GAME_START:
            {                
                // A new run: no destiny chosen, no matches won, score back to zero; s_baseScore is
                // kept.
                s_arcadeCurrentDestiny = -1;
                s_arcadeDestinyId = -1;
                s_arcadeWonMatch = 0;
                s_arcadeDestiny = null;
                
                s_arcadeCurrentArenaId = FIRST_ARENA_ID;
                s_isBioShown = false;
                s_currentScore = 0;
            }
            break;
                
            case INGAME_STATE_CHOOSE_FIGHTER:
                CharacterSelection.initCharacterSelection();
                break;

            case INGAME_STATE_CHOOSE_YOUR_DESTINY:
            {
                // A fresh random destiny table is built each time a destiny is chosen; NEXT_FIGHT
                // reuses it.
                s_arcadeDestiny = createDestiny();
                
                Destiny.initDestiny();
                Destiny.setupDestiny(s_arcadeDestiny);
                Destiny.setFighterId(s_arcadeFighterId);
                Destiny.initState(Destiny.DESTINY_STATE_FAR);
            }
            break;
                
            case INGAME_STATE_BATTLE:
            {
                // Base score only grows, and only in arcade play.
                if ( s_currentScore > s_baseScore && !isInPracticeMode() )
                {
                    s_baseScore = s_currentScore;
                }
                                    
                // In practice the opponent is the player's own fighter.
                Battle.initBattle(s_arcadeFighterId, !isInPracticeMode() ? s_arcadeOpponentId : s_arcadeFighterId, getCurrentArena());
                
                if ( !isInPracticeMode() )
                {
                    // Init score animation only when playing arcade, not practice
                    s_currentVisibleScore = s_baseScore;
                    s_currentBeginningScore = s_baseScore;
                }
            }
            break;
            
            case INGAME_STATE_NEXT_FIGHT:
            {
                Destiny.initDestiny();
                Destiny.setupDestiny(s_arcadeDestiny);
                Destiny.setSelectedDestiny(s_arcadeDestinyId);
                Destiny.setNewSelectedOpponent(s_arcadeWonMatch);
                Destiny.setFighterId(s_arcadeFighterId);
                Destiny.initState(Destiny.DESTINY_STATE_NEAR);
            }
            break;
                
            case INGAME_STATE_ENDING:
            {
                GameImpl.setFont((byte)4);
                
                // Loads the fighter's tileset and one ending animation and measures it; any
                // exception during loading is caught so the header and text below are still
                // prepared.
                try
                {
                    s_fightersTileset = FileManager.createTileset(IFighter.FIGHTERS_TILESETS[s_arcadeFighterId]);
                    s_fightersAnimation = Animation.loadAnimation(IFighter.FIGHTERS_COMMON_ANIMATIONS[s_arcadeFighterId][66], 0);
                    s_fightersAnimationInstance = 1;
                    // The width and left value from the animation's last frame place the fighter
                    // and size the text area beside it.
                    s_fightersAnimationHeight = s_fightersAnimation.computeGlobalHeight(s_fightersTileset);
                    s_fightersAnimationWidth = s_fightersAnimation.computeLastFrameWidth(s_fightersTileset);
                    s_fightersAnimationLeft = s_fightersAnimation.getLastFrameLeft(s_fightersTileset);
                    // X is the negated left value, so the frame's left offset is cancelled at
                    // screen x 0.
                    s_fightersAnimationX = - s_fightersAnimationLeft;
                    // With H as screen height minus softkey height, y = H - (H - 6 - line size -
                    // animation height) / 2; for H = 300, line size 16 and height 100, y = 300 -
                    // 89 = 211.
                    s_fightersAnimationY = GameImpl.s_screenHeight - Softkey.getSoftkeyHeight() - ( GameImpl.s_screenHeight - Softkey.getSoftkeyHeight() - 6 - SDKUtils.getLineSize() - s_fightersAnimationHeight ) / 2;
                }
                catch ( Exception e ) {}
                
                s_headerString = Battle.getLastWinsString().toSDKString();
                // Must follow the animation setup because the wrap width and text x depend on
                // s_fightersAnimationWidth.
                prepareHalfScreenText(IFighter.FIGHTERS_ENDING_TXT[s_arcadeFighterId]);
                
                FileManager.cleanup();
            }
            break;
                
            case INGAME_STATE_GAME_OVER:
            	prepareText(65);
            	break; 
                
            case INGAME_STATE_SHAO_KAHN_UNLOCKED:
            	prepareText(131);
            	break;
            
            case INGAME_STATE_CREDITS:
            	s_headerString = SDKUtils.getString(125, null);
            	prepareText(108);
            	break;
            
            case INGAME_STATE_ENTER_NAME:
            	Menu.initEnterName();
            	break;
                
            case INGAME_STATE_BIO:
                GameImpl.setFont((byte)4);
                
                try
                {
                    s_fightersTileset = FileManager.createTileset(IFighter.FIGHTERS_TILESETS[s_arcadeFighterId]);
                    s_fightersAnimation = Animation.loadAnimation(IFighter.FIGHTERS_COMMON_ANIMATIONS[s_arcadeFighterId][0], 1);
                    s_fightersAnimationInstance = 1;
                    s_fightersAnimationHeight = s_fightersAnimation.computeGlobalHeight(s_fightersTileset);
                    s_fightersAnimationWidth = s_fightersAnimation.computeGlobalWidth(s_fightersTileset);
                    s_fightersAnimationLeft = s_fightersAnimation.getMaxFrameLeft(s_fightersTileset);
                    s_fightersAnimationX = - s_fightersAnimationLeft;
                    s_fightersAnimationY = GameImpl.s_screenHeight - Softkey.getSoftkeyHeight() - ( GameImpl.s_screenHeight - Softkey.getSoftkeyHeight() - 6 - SDKUtils.getLineSize() - s_fightersAnimationHeight ) / 2;
                }
                catch ( Exception e ) {}
                
                s_headerString = SDKUtils.getString(IFighter.FIGHTER_NAMES[s_arcadeFighterId], null);
                prepareHalfScreenText(IFighter.FIGHTERS_BIOS[s_arcadeFighterId]);
                
                FileManager.cleanup();
            	break;
            	
            // Leaves the session: after a new highscore the main menu opens on its blinking
            // highscore state, otherwise sound is stopped first and the main menu opens normally.
            case INGAME_STATE_CLEANED_UP:
            	if ( s_wasNewHighscore)
            	{
            		GameImpl.setState(GameImpl.APPSTATE_STATE_MAIN_MENU);
            		Menu.initState(Menu.MENU_STATE_HIGHSCORE_BLINKING);
            		s_wasNewHighscore = false;
            	}
            	else
            	{
	                Sound.stopSound();
	                GameImpl.setState(GameImpl.APPSTATE_STATE_MAIN_MENU);
            	}
            	
            	break;
        }
        
        // Timer reset and state store come last so the switch above ran with the old state still
        // recorded.
        s_ingameStateTimer = 0;
        s_ingameState = newState;
    }
    
    /**
     * First switch decides transitions from the current state; second switch then runs the
     * per-frame work of whatever state is now current, so a newly entered state is updated in the
     * same frame.
     */
    private static void ingameUpdateState()
    {
    	s_ingameStateTimer += GameImpl.s_elapsedTimeClamped;
        switch ( s_ingameState )
        {
            case INGAME_STATE_ARCADE_GAME_START:
                // A saved destiny resumes an arcade run: fighter, destiny table and won-match
                // count come back from Destiny and the bio is treated as already seen.
                if ( Destiny.getDestinySaved() && !isInPracticeMode() )
                {
                    s_arcadeCurrentDestiny = Destiny.getSelectedDestiny();
                    s_arcadeDestinyId = Destiny.getSelectedDestiny();
                    // The selected brick doubles as the number of matches already won.
                    s_arcadeWonMatch = Destiny.getSelectedBrick();
                    s_arcadeDestiny = Destiny.getDestinySetup();
                    s_isBioShown = true;
                    s_arcadeFighterId = Destiny.getFighterId();
                    
                    ingameInitState(INGAME_STATE_NEXT_FIGHT);
                }
                else
                {
                    ingameInitState(INGAME_STATE_CHOOSE_FIGHTER);
                }
                break;
                
            case INGAME_STATE_CHOOSE_FIGHTER:
                // Selection over and back are both checked in the same frame, each starting its
                // own transition.
                if ( CharacterSelection.isCharacterSelectionOver() )
                {
                    s_arcadeFighterId = CharacterSelection.getSelectedFighterId();
                            
                    if ( isInPracticeMode() )
                    {
                        // In practice we don't need to show destiny
                        ingameInitState(INGAME_STATE_BATTLE);
                    }
                    else
                    {
                        ingameInitState(INGAME_STATE_CHOOSE_YOUR_DESTINY);
                    }
                }
                
                // Backing out of fighter selection ends the session and returns to the main menu.
                if ( CharacterSelection.isCharacterSelectionBack() )
                {
                    ingameInitState(INGAME_STATE_CLEANED_UP);
                }
                break;
                
            case INGAME_STATE_CHOOSE_YOUR_DESTINY:
                if ( Destiny.isDestinyOver() )
                {
                    s_arcadeDestinyId = Destiny.getSelectedDestiny();
                    s_arcadeOpponentId = Destiny.getSelectedOpponentFighterId(); 
                    
                    Softkey.setSoftkeys((byte)0, (byte)0);
                    
                    // The bio is shown once per run, before the first battle only.
                    if ( isBioShown() )
                    {
                        ingameInitState(INGAME_STATE_BATTLE);
                    }
                    else
                    {
                        s_isBioShown = true;
                        ingameInitState(INGAME_STATE_BIO);
                    }
                }
                break;
            
            case INGAME_STATE_NEXT_FIGHT:
                // Picks the next opponent: endurance matches take the first id of a fixed list, a
                // standard brick uses the selected opponent, and in any other case the previous
                // opponent is kept.
                if ( Destiny.isDestinyOver() )
                {
                    // Choose opponent fighter id
                    s_enduranceFighters = null;
                    // The three-fighter endurance is checked before the two-fighter one.
                    if ( true && Destiny.isOpponentEndurance3() )
                    {
                        // Init endurance 3
                        generateEndurance3();
                        s_arcadeOpponentId = getFighterIdFromEnduranceList(0);
                    }
                    
                    else if ( Destiny.isOpponentEndurance2() )
                    {
                        // Init endurance 2
                        generateEndurance2();
                        s_arcadeOpponentId = getFighterIdFromEnduranceList(0);
                    }
                    else
                    {
                        if ( Destiny.isOpponentStandard() )
                        {
                            s_arcadeOpponentId = Destiny.getSelectedOpponentFighterId();
                        }
                    }
                    
                    ingameInitState(INGAME_STATE_BATTLE);
                }
                break;
                
            case INGAME_STATE_BATTLE:
                // A win moves the run on; a loss ends it through the highscore check.
                if ( Battle.isBattleOver() )
                {
                    if ( Battle.didPlayerWin() )
                    {
                    	gotoNextMatch();
                    }
                    else
                    {
                        gotoEnterNameOrGameOver();
                    }
                }
                break;
                
            case INGAME_STATE_ENDING:
                // A null text also leaves the ending at once.
                if ( InputManager.s_isKeyAcceptPressed || InputManager.s_isKeyCenterPressed || s_arcadeText == null )
                {
	                ingameInitState(INGAME_STATE_CREDITS);
                }
                break;
            case INGAME_STATE_CREDITS:
	            if (InputManager.s_isKeyAcceptPressed || InputManager.s_isKeyCenterPressed )
	            {
	            	gotoEnterNameOrGameOver();
	            }
                break;
            case INGAME_STATE_SHAO_KAHN_UNLOCKED:
	            if (InputManager.s_isKeyAcceptPressed || InputManager.s_isKeyCenterPressed )
	            {
	            	ingameInitState(INGAME_STATE_ENDING);
	            }
                break;
            	
            case INGAME_STATE_GAME_OVER:
	            // Game over stays until more than 3000 ms have passed or accept or center is
	            // pressed.
	            if ( (s_ingameStateTimer <= GAME_OVER_SCREEN_DURATION && !(InputManager.s_isKeyAcceptPressed || InputManager.s_isKeyCenterPressed ) ) )
	            {
	            	break;
	            }
	            // Clears the saved destiny and writes storage so a later start does not resume a
	            // lost run.
	            Destiny.setDestinySaved(false);
	            Rms.rmsSave();
	
                ingameInitState(INGAME_STATE_CLEANED_UP);
                break;
                
            case INGAME_STATE_ENTER_NAME:
            	Menu.updateEnterName();
            	if (Menu.isEnterNameFinished())
            	{
            			// The highscore position is kept for getNewHighscorePosition, read after
            			// the session returns to the menu.
            			s_newHighscorePosition = Menu.addHighscore(Menu.getEnteredName(), (int)s_currentScore);
                		ingameInitState(INGAME_STATE_GAME_OVER);
            	}
            	break;
            
            case INGAME_STATE_BIO:
            	if (InputManager.s_isKeyAcceptPressed || InputManager.s_isKeyCenterPressed)
                {
	            	// Fight !
	                ingameInitState(INGAME_STATE_BATTLE);
                }
            	break;
        }
        // Runs for the state current after the transitions above.
        switch ( s_ingameState )
        {
        	case INGAME_STATE_CHOOSE_FIGHTER:
                CharacterSelection.updateCharacterSelection();
                break;
            case INGAME_STATE_CHOOSE_YOUR_DESTINY:
            case INGAME_STATE_NEXT_FIGHT:
                Destiny.updateDestiny();
                break;
                
            case INGAME_STATE_BATTLE:
                updateScoreAnimation();
                Battle.updateBattle();
                break;
                
            case INGAME_STATE_ENDING:
            case INGAME_STATE_BIO:
                // Falls through on purpose: ending and bio screens advance the fighter animation,
                // then share the softkeys and text scrolling of credits and game over.
                s_fightersAnimationInstance = s_fightersAnimation.updateInstance(s_fightersAnimationInstance, GameImpl.s_elapsedTimeClamped);
            case INGAME_STATE_CREDITS:                
            case INGAME_STATE_GAME_OVER:
	            Softkey.setSoftkeys((byte)3, (byte)0);
	            scrollText();
            	break;

            // The unlock notice gets softkeys but no scrolling; its text is drawn centred instead.
            case INGAME_STATE_SHAO_KAHN_UNLOCKED:
            	Softkey.setSoftkeys((byte)3, (byte)0);
            	break;
        }
        
    }
    
    /**
     * Valid only after generateEndurance2 or generateEndurance3 has filled the list for the
     * current match.
     */
    public static int getFighterIdFromEnduranceList(int i)
    {
        return s_enduranceFighters[i];
    }
    
    /**
     * Fixed pair of fighter ids for the two-fighter endurance match.
     */
    private static void generateEndurance2()
    {
        s_enduranceFighters = new byte[ENDURANCE_MATCH_COUNT];
        s_enduranceFighters[0] = 3;
        s_enduranceFighters[1] = 2;
    }
    
    /**
     * Fixed three fighter ids for the three-fighter endurance match, one more than
     * ENDURANCE_MATCH_COUNT.
     */
    private static void generateEndurance3()
    {
        s_enduranceFighters = new byte[ENDURANCE_MATCH_COUNT+1];
        s_enduranceFighters[0] = 4;
        s_enduranceFighters[1] = 1;
        s_enduranceFighters[2] = 0;
    }
    
    /**
     * Qualifying scores go to name entry before game over; s_wasNewHighscore then makes the
     * CLEANED_UP case open the blinking highscore menu.
     */
    private static void gotoEnterNameOrGameOver()
    {
    	 if (    Menu.isEnoughForHighscore((int)s_currentScore) )
    	 {
        	 s_wasNewHighscore = true;
    		 ingameInitState( INGAME_STATE_ENTER_NAME );
    	 } 
    	 else
    	 {
    		 s_wasNewHighscore = false;
    		 ingameInitState( INGAME_STATE_GAME_OVER );
    	 }
    }
    
    /**
     * Moves the visible score in a straight line from s_currentBeginningScore to s_currentScore
     * over SCORE_ANIMATION_DURATION ms.
     */
    private static void updateScoreAnimation()
    {
    	s_currentVisibleScoreTimer += GameImpl.s_elapsedTimeClamped;
    	// Example: from 200 to 1200 after 400 ms gives 200 + 1000 * 400 / 1000 = 600.
    	s_currentVisibleScore = s_currentBeginningScore + (((s_currentScore - s_currentBeginningScore) * s_currentVisibleScoreTimer) / SCORE_ANIMATION_DURATION);
    	
    	// Clamping keeps the value between start and target; if the score dropped below the start,
    	// the max gives the start and the min then gives the new score at once.
    	s_currentVisibleScore = Math.max(s_currentVisibleScore, s_currentBeginningScore);
    	s_currentVisibleScore = Math.min(s_currentVisibleScore, s_currentScore);
    }
    
    /**
     * The boss fighter counts as having seen its bio, so its run never opens the bio screen.
     */
    private static boolean isBioShown()
    {
    	return s_arcadeFighterId == DESTINY_BOSS_FIGHTER_ID ? true : s_isBioShown;
    }
    
    /**
     * Draws only the current state; the text screens draw the header first and the text last.
     */
    private static void ingameDrawState(SDKGraphics g)
    {
        switch ( s_ingameState )
        {
            case INGAME_STATE_CHOOSE_FIGHTER:
                CharacterSelection.drawCharacterSelection();
                break;
            case INGAME_STATE_CHOOSE_YOUR_DESTINY:
            case INGAME_STATE_NEXT_FIGHT:
                Destiny.drawDestiny();
                break;
                
            case INGAME_STATE_BATTLE:
                Battle.drawBattle(g);
                break;
                
            case INGAME_STATE_ENDING:
            case INGAME_STATE_BIO:
            	drawHeader();
            	s_fightersAnimation.drawInstance(s_fightersAnimationInstance, s_fightersTileset, s_fightersAnimationX, s_fightersAnimationY, 0);
            	drawScrollableText(false);
                break;
            	
            case INGAME_STATE_CREDITS:
            	drawHeader();
            	drawScrollableText(true);
                break;
            
            case INGAME_STATE_SHAO_KAHN_UNLOCKED:
            case INGAME_STATE_GAME_OVER:
            	drawCenteredText();
            	break;
            	
            case INGAME_STATE_ENTER_NAME:
            	if ( !Menu.isEnterNameFinished() )
            	{
	            	Menu.drawEnterName();
	            	Softkey.drawSoftKeys();
            	}
            	break;
        }
    }

    /**
     * Loads and wraps a string into the space right of the fighter animation, starting near the
     * screen bottom and at its first line; the animation width must be set beforehand.
     */
    private static void prepareHalfScreenText(int strId)
    {
        GameImpl.setFont((byte)4);

        s_arcadeText = SDKUtils.getString(strId, null);
        // Wrap width is what remains after the animation and a 2-pixel gap.
        s_arcadeTextData = SDKUtils.wrapString(s_arcadeText, null, GameImpl.s_screenWidth - s_fightersAnimationWidth - 2, (short)(31*4));
        // Start position is stored with 8 fractional bits for scrollText.
        s_arcadeTextYFP = ( GameImpl.s_screenHeight - ARCADE_TEXT_BOTTOM_PADDING) << 8;
        s_scrollableTextX = s_fightersAnimationWidth + 2;
        s_arcadeTextFirstVisibleLine = 1;
        s_isScrollingTextOver = false;
    }
    
    /**
     * Same as prepareHalfScreenText but uses the whole width less a 6-pixel margin on each side.
     */
    private static void prepareText(int strId)
    {
        GameImpl.setFont((byte)4);
        
        s_arcadeText = SDKUtils.getString(strId, null);
        s_arcadeTextData = SDKUtils.wrapString(s_arcadeText, null, GameImpl.s_screenWidth - 12, (short)(31*4));
        s_arcadeTextYFP = ( GameImpl.s_screenHeight - ARCADE_TEXT_BOTTOM_PADDING) << 8;
        s_scrollableTextX = 6;
        s_arcadeTextFirstVisibleLine = 1;
        s_isScrollingTextOver = false;
    }

    /**
     * Draws the visible part of the scrolling text from its first visible line, as many lines as
     * scrollText last found room for and never more than the text has.
     */
    private static void drawScrollableText(boolean centered)
    {
        GameImpl.setFont((byte)4);
        // Anchor: top, combined with horizontal center or left
        SDKUtils.drawWrappedString(s_arcadeText, s_arcadeTextData, s_arcadeTextFirstVisibleLine, Math.min(s_arcadeTextData[0], s_arcadeTextVisibleLines), centered ? GameImpl.s_screenWidth/2 : s_scrollableTextX, s_arcadeTextYFP >> 8, 0x10 | ( centered ? 1 : 4 ));
    }
    
    /**
     * Draws all wrapped lines as a block centred on the screen's vertical middle.
     */
    private static void drawCenteredText()
    {
        GameImpl.setFont((byte)4);
        // For 4 lines at line size 16 on a 320-pixel screen the block starts at 160 - 32 = 128.
        SDKUtils.drawWrappedString(s_arcadeText, s_arcadeTextData, s_arcadeTextFirstVisibleLine, s_arcadeTextData[0], GameImpl.s_screenWidth/2, (GameImpl.s_screenHeight/2) - ( ( s_arcadeTextData[0] * SDKUtils.getLineSize() ) / 2 ), 17);
    }
    
    /**
     * Picks the arena for the next fight from the number of matches won; practice picks one at
     * random.
     */
    private static byte getCurrentArena()
    {
        if ( isInPracticeMode() )
        {
            return (byte)MathTools.getRandomInt(FIRST_ARENA_ID, FINAL_ARENA_ID);
        }
        
        // The last fight of a run is always in the final arena and the first in the first arena.
        if ( s_arcadeWonMatch == getFightsToBeat() - 1 )
        {
        	// Last fight takes place in the final arena
            return FINAL_ARENA_ID; 
        }
        else if ( s_arcadeWonMatch == 0 )
        {
        	// First fight
        	return FIRST_ARENA_ID;
        }
        else
        {
        	// Normal fight
        	byte arena = (byte)((s_arcadeWonMatch % 5));
        	// Wins from 4 on shift by one arena every four wins: wins 1 to 7 give arenas 1, 2, 3,
        	// 0, 1, 2, 3.
        	if ( arena == FINAL_ARENA_ID || s_arcadeWonMatch >= 4 )
        	{
        		arena = (byte)(((s_arcadeWonMatch + (s_arcadeWonMatch / 4)) % 5));
        	}
        		
            return arena;
        }
    }
    
    /**
     * After a won battle: practice starts another battle in a new arena; arcade counts the win and
     * either ends the run or returns to the destiny screen for the next fight.
     */
    private static void gotoNextMatch()
	{
		if ( isInPracticeMode() )
        {
            s_arcadeCurrentArenaId = getCurrentArena();
            ingameInitState(INGAME_STATE_BATTLE);
        }
        else
        {
            // Counted before the arena is picked, so the arena matches the fight about to start.
            s_arcadeWonMatch++;
            s_arcadeCurrentArenaId = getCurrentArena();
        
            // Ending order: the unlock notice if this run unlocked the boss, the boss fighter
            // straight to credits, otherwise the fighter's ending.
            if ( s_arcadeWonMatch >= getFightsToBeat() )
            {
                // Ending
            	if (s_isShaoKahnJustUnlocked)
            	{
            		// Congrats on unlocking Shao Kahn !
            		s_isShaoKahnJustUnlocked = false;
            		// The unlock notice leads into the ending screen when confirmed.
            		ingameInitState( INGAME_STATE_SHAO_KAHN_UNLOCKED );
            	}
            	else if ( s_arcadeFighterId == DESTINY_BOSS_FIGHTER_ID )
                {
                	ingameInitState( INGAME_STATE_CREDITS );
                }
            	else
            	{
                	ingameInitState( INGAME_STATE_ENDING );
            	}
                	
                // Reset saved destiny
                Destiny.setDestinySaved(false);
                Rms.rmsSave();
            }
            else
            {
                // Next fight
                ingameInitState(INGAME_STATE_NEXT_FIGHT);
            }
        }
	}
	
    /**
     * True during the last fight of the run, when one win is still needed.
     */
    public static boolean isFinalFight()
    {
    	return s_arcadeWonMatch == getFightsToBeat() - 1;
    }
    
    /**
     * Fight count comes from Destiny for the destiny chosen.
     */
    private static int getFightsToBeat()
    {
        return Destiny.getNumberOfFights();
    }
    
    /**
     * Releases only what the given state set up; text screens drop their text and fighter
     * graphics.
     */
    private static void ingameCleanupState(int state)
    {
        switch ( state )
        {
            case INGAME_STATE_CHOOSE_FIGHTER:
                CharacterSelection.cleanUpCharacterSelection();
                break;
            case INGAME_STATE_CHOOSE_YOUR_DESTINY:
            case INGAME_STATE_NEXT_FIGHT:
                Destiny.cleanupDestiny();
                break;
                
            case INGAME_STATE_BATTLE:
                Battle.cleanupBattle();
                break;
                
            case INGAME_STATE_BIO:
            case INGAME_STATE_CREDITS:
            case INGAME_STATE_ENDING:
            case INGAME_STATE_SHAO_KAHN_UNLOCKED:
            case INGAME_STATE_GAME_OVER:
                s_arcadeText = null;
                s_arcadeTextData = null;
                s_fightersTileset = null;
                s_fightersAnimation = null;
                break;
            case INGAME_STATE_ENTER_NAME:
            	Menu.cleanupEnterName();
            	break;
        }
    }
    
    /**
     * Builds the destiny table from the hardest destiny down, each row two fights shorter than the
     * one above but never under MINIMUM_NUMBER_OF_FIGHTS: master has 9 fights, warrior 7, novice
     * 5.
     */
    public static int[][] createDestiny()
    {
        int rowCount = NUMBER_OF_DESTINIES;
        // Rows are replaced below with arrays of the right length.
        int [][]rows = new int[rowCount][0];
        
        // Number of fights of the master destiny, each lower destiny has two less
        int col = 9;
        // Columns fill right to left so each random pick can be checked against entries already
        // placed further right.
        for ( int row = rowCount - 1; row >= 0; row-- )
        {
            rows[row] = new int[col + 1];
            rows[row][0] = DESTINY_NAMES[row];
            // Master row: boss at 9, -2 at 8, -1 at 7, random at 1 to 6; warrior row: boss at 7,
            // -1 at 6, random at 1 to 5; novice row: boss at 5, random at 1 to 4.
            for ( int colid = col; colid > 0; colid-- )
            {
            	// The last column is always the boss.
            	if ( colid == col )
            	{
		        	// Boss fighter
		        	rows[row][colid] = DESTINY_BOSS_FIGHTER_ID;
            	}
            	else if ( colid == col - 1 && row > 0 )
            	{
            		// The second-to-last column holds an endurance marker only in the master and
            		// warrior rows; the row > 0 test sends the novice row to a random pick
            		// instead.
            		if ( row == NUMBER_OF_DESTINIES - 1 )
	            	{
		        		// Master has an endurance match right before the boss
		        		rows[row][colid] = -2;
	            	}
	            	else if ( row == NUMBER_OF_DESTINIES - 2 )
	            	{
		        		// Warrior has an endurance match right before the boss
		        		rows[row][colid] = -1;
	            	}
            	}
            	else if ( colid == col - 2 && row == NUMBER_OF_DESTINIES - 1 )
            	{
            		// Master also has another endurance match before that one
            		rows[row][colid] = -1;
            	}
            	else
            	{
            		// Random fighter not already used further in this row
	                int randId = 0;
	                boolean isRandomIdOk = false;
	                
	                while ( !isRandomIdOk )
	                {
	                    // Draws again until the id matches no entry to its right, so random
	                    // fighters in a row are distinct and differ from the boss id.
	                    randId = MathTools.getRandomInt(0, 6);
	                    isRandomIdOk = true;
	                    
	                    for ( int col2 = col; col2 > colid; col2-- )
	                    {
	                        if ( rows[row][col2] == randId )
	                        {
	                            isRandomIdOk = false;
	                        }
	                    }
	                }
	                rows[row][colid] = (byte)randId;
            	}
            }
            
            // Next row down gets two fewer fights, clamped to the minimum.
            col -= 2;
            if ( col < MINIMUM_NUMBER_OF_FIGHTS ) col = MINIMUM_NUMBER_OF_FIGHTS;
        }
        
        return rows;
    }
    
    /**
     * Moves the text up each frame by the scroll speed times frame time. Once its top passes below
     * the header, either the rest fits and scrolling stops, or the top line is dropped and the
     * text moved down one line so it keeps climbing.
     */
    private static void scrollText()
    {
    	// Scroll text
        GameImpl.setFont((byte)4);
            
        if ( !s_isScrollingTextOver )
        {
            // At 50 ms per frame this subtracts 4096 * 50 / 1000 = 204 fixed-point units, a little
            // under one pixel.
            s_arcadeTextYFP -= ( ENDING_SCREEN_TEXT_SCROLL_SPEED_FP * GameImpl.s_elapsedTimeClamped ) / 1000;
            
            // Threshold is 6 pixels plus two lines, the space under the header: 38 pixels at line
            // size 16.
            if ( ( s_arcadeTextYFP >> 8 ) < 6 + 2 * SDKUtils.getLineSize() )
            {
                // If the remaining lines end above the softkey area minus one line, this frame's
                // step is undone and scrolling stops.
                if ( ( ( s_arcadeTextYFP >> 8 ) + (( s_arcadeTextData[0] - s_arcadeTextFirstVisibleLine + 1 ) * SDKUtils.getLineSize() ) < GameImpl.s_screenHeight - Softkey.getSoftkeyHeight() - SDKUtils.getLineSize() ) )
                {
                    s_arcadeTextYFP += ( ENDING_SCREEN_TEXT_SCROLL_SPEED_FP * GameImpl.s_elapsedTimeClamped ) / 1000;
                    s_isScrollingTextOver = true;
                }
                else
                {
                    // Drawing starts one line later and y moves down one line, so the text keeps
                    // its place on screen.
                    s_arcadeTextFirstVisibleLine++;
                    s_arcadeTextYFP += SDKUtils.getLineSize() << 8;
                }
            }
        }
        
        // Lines that fit between the text top and the softkeys; drawScrollableText uses this
        // count.
        s_arcadeTextVisibleLines = ( GameImpl.s_screenHeight - Softkey.getSoftkeyHeight() - (s_arcadeTextYFP >> 8) ) / SDKUtils.getLineSize();
    }
    
    /**
     * True once the session has reached the cleaned-up state.
     */
    private  boolean ingameFinished()
    {
        return s_ingameState == INGAME_STATE_CLEANED_UP;
    }

    public static boolean isPauseMenuLaunched()
    {
        return s_isPauseMenuLaunched;
    }
}
