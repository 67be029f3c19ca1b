/*
 * Runs a duel between a left and a right BattleUnit as a static state machine, played to two round
 * wins. startBattle stores the map ids and variant and enters mode 1, where updateBattle loads
 * resources step by step while stage climbs to 24 and draw shows that progress as a bar. Mode 2
 * then plays rounds numbered by phase 0–15: setPhase performs each phase's one-time setup, scoring
 * and sounds. Every mode-2 update moves the world, picks the next phase from hp, wins, countdown
 * and input, and runs per-frame work for the current phase. draw reads the same static fields to
 * paint the scene, the phase overlay and a touch board whose slots pickSlot hit-tests, and
 * clearBattle frees it all.
 */
package unnamed;

import java.io.IOException;

public final class BattleController {

	/**
	 * Current round phase 0–15; only setPhase assigns it, and both updateBattle and draw switch on
	 * it.
	 */
	public static int phase;

	/**
	 * Sum of GameEngine.frameTime since the last setPhase call, which resets it; phase timeouts
	 * compare against it.
	 */
	private static int elapsed;
	/**
	 * 1 while loading, 2 while the battle runs, 0 after an end request has cleared the battle;
	 * updateBattle does nothing mode-specific in 0.
	 */
	private static int mode;
	/**
	 * Reset by setMode and grown by frameTime on every update.
	 */
	private static int tickCounter;

	/**
	 * Loading step in mode 1: 0 is the main setup, 1–4 follow the left unit's spawnIndex, 5–8 the
	 * right unit's, 9–23 are single-update steps, and 24 switches to mode 2.
	 */
	private static int stage;
	/**
	 * Passed to Dialog.setState at loading step 9; cheat option 10 cycles it.
	 */
	private static byte variant;
	
	/**
	 * Map ids used to create the two units; the value 6 blocks the finishing phase and the value 1
	 * makes isBossMap true.
	 */
	private static int leftMapId;
	private static int rightMapId;

	/**
	 * Null until loading creates them and again after clearBattle; every mode-2 path dereferences
	 * both without a check.
	 */
	static BattleUnit leftUnit;
	static BattleUnit rightUnit;
	/**
	 * When this equals leftUnit, draw paints the right unit first so the left one ends up on top.
	 */
	private static BattleUnit focusUnit;

	/**
	 * Round timer that setPhase(0) sets to 99000 and phase 2 lowers by frameTime outside auto
	 * mode; the HUD shows countdown / 1000 and phase 8 turns its remaining whole thousands into
	 * score.
	 */
	private static int countdown;
	/**
	 * Incremented on every entry to phase 0, so the first round is 1; it picks the round title
	 * sprite and, for rounds 1–3 only, an announcer sound.
	 */
	private static int roundIndex;
	/**
	 * Rounds won per side; a side reaching 2 ends the match through advanceRound or phase 12.
	 */
	private static int leftWins;
	private static int rightWins;

	/**
	 * Set through setPendingTarget and cleared at the end of every mode-2 update, so it only
	 * counts during the update in which it was set.
	 */
	private static BattleUnit pendingTarget;
	/**
	 * True from the start of a round until phase 4 or 5; while true, the camera follows the
	 * fighters.
	 */
	public static boolean battleStarted;
	/**
	 * When set, the next updateBattle clears the battle and drops to mode 0; only startBattle
	 * resets it.
	 */
	private static boolean endRequested;

	/**
	 * Panel mode pair passed to Panel.showPanel on every update except in phase 14, which shows
	 * its own panel.
	 */
	private static byte hudMode = 0;
	private static byte hudSubMode;
	/**
	 * Loaded when loading starts; select(roundIndex) yields the round title and
	 * iconSprites.withChars builds result text from a unit's name.
	 */
	private static Sprite roundSprites;
	private static Sprite iconSprites;
	
	private static Sprite menuSprite;
	private static Image portraitA;
	private static Animator portraitAnimA;
	private static Image portraitB;
	private static Animator portraitAnimB;
	/**
	 * Frame height of portrait A, used in phase 9 as the gap between the portrait and the text
	 * under it.
	 */
	private static int bannerOffset;
	/**
	 * Animation frame positions for the portraits, advanced each update in phases 9 and 10.
	 */
	private static int bannerFrameA;
	private static int bannerFrameB;

	/**
	 * Set by onUnitIdle for the matching side and cleared on every phase change; phase 3 ends
	 * early when both are set and a target is pending.
	 */
	private static boolean leftPinned;
	private static boolean rightPinned;
	/**
	 * Set when a round-1 win leaves the leader at full hp; a second such win in round 2 then earns
	 * 500000 instead of 200000. startBattle clears it.
	 */
	private static boolean bonusAwarded;
	/**
	 * Time bonus of the last tally: countdown rounded down to whole thousands.
	 */
	private static int scoreGain;
	/**
	 * Health bonus of the last tally: 200000 or 500000 for a full-hp win, otherwise 800 per
	 * remaining hp.
	 */
	private static int bonusScore;

	/**
	 * Each sprite below is loaded by the setPhase entry of the phase that draws it.
	 */
	private static Sprite roundTitle;
	private static Sprite warningSprite;
	private static Sprite introSprite;
	private static Sprite readySprite;
	private static Sprite resultSprite;
	private static Sprite scoreSprite;
	private static Sprite scoreValueSprite;
	private static Sprite bonusSprite;
	private static Sprite bonusValueSprite;
	private static Sprite loseSprite;
	private static Sprite penaltyValueSprite;
	private static Sprite winSprite;
	private static Sprite winBonusSprite;
	private static Sprite winBonusValueSprite;

	/**
	 * 0 for a normal finish, 1 when phase 3 sees a unit of kind 28, 2 for kind 33; it selects the
	 * portrait loaded in phase 6, the end phase 9 or 10, and the cue queued in phase 4.
	 */
	private static int battleKind;
	/**
	 * Position in GameMode's round list for multiplayer; phase 0 resets it and each entry to phase
	 * 13 moves to the next opponent.
	 */
	private static int sequenceIndex;
	/**
	 * Step 0–10 of the phase-5 script; stepTimer holds the frameTime spent in the current step.
	 */
	private static int scriptStep;
	/**
	 * While true in phase 5, draw fills the view with white.
	 */
	private static boolean flashing;
	private static int stepTimer;
	
	/**
	 * Images and animators for the phase-5 script, loaded when phase 5 is entered.
	 */
	private static Image spriteSheet;
	private static Animator spriteAnimA;
	/**
	 * Frame positions for the phase-5 animations, advanced through the animators' advance calls.
	 */
	private static int gaugeFrame;
	private static Animator gaugeAnim;
	private static int gaugeValue;
	/**
	 * Text for the end of the phase-5 script; element 0 of each char array is read as its line
	 * count.
	 */
	private static Sprite titleLineA;
	private static short[] titleLineAChars;
	private static Sprite titleLineB;
	private static short[] titleLineBChars;
	/**
	 * Auto mode only: if the right unit's hp stays unchanged for more than 3500, its hp is
	 * restored to 100.
	 */
	private static int idleTimer;
	private static int lastRightHp;
	/**
	 * Cheat toggle; while on, phase 3 does not time out.
	 */
	private static boolean debugOverlay;
	/**
	 * Cheat toggles that force a side's hp back to 100 on every update.
	 */
	private static boolean debugLeftOn;
	private static boolean debugRightOn;
	private static Sprite debugMessage;
	/**
	 * Set to 3500 when a cheat fires; debugMessage is drawn while it stays positive.
	 */
	private static int debugMessageTimer;
	private static Sprite finishSprite;

	/**
	 * Flags for the once-per-round sound cues queued at the top of updateBattle; resetMoveFlags
	 * clears them when a match and each round begin.
	 */
	private static boolean moveStarted;
	private static boolean moveDone;
	private static int moveTimer;
	private static boolean moveLabelShown;
	private static boolean jumpArmed;
	private static boolean actionArmed;
	private static boolean rewardPending;
	private static boolean actionPending;
	private static boolean waitingStrike;

	/**
	 * One row per board slot: [0] top, [1] left, [2] right, [3] bottom, [5] animation key; built
	 * in loading step 0 and nulled by clearBattle.
	 */
	public static int[][] slotBounds;
	private static Image slotImage;
	private static Image bannerImage;
	private static Image arrowImage;
	/**
	 * unitAnims is indexed by arrowIndexA, with entry 8 drawn when no slot 0–7 is chosen;
	 * arrowAnims is indexed by arrowIndexB and arrowIndexC.
	 */
	private static Animator[] unitAnims;
	private static Animator[] arrowAnims;
	private static Animator overlayAnim;
	
	/**
	 * For board slots 0–7, two half-plane tests as {side, offset index, side, offset index};
	 * pickSlot accepts a point only when it passes both isHit tests.
	 */
	private static int[][] slotTable = new int[][] {
		{ 0, 2, 1, 3 }, 
		{ 0, 0, 0, 3 }, 
		{ 0, 1, 1, 0 }, 
		{ 1, 2, 0, 1 }, 
		{ 1, 1, 0, 2 }, 
		{ 1, 1, 0, 0 }, 
		{ 1, 0, 1, 3 }, 
		{ 1, 2, 0, 3 } 
	};
	/**
	 * Slopes in 1/256 steps for isHit, so the lines through the board centre are y = -2x, -x/2,
	 * x/2 and 2x; together they cut the plane into eight sectors.
	 */
	private static int[] slotOffsets = new int[] { -512, -128, 128, 512 };
	
	/**
	 * Resource ids loaded one-to-one into unitAnims and arrowAnims.
	 */
	private static final int[] unitAnimIds = new int[] { 0xA000039, 0xA000038, 0xA00003A, 0xA000035, 0xA000037, 0xA000033, 0xA000032, 0xA000034, 0xA000036 };
	private static final int[] arrowAnimIds = new int[] { 0xA00002C, 0xA00002D, 0xA00002E, 0xA00002F };
	
	/**
	 * Which animators draw the board: A is a slot 0–7 or 8 for none, B is 1 only while slot 8 is
	 * picked, C is 3 only while slot 9 is picked.
	 */
	private static int arrowIndexA;
	private static int arrowIndexB;
	private static int arrowIndexC;
	
	/**
	 * Frame width and height of the gauge tile, used as step sizes when draw tiles the border.
	 */
	private static int gaugeStepX;
	private static int gaugeStepY;
	private static Image gaugeImage;
	private static Animator gaugeAnimator;
	

	/**
	 * Enters a mode: mode 1 restarts loading at stage 0, and mode 2 starts a fresh match with zero
	 * wins and enters phase 0. setPhase(0) uses both units, so mode 2 may only be entered once
	 * loading has created them.
	 */
	private static void setMode(int newMode) {
		switch (newMode) {
		case 1:
			SoundPlayer.stopAll();
			stage = 0;
			iconSprites = SpriteDrawer.loadSprite(0x39, null);
			roundSprites = SpriteDrawer.loadSprite(0x36, null);
			hudMode = 0;
			hudSubMode = 0;
			break;
		case 2:
			BattleController.resetMoveFlags();
			leftWins = 0;
			rightWins = 0;
			roundIndex = 0;
			if (GameMode.isAuto()) {
				idleTimer = 0;
			}
			Dialog.setState(0);
			// phase still holds the last value here, so the previous phase's exit action runs (a
			// HUD hide if it was 2); entering phase 0 then raises roundIndex from 0 to 1.
			setPhase(0);
			hudMode = 6;
			hudSubMode = 5;
		}

		mode = newMode;
		tickCounter = 0;
	}

	public static Sprite getResultSprite() {
		return resultSprite;
	}

	private static void clearPortraits() {
		portraitA = null;
		portraitAnimA = null;
		portraitB = null;
		portraitAnimB = null;
	}

	/**
	 * Vertical centre between 13-pixel margins; a screenHeight of 320 gives 13 + 294 / 2 = 160.
	 */
	private static int getBoardTopY() {
		return 13 + (GameEngine.screenHeight - 13 - 13) / 2;
	}

	/**
	 * X position of slots 8 and 9 and of their two banner arrows.
	 */
	private static int getBoardCenterX() {
		return GameEngine.viewWidth + GameEngine.viewX / 2;
	}

	/**
	 * Runs the exit action of the old phase, clears the pinned flags and elapsed, runs the entry
	 * action of the new phase, and only then stores it, so code reached from here still reads the
	 * old phase.
	 */
	private static void setPhase(int newPhase) {
		int oldPhase = phase;
		
		switch (oldPhase) {
			case 2:
				HudRenderer.hideHud();
			default:
				break;
		}
		
		leftPinned = false;
		rightPinned = false;
		elapsed = 0;
		
		switch(newPhase) {
		// New round: both units go back to their start offsets with full hp and energy and cleared
		// hit counters; a posX of 25600 shows on the HUD as 25600 >> 8 = 100.
		case 0:
			BattleController.resetMoveFlags();
			Terrain.resetTerrain();
			Particles.clearAll();
			
			leftUnit.setOffset(-48, 0);
			leftUnit.setFacing(1);
			
			leftUnit.hp = 100;
			leftUnit.posX = 25600;
			leftUnit.setAnim(0);
			leftUnit.selected = false;
			leftUnit.refresh();
			
			leftUnit.attacked = false;
			leftUnit.lastHitCode = 0;
			leftUnit.bonusCount = 0;
			leftUnit.ready = true;
			leftUnit.flipped = false;
			leftUnit.guarded = true;
			leftUnit.energy = 99000;
			leftUnit.energyMax = 99000;
			leftUnit.pendingHits = 0;
			leftUnit.pendingStrikes = 0;
			leftUnit.hitStreak = 0;
			leftUnit.setStance(0);
			
			rightUnit.setOffset(48, 0);
			rightUnit.setFacing(-1);
			
			rightUnit.hp = 100;
			rightUnit.posX = 25600;
			rightUnit.setAnim(0);
			rightUnit.selected = false;
			rightUnit.refresh();
			
			rightUnit.attacked = false;
			rightUnit.lastHitCode = 0;
			rightUnit.bonusCount = 0;
			rightUnit.ready = true;
			rightUnit.flipped = false;
			rightUnit.guarded = true;
			rightUnit.energy = 99000;
			rightUnit.energyMax = 99000;
			rightUnit.pendingHits = 0;
			rightUnit.pendingStrikes = 0;
			rightUnit.hitStreak = 0;
			rightUnit.setStance(0);
			
			battleStarted = true;
			HudRenderer.reset();
			countdown = 99000;
			roundIndex++;
			Camera.setTarget(0, 0, true);
			Dialog.setState(0);
			
			if (!GameMode.isAuto()) {
				switch(roundIndex) {
				case 1:
					SoundPlayer.playSound((byte)40);
					break;
				case 2:
					SoundPlayer.playSound((byte)41);
					break;
				case 3:
					SoundPlayer.playSound((byte)42);
					break;
				}
			}
			
			roundTitle = roundSprites.select(roundIndex);
			
			// In multiplayer the right unit is reset to the first opponent in GameMode's round
			// list and its lane particle is spawned.
			if (isMultiplayer()) {
				sequenceIndex = 0;
				rightUnit.selected = false;
				rightUnit.hidden = false;
				rightUnit.setRoundId(GameMode.getRoundId(0));
				UnitDrawer.selectSlot(rightUnit.slot);
				Particles.spawnParticle(Lookup.laneTable[rightUnit.slot][0]);
				ImageLoader.flush();
			}
			break;
		case 1:
			readySprite = SpriteDrawer.loadSprite(0x18, null);
			SoundPlayer.playSound((byte)14);
			break;
		case 2:
			leftUnit.selected = true;
			rightUnit.selected = true;
			break;
		// Marks the leading unit and loads the finish banner; an opponent in slot 2 or 3 gets
		// sprite 0x3F and sound 15, every other slot 0x3E and sound 16.
		case 3: {
			
			leftUnit.selected = false;
			rightUnit.selected = false;
			
			BattleUnit leader = getLeadingUnit();
			leader.selected = true;
			
			int loseSfx;
			
			switch(getOpponent(getLeadingUnit()).slot) {
			
			case 2:
			case 3:
				loseSfx = 0;
				break;
			default:
				loseSfx = 1;
				break;
			}
			
			if (loseSfx != 0) {
				loseSprite = SpriteDrawer.loadSprite(0x3E, null);
				SoundPlayer.playSound((byte)0x10);
			} else {
				loseSprite = SpriteDrawer.loadSprite(0x3F, null);
				SoundPlayer.playSound((byte)0x0F);
			}
			
			break;
		}
		// Finish underway: the dialog switches to state 1 and the camera stops following the
		// units.
		case 4: {
			
			Dialog.setState(1);
			leftUnit.selected = false;
			rightUnit.selected = false;
			battleStarted = false;
			break;
		}
		// Scripted ending of the final stage: loads its images and text and moves the camera to
		// the right unit. Setting leftWins to 2 makes isBattleOver true once phase 15 is reached,
		// as long as rightWins is below 2.
		case 5:
			leftUnit.animator = null;
			hudMode = 3;
			hudSubMode = 0;
			GameMode.resetRound();
			GameEngine.showResource((byte)4);
			resultSprite = iconSprites.withChars(getLeadingUnit().nameChars);
			titleLineA = SpriteDrawer.loadSprite(0x43, null);
			titleLineAChars = SpriteDrawer.layoutChars(titleLineA, null, GameEngine.innerWidth - 12, (short)124);
			titleLineB = SpriteDrawer.loadSprite(0x44, null);
			titleLineBChars = SpriteDrawer.layoutChars(titleLineB, null, GameEngine.innerWidth - 12, (short)124);
			Dialog.setState(1);
			leftWins = 2;
			flashing = false;
			scriptStep = 0;
			stepTimer = 0;
			battleStarted = false;
			leftUnit.selected = false;
			rightUnit.selected = false;
			Camera.setTarget(rightUnit.getScreenX(), 0);
			// Load failures are caught and leave the affected fields unchanged.
			try {
				spriteSheet = ImageLoader.loadImage(134217842);
				spriteAnimA = Animator.create(134217772, 0);
				gaugeAnim = Animator.create(100663311, 1);
				ImageLoader.flush();
				
				// The right unit's new animator uses the slot-6 sprite in its first entry only
				// when the left unit sits in slot 6; otherwise that entry stays -1.
				int[] anims = new int[] { -1, 100663316 };
				byte[] frameFlags = new byte[] { 0, 0 };
				
				if (leftUnit.slot == 6) {
					anims[0] = Lookup.spriteIds[6];
				}
				
				rightUnit.animator = ImageLoader.loadAnimator(Lookup.imageIds[6], anims, frameFlags, false, false);
				ImageLoader.flush();
			} catch (Exception e) {}
			break;
			// Round result: battleKind 1 or 2 loads the matching portrait, the higher-hp unit gets
			// the win, its slot sound plays and its name becomes resultSprite; on equal hp nobody
			// scores and sprite 0x37 is shown.
			case 6: {
				switch(battleKind) {
				case 1: {
					try {
						portraitA = ImageLoader.loadImage(150994955, GameEngine.getRedBlood() ? (byte)0 : (byte)3);
						portraitAnimA = Animator.create(150994946, 1);
						bannerFrameA = 1;
						bannerOffset = portraitAnimA.getFrameHeight(portraitA);
						ImageLoader.flush();
					} catch (Exception e) {}
					
					break;
				}
				case 2: {
					try {
						portraitB = ImageLoader.loadImage(150994954);
						portraitAnimB = Animator.create(150994945, 0);
						bannerFrameB = 1;
						ImageLoader.flush();
					} catch (Exception e) {}
					
					break;
				}
				}
				BattleUnit leader = getLeadingUnit();
				
				if (leader == rightUnit) {
					rightWins++;
				} else if (leader == leftUnit) {
					leftWins++;
				}
				
				leftUnit.selected = false;
				rightUnit.selected = false;

				if (leader != null) {
					SoundPlayer.playSound(Lookup.slotSfx[leader.slot]);
				}
				
				if (leader != null) {
					resultSprite = iconSprites.withChars(leader.nameChars);
				} else {
					resultSprite = SpriteDrawer.loadSprite(0x37, null);
				}
				break;
			}
			case 7:
				if (getLeadingUnit() != null) {
					SoundPlayer.playSound((byte)0x36);
				}
				break;
			// Score tally, reached only with a leader. A countdown of 45678 gives a time bonus of
			// 45000; a leader still at 100 hp earns 200000 (500000 in round 2 after a full-hp
			// round-1 win); otherwise hp 37 earns 800 × 37 = 29600.
			case 8: {
				int leftDraw;
				
				if (getLeadingUnit() == null) {
					leftDraw = 0;
				} else if (getLeadingUnit().hp != 100) {
					leftDraw = 0;
				} else {
					leftDraw = 1;
				}
				
				scoreGain = (countdown / 1000) * 1000;
				getLeadingUnit().score += scoreGain;
				bonusSprite = SpriteDrawer.loadSprite(0x3C, null);
				bonusValueSprite = new Sprite(6);
				bonusValueSprite.setValue(scoreGain);
				
				if (leftDraw != 0) {
					SoundPlayer.playSound((byte)0x11);
					
					if (bonusAwarded && roundIndex == 2) {
						bonusScore = 500000;
						getLeadingUnit().score += bonusScore;
						scoreSprite = SpriteDrawer.loadSprite(0x3B, null);
					} else {
						bonusScore = 200000;
						getLeadingUnit().score += bonusScore;
						scoreSprite = SpriteDrawer.loadSprite(0x3A, null);
						
						if (roundIndex == 1) {
							bonusAwarded = true;
						}
					}
				} else {
					bonusScore = 800 * getLeadingUnit().hp;
					getLeadingUnit().score += bonusScore;
					scoreSprite = SpriteDrawer.loadSprite(0x3D, null);
				}
				
				scoreValueSprite = new Sprite(6);
				scoreValueSprite.setValue(bonusScore);
				break;
			}
			// A leader with variantId 0 gains another 100000; any other variant gets empty
			// sprites, so the phase shows only the portrait.
			case 9:
				SoundPlayer.playSound((byte)13, true);
				
				if (getLeadingUnit().variantId == 0) {
					getLeadingUnit().score += 100000;
					winSprite = SpriteDrawer.loadSprite(0x40, null);
					penaltyValueSprite = new Sprite(6);
					penaltyValueSprite.setValue(100000);
				} else {
					winSprite = new Sprite();
					penaltyValueSprite = new Sprite();
				}
				break;
			case 10:
				SoundPlayer.playSound((byte)5, true);
				
				if (getLeadingUnit().variantId == 0) {
					getLeadingUnit().score += 100000;
					winBonusSprite = SpriteDrawer.loadSprite(0x41, null);
					winBonusValueSprite = new Sprite(6);
					winBonusValueSprite.setValue(100000);
				} else {
					winBonusSprite = new Sprite();
					winBonusValueSprite = new Sprite();
				}
				break;
			// Time ran out: load the warning shown in phase 11.
			case 11:
				warningSprite = SpriteDrawer.loadSprite(0x38, null);
				break;
			// Drawn round: each side is credited one win.
			case 12:
				introSprite = SpriteDrawer.loadSprite(0x37, null);
				leftWins++;
				rightWins++;
				break;
			// Next multiplayer opponent: the terrain and particles reset and the right unit starts
			// action 3. The replacement unit itself is created by per-frame work in this phase
			// once the old unit's state reaches 0.
			case 13:
				Terrain.resetTerrain();
				Particles.clearAll();
				Terrain.focusOn(rightUnit.getScreenX(), rightUnit.getScreenY());
				rightUnit.setAction(3);
				
				if (rightUnit.slot != leftUnit.slot) {
					Particles.spawnDebris(Lookup.laneTable[rightUnit.slot][0]);
					UnitDrawer.setActiveSlot(rightUnit.slot);
				}
				
				ImageLoader.flush();
				sequenceIndex++;
				break;
			// Continue prompt: the three GameMode reserves return to their default.
			case 14:
				SoundPlayer.stopAll();
				finishSprite = SpriteDrawer.loadSprite(0x53, null);
				GameMode.reserveA = GameMode.defaultReserve;
				GameMode.reserveB = GameMode.defaultReserve;
				GameMode.reserveC = GameMode.defaultReserve;
				clearPortraits();
				ImageLoader.flush();
				break;
			case 15:
				hudMode = 0;
				hudSubMode = 0;
				break;
		}
		
		phase = newPhase;
	}

	/**
	 * The match ends after two wins for either side or at once in auto mode; otherwise the next
	 * round starts.
	 */
	private static void advanceRound() {
		if (leftWins == 2 || rightWins == 2 || GameMode.isAuto()) {
			setPhase(15);
		} else {
			setPhase(0);
		}
	}

	/**
	 * When UnitDrawer reports it is ready, battleKind 1 leads to phase 9 and 2 to phase 10; when
	 * it is not ready, the round result goes straight to advanceRound.
	 */
	private static void chooseEndPhase() {
		if (UnitDrawer.readyToDraw) {
			switch(battleKind) {
			case 1:
				setPhase(9);
				break;
			case 2:
				setPhase(10);
				break;
			}
		} else {
			advanceRound();
		}
	}

	/**
	 * Multiplayer means GameMode holds a list of rounds.
	 */
	private static boolean isMultiplayer() {
		if (GameMode.rounds != null) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isTimeUp() {
		if (countdown <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Strictly higher hp wins; equal hp such as 40 against 40 gives null, and several callers
	 * check for that.
	 */
	private static BattleUnit getLeadingUnit() {
		if (leftUnit.hp > rightUnit.hp) {
			return leftUnit;
		} else if (leftUnit.hp < rightUnit.hp) {
			return rightUnit;
		} else {
			return null;
		}
	}

	/**
	 * Only records the match settings and starts loading; the units are created by later
	 * updateBattle calls.
	 */
	public static void startBattle(int leftId, int rightId, byte newVariant) {
		leftMapId = leftId;
		rightMapId = rightId;
		variant = newVariant;
		endRequested = false;
		bonusAwarded = false;
		sequenceIndex = 0;
		battleKind = 0;
		
		setMode(1);
	}

	public static void resetMoveFlags() {
		moveDone = false;
		moveStarted = false;
		moveLabelShown = false;
		jumpArmed = false;
		actionArmed = false;
		actionPending = false;
		rewardPending = false;
		waitingStrike = false;
	}

	/**
	 * One frame of logic: the sound cues, one loading step in mode 1, cheats, the end request, the
	 * world update, the HUD, the phase transition and then the per-frame work of the phase that is
	 * current after it.
	 */
	public static void updateBattle() {
		if (mode == 2) {
			byte style = Dialog.style;
			
			// These sound cues run only in mode 2 and only when the display mode is not 1; each
			// cue index comes from the current dialog style's row in Tables.
			if (GameEngine.getDisplayMode() != 1) {
				switch (phase) {
				case 0:
				case 1:
				case 2:
					// Three-step cue: the first update queues cue 22 and starts a timer, the timer
					// runs until it passes that cue's Balance threshold, and then cue 23 is queued
					// once.
					if (!moveStarted && !moveDone) {
						moveStarted = true;
						SoundPlayer.queueSound((byte) Tables.table[style][22]);
						moveTimer = 0;
					} else if (moveStarted && !moveDone) {
						moveTimer += GameEngine.frameTime;
						if (moveTimer > Balance.thresholds[(byte) Tables.table[style][22]]) {
							moveStarted = false;
							moveDone = true;
						}
					} else if (moveDone && !moveLabelShown) {
						moveLabelShown = true;
						SoundPlayer.queueSound((byte) Tables.table[style][23]);
					}
					break;

				case 3:
					if (!jumpArmed) {
						jumpArmed = true;
						SoundPlayer.queueSound((byte) 15);
					}
					break;

				// Phase 4 uses the jump cue from phase 3: kind-1 finishes queue sound 13 and arm a
				// later reward cue, while other finishes queue sound 11 once.
				case 4:
					if (jumpArmed) {
						jumpArmed = false;
						if (battleKind == 1) {
							if (!actionArmed) {
								actionArmed = true;
								SoundPlayer.queueSound((byte) 13, true);
							}
						} else if (!waitingStrike) {
							waitingStrike = true;
							SoundPlayer.queueSound((byte) 11, true);
						}
					}
					break;

				// In the result phase an armed action becomes a pending reward with sound 14;
				// otherwise sound 12 plays once unless some cue is already pending.
				case 6:
					if (actionArmed) {
						actionArmed = false;
						rewardPending = true;
						SoundPlayer.queueSound((byte) 14);
					} else if (actionPending || rewardPending || waitingStrike) {
						break;
					} else {
						actionPending = true;
						SoundPlayer.queueSound((byte) 12);
					}
				}
			}
		}

		tickCounter += GameEngine.frameTime;

		switch (mode) {

		case 1:
			// Stage 0 and stages 5–23 go to the first branch; stages 1–4 fall through to the
			// left-unit branch.
			if (stage < 1 || stage >= 5) {
				if (stage >= 5 && stage < 9) {
					// The first pass creates the right unit; later passes step all units and set
					// stage to 5 + spawnIndex, so loading moves on once that sum reaches 9.
					if (rightUnit == null) {
						rightUnit = BattleUnit.create(rightMapId, 48, 0, -1, GameMode.isAuto() ? 0 : 2,
								GameEngine.getSelectedItem() == 1 ? 0 : 1, false, 1, true);
						if (GameMode.isAuto()) {
							lastRightHp = rightUnit.hp;
						}
						ImageLoader.flush();
					} else {
						BattleUnit.updateAll();
						stage = 5 + rightUnit.spawnIndex;
					}
				} else {
					switch (stage) {

					// Cases are listed from high to low, but each one raises stage by one, so
					// steps 9 to 23 run one per update and keep the progress bar moving.
					case 23:
						UnitDrawer.selectSlot(leftUnit.slot);
						Particles.spawnParticle(leftUnit.laneIds[0]);
						UnitDrawer.selectSlot(rightUnit.slot);
						Particles.spawnParticle(rightUnit.laneIds[0]);
						stage++;
						break;
					case 22:
						HudRenderer.showTitle(GameEngine.viewX, GameEngine.viewY, GameEngine.viewWidth,
								leftUnit.nameChars, rightUnit.nameChars);
						ImageLoader.flush();
						stage++;
						break;
					case 21:
						Terrain.prepareNav();
						Terrain.buildPaths();
						stage++;
						ImageLoader.flush();
						break;
					case 20:
						stage++;
						break;
					case 19:
						stage++;
						break;
					case 18:
						stage++;
						break;
					case 17:
						stage++;
						break;
					case 16:
						stage++;
						break;
					case 15:
						stage++;
						break;
					case 14:
						stage++;
						break;
					case 13:
						stage++;
						break;
					case 12:
						stage++;
						break;
					case 11:
						stage++;
						break;
					case 10:
						stage++;
						break;
					case 9:
						Dialog.setState(variant);
						stage++;
						ImageLoader.flush();
						break;

					// Main setup: loads shared resources, resets pools, camera and drawer state,
					// and builds the board geometry and its images.
					case 0: {
						GameEngine.loadResource((byte) 2);
						GameEngine.loadResource((byte) 3);
						if (!GameMode.isAuto()) {
							Audio.setEnabled(true);
							Menu.clearSelection();
						}
						BattleUnit.clearAll();
						Particles.initPool();
						Overlay.init();
						Camera.resetCamera();
						UnitDrawer.readyToDraw = false;
						UnitDrawer.cursorX = 0;
						UnitDrawer.cursorY = 0;
						MenuScreen.loadIcons();
						try {
							UnitDrawer.iconImage = ImageLoader.loadImage(0x800006F);
							UnitDrawer.iconAnim = Animator.create(0x8000027, 1);
							UnitDrawer.iconAnimB = Animator.create(0x8000028, 1);
							UnitDrawer.iconAnimC = Animator.create(0x8000029, 1);
						} catch (IOException ex) {
						}
						if (isMultiplayer()) {
							Terrain.prepareMap();
							menuSprite = SpriteDrawer.loadSprite(0x71, null);
						}
						roundIndex = 0;
						// Rows 0–7 form a 3×3 grid 41 pixels apart around (xCenter, topY) with the
						// centre left out; rows 8 and 9 sit above and below at the board centre x,
						// and row 10 keeps position 0,0 with key 10.
						slotBounds = new int[11][6];
						int xCenter = GameEngine.viewX / 2 + 3;
						int topY = getBoardTopY();
						int rowY = getBoardCenterX();
						int bottomY = getBoardTopY();
						for (int i = 0; i < slotBounds.length; i++) {
							int bx = 0;
							int by = 0;
							int animKey = 10;
							switch (i) {
							case 0:
								animKey = 4;
								bx = xCenter - 41;
								by = topY - 41;
								break;
							case 1:
								animKey = 5;
								bx = xCenter;
								by = topY - 41;
								break;
							case 2:
								animKey = 6;
								bx = xCenter + 41;
								by = topY - 41;
								break;
							case 3:
								animKey = 9;
								bx = xCenter - 41;
								by = topY;
								break;
							case 4:
								animKey = 7;
								bx = xCenter + 41;
								by = topY;
								break;
							case 5:
								animKey = 8;
								bx = xCenter - 41;
								by = topY + 41;
								break;
							case 6:
								animKey = 8;
								bx = xCenter;
								by = topY + 41;
								break;
							case 7:
								animKey = 8;
								bx = xCenter + 41;
								by = topY + 41;
								break;
							case 8:
								animKey = 0;
								bx = rowY;
								by = bottomY - 41;
								break;
							case 9:
								animKey = 1;
								bx = rowY;
								by = bottomY + 41;
								break;
							}
							// With selected item 0, slots 8 and 9 use animation keys 2 and 3
							// instead of 0 and 1.
							if (GameEngine.getSelectedItem() == 0) {
								switch (i) {
								case 8:
									animKey = 2;
									break;
								case 9:
									animKey = 3;
									break;
								}
							}
							// Each box is 40 wide and 82 tall around its point; bx 100, by 160
							// gives top 119, left 80, right 120, bottom 201.
							slotBounds[i][0] = by - 41;
							slotBounds[i][1] = bx - 20;
							slotBounds[i][2] = bx + 20;
							slotBounds[i][3] = by + 41;
							slotBounds[i][5] = animKey;
						}
						try {
							slotImage = ImageLoader.loadImage(0xA000074);
							bannerImage = ImageLoader.loadImage(0xA000071);
							arrowImage = ImageLoader.loadImage(0xA000072);
							overlayAnim = Animator.create(0xA000030, 0);
							gaugeImage = ImageLoader.loadImage(0xA000073);
							gaugeAnimator = Animator.create(0xA000031, 0);
							gaugeStepX = gaugeAnimator.getFrameWidth(gaugeImage);
							gaugeStepY = gaugeAnimator.getFrameHeight(gaugeImage);
							unitAnims = new Animator[unitAnimIds.length];
							for (int i = 0; i < unitAnimIds.length; i++) {
								unitAnims[i] = Animator.create(unitAnimIds[i], 0);
							}
							arrowAnims = new Animator[arrowAnimIds.length];
							for (int i = 0; i < arrowAnimIds.length; i++) {
								arrowAnims[i] = Animator.create(arrowAnimIds[i], 0);
							}
							// The later assignments win, leaving B and C at 1 until the first
							// battle update recomputes all three indices.
							arrowIndexA = 8;
							arrowIndexB = 0;
							arrowIndexC = 2;
							arrowIndexB = 1;
							arrowIndexC = 1;
						} catch (IOException ex) {
							new StringBuffer().append("Exception:").append(ex.getMessage()).toString();
						}
						stage++;
						ImageLoader.flush();
						break;
					}
					default:
						break;
					}
				}
			} else if (leftUnit == null) {
				leftUnit = BattleUnit.create(leftMapId, -48, 0, 1, 0, GameEngine.getSelectedItem() == 1 ? 0 : 1, false,
						0, true);
				leftUnit.score = GameMode.getStartScore();
				ImageLoader.flush();
			} else {
				BattleUnit.updateAll();
				stage = 1 + leftUnit.spawnIndex;
			}

			// mode becomes 2 inside this same call, so the battle blocks further down already run
			// on this update.
			if (stage == 24) {
				ImageLoader.flush();
				setMode(2);
			}
			break;

		case 0:
		case 2:
			break;

		}

		debugMessageTimer -= GameEngine.frameTime;
		
		// Cheats act only once the left unit has its animation loaded; each option fires when the
		// left unit can select its code.
		if (GameEngine.cheatsEnabled && leftUnit != null && leftUnit.animRef != null) {
			if (debugLeftOn) {
				leftUnit.hp = 100;
			}
			
			if (debugRightOn) {
				rightUnit.hp = 100;
			}
			
			int leftId = leftMapId;
			int rightId = rightMapId;
			byte newVariant = variant;
			int refreshEffects = 0;
			BattleUnit unit = leftUnit;
			
			for (int i = 0; i < Options.optionCodes.length; i++) {
				if (unit.canSelect(Options.optionCodes[i])) {
					int isToggle = 0;
					boolean flag = false;
					
					switch(i) {
					case 0:
						leftUnit.hp = 0;
						leftUnit.setAnim(13);
						leftUnit.stats[1] = 0;
						setPhase(2);
						rightUnit.setAnim(0);
						debugLeftOn = false;
						break;
					case 1:
						rightUnit.hp = 0;
						rightUnit.setAnim(13);
						rightUnit.stats[1] = 0;
						setPhase(2);
						leftUnit.setAnim(0);
						debugRightOn = false;
						break;
					case 2:
						debugOverlay = !debugOverlay;
						isToggle = 1;
						flag = debugOverlay;
						break;
					case 3:
						debugLeftOn = !debugLeftOn;
						isToggle = 1;
						flag = debugLeftOn;
						break;
					case 4:
						debugRightOn = !debugRightOn;
						isToggle = 1;
						flag = debugRightOn;
						break;
					case 5:
						countdown = 0;
						break;
					case 6:
						rightUnit.setVariant(rightUnit.variantId == 0 ? 2 : 0);
						isToggle = 1;
						flag = rightUnit.variantId == 2;
						break;
					case 7:
						leftUnit.score += 100000;
						break;
					case 8:
						// Map ids wrap modulo 7, so id 6 becomes 0.
						leftId = (leftId + 1) % 7;
						refreshEffects = 1;
						break;
					case 9:
						rightId = (rightId + 1) % 7;
						refreshEffects = 1;
						break;
					case 10:
						newVariant = (byte)((newVariant + 1) % Tables.table.length);
						refreshEffects = 1;
					}
					
					// The option's label is shown for 3500, with ON or OFF added for toggles.
					unit.refresh();
					debugMessage = new Sprite(new StringBuffer().append(Options.optionLabels[i]).append(isToggle != 0 ? new StringBuffer().append(" - ").append(flag ? "ON" : "OFF").toString() : "").toString());
					debugMessageTimer = 3500;
				}
				
				// Options 8–10 rebuild the battle with the new ids, and the method returns at once
				// so nothing below touches the released units.
				if (refreshEffects != 0) {
					clearBattle();
					startBattle(leftId, rightId, newVariant);
					return;
				}
			}
		}
		
		// clearBattle nulls the units, so mode is set to 0 to keep the mode-2 blocks below from
		// running.
		if (endRequested) {
			clearBattle();
			mode = 0;
		}
		
		// The world only moves while time remains; the overlay frame brackets the unit, particle
		// and terrain updates.
		if (mode == 2 && !isTimeUp()) {
			Camera.updateCamera();
			Overlay.beginFrame();
			BattleUnit.updateAll();
			Overlay.layoutHud();
			Particles.update();
			Terrain.updateTerrain();
			Overlay.endFrame();
			int slotPick;
			
			// Slots 0–7 light their own unitAnims entry; for example slot 9 gives A = 8, B = 0, C
			// = 3.
			if ((slotPick = pickSlot(false)) >= 0) {
				arrowIndexA = slotPick < 8 ? slotPick : 8;
				arrowIndexB = slotPick == 8 ? 1 : 0;
				arrowIndexC = slotPick == 9 ? 3 : 2;
			} else {
				arrowIndexA = 8;
				arrowIndexB = 0;
				arrowIndexC = 2;
			}
			
			// The units always turn to face each other by their screen x.
			if (leftUnit.getScreenX() < rightUnit.getScreenX()) {
				leftUnit.setFacing(1);
				rightUnit.setFacing(-1);
			} else {
				leftUnit.setFacing(-1);
				rightUnit.setFacing(1);
			}
			
			// The camera aims at the midpoint, or at the opponent of a kind-18 unit, or at the
			// only unit still standing; when both are down it keeps its target.
			int midX = leftUnit.getScreenX() + (rightUnit.getScreenX() - leftUnit.getScreenX()) / 2;
			int midY = (rightUnit.getScreenY() + leftUnit.getScreenY()) / 2;
			BattleUnit formationUnit = (leftUnit.kind == 18) ? leftUnit : (rightUnit.kind == 18) ? rightUnit : null;
			
			if (formationUnit != null) {
				BattleUnit opuUnit;
				midX = (opuUnit = getOpponent(formationUnit)).getScreenX();
				midY = opuUnit.getScreenY();
			}
			
			boolean shouldPanToPoint = false;
			
			if (battleStarted) {
				if (!leftUnit.isDown() && !rightUnit.isDown()) {
					// Lifts the target by half the inner height and adds the dialog's y offset.
					midY += 0 - GameEngine.innerHeight / 2 + Dialog.offsetY;
					shouldPanToPoint = true;
				} else if (!leftUnit.isDown() && rightUnit.isDown()) {
					midX = leftUnit.getScreenX();
					midY += 0 - GameEngine.innerHeight / 2 + Dialog.offsetY;
					shouldPanToPoint = true;
				} else if (leftUnit.isDown() && !rightUnit.isDown()) {
					midX = rightUnit.getScreenX();
					midY += 0 - GameEngine.innerHeight / 2 + Dialog.offsetY;
					shouldPanToPoint = true;
				}
			}
			
			if (shouldPanToPoint) {
				Camera.setTarget(midX, midY, false);
			}
		}
		
		if (mode == 2) {
			// Positions are fixed point with 8 fraction bits, so posX >> 8 gives pixels and
			// countdown / 1000 gives the shown time.
			HudRenderer.drawStatus(leftUnit.hp, rightUnit.hp, leftUnit.posX >> 8, rightUnit.posX >> 8, 
				leftWins, rightWins, countdown / 1000, GameMode.getRoundNumber());
			HudRenderer.setRoundText(leftUnit.nameChars, rightUnit.nameChars);
			GameMode.reportScore(leftUnit.score);
			HudRenderer.updateHud();
			elapsed += GameEngine.frameTime;
			// Taken once before the transition, so phases 3 and 11 act on the leader as it stood
			// when this update began.
			BattleUnit leader = getLeadingUnit();
			
			switch (phase) {
			
			case 0:
				// Waits until elapsed is more than 2500 past SoundPlayer's start time, or moves on
				// at once in auto mode.
				if (elapsed - SoundPlayer.getStartTime() > 2500 || GameMode.isAuto()) {
					SoundPlayer.stopSounds();
					setPhase(1);
				}
				break;
			case 1:
				if (elapsed >= 1500) {
					setPhase(2);
				}
				break;
			// Checks in order: time up leads to 11, two living units stay here, a beaten
			// multiplayer opponent with rounds left leads to 13, a finishable loser leads to 3,
			// the final-stage case leads to 5, and everything else to 6.
			case 2: {
				if (isTimeUp()) {
					setPhase(11);
					break;
				}
				
				if (leftUnit.hp > 0 && rightUnit.hp > 0) {
					break;
				}
				
				if (rightUnit.hp <= 0 && isMultiplayer() && sequenceIndex < GameMode.rounds.length - 1) {
					setPhase(13);
					break;
				}
				
				// In auto mode only the right unit can be finished; otherwise neither map may be 6
				// and the finisher needs a round already won.
				if (GameMode.isAuto() ? leftMapId != 6 && rightUnit.isFinishable()
						: leftMapId != 6 && rightMapId != 6
								&& (leftWins > 0 && rightUnit.isFinishable() || rightWins > 0 && leftUnit.isFinishable())) {
					UnitDrawer.readyToDraw = false;
					setPhase(3);
					break;
				}
				
				if (getLeadingUnit() == leftUnit && leftWins >= 1) {
					BattleUnit winner = getLeadingUnit();
					if (getOpponent(winner).slot == 6 && GameMode.isFinalStage()) {
						setPhase(5);
						break;
					}
				}
				
				setPhase(6);
				break;
			}
			case 3: {
				// 7000 on difficulty 0 or tier 0, otherwise 3500.
				int timeLimit = 3500 * ((GameEngine.getDifficulty() == 0 || GameMode.tier == 0) ? 2 : 1);
				boolean foundVariant = (leftUnit.kind == 28 || rightUnit.kind == 28);

				// A unit of kind 28 or 33 sets battleKind and skips straight to phase 4; otherwise
				// the phase waits for the time limit or for both pins with a pending target.
				if (foundVariant) {
					battleKind = 1;
					setPhase(4);
				} else if (foundVariant = (leftUnit.kind == 33 || rightUnit.kind == 33)) {
					battleKind = 2;
					setPhase(4);
				} else {
					if (elapsed - SoundPlayer.getStartTime() >= timeLimit && !debugOverlay
							|| pendingTarget != null && leftPinned && rightPinned) {
						SoundPlayer.stopSounds();
						BattleUnit opu;
						// A losing opponent of kind 22 is put into animation 12 and marked stunned
						// before the result.
						if ((opu = getOpponent(leader)).kind == 22) {
							opu.setAnim(12);
							opu.stunned = true;
						}
						setPhase(6);
					}
				}
				break;
			}
			case 4:
				if (UnitDrawer.readyToDraw) {
					setPhase(6);
				}
				break;

			// Confirm skips the script to phase 15 at any step.
			case 5:
				if (TouchInput.confirmPressed) {
					setPhase(15);
				}
				
				stepTimer += GameEngine.frameTime;
				
				switch (scriptStep) {
				case 0:
					// Step 0 waits until the right unit is idle and ready, or at once for kinds 22
					// and 102.
					if (rightUnit.isIdle() && rightUnit.ready || rightUnit.kind == 22 || rightUnit.kind == 102) {
						scriptStep++;
						stepTimer = 0;
					}
					break;
				case 1:
					if (stepTimer > 500) {
						SoundPlayer.playSound((byte) 47);
						GameEngine.playSound(2000);
						scriptStep++;
						stepTimer = 0;
						gaugeValue = 1;
					}
					break;
				case 2:
					if (stepTimer > 2000) {
						scriptStep++;
						rightUnit.animator.setFrame(1);
						gaugeValue = gaugeAnim.frameAt(0);
					}
					break;
				case 3:
					gaugeFrame = 1;
					scriptStep++;
					break;
				case 4:
					// Step 4 waits until gaugeFrame reaches the second-to-last frame of
					// spriteAnimA.
					if (Animator.frameOf(gaugeFrame) == spriteAnimA.getFrameCount() - 2) {
						scriptStep++;
						stepTimer = 0;
					}
					break;
				case 5:
					// Steps 5–9 each take more than 1000 and step 10 more than 3000, so the tail
					// of the script lasts at least 8000.
					if (stepTimer > 1000) {
						scriptStep++;
						stepTimer = 0;
					}
					break;
				case 6:
					if (stepTimer > 1000) {
						scriptStep++;
						stepTimer = 0;
					}
					break;
				case 7:
					if (stepTimer > 1000) {
						scriptStep++;
						stepTimer = 0;
					}
					break;
				case 8:
					if (stepTimer > 1000) {
						scriptStep++;
						stepTimer = 0;
					}
					break;
				case 9:
					if (stepTimer > 1000) {
						scriptStep++;
						stepTimer = 0;
					}
					break;
				case 10:
					if (stepTimer > 3000) {
						setPhase(15);
					}
					break;
				}
				break;

			case 6:
				if (elapsed - SoundPlayer.getStartTime() > 1500) {
					SoundPlayer.stopSounds();
					setPhase(7);
				}
				break;
			case 7:
				if (elapsed - SoundPlayer.getStartTime() > 1000) {
					// The score tally is skipped in auto mode, without a leader, and when the
					// leader's result type is 2.
					if (!GameMode.isAuto() && getLeadingUnit() != null && getLeadingUnit().getResultType() != 2) {
						setPhase(8);
						break;
					}
					chooseEndPhase();
				}
				break;
			case 8:
				if (elapsed - SoundPlayer.getStartTime() > 2000) {
					SoundPlayer.stopSounds();
					chooseEndPhase();
				}
				break;
			case 9:
				if (elapsed - SoundPlayer.getStartTime() > 3500) {
					SoundPlayer.stopSounds();
					advanceRound();
				}
				break;
			case 10:
				if (elapsed - SoundPlayer.getStartTime() > 3500) {
					SoundPlayer.stopSounds();
					advanceRound();
				}
				break;
			case 11:
				if (elapsed > 1500) {
					if (leader != null) {
						setPhase(6);
					} else {
						setPhase(12);
					}
				}
				break;
			// Same test as advanceRound except that auto mode alone does not end the match here.
			case 12:
				if (elapsed >= 1500) {
					if (leftWins == 2 || rightWins == 2) {
						setPhase(15);
					} else {
						setPhase(0);
					}
				}
				break;
			case 13:
				// Waits for the new opponent to reach state 2, then spawns its lane effect, starts
				// animation 6 and resumes the fight.
				if (rightUnit.state == 2) {
					UnitDrawer.selectSlot(rightMapId);
					Particles.spawnParticle(rightUnit.laneIds[0]);
					ImageLoader.flush();
					rightUnit.setAnim(6);
					setPhase(2);
				}
				break;
			case 14:
				Panel.showPanel((byte) 1, (byte) 2);
				// Confirm starts a new match with zero wins; cancel ends the battle on the next
				// update.
				if (TouchInput.confirmPressed) {
					UnitDrawer.readyToDraw = false;
					setMode(2);
				} else if (TouchInput.cancelPressed) {
					endRequested = true;
				}
				break;
			case 15:
				// The match ends when isBattleOver holds; otherwise the continue prompt appears.
				if (isBattleOver()) {
					endRequested = true;
				} else {
					setPhase(14);
				}
				break;
			}
			
			// Per-frame work of the phase that is current after the transition above.
			switch (phase) {
			case 0:
				leftUnit.setOffset(-48, 0);
				rightUnit.setOffset(48, 0);
				Camera.updateCamera();
				Overlay.refresh();
				break;
			case 2:
				if (GameMode.isAuto()) {
					if (lastRightHp != rightUnit.hp) {
						lastRightHp = rightUnit.hp;
						idleTimer = 0;
					}
					
					if ((idleTimer += GameEngine.frameTime) > 3500) {
						idleTimer = 0;
						rightUnit.hp = 100;
						lastRightHp = rightUnit.hp;
					}
				}
				
				if (!GameMode.isAuto()) {
					countdown -= GameEngine.frameTime;
				}
				
				// A streak or pending hits of 4 or more make UnitDrawer hit the opponent unless
				// its kind is 21, 26 or 30. hitStreak is not reset here, so that call repeats each
				// update until onUnitIdle clears it.
				for (int i = 0; i < 2; i++) {
					BattleUnit unit;
					if ((unit = i == 0 ? leftUnit : rightUnit).hitStreak >= 4 && getOpponent(unit).kind != 21
							&& getOpponent(unit).kind != 26 && getOpponent(unit).kind != 30) {
						UnitDrawer.hitUnit(getOpponent(unit));
					}
					
					if (unit.pendingHits >= 4 && getOpponent(unit).kind != 21 && getOpponent(unit).kind != 26
							&& getOpponent(unit).kind != 30) {
						UnitDrawer.hitUnit(getOpponent(unit));
						unit.pendingHits = 0;
					}
				}
				break;
			case 5:
				if (scriptStep < 1) {
					Camera.setTarget(rightUnit.getScreenX(), 0);
				} else {
					Camera.setTarget(0, 0, true);
				}
				
				if (scriptStep < 7) {
					Camera.panDelay = 300;
				}
				
				// Steps 0 and 5 toggle the flash on every update; step 2 swaps the right unit's
				// frame between 0 and 1 and advances the gauge.
				switch (scriptStep) {
				case 0:
				case 5:
					flashing = !flashing;
					break;
				case 1:
				case 7:
					flashing = true;
					break;
				case 2:
					flashing = false;
					rightUnit.animator.setFrame(1 - rightUnit.animator.getFrame());
					gaugeValue = gaugeAnim.advance(gaugeValue, GameEngine.frameTime);
					break;
				case 4:
					flashing = false;
					gaugeFrame = spriteAnimA.advance(gaugeFrame, GameEngine.frameTime);
					break;
				case 6:
					flashing = true;
					gaugeFrame = spriteAnimA.advance(gaugeFrame, GameEngine.frameTime);
					break;
				case 8:
					flashing = false;
					break;
				}
				break;
			case 6:
			case 7:
				// A leader of kind 0, 1, 3 or 16 plays animation 20 unless the round ended on
				// time.
				if (leader != null && leader.kind != 20 && (leader.kind == 0 || leader.kind == 3 || leader.kind == 1 || leader.kind == 16)
						&& !isTimeUp()) {
					leader.setAnim(20);
				}
				break;
			case 9:
				bannerFrameA = portraitAnimA.advance(bannerFrameA, GameEngine.frameTime);
				break;
			case 10:
				bannerFrameB = portraitAnimB.advance(bannerFrameB, GameEngine.frameTime);
				break;
			case 13:
				// Once the beaten opponent reaches state 0, the next one is created at the overlay
				// spawn point on the side the left unit faces, turned toward it, and rightMapId
				// follows it.
				if (rightUnit.state == 0 && elapsed >= 0) {
					int spawnRound = GameMode.getRoundId(sequenceIndex);
					
					BattleUnit left = leftUnit;
					boolean usePair = left.facing == 1;
					
					int roundX = usePair ? Overlay.spawnXLeft >> 8 : Overlay.spawnXRight >> 8;
					int roundY = Overlay.spawnY >> 8;
					int roundFacing = -left.facing;
					
					SoundPlayer.playSound(Lookup.slotSfx[spawnRound]);
					
					rightUnit = BattleUnit.create(spawnRound, roundX, roundY, roundFacing, 2, 0, true, 1, true);
					rightMapId = spawnRound;
					
					ImageLoader.flush();
				}
				break;
			}
			
			pendingTarget = null;
		}
		
		if (phase != 14) {
			Panel.showPanel(hudMode, hudSubMode);
		}
	}

	/**
	 * Returns the board slot under the input or -1. Slots 8 and 9 use their boxes: touched when
	 * touchPressed, pressed otherwise. Slots 0–7 ignore their boxes and take any active touch
	 * inside a 96-pixel square around the board centre by angle. A touch 30 right and 5 up of the
	 * centre fails slots 0–3 and passes both tests of slot 4.
	 */
	public static int pickSlot(boolean touchPressed) {
		for (int i = 0; i < slotBounds.length; i++) {
			int left = slotBounds[i][1];
			int top = slotBounds[i][0];
			int width = slotBounds[i][2] - left;
			int height = slotBounds[i][3] - top;
			int diagonal;
			if ((diagonal = (i != 8 && i != 9) ? 0 : 1) != 0 && (touchPressed && TouchInput.isTouched(left, top, width, height)
					|| !touchPressed && TouchInput.isPressed(left, top, width, height))) {
				return i;
			}
			if (diagonal == 0 && TouchInput.touchActive
					&& TouchInput.touchX >= GameEngine.viewX / 2 + 3 - 48
					&& TouchInput.touchX <= GameEngine.viewX / 2 + 3 + 48
					&& TouchInput.touchY >= getBoardTopY() - 48
					&& TouchInput.touchY <= getBoardTopY() + 48) {
				int ux = TouchInput.touchX - (GameEngine.viewX / 2 + 3);
				int uy = TouchInput.touchY - getBoardTopY();
				int[] rule = slotTable[i];
				if (isHit(ux, uy, rule[0], slotOffsets[rule[1]]) && isHit(ux, uy, rule[2], slotOffsets[rule[3]])) {
					return i;
				}
			}
		}
		return -1;
	}

	// The sign of the cross product tells on which side of the line through the board centre the point lies.
	private static boolean isHit(int x, int y, int dir, int limit) {
		// With screen y growing downward, dir 0 accepts y·256 ≤ limit·x and dir 1 the opposite;
		// points on the line pass both.
		int cross = limit * x - (y << 8);
		if (dir == 0) {
			if (cross >= 0) {
				return true;
			}
			return false;
		}
		if (cross <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * The menu is allowed only while a type-3 match is running, unlocked and not over, and outside
	 * the scripted ending and the continue prompt.
	 */
	public static boolean canOpenMenu() {
		return mode == 2
			&& GameMode.matchType == 3
			&& !GameMode.isLocked()
			&& phase != 5
			&& phase != 14
			&& !GameMode.isOver();
	}

	public static void draw(Canvas canvas) {
		if (mode == 1) {
			// Loading bar 6 pixels high: fill = barHeight × (stage + 1) / 24, so 234 and stage 11
			// give 117, capped at the full width.
			int barX = GameEngine.screenHeight / 2 - 3;
			int barHeight = GameEngine.screenWidth - 6;
			int stageNow = stage;
			int fill = barHeight * (stageNow + 1) / 24;
			int min = Math.min(fill, barHeight);
			canvas.setColor(0x661122);
			canvas.fillRect(3, barX, barHeight, 6);
			canvas.setColor(0xFF4400);
			canvas.fillRect(3, barX, min, 6);
			canvas.setColor(0x0EE2223F);
			canvas.drawRect(3, barX, barHeight, 6);
		} else if (mode == 2) {
			int bgLeft = GameEngine.screenHeight / 2 - 90;
			int bgTop = GameEngine.screenWidth / 2 - 88;
			int bgBottom = GameEngine.screenWidth / 2 + 88;
			int bgRight = GameEngine.screenHeight / 2 + 90;
			// Tiles the gauge image wherever a cell touches or lies outside a box 180 by 176
			// around the screen centre.
			for (int py = 0; py < GameEngine.screenWidth; py += gaugeStepX) {
				for (int px = 0; px < GameEngine.screenHeight; px += gaugeStepY) {
					if (py <= bgTop || py + gaugeStepX >= bgBottom || px <= bgLeft || px + gaugeStepY >= bgRight) {
						gaugeAnimator.draw(1, gaugeImage, py, px, 0);
					}
				}
			}
			GameEngine.clipToView();
			
			if (phase == 15) {
				canvas.setColor(0);
				canvas.fillRect(GameEngine.viewX, GameEngine.viewY, GameEngine.innerWidth, GameEngine.innerHeight);
			} else {
				// The scene is skipped in phase 14 and early in phase 0 (before 300 or until the
				// right unit reaches state 2); black is shown then.
				if (phase != 14 && (phase != 0 || elapsed > 300 && rightUnit.state == 2)) {
					canvas.setColor(Tables.table[Dialog.style][19 + Dialog.getVariant()]);
					canvas.fillRect(GameEngine.viewX, GameEngine.viewY, GameEngine.innerWidth, GameEngine.innerHeight);
					Dialog.drawFrame();
					
					// Phase 5 draws its own script instead of the units, terrain and HUD.
					if (phase != 5) {
						if (leftUnit != null && leftUnit.isVisible()) {
							UnitDrawer.drawUnit(leftUnit);
						}
						
						if (rightUnit != null && rightUnit.isVisible()) {
							UnitDrawer.drawUnit(rightUnit);
						}
						
						Terrain.drawTerrain();
						
						// The focus unit is painted last so it overlaps the other.
						if (focusUnit == leftUnit) {
							if (rightUnit != null && rightUnit.isVisible()) {
								rightUnit.draw(canvas);
							}
							if (leftUnit != null && leftUnit.isVisible()) {
								leftUnit.draw(canvas);
							}
						} else {
							if (leftUnit != null && leftUnit.isVisible()) {
								leftUnit.draw(canvas);
							}
							if (rightUnit != null && rightUnit.isVisible()) {
								rightUnit.draw(canvas);
							}
						}
						
						// clearBattle nulls the pool, so it is rebuilt on demand.
						if (Particles.pool == null) {
							Particles.initPool();
						}
						
						for (int i = 0; i < Particles.pool.length; i++) {
							if (Particles.pool[i].kind == 2) {
								Particles particle = Particles.pool[i];
								int px = (particle.pos[0] >> 8) - (Camera.cameraX - GameEngine.viewX);
								int py = (particle.pos[1] >> 8) - Camera.getCameraY();
								Animator anim = particle.getAnim();
								Image img = Particles.frames[particle.frame];
								// flip alternates on each draw, so a particle at frame 0 in state
								// 2 shows only every other frame.
								particle.flip = !particle.flip;
								
								if ((particle.frame != 0 || particle.state != 2) || particle.flip) {
									if (img != null && anim != null) {
										int flag = particle.layer == 1 ? 0 : 4;
										anim.draw(particle.frameIndex, img, px, py, flag);
									}
								}
							}
						}
						
						Terrain.drawForeground();
						UnitDrawer.flushUnits();
						HudRenderer.drawHud(canvas);
					}
				} else {
					canvas.setColor(0);
					canvas.fillRect(GameEngine.viewX, GameEngine.viewY, GameEngine.innerWidth, GameEngine.innerHeight);
				}
				
				switch (phase) {

				case 10: {
					
					GameEngine.showResource((byte)4);
					int epY = HudRenderer.getHudY();
					portraitAnimB.draw(bannerFrameB, portraitB, GameEngine.centerX, epY += 30, 0);
					epY += 18;
					
					if (!GameMode.isAuto()) {
						SpriteDrawer.drawSprite(winBonusSprite, GameEngine.centerX, epY, 17);
						int sy = epY + SpriteDrawer.lineHeight();
						SpriteDrawer.drawSprite(winBonusValueSprite, GameEngine.centerX, sy, 17);
					}
					
					break;
				}
				case 9: {
					
					GameEngine.showResource((byte)4);
					int epY = HudRenderer.getHudY();
					portraitAnimA.draw(bannerFrameA, portraitA, GameEngine.centerX, epY, 0);
					
					epY += bannerOffset;
					
					if (!GameMode.isAuto()) {
						SpriteDrawer.drawSprite(winSprite, GameEngine.centerX, epY, 17);
						int sy = epY + SpriteDrawer.lineHeight();
						SpriteDrawer.drawSprite(penaltyValueSprite, GameEngine.centerX, sy, 17);
					}
					
					break;
				}

				case 0:
					if (elapsed > 300 && !GameMode.isAuto()) {
						GameEngine.showResource((byte)4);
						SpriteDrawer.drawSprite(roundTitle, GameEngine.centerX, HudRenderer.getHudY(), 17);
						
						if (isMultiplayer()) {
							GameEngine.showResource((byte)1);
							SpriteDrawer.drawSprite(menuSprite, GameEngine.centerX, 
								Math.min(GameEngine.screenHeight - Panel.getPanelHeight(), 
								GameEngine.viewHeight) - SpriteDrawer.lineHeight(), 17);
						}
					}
					leftUnit.setOffset(-48, 0);
					rightUnit.setOffset(48, 0);
					break;

				case 1:
					GameEngine.showResource(GameEngine.blinkState ? (byte)2 : (byte)3);
					SpriteDrawer.drawSprite(readySprite, GameEngine.centerX, HudRenderer.getHudY(), 17);
					break;

				case 3:
					GameEngine.showResource(GameEngine.blinkState ? (byte)2 : (byte)3);
					SpriteDrawer.drawSprite(loseSprite, GameEngine.centerX, HudRenderer.getHudY(), 17);
					break;

				case 5:
					if (flashing) {
						canvas.setColor(0xFFFFFF);
						canvas.fillRect(GameEngine.viewX, GameEngine.viewY, GameEngine.innerWidth, GameEngine.innerHeight);
					}
					
					switch (scriptStep) {
					
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						gaugeAnim.draw(gaugeValue, rightUnit.animator, 
							-(Camera.cameraX - GameEngine.viewX), -Camera.getCameraY(), 0);
						
						if (scriptStep >= 4) {
							spriteAnimA.draw(gaugeFrame, spriteSheet, 
								-(Camera.cameraX - GameEngine.viewX), -Camera.getCameraY(), 0);
						}
						break;
					case 0:
						rightUnit.draw(canvas);
						break;
					case 7:
					default:
						break;
					case 8:
					case 9:
					// Text appears in stages: the result at step 8, line A from step 9 and line B
					// at step 10. Element 0 of each char array gives how many entries to draw from
					// index 1 and how far y moves, plus one line.
					case 10: {
						GameEngine.showResource((byte)4);
						int sy = HudRenderer.getHudY();
						SpriteDrawer.drawSprite(resultSprite, GameEngine.centerX, sy, 17);
						sy += 2 * SpriteDrawer.lineHeight();
						
						if (scriptStep >= 9) {
							SpriteDrawer.drawChars(titleLineA, titleLineAChars, 1, 
								titleLineAChars[0], GameEngine.centerX, sy, 17);
							sy += (1 + titleLineAChars[0]) * SpriteDrawer.lineHeight();
						}
						
						if (scriptStep == 10) {
							SpriteDrawer.drawChars(titleLineB, titleLineBChars, 1, 
								titleLineBChars[0], GameEngine.centerX, sy, 17);
						}
					}
					}
					break;

				case 6:
				case 7:
					GameEngine.showResource((byte)4);
					SpriteDrawer.drawSprite(resultSprite, GameEngine.centerX, HudRenderer.getHudY(), 17);
					break;

				case 8: {
					GameEngine.showResource((byte)4);
					int epY = HudRenderer.getHudY();
					SpriteDrawer.drawSprite(scoreSprite, GameEngine.centerX, epY, 17);
					epY += SpriteDrawer.lineHeight();
					SpriteDrawer.drawSprite(scoreValueSprite, GameEngine.centerX, epY, 17);
					
					// The time bonus appears only after 1000 in the tally phase.
					if (elapsed > 1000) {
						epY += SpriteDrawer.lineHeight();
						SpriteDrawer.drawSprite(bonusSprite, GameEngine.centerX, epY, 17);
						epY += SpriteDrawer.lineHeight();
						SpriteDrawer.drawSprite(bonusValueSprite, GameEngine.centerX, epY, 17);
					}
					break;
				}

				case 11:
					GameEngine.showResource((byte)4);
					SpriteDrawer.drawSprite(warningSprite, GameEngine.centerX, HudRenderer.getHudY(), 17);
					break;

				case 12:
					GameEngine.showResource((byte)4);
					SpriteDrawer.drawSprite(introSprite, GameEngine.centerX, HudRenderer.getHudY(), 17);
					break;

				case 14:
					GameEngine.showResource((byte)4);
					SpriteDrawer.drawSprite(finishSprite, GameEngine.screenWidth / 2, GameEngine.screenHeight / 2 - Panel.getPanelHeight(), 17);
					break;
				}
			}
			
			// The board is drawn outside the view clip in every mode-2 frame.
			GameEngine.resetClip();
			overlayAnim.draw(1, arrowImage, GameEngine.screenWidth / 2, GameEngine.screenHeight / 2, 0);
			
			if (unitAnims != null && arrowAnims != null) {
				unitAnims[arrowIndexA].draw(1, slotImage, GameEngine.viewX / 2 + 3, getBoardTopY(), 0);
				arrowAnims[arrowIndexB].draw(1, bannerImage, getBoardCenterX(), getBoardTopY() - 41, 0);
				arrowAnims[arrowIndexC].draw(1, bannerImage, getBoardCenterX(), getBoardTopY() + 41, 0);
			}
		}
		
		if (debugMessageTimer > 0) {
			GameEngine.showResource((byte)4);
			SpriteDrawer.drawSprite(debugMessage, GameEngine.centerX, HudRenderer.getHudY() + 24, 17);
		}
	}

	public static void setFocusUnit(BattleUnit unit) {
		focusUnit = unit;
	}

	/**
	 * Releases units, pools, images and drawer state; mode is left alone, so callers set it or
	 * start a new battle next.
	 */
	public static void clearBattle() {
		SoundPlayer.stopAll();
		leftUnit = null;
		rightUnit = null;
		focusUnit = null;
		spriteSheet = null;
		BattleUnit.releaseAll();
		Dialog.reset();
		Terrain.clearTerrain();
		Terrain.freeTerrain();
		Overlay.release();
		Particles.pool = null;
		Particles.frames = null;
		Particles.buffer = null;
		clearPortraits();
		HudRenderer.clearHud();
		GameEngine.freeResource((byte)2);
		GameEngine.freeResource((byte)3);
		MenuScreen.releaseIcons();
		UnitDrawer.iconImage = null;
		UnitDrawer.iconAnim = null;
		UnitDrawer.iconAnimB = null;
		UnitDrawer.iconAnimC = null;
		UnitDrawer.reset();
		UnitDrawer.dirty = false;
		UnitDrawer.frameA = null;
		UnitDrawer.frameB = null;
		Camera.panDelay = 0;
		UnitDrawer.shadowA = null;
		UnitDrawer.shadowB = null;
		UnitDrawer.trailA = null;
		UnitDrawer.trailB = null;
		slotBounds = null;
		unitAnims = null;
		arrowAnims = null;
	}

	public static boolean isBossMap() {
		if (leftMapId == 1 || rightMapId == 1 || isMultiplayer()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only the right unit is targetable, and only when both map ids match or in multiplayer.
	 */
	public static boolean canTarget(BattleUnit unit) {
		if (leftMapId == rightMapId ? true : isMultiplayer()) {
			if (unit == rightUnit) {
				return true;
			}
		}
		
		return false;
	}
	
	public static BattleUnit getLeftUnit() {
		return leftUnit;
	}

	/**
	 * The opponent is returned when the attacker is not stunned and is targetable within 48
	 * pixels, and the opponent moves faster than 200, is not guarded and is not of kind 27 or 15.
	 */
	public static BattleUnit findTarget(BattleUnit unit) {
		BattleUnit opp = getOpponent(unit);
		
		if (!unit.isStunned() && getUnitDistance() <= 48 && unit.isTargetable()) {
			if (opp.speed > 200 && !opp.isGuarded() && opp.kind != 27 && opp.kind != 15) {
				return opp;
			}
		}
		
		return null;
	}

	/**
	 * Horizontal screen distance, always non-negative.
	 */
	static int getUnitDistance() {
		int dist;
		
		if ((dist = rightUnit.getScreenX() - leftUnit.getScreenX()) < 0) {
			return -dist;
		}
		
		return dist;
	}

	/**
	 * Null for any unit other than the two fighters.
	 */
	public static BattleUnit getOpponent(BattleUnit unit) {
		if (unit == leftUnit) {
			return rightUnit;
		} else if (unit == rightUnit) {
			return leftUnit;
		} else {
			return null;
		}
	}

	public static void setPendingTarget(BattleUnit unit) {
		pendingTarget = unit;
	}

	public static boolean isEndRequested() {
		return endRequested;
	}
	
	/**
	 * True in auto mode; otherwise the left side needs 2 wins and more wins than the right, so 2–2
	 * after a drawn round gives false and leads to the continue prompt.
	 */
	public static boolean isBattleOver() {
		if (GameMode.isAuto()) {
			return true;
		}
		
		if (leftWins == 2 && leftWins > rightWins) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Counted hits are shown as a bonus by onUnitIdle.
	 */
	public static void addHit(BattleUnit unit) {
		unit.bonusCount++;
	}

	/**
	 * Ends a unit's combo: clears its streaks and pins its side. In phase 2 a combo of two or more
	 * goes to the HUD with index 0 for the right unit and 1 for the left, and the counters are
	 * cleared either way.
	 */
	public static void onUnitIdle(BattleUnit unit) {
		unit.pendingHits = 0;
		unit.hitStreak = 0;
		
		if (unit == leftUnit) {
			leftPinned = true;
		} else if (unit == rightUnit) {
			rightPinned = true;
		}
		
		if (unit.bonusCount >= 2) {
			if (phase == 2) {
				HudRenderer.showBonus(((unit == leftUnit ? rightUnit : leftUnit) == leftUnit) ? 0 : 1, unit.bonusCount, unit.lastHitCode);
			} else {
				unit.bonusCount = 0;
				unit.lastHitCode = 0;
			}
		}
		
		unit.bonusCount = 0;
		unit.lastHitCode = 0;
	}

	/**
	 * Refreshes both units only when both exist.
	 */
	public static void resetUnits() {
		if (leftUnit != null && rightUnit != null) {
			leftUnit.refresh();
			rightUnit.refresh();
		}
	}
}
