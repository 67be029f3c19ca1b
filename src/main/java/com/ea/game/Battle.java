/*
 * Runs one fight from loading to the end of the match, with all state held in static fields of
 * Battle. initBattle records the fighter and arena ids and starts loading. Each updateBattle call
 * then does one loading step, so the bar drawn by drawBattle can advance. When the last step is
 * done, a round state machine takes over, and every transition goes through initBattleState, which
 * runs the entry work for the new state. While ready, updateBattle runs camera, physics, fighters,
 * projectiles and particles in a fixed order, feeds the HUD and then calls updateBattleState;
 * drawBattle shows the matching state on screen, and cleanupBattle releases everything so
 * initBattle can start again.
 */
package com.ea.game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

/**
 * All members are static, so only one battle exists at a time. Callers drive it each frame through
 * updateBattle and drawBattle, and the public callbacks fighterMoved, fighterHit, comboHit and
 * backToBlockable let other code report fight events into this shared state.
 */
public class Battle
{
    /**
     * Current round phase, one of the BATTLE_STATE_* values; only initBattleState assigns it, and
     * only after running the entry work for the new phase.
     */
    public static int s_battleState;
    /**
     * Milliseconds spent in the current battle state; initBattleState zeroes it and
     * updateBattleState adds the clamped frame time, so every duration check below counts from
     * entry into the state.
     */
    public static int s_battleStateTimer;
    /**
     * One of the BATTLE_LOADING_STATE_* values, assigned only by initLoadingState; updateBattle
     * and drawBattle run the fight only when it is READY.
     */
    public static int s_battleLoadingState;
    public static int s_battleLoadingStateTimer;
    /**
     * Progress through the 24 loading steps, and also the value the loading bar shows. Values 1 to
     * 4 and 5 to 8 are ranges driven by each fighter's own loading progress rather than single
     * steps.
     */
    public static int s_battleLoadingStep;
    /**
     * Step numbers used by updateLoadingState: 0 sets up shared systems, then come the two fighter
     * ranges, the arena, eleven sound steps, effects, HUD and fighter specials, ending at the
     * count.
     */
    public static final int BATTLE_LOADING_STEP_MISC = 0;
    public static final int BATTLE_LOADING_STEP_FIGHTER_1 = 1;
    public static final int BATTLE_LOADING_STEP_FIGHTER_2 = 5;
    public static final int BATTLE_LOADING_STEP_ARENA = 9;
    public static final int BATTLE_LOADING_STEP_SOUND01 = 10;
    public static final int BATTLE_LOADING_STEP_SOUND02 = 11;
    public static final int BATTLE_LOADING_STEP_SOUND03 = 12;
    public static final int BATTLE_LOADING_STEP_SOUND04 = 13;
    public static final int BATTLE_LOADING_STEP_SOUND05 = 14;
    public static final int BATTLE_LOADING_STEP_SOUND06 = 15;
    public static final int BATTLE_LOADING_STEP_SOUND07 = 16;
    public static final int BATTLE_LOADING_STEP_SOUND08 = 17;
    public static final int BATTLE_LOADING_STEP_SOUND09 = 18;
    public static final int BATTLE_LOADING_STEP_SOUND10 = 19;
    public static final int BATTLE_LOADING_STEP_SOUND11 = 20;
    public static final int BATTLE_LOADING_STEP_FX = 21;
    public static final int BATTLE_LOADING_STEP_HUD = 22;
    public static final int BATTLE_LOADING_STEP_FIGHTERS_FX = 23;
    /**
     * When updateLoadingState reaches this value it switches the loading state to READY; the
     * loading bar divides by the same total.
     */
    public static final int BATTLE_LOADING_STEPS_COUNT = 24;
    static byte s_battleArenaId;
    /**
     * Fighter ids passed to initBattle and reused by the restart cheats. s_battleFighter2Id is
     * replaced each time a new endurance opponent is created, and finishHim and
     * requiresFrozenTilesets test these ids rather than the live fighters.
     */
    static int s_battleFighter1Id;
    static int s_battleFighter2Id;
    /**
     * The two live fighters. Fighter 1 is created as the local player; fighter 2 is created as CPU
     * outside practice mode, and a cheat can toggle it. Both are null until their loading steps
     * create them, and again after cleanupBattle.
     */
    static Fighter s_battleFighter1;
    static Fighter s_battleFighter2;
    /**
     * Fighter last reported through fighterMoved; drawBattleState draws it after the other fighter
     * so it appears on top.
     */
    private static Fighter s_lastActiveFighter;
    /**
     * Round clock in milliseconds. It starts at 99000 each round and is decreased only outside
     * practice mode; the HUD shows it divided by 1000, and the time bonus rounds it down to whole
     * seconds.
     */
    private static int s_battleTimer;
    /**
     * 1-based round number. resetBattle sets it to 0, and each entry to BATTLE_STATE_NEXT_ROUND
     * adds one before the round banner is built.
     */
    private static int s_battleCurrentRound;
    /**
     * Rounds won by each side. A draw adds one to both, and reaching 2 on either side ends the
     * match in finishRound and in the draw state.
     */
    private static int s_battleFighter1RoundsWon;
    private static int s_battleFighter2RoundsWon;
    /**
     * Fighter hit since the previous state update, set by fighterHit and cleared at the end of
     * every updateBattleState. The finish-him check therefore only reacts to hits from the current
     * frame.
     */
    private static Fighter s_battleAttackedFighter;
    /**
     * Values for s_battleLoadingState: initBattle moves to IN_PROGRESS, and the last loading step
     * moves to READY.
     */
    public static final int BATTLE_LOADING_STATE_INACTIVE = 0;
    public static final int BATTLE_LOADING_STATE_IN_PROGRESS = 1;
    public static final int BATTLE_LOADING_STATE_READY = 2;
    public static final int BATTLE_LOADING_STATE_CLEANING_UP = 3;
    /**
     * Start offsets of the fighters from the arena center. The code uses -48 and 48 as literals
     * when placing fighter 1 and fighter 2, both at load and at each new round.
     */
    private static final int BATTLE_FIGHTER_START_POS_X = -48;
    private static final int BATTLE_FIGHTER_START_POS_Y = 0;
    /**
     * Round length in seconds. The same 99 is passed to Hud.initHud, and s_battleTimer starts at
     * 99000 milliseconds.
     */
    private static final int BATTLE_TOTAL_TIMER = 99;
    /**
     * When false, updateBattle does not move the camera. It is turned off for finishers and for
     * the BATTLE_STATE_SHAO_KAHN_DEATH sequence, and turned back on at each new round.
     */
    public static boolean s_battleCameraAutomatic;
    /**
     * Set when the match is over, either because the player won or because they declined to
     * continue; battleHasEnded and isBattleOver report it, and updateBattle then runs
     * cleanupBattle.
     */
    public static boolean s_battleEnded;
    /**
     * While true, updateBattle skips the cleanup check, the simulation, the HUD update and the
     * state machine. It still loads, processes cheats and sets softkeys.
     */
    private static boolean s_battlePaused;
    /**
     * Softkey types that updateBattle applies every frame outside the continue prompt;
     * initLoadingState sets them to 0 while loading and to the fight pair on READY.
     */
    private static byte s_currentAcceptSoftkeyType;
    private static byte s_currentCancelSoftkeyType;
    /**
     * Templates filled with replaceFirst: the round number for the round banner, and the winner's
     * name for the win message. Both are fetched when loading starts.
     */
    private static SDKString s_roundXBaseString;
    private static SDKString s_xWinsBaseString;
    /**
     * Extra banner drawn under the round title in endurance fights; it is fetched at loading step
     * 0 only when an endurance list exists.
     */
    private static SDKString s_enduranceRoundString;
    /**
     * Round phases. The usual path is NEXT_ROUND, MSG_FIGHT, IN_FIGHT, ROUND_END_WINS_PART1 and
     * PART2, SCORE for a local winner, then back to NEXT_ROUND or on to END. FINISH, IN_FINISHER,
     * TIME_OVER, DRAW_GAME, NEXT_ENDURANCE_FIGHTER and the death sequence branch off this path,
     * and END leads to CONTINUE_YES_NO when the player lost.
     */
    public static final int BATTLE_STATE_NEXT_ROUND = 0;
    public static final int BATTLE_STATE_MSG_FIGHT = 1;
    public static final int BATTLE_STATE_IN_FIGHT = 2;
    public static final int BATTLE_STATE_FINISH = 3;
    public static final int BATTLE_STATE_IN_FINISHER = 4;
    public static final int BATTLE_STATE_SHAO_KAHN_DEATH = 5;
    public static final int BATTLE_STATE_ROUND_END_WINS_PART1 = 6;
    public static final int BATTLE_STATE_ROUND_END_WINS_PART2 = 7;
    public static final int BATTLE_STATE_ROUND_END_SCORE = 8;
    public static final int BATTLE_STATE_ROUND_END_FATALITY = 9;
    public static final int BATTLE_STATE_ROUND_END_BABALITY = 10;
    public static final int BATTLE_STATE_TIME_OVER = 11;
    public static final int BATTLE_STATE_DRAW_GAME = 12;
    public static final int BATTLE_STATE_NEXT_ENDURANCE_FIGHTER = 13;
    public static final int BATTLE_STATE_CONTINUE_YES_NO = 14;
    public static final int BATTLE_STATE_END = 15;
    /**
     * Rounds needed to win the match; finishRound, the draw state and didPlayerWin compare against
     * the literal 2.
     */
    private static final int ROUNDS_TO_WIN = 2;
    /**
     * Matches the 300 ms at the start of a new round during which drawBattleState skips the scene
     * and the round banner.
     */
    private static final int BATTLE_BLACK_SCREEN_TIMER = 300;
    private static final int BATTLE_TIMER_FATALITY = 3500;
    /**
     * Minimum combo length for a combo report; backToBlockable uses the literal 2.
     */
    private static final int COMBO_MINIMUM_HITS_NUMBER = 2;
    /**
     * Phase durations in milliseconds. updateBattleState uses the same literals, and for most of
     * them subtracts Sound.getLastSFXLagDelay(), so a late sound effect delays the next phase.
     */
    private static final int BATTLE_MSG_ROUND_X_DURATION = 2500;
    private static final int BATTLE_MSG_FIGHT_DURATION = 1500;
    private static final int BATTLE_END_WINS_PART1_DURATION = 1500;
    private static final int BATTLE_END_WINS_PART2_DURATION = 1000;
    private static final int BATTLE_END_WINS_FATALITY_DURATION = 3500;
    private static final int BATTLE_END_WINS_BABALITY_DURATION = 3500;
    private static final int BATTLE_END_SCORE_DURATION = 2000;
    private static final int PAUSE_MENU_TEXT_LINES_COUNT = 11;
    /**
     * Finisher banner resources. They are loaded on entry to ROUND_END_WINS_PART1 according to the
     * finisher type, and released by unloadFinishers.
     */
    private static Tileset s_fatalityTileset;
    private static Animation s_fatalityAnimation;
    private static Tileset s_babalityTileset;
    private static Animation s_babalityAnimation;
    /**
     * Pixel height of the fatality banner, measured once at load and used to place the score text
     * just below it.
     */
    private static int s_fatalityAnimationHeight;
    /**
     * Animation instance handles. Each is set to 1 at load, and the value returned by every
     * updateInstance call is stored back here.
     */
    private static int s_fatalityAnimationInstance;
    private static int s_babalityAnimationInstance;
    /**
     * Set by backToBlockable for each fighter and cleared on every state change. During
     * BATTLE_STATE_FINISH, both flags being set together with a hit in the same frame ends the
     * finish-him window.
     */
    private static boolean s_battleFighter1BackToBlockable;
    private static boolean s_battleFighter2BackToBlockable;
    /**
     * Set when round 1 ends with a 100-health win on the score screen. A second perfect win in
     * round 2 then earns 500000 instead of 200000. Only initBattle clears it.
     */
    private static boolean s_wasFirstRoundFlawless;
    /**
     * Bonuses from the last score screen, kept to build the displayed value strings.
     */
    private static int s_lastTimeBonus;
    private static int s_lastLifeBonus;
    /**
     * Capacity given to each new score value SDKString; the code passes the literal 6.
     */
    private static final int MAXIMUM_BONUS_VALUE_STRING_SIZE = 6;
    private static SDKString s_nextRoundString;
    private static SDKString s_timeOverString;
    private static SDKString s_drawGameString;
    private static SDKString s_fightString;
    private static SDKString s_battleEndString;
    private static SDKString s_lifeScoreString;
    private static SDKString s_lifeScoreValue;
    private static SDKString s_timeScoreString;
    private static SDKString s_timeScoreValue;
    private static SDKString s_finishString;
    private static SDKString s_fatalityScoreValue;
    private static SDKString s_fatalityString;
    private static SDKString s_babalityString;
    private static SDKString s_babalityScoreValue;
    /**
     * Which finisher was performed. It is chosen in BATTLE_STATE_FINISH when a fighter enters the
     * fatality or babality state, and cleared only by initBattle.
     */
    private static int s_finisherType;
    public static final int FINISHER_NONE = 0;
    public static final int FINISHER_FATALITY = 1;
    public static final int FINISHER_BABALITY = 2;
    /**
     * Endurance opponents beaten so far in this round. It is reset at each new round and used as
     * the list index of the next opponent to spawn.
     */
    public static int s_enduranceFightersDefeated;
    /**
     * Current step of the BATTLE_STATE_SHAO_KAHN_DEATH sequence, from 0 to 10. The sequence has
     * its own timer, which is reset when most steps advance.
     */
    private static int s_deathAnimationStep;
    /**
     * Whether a white rectangle is drawn over the scene during the death sequence; some steps
     * force it on or off, others toggle it every update so it flashes.
     */
    private static boolean s_isWhiteBackground;
    private static int s_deathAnimationTimer;
    /**
     * Explosion tileset and animation for the death sequence, loaded on entry to that state;
     * cleanupBattle drops the tileset.
     */
    private static Tileset s_deathTileset;
    private static Animation s_deathAnimation;
    private static int s_deathAnimationInstance;
    /**
     * Animation drawn with fighter 2's replaced tileset during death steps 2 to 6.
     */
    private static Animation s_skDefeatAnimation;
    private static int s_skDefeatAnimationInstance;
    /**
     * Step durations of the death sequence; updateBattleState uses matching literals of 500, 2000,
     * 1000 and 3000 ms.
     */
    private static final int SHAO_KAHN_WAIVING_HANDS_DURATION = 2000;
    private static final int SHAO_KAHN_WHITE_SCREEN_DURATION = 500;
    private static final int SHAO_KAHN_EXPLODED_WHITE_SCREEN_DURATION = 1000;
    private static final int SHAO_KAHN_WHITE_SCREEN_BLINKING_DURATION = 1000;
    private static final int SHAO_KAHN_WHITE_SCREEN_EXPLOSION_DURATION = 1000;
    private static final int SHAO_KAHN_WINS_SCREEN_DURATION = 1000;
    private static final int SHAO_KAHN_NO_MORE_SCREEN_DURATION = 1000;
    private static final int SHAO_KAHN_CHAMPION_SCREEN_DURATION = 3000;
    /**
     * Death sequence steps. Steps 8 to 10 stack the winner message and then the two wrapped
     * messages below it.
     */
    private static final int SHAO_KAHN_DEATH_STEP_0_START = 0;
    private static final int SHAO_KAHN_DEATH_STEP_1_CENTER = 1;
    private static final int SHAO_KAHN_DEATH_STEP_2_WAIVE_HANDS = 2;
    private static final int SHAO_KAHN_DEATH_STEP_3_RAISE_HANDS = 3;
    private static final int SHAO_KAHN_DEATH_STEP_4_EXPLODE_PART1 = 4;
    private static final int SHAO_KAHN_DEATH_STEP_5_EXPLODE_PART2 = 5;
    private static final int SHAO_KAHN_DEATH_STEP_6_EXPLODE_PART3 = 6;
    private static final int SHAO_KAHN_DEATH_STEP_7_WHITE = 7;
    private static final int SHAO_KAHN_DEATH_STEP_8_WINS = 8;
    private static final int SHAO_KAHN_DEATH_STEP_9_NO_MORE = 9;
    private static final int SHAO_KAHN_DEATH_STEP_10_CHAMPION = 10;
    private static final int TIMER_ENDURANCE_FIGHT_TRANSITION = 0;
    /**
     * Space kept above and below the babality banner; drawBattleState uses 30 and 18 as literals.
     */
    private static final int BABALITY_GRAPHIC_MARGIN_TOP = 30;
    private static final int BABALITY_GRAPHIC_MARGIN_BOTTOM = 18;
    private static SDKString s_nomoreString;
    /**
     * Layouts returned by SDKUtils.wrapString. Element 0 is passed to drawWrappedString as the
     * last line and also sets how far the next text is pushed down.
     */
    private static short[] s_nomoreStringData;
    private static SDKString s_championString;
    private static short[] s_championStringData;
    /**
     * In practice mode, the opponent's health is refilled to 100 once it has stayed unchanged for
     * longer than this many milliseconds.
     */
    private static final int PRACTICE_MODE_HEAL_DELAY = 3500;
    /**
     * Multipliers for the finish-him window: 3500 ms times 2, unless both the difficulty state and
     * the arcade destiny id are non-zero.
     */
    private static final int FINISH_TIMER_MULTIPLIER_EASY = 2;
    private static final int FINISH_TIMER_MULTIPLIER = 1;
    /**
     * Vertical offset of the cheat message below the HUD, used as a literal in drawBattle.
     */
    private static final int BATTLE_CHEAT_STRING_OFFSET_Y = 24;
    /**
     * Time since the practice opponent's health last changed, and the health value that changes
     * are measured against.
     */
    private static int s_practiceModeHealTimer;
    private static int s_previousOpponentLife;
    /**
     * Cheat toggles: keep the finish-him window from timing out, and keep either fighter's health
     * at 100 every frame.
     */
    private static boolean s_battleFinishHimTimerExtended;
    private static boolean s_battleInvincibilityP1;
    private static boolean s_battleInvincibilityP2;
    /**
     * Cheat name shown for 3500 ms after a cheat fires; the timer keeps counting down below zero
     * while idle.
     */
    private static SDKString s_battleCheatString;
    private static int s_battleCheatStringTimer;
    private static SDKString s_battleContinueString;
    /**
     * Music flags. resetBattleMusic clears them each round and marks the intro as finished, and
     * updateBattleMusic sets each one so that its track starts only once.
     */
    private static boolean s_isArenaIntroPlayed;
    private static boolean s_isArenaIntroFinished;
    private static int s_introMusicTimer;
    private static boolean s_isMainMusicPlayed;
    private static boolean s_isFinishMusicPlayed;
    private static boolean s_isFatalityStartPlayed;
    private static boolean s_isFatalitySuccessPlayed;
    private static boolean s_isFatalityMissPlayed;
    private static boolean s_isBabalityMusicPlayed;
    /**
     * Font id that the battle messages pass to GameImpl.setFont as the literal 4.
     */
    private static final byte BATTLE_INGAME_FONT = 4;
    /**
     * Loading bar fill, progress and border colors, height and side padding; drawLoadingBar and
     * drawBattleLoadingBar use the same values as literals.
     */
    public static final int LOADING_BAR_CANVAS_COLOR = 6689058;
    public static final int LOADING_BAR_LOADED_COLOR = 16729088;
    public static final int LOADING_BAR_BORDER_COLOR = 249700927;
    public static final int LOADING_BAR_HEIGHT = 6;
    public static final int LOADING_BAR_PADDING = 3;
    
    /**
     * Zeroes the round counts, so the next entry to BATTLE_STATE_NEXT_ROUND begins round 1; in
     * practice mode it also restarts the opponent heal delay.
     */
    private static void resetBattle() {
        Battle.s_battleFighter1RoundsWon = 0;
        Battle.s_battleFighter2RoundsWon = 0;
        Battle.s_battleCurrentRound = 0;
        if (Ingame.isInPracticeMode()) {
            Battle.s_practiceModeHealTimer = 0;
        }
    }
    
    /**
     * Runs the entry work for a loading state, then records the state and restarts its timer.
     * IN_PROGRESS stops sound, restarts from step 0 and fetches the templates that NEXT_ROUND
     * needs. READY resets music and rounds and starts round 1, so both fighters must already
     * exist; the continue prompt re-enters READY to replay a match without reloading.
     */
    private static void initLoadingState(final int newState) {
        switch (newState) {
            case BATTLE_LOADING_STATE_IN_PROGRESS: {
                Sound.stopSound();
                Battle.s_battleLoadingStep = 0;
                Battle.s_xWinsBaseString = SDKUtils.getString(56, null);
                Battle.s_roundXBaseString = SDKUtils.getString(53, null);
                // Softkey type 0 on both sides while loading; the READY case installs the pair
                // used during the fight.
                Battle.s_currentAcceptSoftkeyType = 0;
                Battle.s_currentCancelSoftkeyType = 0;
                break;
            }
            case BATTLE_LOADING_STATE_READY: {
                resetBattleMusic();
                resetBattle();
                // Back to the arena's first image, since finishers and the death sequence switch
                // to image 1.
                Arena.setCurrentArenaImageId(0);
                initBattleState(Battle.BATTLE_STATE_NEXT_ROUND);
                Battle.s_currentAcceptSoftkeyType = 6;
                Battle.s_currentCancelSoftkeyType = 5;
                break;
            }
        }
        Battle.s_battleLoadingState = newState;
        Battle.s_battleLoadingStateTimer = 0;
    }
    
    /**
     * Last message built for a round or match win: the win template filled with the winner's name,
     * or the draw text when no fighter had more health.
     */
    public static SDKString getLastWinsString() {
        return Battle.s_battleEndString;
    }
    
    /**
     * Loads the fatality banner, picking the tileset variant from GameImpl.getBloodRed(). Any
     * exception is swallowed, and fields keep whatever was assigned before it. The height is
     * measured here so drawing need not compute it.
     */
    public static void loadFatalityMessage() {
        try {
            Battle.s_fatalityTileset = FileManager.createTileset(150994955, GameImpl.getBloodRed() ? (byte) 0 : (byte) 3);
            Battle.s_fatalityAnimation = Animation.loadAnimation(150994946, 1);
            Battle.s_fatalityAnimationInstance = 1;
            Battle.s_fatalityAnimationHeight = Battle.s_fatalityAnimation.computeGlobalHeight(Battle.s_fatalityTileset);
            FileManager.cleanup();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Same as loadFatalityMessage but with no color choice and no height measurement;
     * drawBattleState places the babality text with fixed margins instead.
     */
    public static void loadBabalityMessage() {
        try {
            Battle.s_babalityTileset = FileManager.createTileset(150994954);
            Battle.s_babalityAnimation = Animation.loadAnimation(150994945, 0);
            Battle.s_babalityAnimationInstance = 1;
            FileManager.cleanup();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Drops the references to both finisher banners; the continue prompt and cleanupBattle call
     * it.
     */
    private static void unloadFinishers() {
        Battle.s_fatalityTileset = null;
        Battle.s_fatalityAnimation = null;
        Battle.s_babalityTileset = null;
        Battle.s_babalityAnimation = null;
    }
    
    /**
     * Does one unit of loading per call while IN_PROGRESS, so the bar updates between frames. The
     * fighter ranges take several frames: the first frame creates the fighter, and later frames
     * let Fighter.updateFighters continue its loading and map its progress onto this step. Every
     * step from 10 on dereferences both fighters, which exist by then.
     */
    private static void updateLoadingState() {
        Battle.s_battleLoadingStateTimer += GameImpl.s_elapsedTimeClamped;
        switch (Battle.s_battleLoadingState) {
            case BATTLE_LOADING_STATE_IN_PROGRESS: {
                // Example: fighter 1 reporting m_currentLoadingStep 3 gives step 4; reporting 4
                // gives step 5, which moves on to fighter 2.
                if (Battle.s_battleLoadingStep >= 1 && Battle.s_battleLoadingStep < 5) {
                    if (Battle.s_battleFighter1 == null) {
                        // Fighter 1 is local, starts at x -48 facing right and uses image slot 0;
                        // its controls value depends on GameImpl.getControlsState().
                        Battle.s_battleFighter1 = Fighter.createFighter(Battle.s_battleFighter1Id, -48, 0, Fighter.ORIENTATION_FACING_RIGHT, Fighter.PLAYER_TYPE_LOCAL, (GameImpl.getControlsState() == 1) ? 0 : 1, false, 0, true);
                        // Seeds fighter 1 with the score carried over from earlier fights;
                        // Ingame.setCurrentScore mirrors this field every ready frame.
                        Battle.s_battleFighter1.m_score = Ingame.getBaseScore();
                        FileManager.cleanup();
                    }
                    else {
                        Fighter.updateFighters();
                        Battle.s_battleLoadingStep = 1 + Battle.s_battleFighter1.m_currentLoadingStep;
                    }
                }
                else if (Battle.s_battleLoadingStep >= 5 && Battle.s_battleLoadingStep < 9) {
                    if (Battle.s_battleFighter2 == null) {
                        // Fighter 2 starts at x 48 facing left and uses image slot 1; in practice
                        // mode it is a local player rather than CPU.
                        Battle.s_battleFighter2 = Fighter.createFighter(Battle.s_battleFighter2Id, 48, 0, Fighter.ORIENTATION_FACING_LEFT, Ingame.isInPracticeMode() ? Fighter.PLAYER_TYPE_LOCAL : Fighter.PLAYER_TYPE_CPU, (GameImpl.getControlsState() == 1) ? 0 : 1, false, 1, true);
                        if (Ingame.isInPracticeMode()) {
                            // Baseline for the practice heal timer, so the opponent's starting
                            // health does not count as a change.
                            Battle.s_previousOpponentLife = Battle.s_battleFighter2.m_healthPoints;
                        }
                        FileManager.cleanup();
                    }
                    else {
                        Fighter.updateFighters();
                        Battle.s_battleLoadingStep = 5 + Battle.s_battleFighter2.m_currentLoadingStep;
                    }
                }
                else {
                    switch (Battle.s_battleLoadingStep) {
                        case 0: {
                            GameImpl.loadFont((byte) 2);
                            GameImpl.loadFont((byte) 3);
                            // Outside practice mode, the destiny is marked saved and Rms.rmsSave
                            // runs before the fight begins.
                            if (!Ingame.isInPracticeMode()) {
                                Destiny.setDestinySaved(true);
                                Rms.rmsSave();
                            }
                            // Pools and subsystems are set up here, before steps 1 onward create
                            // fighters with Fighter.createFighter.
                            Fighter.initPool();
                            Projectile.initPool();
                            Physics.initPhysics();
                            Camera.initCamera();
                            Special.initSpecial();
                            Menu.initPauseResources();
                            Special.loadShadows();
                            // Flame effects and the endurance banner are loaded only when an
                            // endurance list is present.
                            if (isEnduranceFight()) {
                                Particle.loadFlamesResources();
                                Battle.s_enduranceRoundString = SDKUtils.getString(112, null);
                            }
                            Battle.s_battleCurrentRound = 0;
                            initTouchpadZones();
                            ++Battle.s_battleLoadingStep;
                            FileManager.cleanup();
                            break;
                        }
                        // Arena resources; step 14 later reads Arena.s_currentArenaId to pick the
                        // arena music.
                        case 9: {
                            Arena.initArena(Battle.s_battleArenaId);
                            ++Battle.s_battleLoadingStep;
                            FileManager.cleanup();
                            break;
                        }
                        // Steps 10 to 20 each load one sound per fighter, some with shared effects
                        // or music as well, spreading sound loading over eleven frames.
                        case 10: {
                            Sound.loadSFX(Fighter.getSoundId(0, Battle.s_battleFighter1.m_fighterId));
                            Sound.loadSFX(Fighter.getSoundId(0, Battle.s_battleFighter2.m_fighterId));
                            ++Battle.s_battleLoadingStep;
                            break;
                        }
                        case 11: {
                            Sound.loadSFX(Fighter.getSoundId(1, Battle.s_battleFighter1.m_fighterId));
                            Sound.loadSFX(Fighter.getSoundId(1, Battle.s_battleFighter2.m_fighterId));
                            ++Battle.s_battleLoadingStep;
                            break;
                        }
                        case 12: {
                            Sound.loadSFX(Fighter.getSoundId(5, Battle.s_battleFighter1.m_fighterId));
                            Sound.loadSFX(Fighter.getSoundId(5, Battle.s_battleFighter2.m_fighterId));
                            ++Battle.s_battleLoadingStep;
                            break;
                        }
                        case 13: {
                            Sound.loadSFX(Fighter.getSoundId(6, Battle.s_battleFighter1.m_fighterId));
                            Sound.loadSFX(Fighter.getSoundId(6, Battle.s_battleFighter2.m_fighterId));
                            ++Battle.s_battleLoadingStep;
                            break;
                        }
                        case 14: {
                            Sound.loadSFX(Fighter.getSoundId(7, Battle.s_battleFighter1.m_fighterId));
                            Sound.loadSFX(Fighter.getSoundId(7, Battle.s_battleFighter2.m_fighterId));
                            // Column 23 of the arena data is the same music entry that
                            // updateBattleMusic plays as the main track.
                            Sound.loadMusic((byte)IArena.ARENA_DATA[Arena.s_currentArenaId][23]);
                            ++Battle.s_battleLoadingStep;
                            break;
                        }
                        case 15: {
                            Sound.loadSFX(Fighter.getSoundId(8, Battle.s_battleFighter1.m_fighterId));
                            Sound.loadSFX(Fighter.getSoundId(8, Battle.s_battleFighter2.m_fighterId));
                            Sound.loadSFX((byte) 54);
                            ++Battle.s_battleLoadingStep;
                            break;
                        }
                        case 16: {
                            Sound.loadSFX(Fighter.getSoundId(10, Battle.s_battleFighter1.m_fighterId));
                            Sound.loadSFX(Fighter.getSoundId(10, Battle.s_battleFighter2.m_fighterId));
                            Sound.loadMusic((byte)11);
                            Sound.loadMusic((byte)15);
                            ++Battle.s_battleLoadingStep;
                            break;
                        }
                        case 17: {
                            Sound.loadSFX(Fighter.getSoundId(11, Battle.s_battleFighter1.m_fighterId));
                            Sound.loadSFX(Fighter.getSoundId(11, Battle.s_battleFighter2.m_fighterId));
                            Sound.loadMusic((byte)12);
                            Sound.loadMusic((byte)13);
                            Sound.loadMusic((byte)14);
                            ++Battle.s_battleLoadingStep;
                            break;
                        }
                        case 18: {
                            Sound.loadSFX((byte) 16);
                            Sound.loadSFX((byte) 15);
                            ++Battle.s_battleLoadingStep;
                            break;
                        }
                        case 19: {
                            // Per-fighter name sound, which is also played when that fighter wins
                            // a round.
                            Sound.loadSFX(IFighter.FIGHTERS_SFX_NAMES[Battle.s_battleFighter1.m_fighterId]);
                            Sound.loadSFX(IFighter.FIGHTERS_SFX_NAMES[Battle.s_battleFighter2.m_fighterId]);
                            ++Battle.s_battleLoadingStep;
                            break;
                        }
                        case 20: {
                            Sound.loadSFX(Fighter.getSoundId(9, Battle.s_battleFighter1.m_fighterId));
                            Sound.loadSFX(Fighter.getSoundId(9, Battle.s_battleFighter2.m_fighterId));
                            ++Battle.s_battleLoadingStep;
                            break;
                        }
                        // Particle pool and blood effects, loaded after all sounds.
                        case 21: {
                            Particle.initPool();
                            Particle.loadBloodResources();
                            ++Battle.s_battleLoadingStep;
                            FileManager.cleanup();
                            break;
                        }
                        case 22: {
                            // The HUD spans the in-game area and is given the round length of 99.
                            Hud.initHud(GameImpl.s_ingameLeft, GameImpl.s_ingameTop, GameImpl.s_ingameRight, GameImpl.s_ingameBottom, Battle.s_battleFighter1.getName(), Battle.s_battleFighter2.getName(), 99);
                            FileManager.cleanup();
                            ++Battle.s_battleLoadingStep;
                            break;
                        }
                        // Special move and projectile resources for both fighters; in endurance
                        // fights, NEXT_ROUND then loads the first listed opponent's resources as
                        // well.
                        case 23: {
                            Special.loadSpecificResources(Battle.s_battleFighter1.m_fighterId);
                            Projectile.loadProjectileResources(Battle.s_battleFighter1.m_projectileData[0]);
                            Special.loadSpecificResources(Battle.s_battleFighter2.m_fighterId);
                            Projectile.loadProjectileResources(Battle.s_battleFighter2.m_projectileData[0]);
                            ++Battle.s_battleLoadingStep;
                            break;
                        }
                    }
                }
                // Reaching 24 switches to READY, which starts round 1 in the same frame.
                if (Battle.s_battleLoadingStep == 24) {
                    FileManager.cleanup();
                    initLoadingState(Battle.BATTLE_LOADING_STATE_READY);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Has no body, so the battle registers no touch zones.
     */
    private static void initTouchpadZones() {
    }
    
    private static int getTouchpadJoystickCenterX() {
        return 0;
    }
    
    /**
     * Half of the screen height less 30 pixels: a 320-pixel screen gives 145.
     */
    private static int getTouchpadJoystickCenterY() {
        return (GameImpl.s_screenHeight - 30) / 2;
    }
    
    private static int getTouchpadButtonsCenterX() {
        return GameImpl.s_ingameRight;
    }
    
    /**
     * Hooks called before and after the clipped battle drawing in drawBattle; both do nothing.
     */
    public static void drawTouchPadZonesBefore(final SDKGraphics graphics) {
    }
    
    public static void drawTouchPadZonesAfter(final SDKGraphics graphics) {
    }
    
    /**
     * The only way s_battleState changes. It first runs exit work for the old state, clears the
     * back-to-blockable flags and the state timer, then does the new state's entry work, and
     * stores the new value last. Code inside the entry cases therefore still sees the old state.
     */
    private static void initBattleState(final int newState) {
        cleanupBattleState(Battle.s_battleState);
        Battle.s_battleFighter1BackToBlockable = false;
        Battle.s_battleFighter2BackToBlockable = false;
        Battle.s_battleStateTimer = 0;
        switch (newState) {
            // New round: both fighters get identical resets of start position, facing, health, run
            // meter, state and counters, the clock and camera restart, and rounds 1 to 3 get an
            // announcement sound outside practice mode.
            case BATTLE_STATE_NEXT_ROUND: {
                resetBattleMusic();
                Particle.killAllParticles();
                Projectile.killAllProjectiles();
                Battle.s_battleFighter1.setPosition(-48, 0);
                Battle.s_battleFighter1.setOrientation(Fighter.ORIENTATION_FACING_RIGHT);
                Battle.s_battleFighter1.restoreMaxHealthPoints();
                Battle.s_battleFighter1.restoreRunMeter();
                Battle.s_battleFighter1.initState(Fighter.FIGHTER_STATE_STAND);
                Battle.s_battleFighter1.disableControls();
                Battle.s_battleFighter1.resetInputBuffer();
                Battle.s_battleFighter1.m_skipPhysics = false;
                Battle.s_battleFighter1.m_comboDamage = 0;
                Battle.s_battleFighter1.m_comboHitsNumber = 0;
                Battle.s_battleFighter1.m_isOnGround = true;
                Battle.s_battleFighter1.m_blockUsed = false;
                Battle.s_battleFighter1.m_autoUpdateAnimation = true;
                Battle.s_battleFighter1.m_timeSinceLastProjectile = 99000;
                Battle.s_battleFighter1.m_timeSinceLastSpecialMove = 99000;
                Battle.s_battleFighter1.m_jabsHitsCount = 0;
                Battle.s_battleFighter1.m_jabsInGuardCount = 0;
                Battle.s_battleFighter1.m_juggleCount = 0;
                Battle.s_battleFighter1.setTilesetImageType(0);
                Battle.s_battleFighter2.setPosition(48, 0);
                Battle.s_battleFighter2.setOrientation(Fighter.ORIENTATION_FACING_LEFT);
                Battle.s_battleFighter2.restoreMaxHealthPoints();
                Battle.s_battleFighter2.restoreRunMeter();
                Battle.s_battleFighter2.initState(Fighter.FIGHTER_STATE_STAND);
                Battle.s_battleFighter2.disableControls();
                Battle.s_battleFighter2.resetInputBuffer();
                Battle.s_battleFighter2.m_skipPhysics = false;
                Battle.s_battleFighter2.m_comboDamage = 0;
                Battle.s_battleFighter2.m_comboHitsNumber = 0;
                Battle.s_battleFighter2.m_isOnGround = true;
                Battle.s_battleFighter2.m_blockUsed = false;
                Battle.s_battleFighter2.m_autoUpdateAnimation = true;
                Battle.s_battleFighter2.m_timeSinceLastProjectile = 99000;
                Battle.s_battleFighter2.m_timeSinceLastSpecialMove = 99000;
                Battle.s_battleFighter2.m_jabsHitsCount = 0;
                Battle.s_battleFighter2.m_jabsInGuardCount = 0;
                Battle.s_battleFighter2.m_juggleCount = 0;
                Battle.s_battleFighter2.setTilesetImageType(0);
                Battle.s_battleCameraAutomatic = true;
                Hud.resetHud();
                // Full 99-second clock for the round.
                Battle.s_battleTimer = 99000;
                // Counted on entry, so the first round after resetBattle is round 1.
                ++Battle.s_battleCurrentRound;
                Camera.setCamera(0, 0, true);
                Arena.setCurrentArenaImageId(0);
                if (!Ingame.isInPracticeMode()) {
                    switch (Battle.s_battleCurrentRound) {
                        case 1: {
                            Sound.playSFX((byte) 40);
                            break;
                        }
                        case 2: {
                            // Later announcements stop the current sound first; round 1 comes
                            // right after loading, which has already stopped sound.
                            Sound.stopSound();
                            Sound.playSFX((byte) 41);
                            break;
                        }
                        case 3: {
                            Sound.stopSound();
                            Sound.playSFX((byte) 42);
                            break;
                        }
                    }
                }
                Battle.s_nextRoundString = Battle.s_roundXBaseString.replaceFirst(Battle.s_battleCurrentRound);
                // Each endurance round restarts at the first opponent in the list. Fighter 2 is
                // given that id and its resources are loaded, and it does not regain controls on
                // activation.
                if (isEnduranceFight()) {
                    Battle.s_enduranceFightersDefeated = 0;
                    Battle.s_battleFighter2.disableControls();
                    Battle.s_battleFighter2.m_enableControlsOnActivation = false;
                    Battle.s_battleFighter2.setFighterId(Ingame.getFighterIdFromEnduranceList(0));
                    Special.loadSpecificResources(Battle.s_battleFighter2.m_fighterId);
                    Projectile.loadProjectileResources(IFighter.FIGHTERS_PROJECTILES[Battle.s_battleFighter2.m_fighterId][0]);
                    FileManager.cleanup();
                    break;
                }
                break;
            }
            // FIGHT banner and its sound; controls stay off until IN_FIGHT.
            case BATTLE_STATE_MSG_FIGHT: {
                Battle.s_fightString = SDKUtils.getString(23, null);
                Sound.playSFX((byte) 14);
                break;
            }
            case BATTLE_STATE_IN_FIGHT: {
                Battle.s_battleFighter1.enableControls();
                Battle.s_battleFighter2.enableControls();
                break;
            }
            // Only the winner can act during the finish-him window. The banner and sound depend on
            // whether the loser's isAMan() is true.
            case BATTLE_STATE_FINISH: {
                Battle.s_battleFighter1.disableControls();
                Battle.s_battleFighter2.disableControls();
                getWinningFighter().enableControls();
                if (getWinningFighter().getOpponent().isAMan()) {
                    Battle.s_finishString = SDKUtils.getString(61, null);
                    Sound.playSFX((byte) 16);
                    break;
                }
                Battle.s_finishString = SDKUtils.getString(62, null);
                Sound.playSFX((byte) 15);
                break;
            }
            // Finisher in progress: both fighters lose controls, the arena switches to image 1 and
            // the camera is held still.
            case BATTLE_STATE_IN_FINISHER: {
                Arena.setCurrentArenaImageId(1);
                Battle.s_battleFighter1.disableControls();
                Battle.s_battleFighter2.disableControls();
                Battle.s_battleCameraAutomatic = false;
                break;
            }
            // Entry to the final victory sequence. Fighter 1 is credited with the match and
            // fighter 1's tileset reference is dropped, the camera centers on fighter 2, and
            // fighter 2 gets a tileset with an alternative image slot for the defeat animation.
            // The texts for steps 8 to 10 are built here, and load errors are caught and ignored.
            case BATTLE_STATE_SHAO_KAHN_DEATH: {
                Battle.s_battleFighter1.m_tileset = null;
                Battle.s_currentAcceptSoftkeyType = 3;
                Battle.s_currentCancelSoftkeyType = 0;
                Ingame.checkShaoKahnUnlock();
                GameImpl.setFont((byte) 4);
                Battle.s_battleEndString = Battle.s_xWinsBaseString.replaceFirst(getWinningFighter().m_name);
                Battle.s_nomoreString = SDKUtils.getString(66, null);
                // Wrapped to the in-game width less 12 pixels.
                Battle.s_nomoreStringData = SDKUtils.wrapString(Battle.s_nomoreString, null, GameImpl.s_ingameWidth - 12, (short) 124);
                Battle.s_championString = SDKUtils.getString(67, null);
                Battle.s_championStringData = SDKUtils.wrapString(Battle.s_championString, null, GameImpl.s_ingameWidth - 12, (short) 124);
                Arena.setCurrentArenaImageId(1);
                // Forcing 2 wins makes didPlayerWin true when BATTLE_STATE_END is reached.
                Battle.s_battleFighter1RoundsWon = 2;
                Battle.s_isWhiteBackground = false;
                Battle.s_deathAnimationStep = 0;
                Battle.s_deathAnimationTimer = 0;
                Battle.s_battleCameraAutomatic = false;
                Battle.s_battleFighter1.disableControls();
                Battle.s_battleFighter2.disableControls();
                Camera.setCamera(Battle.s_battleFighter2.getX(), 0);
                try {
                    Battle.s_deathTileset = FileManager.createTileset(134217842);
                    Battle.s_deathAnimation = Animation.loadAnimation(134217772, 0);
                    Battle.s_skDefeatAnimation = Animation.loadAnimation(100663311, 1);
                    FileManager.cleanup();
                    // Slot 1 of the new tileset is what step 2 alternates with every update, and
                    // what step 3 fixes in place.
                    final int[] alternativeTilesetIds = { -1, 100663316 };
                    final byte[] alternativeTilesetFlags = { 0, 0 };
                    if (Battle.s_battleFighter1.m_fighterId == 6) {
                        alternativeTilesetIds[0] = IFighter.FIGHTERS_TILESETS_ALTERNATIVE[6];
                    }
                    Battle.s_battleFighter2.m_tileset = FileManager.createTileset(IFighter.FIGHTERS_TILESETS[6], alternativeTilesetIds, alternativeTilesetFlags, false, false);
                    FileManager.cleanup();
                    break;
                }
                catch (Exception ex) {
                    break;
                }
            }
            // Round decided: loads the finisher banner if one was performed, credits the round to
            // the fighter with more health, and builds the win message. Equal health credits
            // nobody and uses the same string id as the draw message.
            case BATTLE_STATE_ROUND_END_WINS_PART1: {
                switch (Battle.s_finisherType) {
                    case FINISHER_FATALITY: {
                        loadFatalityMessage();
                        break;
                    }
                    case FINISHER_BABALITY: {
                        loadBabalityMessage();
                        break;
                    }
                }
                final Fighter winningFighter = getWinningFighter();
                if (winningFighter == Battle.s_battleFighter2) {
                    ++Battle.s_battleFighter2RoundsWon;
                }
                else if (winningFighter == Battle.s_battleFighter1) {
                    ++Battle.s_battleFighter1RoundsWon;
                }
                Battle.s_battleFighter1.disableControls();
                Battle.s_battleFighter2.disableControls();
                if (winningFighter != null) {
                    Sound.playSFX(IFighter.FIGHTERS_SFX_NAMES[winningFighter.m_fighterId]);
                }
                if (winningFighter != null) {
                    Battle.s_battleEndString = Battle.s_xWinsBaseString.replaceFirst(winningFighter.m_name);
                    break;
                }
                Battle.s_battleEndString = SDKUtils.getString(54, null);
                break;
            }
            case BATTLE_STATE_ROUND_END_WINS_PART2: {
                if (getWinningFighter() != null) {
                    Sound.playSFX((byte) 54);
                    break;
                }
                break;
            }
            // Score screen for a local winner. The time bonus is whole seconds left times 1000, so
            // 43750 ms left gives 43000. The life bonus is 800 per health point (37 health gives
            // 29600), 200000 for exactly 100 health, or 500000 for a perfect round 2 after a
            // perfect round 1.
            case BATTLE_STATE_ROUND_END_SCORE: {
                // Perfect means exactly 100 health points.
                final boolean isPerfect = getWinningFighter() != null && getWinningFighter().m_healthPoints == 100;
                Battle.s_lastTimeBonus = 1000 * (Battle.s_battleTimer / 1000);
                getWinningFighter().m_score += Battle.s_lastTimeBonus;
                Battle.s_timeScoreString = SDKUtils.getString(59, null);
                Battle.s_timeScoreValue = new SDKString(6, 0);
                Battle.s_timeScoreValue.append(Battle.s_lastTimeBonus);
                if (isPerfect) {
                    Sound.playSFX((byte) 17);
                    if (Battle.s_wasFirstRoundFlawless && Battle.s_battleCurrentRound == 2) {
                        Battle.s_lastLifeBonus = 500000;
                        getWinningFighter().m_score += Battle.s_lastLifeBonus;
                        Battle.s_lifeScoreString = SDKUtils.getString(58, null);
                    }
                    else {
                        Battle.s_lastLifeBonus = 200000;
                        getWinningFighter().m_score += Battle.s_lastLifeBonus;
                        Battle.s_lifeScoreString = SDKUtils.getString(57, null);
                        // Only a perfect round 1 can arm the double-perfect bonus for round 2.
                        if (Battle.s_battleCurrentRound == 1) {
                            Battle.s_wasFirstRoundFlawless = true;
                        }
                    }
                }
                else {
                    Battle.s_lastLifeBonus = 800 * getWinningFighter().m_healthPoints;
                    getWinningFighter().m_score += Battle.s_lastLifeBonus;
                    Battle.s_lifeScoreString = SDKUtils.getString(60, null);
                }
                Battle.s_lifeScoreValue = new SDKString(6, 0);
                Battle.s_lifeScoreValue.append(Battle.s_lastLifeBonus);
                break;
            }
            // A local winner gets 100000 points and the fatality texts; a CPU winner gets empty
            // strings, so nothing is written under the banner.
            case BATTLE_STATE_ROUND_END_FATALITY: {
                Sound.playSFX((byte) 13, true);
                if (getWinningFighter().m_playerType == Fighter.PLAYER_TYPE_LOCAL) {
                    getWinningFighter().m_score += 100000;
                    Battle.s_fatalityString = SDKUtils.getString(63, null);
                    Battle.s_fatalityScoreValue = new SDKString(6, 0);
                    Battle.s_fatalityScoreValue.append(100000);
                    break;
                }
                Battle.s_fatalityString = new SDKString();
                Battle.s_fatalityScoreValue = new SDKString();
                break;
            }
            case BATTLE_STATE_ROUND_END_BABALITY: {
                Sound.playSFX((byte) 5, true);
                if (getWinningFighter().m_playerType == Fighter.PLAYER_TYPE_LOCAL) {
                    getWinningFighter().m_score += 100000;
                    Battle.s_babalityString = SDKUtils.getString(64, null);
                    Battle.s_babalityScoreValue = new SDKString(6, 0);
                    Battle.s_babalityScoreValue.append(100000);
                    break;
                }
                Battle.s_babalityString = new SDKString();
                Battle.s_babalityScoreValue = new SDKString();
                break;
            }
            case BATTLE_STATE_TIME_OVER: {
                Battle.s_timeOverString = SDKUtils.getString(55, null);
                break;
            }
            // A draw gives each side a round; when that brings both sides to 2, didPlayerWin
            // reports a loss.
            case BATTLE_STATE_DRAW_GAME: {
                Battle.s_drawGameString = SDKUtils.getString(54, null);
                ++Battle.s_battleFighter1RoundsWon;
                ++Battle.s_battleFighter2RoundsWon;
                break;
            }
            // Endurance opponent beaten: fighter 2 starts cleaning up in the pool, and its
            // projectile and special resources are released unless fighter 1 has the same id.
            // updateBattleState creates the replacement once the pool reports the old fighter
            // inactive.
            case BATTLE_STATE_NEXT_ENDURANCE_FIGHTER: {
                Particle.killAllParticles();
                Projectile.killAllProjectiles();
                Particle.launchBurningEffect(Battle.s_battleFighter2.getX(), Battle.s_battleFighter2.getY());
                Battle.s_battleFighter2.initPoolState(Fighter.POOL_STATE_CLEANING);
                if (Battle.s_battleFighter2.m_fighterId != Battle.s_battleFighter1.m_fighterId) {
                    Projectile.cleanupProjectileResources(IFighter.FIGHTERS_PROJECTILES[Battle.s_battleFighter2.m_fighterId][0]);
                    Special.cleanupSpecificResources(Battle.s_battleFighter2.m_fighterId);
                }
                FileManager.cleanup();
                ++Battle.s_enduranceFightersDefeated;
                break;
            }
            // The player lost the match: the Ingame scores are set back to Ingame.s_baseScore, and
            // the finisher banners are released.
            case BATTLE_STATE_CONTINUE_YES_NO: {
                Battle.s_battleContinueString = SDKUtils.getString(82, null);
                Ingame.s_currentScore = Ingame.s_baseScore;
                Ingame.s_currentVisibleScore = Ingame.s_baseScore;
                Ingame.s_currentBeginningScore = Ingame.s_baseScore;
                unloadFinishers();
                FileManager.cleanup();
                break;
            }
        }
        Battle.s_battleState = newState;
    }
    
    /**
     * Called after a round's messages. It goes to END once a side has 2 rounds, or after any round
     * in practice mode; otherwise it starts the next round.
     */
    private static void finishRound() {
        if (Battle.s_battleFighter1RoundsWon == 2 || Battle.s_battleFighter2RoundsWon == 2 || Ingame.isInPracticeMode()) {
            initBattleState(Battle.BATTLE_STATE_END);
        }
        else {
            initBattleState(Battle.BATTLE_STATE_NEXT_ROUND);
        }
    }
    
    public static int getFinisherType() {
        return Battle.s_finisherType;
    }
    
    /**
     * Shows the fatality or babality result screen when Special.s_didFinisherEnd is set, and
     * otherwise ends the round directly. The flag is cleared when BATTLE_STATE_FINISH is entered
     * and when the player continues.
     */
    private static void gotoFinishers() {
        if (Special.s_didFinisherEnd) {
            switch (Battle.s_finisherType) {
                case FINISHER_FATALITY: {
                    initBattleState(Battle.BATTLE_STATE_ROUND_END_FATALITY);
                    break;
                }
                case FINISHER_BABALITY: {
                    initBattleState(Battle.BATTLE_STATE_ROUND_END_BABALITY);
                    break;
                }
            }
        }
        else {
            finishRound();
        }
    }
    
    /**
     * Runs once per ready frame, after the simulation. The first switch makes transitions based on
     * timers and fighter state. The second switch, on the state that may have just changed, runs
     * per-frame work: the clock, practice healing, death sequence visuals, win poses and endurance
     * spawning.
     */
    private static void updateBattleState() {
        Battle.s_battleStateTimer += GameImpl.s_elapsedTimeClamped;
        // Health comparison taken before any transition; cases that need a fresh value call
        // getWinningFighter again.
        final Fighter winningFighter = getWinningFighter();
        switch (Battle.s_battleState) {
            case BATTLE_STATE_NEXT_ROUND: {
                // Subtracting the last sound lag lets a late announcement delay the FIGHT banner;
                // practice mode skips the wait.
                if (Battle.s_battleStateTimer - Sound.getLastSFXLagDelay() > 2500 || Ingame.isInPracticeMode()) {
                    Sound.resetLastSFXLag();
                    initBattleState(Battle.BATTLE_STATE_MSG_FIGHT);
                    break;
                }
                break;
            }
            case BATTLE_STATE_MSG_FIGHT: {
                if (Battle.s_battleStateTimer >= 1500) {
                    initBattleState(Battle.BATTLE_STATE_IN_FIGHT);
                    break;
                }
                break;
            }
            case BATTLE_STATE_IN_FIGHT: {
                // Time-out is checked before knockouts, so a knockout on the frame the clock
                // reaches 0 is resolved by health in TIME_OVER.
                if (isTimeOver()) {
                    initBattleState(Battle.BATTLE_STATE_TIME_OVER);
                    break;
                }
                if (Battle.s_battleFighter1.m_healthPoints <= 0 || Battle.s_battleFighter2.m_healthPoints <= 0) {
                    // In endurance fights a beaten fighter 2 is replaced while more opponents
                    // remain, and the round goes on.
                    if (Battle.s_battleFighter2.m_healthPoints <= 0 && isEnduranceFight() && anyMoreFightersInEnduranceList()) {
                        initBattleState(Battle.BATTLE_STATE_NEXT_ENDURANCE_FIGHTER);
                        break;
                    }
                    // A match-deciding knockout opens the finish-him window.
                    // Special.s_didFinisherEnd is cleared so that gotoFinishers can later tell
                    // whether a finisher completed.
                    if (winningFighter != null && finishHim()) {
                        Special.s_didFinisherEnd = false;
                        initBattleState(Battle.BATTLE_STATE_FINISH);
                        break;
                    }
                    // Fighter 1 beating fighter id 6 in the final fight, with at least one round
                    // already won, plays the death sequence instead of the normal round end.
                    if (getWinningFighter() == Battle.s_battleFighter1 && Battle.s_battleFighter1RoundsWon >= 1 && getWinningFighter().getOpponent().m_fighterId == 6 && Ingame.isFinalFight()) {
                        initBattleState(Battle.BATTLE_STATE_SHAO_KAHN_DEATH);
                    }
                    else {
                        initBattleState(Battle.BATTLE_STATE_ROUND_END_WINS_PART1);
                    }
                    break;
                }
                else {
                    break;
                }
            }
            case BATTLE_STATE_FINISH: {
                // Window length is 3500 ms when the difficulty state and the arcade destiny id are
                // both non-zero, and 7000 ms otherwise.
                final int finishHimDelay = 3500 * ((GameImpl.getDifficultyState() != 0 && Ingame.s_arcadeDestinyId != 0) ? 1 : 2);
                // Fatality is checked first, so it wins if both finisher states appear in the same
                // frame.
                if (fatalityDetected()) {
                    Battle.s_finisherType = Battle.FINISHER_FATALITY;
                    initBattleState(Battle.BATTLE_STATE_IN_FINISHER);
                    break;
                }
                if (babalityDetected()) {
                    Battle.s_finisherType = Battle.FINISHER_BABALITY;
                    initBattleState(Battle.BATTLE_STATE_IN_FINISHER);
                    break;
                }
                // The window runs out unless the cheat extends it; the loser's miss handler runs
                // before the round end.
                if (Battle.s_battleStateTimer - Sound.getLastSFXLagDelay() >= finishHimDelay && !Battle.s_battleFinishHimTimerExtended) {
                    Sound.resetLastSFXLag();
                    winningFighter.getOpponent().onFinishHimSequenceMissed();
                    initBattleState(Battle.BATTLE_STATE_ROUND_END_WINS_PART1);
                    break;
                }
                // A hit in this frame, once both fighters have returned to blockable since the
                // window opened, also ends the window as a miss.
                if (Battle.s_battleAttackedFighter != null && Battle.s_battleFighter1BackToBlockable && Battle.s_battleFighter2BackToBlockable) {
                    Sound.resetLastSFXLag();
                    winningFighter.getOpponent().onFinishHimSequenceMissed();
                    initBattleState(Battle.BATTLE_STATE_ROUND_END_WINS_PART1);
                    break;
                }
                break;
            }
            case BATTLE_STATE_IN_FINISHER: {
                if (hasFinisherEnded()) {
                    initBattleState(Battle.BATTLE_STATE_ROUND_END_WINS_PART1);
                    break;
                }
                break;
            }
            case BATTLE_STATE_SHAO_KAHN_DEATH: {
                // Accept jumps to END at any step; the step logic below still runs in this frame.
                if (InputManager.s_isKeyAcceptPressed) {
                    initBattleState(Battle.BATTLE_STATE_END);
                }
                Battle.s_deathAnimationTimer += GameImpl.s_elapsedTimeClamped;
                switch (Battle.s_deathAnimationStep) {
                    case SHAO_KAHN_DEATH_STEP_0_START: {
                        // Step 0 waits for fighter 2 to settle: its animation is finished and it
                        // is on the ground, or it is in FIGHTER_STATE_DIZZY or
                        // FIGHTER_STATE_HARPON_CAUGHT.
                        if ((Battle.s_battleFighter2.animationFinished() && Battle.s_battleFighter2.m_isOnGround) || Battle.s_battleFighter2.m_state == Fighter.FIGHTER_STATE_DIZZY || Battle.s_battleFighter2.m_state == Fighter.FIGHTER_STATE_HARPON_CAUGHT) {
                            ++Battle.s_deathAnimationStep;
                            Battle.s_deathAnimationTimer = 0;
                            break;
                        }
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_1_CENTER: {
                        // Step 1 holds a white screen for 500 ms, then starts the defeat animation
                        // with a sound and a 2000 ms vibration.
                        if (Battle.s_deathAnimationTimer > 500) {
                            Sound.playSFX((byte) 47);
                            GameImpl.vibrate(2000);
                            ++Battle.s_deathAnimationStep;
                            Battle.s_deathAnimationTimer = 0;
                            Battle.s_skDefeatAnimationInstance = 1;
                            break;
                        }
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_2_WAIVE_HANDS: {
                        // After 2000 ms of alternating, slot 1 is fixed and the defeat animation
                        // restarts from frame 0.
                        if (Battle.s_deathAnimationTimer > 2000) {
                            ++Battle.s_deathAnimationStep;
                            Battle.s_battleFighter2.m_tileset.setCurrentImageSlot(1);
                            Battle.s_skDefeatAnimationInstance = Battle.s_skDefeatAnimation.startInstanceAtFrame(0);
                            break;
                        }
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_3_RAISE_HANDS: {
                        // Step 3 lasts one update: it starts the explosion animation handle at 1.
                        Battle.s_deathAnimationInstance = 1;
                        ++Battle.s_deathAnimationStep;
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_4_EXPLODE_PART1: {
                        // Explosion part 1 ends on the second-to-last frame of the death
                        // animation, which the per-frame switch below advances.
                        if (Animation.getInstanceCurrentFrame(Battle.s_deathAnimationInstance) == Battle.s_deathAnimation.getNbFrames() - 2) {
                            ++Battle.s_deathAnimationStep;
                            Battle.s_deathAnimationTimer = 0;
                            break;
                        }
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_5_EXPLODE_PART2: {
                        // Steps 5 to 9 each last 1000 ms and step 10 lasts 3000 ms, so the
                        // sequence ends about 8 seconds after that frame is reached.
                        if (Battle.s_deathAnimationTimer > 1000) {
                            ++Battle.s_deathAnimationStep;
                            Battle.s_deathAnimationTimer = 0;
                            break;
                        }
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_6_EXPLODE_PART3: {
                        if (Battle.s_deathAnimationTimer > 1000) {
                            ++Battle.s_deathAnimationStep;
                            Battle.s_deathAnimationTimer = 0;
                            break;
                        }
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_7_WHITE: {
                        if (Battle.s_deathAnimationTimer > 1000) {
                            ++Battle.s_deathAnimationStep;
                            Battle.s_deathAnimationTimer = 0;
                            break;
                        }
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_8_WINS: {
                        if (Battle.s_deathAnimationTimer > 1000) {
                            ++Battle.s_deathAnimationStep;
                            Battle.s_deathAnimationTimer = 0;
                            break;
                        }
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_9_NO_MORE: {
                        if (Battle.s_deathAnimationTimer > 1000) {
                            ++Battle.s_deathAnimationStep;
                            Battle.s_deathAnimationTimer = 0;
                            break;
                        }
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_10_CHAMPION: {
                        if (Battle.s_deathAnimationTimer > 3000) {
                            initBattleState(Battle.BATTLE_STATE_END);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case BATTLE_STATE_ROUND_END_WINS_PART1: {
                // Win message for 1500 ms plus sound lag before part 2 plays its sound.
                if (Battle.s_battleStateTimer - Sound.getLastSFXLagDelay() > 1500) {
                    Sound.resetLastSFXLag();
                    initBattleState(Battle.BATTLE_STATE_ROUND_END_WINS_PART2);
                    break;
                }
                break;
            }
            case BATTLE_STATE_ROUND_END_WINS_PART2: {
                if (Battle.s_battleStateTimer - Sound.getLastSFXLagDelay() > 1000) {
                    // Only a local winner outside practice mode gets the score screen; draws, CPU
                    // wins and practice go straight to finisher results or the round end.
                    if (Ingame.isInPracticeMode() || getWinningFighter() == null || getWinningFighter().getPlayerType() == Fighter.PLAYER_TYPE_CPU) {
                        gotoFinishers();
                        break;
                    }
                    initBattleState(Battle.BATTLE_STATE_ROUND_END_SCORE);
                    break;
                }
                else {
                    break;
                }
            }
            case BATTLE_STATE_ROUND_END_SCORE: {
                if (Battle.s_battleStateTimer - Sound.getLastSFXLagDelay() > 2000) {
                    Sound.resetLastSFXLag();
                    gotoFinishers();
                    break;
                }
                break;
            }
            case BATTLE_STATE_ROUND_END_FATALITY: {
                // The result banner stays for 3500 ms, then the round is finished.
                if (Battle.s_battleStateTimer - Sound.getLastSFXLagDelay() > 3500) {
                    Sound.resetLastSFXLag();
                    finishRound();
                    break;
                }
                break;
            }
            case BATTLE_STATE_ROUND_END_BABALITY: {
                if (Battle.s_battleStateTimer - Sound.getLastSFXLagDelay() > 3500) {
                    Sound.resetLastSFXLag();
                    finishRound();
                    break;
                }
                break;
            }
            case BATTLE_STATE_TIME_OVER: {
                // After 1500 ms the time-out is resolved by health: the fighter with more health
                // wins the round, and equal health is a draw.
                if (Battle.s_battleStateTimer > 1500) {
                    if (winningFighter != null) {
                        initBattleState(Battle.BATTLE_STATE_ROUND_END_WINS_PART1);
                        break;
                    }
                    initBattleState(Battle.BATTLE_STATE_DRAW_GAME);
                    break;
                }
                else {
                    break;
                }
            }
            case BATTLE_STATE_DRAW_GAME: {
                if (Battle.s_battleStateTimer >= 1500) {
                    // A draw can end the match when it brings either side to 2 rounds.
                    if (Battle.s_battleFighter1RoundsWon == 2 || Battle.s_battleFighter2RoundsWon == 2) {
                        initBattleState(Battle.BATTLE_STATE_END);
                        break;
                    }
                    initBattleState(Battle.BATTLE_STATE_NEXT_ROUND);
                    break;
                }
                else {
                    break;
                }
            }
            case BATTLE_STATE_NEXT_ENDURANCE_FIGHTER: {
                // The replacement created in the second switch has become active: its resources
                // are loaded, it jumps forward, and fighting resumes. s_battleFighter2Id already
                // holds its id.
                if (Battle.s_battleFighter2.m_poolState == Fighter.POOL_STATE_ACTIVE) {
                    Special.loadSpecificResources(Battle.s_battleFighter2Id);
                    Projectile.loadProjectileResources(Battle.s_battleFighter2.m_projectileData[0]);
                    FileManager.cleanup();
                    Battle.s_battleFighter2.initState(Fighter.FIGHTER_STATE_JUMP_FORWARD);
                    initBattleState(Battle.BATTLE_STATE_IN_FIGHT);
                    break;
                }
                break;
            }
            case BATTLE_STATE_CONTINUE_YES_NO: {
                // The prompt sets its own softkeys every frame, and updateBattle skips its softkey
                // call in this state.
                Softkey.setSoftkeys((byte)1, (byte)2);
                if (InputManager.s_isKeyAcceptPressed) {
                    Special.s_didFinisherEnd = false;
                    // Accept replays the match from round 1 through READY, reusing the loaded
                    // resources.
                    initLoadingState(Battle.BATTLE_LOADING_STATE_READY);
                    break;
                }
                if (InputManager.s_isKeyCancelPressed) {
                    Battle.s_battleEnded = true;
                    break;
                }
                break;
            }
            case BATTLE_STATE_END: {
                // A won match ends the battle; a lost one asks whether to continue.
                if (didPlayerWin()) {
                    Battle.s_battleEnded = true;
                    break;
                }
                initBattleState(Battle.BATTLE_STATE_CONTINUE_YES_NO);
                break;
            }
        }
        // Per-frame work for the state that is now current, including one just entered above.
        switch (Battle.s_battleState) {
            case BATTLE_STATE_IN_FIGHT: {
                if (Ingame.isInPracticeMode()) {
                    // Practice heal: any change in the opponent's health restarts the 3500 ms
                    // wait. For example, a hit at 1000 ms restarts it, and with no further hits
                    // the health returns to 100 after another 3500 ms.
                    if (Battle.s_previousOpponentLife != Battle.s_battleFighter2.m_healthPoints) {
                        Battle.s_previousOpponentLife = Battle.s_battleFighter2.m_healthPoints;
                        Battle.s_practiceModeHealTimer = 0;
                    }
                    Battle.s_practiceModeHealTimer += GameImpl.s_elapsedTimeClamped;
                    if (Battle.s_practiceModeHealTimer > 3500) {
                        Battle.s_practiceModeHealTimer = 0;
                        Battle.s_battleFighter2.m_healthPoints = 100;
                        Battle.s_previousOpponentLife = Battle.s_battleFighter2.m_healthPoints;
                    }
                }
                // The clock and the watchdog run only while fighting, so message phases cost no
                // round time.
                decreaseBattleTimer();
                updateBattleWatchdog();
                break;
            }
            case BATTLE_STATE_NEXT_ROUND: {
                // Fighters are held at their start positions while the round banner shows, though
                // camera and physics still run.
                Battle.s_battleFighter1.setPosition(-48, 0);
                Battle.s_battleFighter2.setPosition(48, 0);
                Camera.updateCamera();
                Physics.updatePhysics();
                break;
            }
            case BATTLE_STATE_SHAO_KAHN_DEATH: {
                // The camera follows fighter 2 until it settles and then recenters; the screen
                // shakes until the white step 7.
                if (Battle.s_deathAnimationStep < 1) {
                    Camera.setCamera(Battle.s_battleFighter2.getX(), 0);
                }
                else {
                    Camera.setCamera(0, 0, true);
                }
                if (Battle.s_deathAnimationStep < 7) {
                    Camera.cameraShake();
                }
                // Background for each step: white in steps 1, 6 and 7, flashing every update in
                // steps 0 and 5, and off in steps 2, 4 and 8. Steps 3, 9 and 10 keep the previous
                // value.
                switch (Battle.s_deathAnimationStep) {
                    case SHAO_KAHN_DEATH_STEP_1_CENTER:
                    case SHAO_KAHN_DEATH_STEP_7_WHITE: {
                        Battle.s_isWhiteBackground = true;
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_0_START:
                    case SHAO_KAHN_DEATH_STEP_5_EXPLODE_PART2: {
                        Battle.s_isWhiteBackground = !Battle.s_isWhiteBackground;
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_2_WAIVE_HANDS: {
                        Battle.s_isWhiteBackground = false;
                        // Swaps tileset slots every update so fighter 2 alternates between two
                        // images.
                        Battle.s_battleFighter2.m_tileset.setCurrentImageSlot(1 - Battle.s_battleFighter2.m_tileset.getCurrentImageSlot());
                        Battle.s_skDefeatAnimationInstance = Battle.s_skDefeatAnimation.updateInstance(Battle.s_skDefeatAnimationInstance, GameImpl.s_elapsedTimeClamped);
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_4_EXPLODE_PART1: {
                        Battle.s_isWhiteBackground = false;
                        Battle.s_deathAnimationInstance = Battle.s_deathAnimation.updateInstance(Battle.s_deathAnimationInstance, GameImpl.s_elapsedTimeClamped);
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_6_EXPLODE_PART3: {
                        Battle.s_isWhiteBackground = true;
                        Battle.s_deathAnimationInstance = Battle.s_deathAnimation.updateInstance(Battle.s_deathAnimationInstance, GameImpl.s_elapsedTimeClamped);
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_8_WINS: {
                        Battle.s_isWhiteBackground = false;
                        break;
                    }
                }
                break;
            }
            case BATTLE_STATE_ROUND_END_WINS_PART1:
            case BATTLE_STATE_ROUND_END_WINS_PART2: {
                // The winner takes its win pose only from stand, crouch, walk forward or run and
                // only while the clock has not run out; other states are left alone, and later
                // frames try again.
                if (winningFighter != null && winningFighter.m_state != Fighter.FIGHTER_STATE_WIN_POSE && (winningFighter.m_state == Fighter.FIGHTER_STATE_STAND || winningFighter.m_state == Fighter.FIGHTER_STATE_CROUCH || winningFighter.m_state == Fighter.FIGHTER_STATE_WALK_FORWARD || winningFighter.m_state == Fighter.FIGHTER_STATE_RUN) && !isBattleFrozen()) {
                    winningFighter.initState(Fighter.FIGHTER_STATE_WIN_POSE);
                }
                break;
            }
            case BATTLE_STATE_ROUND_END_FATALITY: {
                Battle.s_fatalityAnimationInstance = Battle.s_fatalityAnimation.updateInstance(Battle.s_fatalityAnimationInstance, GameImpl.s_elapsedTimeClamped);
                break;
            }
            case BATTLE_STATE_ROUND_END_BABALITY: {
                Battle.s_babalityAnimationInstance = Battle.s_babalityAnimation.updateInstance(Battle.s_babalityAnimationInstance, GameImpl.s_elapsedTimeClamped);
                break;
            }
            case BATTLE_STATE_NEXT_ENDURANCE_FIGHTER: {
                // Spawns the next endurance opponent once the old one is inactive in the pool. The
                // new fighter enters on the ground at the wall fighter 1 faces, with the opposite
                // orientation, as CPU with image slot 1.
                if (Battle.s_battleFighter2.m_poolState == Fighter.POOL_STATE_INACTIVE && Battle.s_battleStateTimer >= 0) {
                    final int fighterId = Ingame.getFighterIdFromEnduranceList(Battle.s_enduranceFightersDefeated);
                    // Shifting the fp wall and ground levels right by 8 drops their low 8 bits, as
                    // is done for the run meters in updateBattle.
                    final int x = (Battle.s_battleFighter1.getOrientation() == Fighter.ORIENTATION_FACING_RIGHT) ? (Physics.s_fpWallRightLevel >> 8) : (Physics.s_fpWallLeftLevel >> 8);
                    final int y = Physics.s_fpGroundLevel >> 8;
                    final int orientation = Battle.s_battleFighter1.getOrientation() * -1;
                    final int playerType = Fighter.PLAYER_TYPE_CPU;
                    final int controlsState = 0;
                    final boolean isPartOfEnduranceList = true;
                    final int fighterImageSlot = 1;
                    Sound.playSFX(IFighter.FIGHTERS_SFX_NAMES[fighterId]);
                    Battle.s_battleFighter2 = Fighter.createFighter(fighterId, x, y, orientation, playerType, controlsState, isPartOfEnduranceList, fighterImageSlot, true);
                    Battle.s_battleFighter2Id = fighterId;
                    FileManager.cleanup();
                    break;
                }
                break;
            }
        }
        // Hit reports only count for the frame in which they arrived.
        Battle.s_battleAttackedFighter = null;
    }
    
    /**
     * True while the beaten count is below the list length minus one. With 3 opponents, defeats 0
     * and 1 bring a replacement, and the third knockout ends the round normally.
     */
    private static boolean anyMoreFightersInEnduranceList() {
        return isEnduranceFight() && Battle.s_enduranceFightersDefeated < Ingame.s_enduranceFighters.length - 1;
    }
    
    /**
     * An endurance fight is any fight where Ingame.s_enduranceFighters is not null.
     */
    private static boolean isEnduranceFight() {
        return Ingame.s_enduranceFighters != null;
    }
    
    /**
     * Either fighter's state triggers the check, not only the winner's.
     */
    private static boolean babalityDetected() {
        return Battle.s_battleFighter1.m_state == Fighter.FIGHTER_STATE_BABALITY || Battle.s_battleFighter2.m_state == Fighter.FIGHTER_STATE_BABALITY;
    }
    
    /**
     * The lower of the in-game bottom and the top of the softkey bar; the endurance banner is
     * drawn one line above it.
     */
    public static int getBattleAreaBottom() {
        return Math.min(GameImpl.s_screenHeight - Softkey.getSoftkeyHeight(), GameImpl.s_ingameBottom);
    }
    
    private static boolean isTimeOver() {
        return Battle.s_battleTimer <= 0;
    }
    
    private static boolean hasFinisherEnded() {
        return Special.s_didFinisherEnd;
    }
    
    private static boolean fatalityDetected() {
        return Battle.s_battleFighter1.m_state == Fighter.FIGHTER_STATE_FATALITY || Battle.s_battleFighter2.m_state == Fighter.FIGHTER_STATE_FATALITY;
    }
    
    /**
     * Practice mode has no clock, so practice rounds time out only through the timer cheat.
     */
    private static void decreaseBattleTimer() {
        if (!Ingame.isInPracticeMode()) {
            Battle.s_battleTimer -= GameImpl.s_elapsedTimeClamped;
        }
    }
    
    /**
     * True when this knockout decides the match and neither fighter id is 6: one side already has
     * a round and the other side's health is depleted. For example, after winning round 1,
     * depleting fighter 2 in round 2 returns true. In practice mode, only a depleted fighter 2
     * counts, with fighter 1's id not 6.
     */
    private static boolean finishHim() {
        if (Ingame.isInPracticeMode()) {
            return Battle.s_battleFighter1Id != 6 && Battle.s_battleFighter2.healthDepleted();
        }
        return Battle.s_battleFighter1Id != 6 && Battle.s_battleFighter2Id != 6 && ((Battle.s_battleFighter1RoundsWon > 0 && Battle.s_battleFighter2.healthDepleted()) || (Battle.s_battleFighter2RoundsWon > 0 && Battle.s_battleFighter1.healthDepleted()));
    }
    
    /**
     * Draws the in-game area for the current state: the arena, shadows, fighters, effects and HUD,
     * then the state's text or animation on top. Nothing is drawn in END, the scene is skipped
     * during the continue prompt, and the death sequence draws its own layers instead of fighters
     * and HUD.
     */
    private static void drawBattleState(final SDKGraphics graphics) {
        if (Battle.s_battleState == Battle.BATTLE_STATE_END) {
            return;
        }
        // At a new round the scene stays hidden for the first 300 ms and until fighter 2 is active
        // in the pool.
        if (Battle.s_battleState != Battle.BATTLE_STATE_CONTINUE_YES_NO && (Battle.s_battleState != Battle.BATTLE_STATE_NEXT_ROUND || (Battle.s_battleStateTimer > 300 && Battle.s_battleFighter2.m_poolState == Fighter.POOL_STATE_ACTIVE))) {
            // Background color comes from arena data column 19 plus the current arena image id, so
            // image 1 reads the next column.
            graphics.setColor(IArena.ARENA_DATA[Arena.s_currentArenaId][19 + Arena.getCurrentArenaImageId()]);
            graphics.fillRect(GameImpl.s_ingameLeft, GameImpl.s_ingameTop, GameImpl.s_ingameWidth, GameImpl.s_ingameHeight);
            Arena.drawArena();
            if (Battle.s_battleState != Battle.BATTLE_STATE_SHAO_KAHN_DEATH) {
                if (Battle.s_battleFighter1 != null && Battle.s_battleFighter1.isActive()) {
                    Special.drawShadow(Battle.s_battleFighter1);
                }
                if (Battle.s_battleFighter2 != null && Battle.s_battleFighter2.isActive()) {
                    Special.drawShadow(Battle.s_battleFighter2);
                }
                Particle.drawParticlesBehindPlayer();
                // Whichever fighter moved last is drawn second, on top of the other.
                if (Battle.s_lastActiveFighter == Battle.s_battleFighter1) {
                    if (Battle.s_battleFighter2 != null && Battle.s_battleFighter2.isActive()) {
                        Battle.s_battleFighter2.draw(graphics);
                    }
                    if (Battle.s_battleFighter1 != null && Battle.s_battleFighter1.isActive()) {
                        Battle.s_battleFighter1.draw(graphics);
                    }
                }
                else {
                    if (Battle.s_battleFighter1 != null && Battle.s_battleFighter1.isActive()) {
                        Battle.s_battleFighter1.draw(graphics);
                    }
                    if (Battle.s_battleFighter2 != null && Battle.s_battleFighter2.isActive()) {
                        Battle.s_battleFighter2.draw(graphics);
                    }
                }
                Projectile.drawProjectiles(graphics);
                Particle.drawParticlesOverPlayer();
                Special.drawSpecial();
                Hud.drawHud(graphics);
            }
        }
        switch (Battle.s_battleState) {
            case BATTLE_STATE_NEXT_ROUND: {
                if (Battle.s_battleStateTimer > 300 && !Ingame.isInPracticeMode()) {
                    GameImpl.setFont((byte) 4);
                    SDKUtils.drawString(Battle.s_nextRoundString, GameImpl.s_ingameCenterX, Hud.getHudEnd(), 17);
                    if (isEnduranceFight()) {
                        GameImpl.setFont((byte) 1);
                        SDKUtils.drawString(Battle.s_enduranceRoundString, GameImpl.s_ingameCenterX, getBattleAreaBottom() - SDKUtils.getLineSize(), 17);
                    }
                }
                // Positions are pinned here as well as in updateBattleState.
                Battle.s_battleFighter1.setPosition(-48, 0);
                Battle.s_battleFighter2.setPosition(48, 0);
                break;
            }
            case BATTLE_STATE_MSG_FIGHT: {
                // Switching between fonts 2 and 3 with GameImpl.s_toggle2 makes the banner flash.
                GameImpl.setFont(GameImpl.s_toggle2 ? (byte) 2 : (byte) 3);
                SDKUtils.drawString(Battle.s_fightString, GameImpl.s_ingameCenterX, Hud.getHudEnd(), 17);
                break;
            }
            case BATTLE_STATE_FINISH: {
                GameImpl.setFont(GameImpl.s_toggle2 ? (byte) 2 : (byte) 3);
                SDKUtils.drawString(Battle.s_finishString, GameImpl.s_ingameCenterX, Hud.getHudEnd(), 17);
                break;
            }
            case BATTLE_STATE_SHAO_KAHN_DEATH: {
                if (Battle.s_isWhiteBackground) {
                    graphics.setColor(16777215);
                    graphics.fillRect(GameImpl.s_ingameLeft, GameImpl.s_ingameTop, GameImpl.s_ingameWidth, GameImpl.s_ingameHeight);
                }
                // Steps 2 to 6 draw the defeat animation with fighter 2's tileset and, from step
                // 4, the explosion over it. Step 0 draws fighter 2 normally, steps 8 to 10 add
                // lines of text, and steps 1 and 7 show only the background.
                switch (Battle.s_deathAnimationStep) {
                    case SHAO_KAHN_DEATH_STEP_2_WAIVE_HANDS:
                    case SHAO_KAHN_DEATH_STEP_3_RAISE_HANDS:
                    case SHAO_KAHN_DEATH_STEP_4_EXPLODE_PART1:
                    case SHAO_KAHN_DEATH_STEP_5_EXPLODE_PART2:
                    case SHAO_KAHN_DEATH_STEP_6_EXPLODE_PART3: {
                        Battle.s_skDefeatAnimation.drawInstance(Battle.s_skDefeatAnimationInstance, Battle.s_battleFighter2.m_tileset, -Camera.getCameraLeft(), -Camera.getCameraTop(), 0);
                        if (Battle.s_deathAnimationStep >= 4) {
                            Battle.s_deathAnimation.drawInstance(Battle.s_deathAnimationInstance, Battle.s_deathTileset, -Camera.getCameraLeft(), -Camera.getCameraTop(), 0);
                            return;
                        }
                        break;
                    }
                    case SHAO_KAHN_DEATH_STEP_0_START: {
                        Battle.s_battleFighter2.draw(graphics);
                        return;
                    }
                    case SHAO_KAHN_DEATH_STEP_8_WINS:
                    case SHAO_KAHN_DEATH_STEP_9_NO_MORE:
                    case SHAO_KAHN_DEATH_STEP_10_CHAMPION: {
                        GameImpl.setFont((byte) 4);
                        int offsetY = Hud.getHudEnd();
                        SDKUtils.drawString(Battle.s_battleEndString, GameImpl.s_ingameCenterX, offsetY, 17);
                        // The first wrapped message starts two lines below the win message, and
                        // each wrapped message pushes the next one down by its element 0 plus one
                        // line.
                        offsetY += 2 * SDKUtils.getLineSize();
                        if (Battle.s_deathAnimationStep >= 9) {
                            SDKUtils.drawWrappedString(Battle.s_nomoreString, Battle.s_nomoreStringData, 1, Battle.s_nomoreStringData[0], GameImpl.s_ingameCenterX, offsetY, 17);
                            offsetY += (Battle.s_nomoreStringData[0] + 1) * SDKUtils.getLineSize();
                        }
                        if (Battle.s_deathAnimationStep == 10) {
                            SDKUtils.drawWrappedString(Battle.s_championString, Battle.s_championStringData, 1, Battle.s_championStringData[0], GameImpl.s_ingameCenterX, offsetY, 17);
                        }
                        break;
                    }
                }
                break;
            }
            case BATTLE_STATE_ROUND_END_WINS_PART1:
            case BATTLE_STATE_ROUND_END_WINS_PART2: {
                GameImpl.setFont((byte) 4);
                SDKUtils.drawString(Battle.s_battleEndString, GameImpl.s_ingameCenterX, Hud.getHudEnd(), 17);
                break;
            }
            case BATTLE_STATE_ROUND_END_SCORE: {
                GameImpl.setFont((byte) 4);
                int offsetY = Hud.getHudEnd();
                SDKUtils.drawString(Battle.s_lifeScoreString, GameImpl.s_ingameCenterX, offsetY, 17);
                offsetY += SDKUtils.getLineSize();
                SDKUtils.drawString(Battle.s_lifeScoreValue, GameImpl.s_ingameCenterX, offsetY, 17);
                // The time bonus lines appear 1000 ms into the 2000 ms score screen.
                if (Battle.s_battleStateTimer > 1000) {
                    offsetY += SDKUtils.getLineSize();
                    SDKUtils.drawString(Battle.s_timeScoreString, GameImpl.s_ingameCenterX, offsetY, 17);
                    offsetY += SDKUtils.getLineSize();
                    SDKUtils.drawString(Battle.s_timeScoreValue, GameImpl.s_ingameCenterX, offsetY, 17);
                    break;
                }
                break;
            }
            case BATTLE_STATE_ROUND_END_FATALITY: {
                GameImpl.setFont((byte) 4);
                int offsetY = Hud.getHudEnd();
                Battle.s_fatalityAnimation.drawInstance(Battle.s_fatalityAnimationInstance, Battle.s_fatalityTileset, GameImpl.s_ingameCenterX, offsetY, 0);
                // Fatality text sits directly below the measured banner height; practice mode
                // shows only the banner.
                offsetY += Battle.s_fatalityAnimationHeight;
                if (!Ingame.isInPracticeMode()) {
                    SDKUtils.drawString(Battle.s_fatalityString, GameImpl.s_ingameCenterX, offsetY, 17);
                    offsetY += SDKUtils.getLineSize();
                    SDKUtils.drawString(Battle.s_fatalityScoreValue, GameImpl.s_ingameCenterX, offsetY, 17);
                    break;
                }
                break;
            }
            case BATTLE_STATE_ROUND_END_BABALITY: {
                GameImpl.setFont((byte) 4);
                // The babality banner uses fixed 30 and 18 pixel margins rather than a measured
                // height.
                int offsetY = Hud.getHudEnd() + 30;
                Battle.s_babalityAnimation.drawInstance(Battle.s_babalityAnimationInstance, Battle.s_babalityTileset, GameImpl.s_ingameCenterX, offsetY, 0);
                offsetY += 18;
                if (!Ingame.isInPracticeMode()) {
                    SDKUtils.drawString(Battle.s_babalityString, GameImpl.s_ingameCenterX, offsetY, 17);
                    offsetY += SDKUtils.getLineSize();
                    SDKUtils.drawString(Battle.s_babalityScoreValue, GameImpl.s_ingameCenterX, offsetY, 17);
                    break;
                }
                break;
            }
            case BATTLE_STATE_TIME_OVER: {
                GameImpl.setFont((byte) 4);
                SDKUtils.drawString(Battle.s_timeOverString, GameImpl.s_ingameCenterX, Hud.getHudEnd(), 17);
                break;
            }
            case BATTLE_STATE_DRAW_GAME: {
                GameImpl.setFont((byte) 4);
                SDKUtils.drawString(Battle.s_drawGameString, GameImpl.s_ingameCenterX, Hud.getHudEnd(), 17);
                break;
            }
            case BATTLE_STATE_CONTINUE_YES_NO: {
                GameImpl.setFont((byte) 4);
                // Centered on the full screen above the softkey bar, not on the in-game area.
                SDKUtils.drawString(Battle.s_battleContinueString, GameImpl.s_screenWidth / 2, GameImpl.s_screenHeight / 2 - Softkey.getSoftkeyHeight(), 17);
                break;
            }
        }
    }
    
    /**
     * Winner by health alone: the fighter with more health wins, and equal health, including both
     * at 0, gives null.
     */
    private static Fighter getWinningFighter() {
        if (Battle.s_battleFighter1.m_healthPoints > Battle.s_battleFighter2.m_healthPoints) {
            return Battle.s_battleFighter1;
        }
        if (Battle.s_battleFighter1.m_healthPoints < Battle.s_battleFighter2.m_healthPoints) {
            return Battle.s_battleFighter2;
        }
        return null;
    }
    
    /**
     * Exit work for the state being left: leaving IN_FIGHT hides any combo reports still shown.
     */
    private static void cleanupBattleState(final int oldState) {
        switch (oldState) {
            case BATTLE_STATE_IN_FIGHT: {
                Hud.hideComboReports();
                break;
            }
        }
    }
    
    /**
     * Starts a new battle. It stores the ids, clears the match-long flags (ended, first-round
     * perfect, endurance count, finisher type) and begins loading. Loading only creates fighters
     * while the fighter fields are null, so a previous battle must be cleared with cleanupBattle
     * first, as the restart cheats do.
     */
    public static void initBattle(final int p1Id, final int p2Id, final byte arenaId) {
        Battle.s_battleFighter1Id = p1Id;
        Battle.s_battleFighter2Id = p2Id;
        Battle.s_battleArenaId = arenaId;
        Battle.s_battleEnded = false;
        Battle.s_wasFirstRoundFlawless = false;
        Battle.s_enduranceFightersDefeated = 0;
        Battle.s_finisherType = Battle.FINISHER_NONE;
        initLoadingState(Battle.BATTLE_LOADING_STATE_IN_PROGRESS);
    }
    
    /**
     * Starts each music track at most once per round according to the battle state, using the
     * s_is* flags. Nothing is played or tracked while GameImpl.getSoundState() returns 2, and
     * updateBattle calls this only once loading is READY.
     */
    public static void updateBattleMusic(final int arenaId, final int state) {
        if (GameImpl.getSoundState() == 2) {
            return;
        }
        switch (state) {
            case BATTLE_STATE_NEXT_ROUND:
            case BATTLE_STATE_MSG_FIGHT:
            case BATTLE_STATE_IN_FIGHT: {
                // Intro handling: the first call marks the intro played and later calls count its
                // time. Once it is marked finished, the arena's main track starts once.
                // resetBattleMusic marks the intro finished, so after a reset the main track
                // starts on the next call.
                if (!Battle.s_isArenaIntroPlayed && !Battle.s_isArenaIntroFinished) {
                    Battle.s_isArenaIntroPlayed = true;
                    Battle.s_introMusicTimer = 0;
                    break;
                }
                if (Battle.s_isArenaIntroPlayed && !Battle.s_isArenaIntroFinished) {
                    Battle.s_introMusicTimer += GameImpl.s_elapsedTimeClamped;
                    break;
                }
                if (Battle.s_isArenaIntroFinished && !Battle.s_isMainMusicPlayed) {
                    Battle.s_isMainMusicPlayed = true;
                    Sound.playMusic((byte)IArena.ARENA_DATA[arenaId][23]);
                    break;
                }
                break;
            }
            case BATTLE_STATE_FINISH: {
                if (!Battle.s_isFinishMusicPlayed) {
                    Battle.s_isFinishMusicPlayed = true;
                    Sound.playMusic((byte)15);
                    break;
                }
                break;
            }
            case BATTLE_STATE_IN_FINISHER: {
                // The finish track's flag is consumed here, so a finisher track starts only if the
                // finish-him music played first.
                if (Battle.s_isFinishMusicPlayed) {
                    Battle.s_isFinishMusicPlayed = false;
                    if (getFinisherType() == Battle.FINISHER_FATALITY) {
                        if (!Battle.s_isFatalityStartPlayed) {
                            Battle.s_isFatalityStartPlayed = true;
                            Sound.playMusic((byte)13, true);
                        }
                    }
                    else if (!Battle.s_isBabalityMusicPlayed) {
                        Battle.s_isBabalityMusicPlayed = true;
                        Sound.playMusic((byte)11, true);
                    }
                    break;
                }
                break;
            }
            case BATTLE_STATE_ROUND_END_WINS_PART1: {
                // At the round end, a started fatality track is followed by the success track. If
                // no finisher music played at all, the miss track plays once.
                if (Battle.s_isFatalityStartPlayed) {
                    Battle.s_isFatalityStartPlayed = false;
                    Battle.s_isFatalitySuccessPlayed = true;
                    Sound.playMusic((byte)14);
                    break;
                }
                if (!Battle.s_isFatalityMissPlayed && !Battle.s_isFatalitySuccessPlayed && !Battle.s_isBabalityMusicPlayed) {
                    Battle.s_isFatalityMissPlayed = true;
                    Sound.playMusic((byte)12);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Called at every new round and when the battle becomes READY.
     */
    public static void resetBattleMusic() {
        Battle.s_isArenaIntroFinished = true;
        Battle.s_isArenaIntroPlayed = false;
        Battle.s_isMainMusicPlayed = false;
        Battle.s_isFinishMusicPlayed = false;
        Battle.s_isFatalityStartPlayed = false;
        Battle.s_isFatalityMissPlayed = false;
        Battle.s_isFatalitySuccessPlayed = false;
        Battle.s_isBabalityMusicPlayed = false;
    }
    
    /**
     * Per-frame update: music, one loading step, cheat input, then, when not paused, the world
     * simulation, camera, HUD and state machine, and finally softkeys. The simulation order
     * matters: trajectories come before fighter logic, collisions after it and physics adjustments
     * last, and facing is recomputed from the resulting positions.
     */
    public static void updateBattle() {
        if (Battle.s_battleLoadingState == Battle.BATTLE_LOADING_STATE_READY) {
            updateBattleMusic(Arena.s_currentArenaId, Battle.s_battleState);
        }
        updateLoadingState();
        Battle.s_battleCheatStringTimer -= GameImpl.s_elapsedTimeClamped;
        // Cheats need fighter 1's input buffer, so they wait until fighter 1 is loaded.
        if (GameImpl.s_areCheatcodesActivated && Battle.s_battleFighter1 != null && Battle.s_battleFighter1.m_inputBuffer != null) {
            // Invincibility refills health to 100 every frame rather than blocking damage.
            if (Battle.s_battleInvincibilityP1) {
                Battle.s_battleFighter1.m_healthPoints = 100;
            }
            if (Battle.s_battleInvincibilityP2) {
                Battle.s_battleFighter2.m_healthPoints = 100;
            }
            int newBattleFighter1Id = Battle.s_battleFighter1Id;
            int newBattleFighter2Id = Battle.s_battleFighter2Id;
            byte newBattleArenaId = Battle.s_battleArenaId;
            boolean newBattleRestartNeeded = false;
            final Fighter p1 = Battle.s_battleFighter1;
            // A cheat fires when its command is found in fighter 1's input buffer; the buffer is
            // then cleared so the same input does not fire again.
            for (int i = 0; i < ICommand.CHEAT_COMMANDS.length; ++i) {
                if (p1.isCommandInInputBuffer(ICommand.CHEAT_COMMANDS[i])) {
                    boolean displayCheatStateMessage = false;
                    boolean cheatEnabled = false;
                    switch (i) {
                        case 0: {
                            // Knockout cheats zero a fighter's health and re-enter IN_FIGHT, so
                            // the next state update resolves the knockout.
                            Battle.s_battleFighter1.m_healthPoints = 0;
                            Battle.s_battleFighter1.initState(Fighter.FIGHTER_STATE_GROUND_FALL);
                            Battle.s_battleFighter1.m_physicsData[1] = 0;
                            initBattleState(Battle.BATTLE_STATE_IN_FIGHT);
                            Battle.s_battleFighter2.initState(Fighter.FIGHTER_STATE_STAND);
                            Battle.s_battleInvincibilityP1 = false;
                            break;
                        }
                        case 1: {
                            Battle.s_battleFighter2.m_healthPoints = 0;
                            Battle.s_battleFighter2.initState(Fighter.FIGHTER_STATE_GROUND_FALL);
                            Battle.s_battleFighter2.m_physicsData[1] = 0;
                            initBattleState(Battle.BATTLE_STATE_IN_FIGHT);
                            Battle.s_battleFighter1.initState(Fighter.FIGHTER_STATE_STAND);
                            Battle.s_battleInvincibilityP2 = false;
                            break;
                        }
                        case 2: {
                            Battle.s_battleFinishHimTimerExtended = !Battle.s_battleFinishHimTimerExtended;
                            displayCheatStateMessage = true;
                            cheatEnabled = Battle.s_battleFinishHimTimerExtended;
                            break;
                        }
                        case 3: {
                            Battle.s_battleInvincibilityP1 = !Battle.s_battleInvincibilityP1;
                            displayCheatStateMessage = true;
                            cheatEnabled = Battle.s_battleInvincibilityP1;
                            break;
                        }
                        case 4: {
                            Battle.s_battleInvincibilityP2 = !Battle.s_battleInvincibilityP2;
                            displayCheatStateMessage = true;
                            cheatEnabled = Battle.s_battleInvincibilityP2;
                            break;
                        }
                        case 5: {
                            Battle.s_battleTimer = 0;
                            break;
                        }
                        case 6: {
                            Battle.s_battleFighter2.setPlayerType((Battle.s_battleFighter2.m_playerType == Fighter.PLAYER_TYPE_LOCAL) ? Fighter.PLAYER_TYPE_CPU : Fighter.PLAYER_TYPE_LOCAL);
                            displayCheatStateMessage = true;
                            cheatEnabled = (Battle.s_battleFighter2.m_playerType == Fighter.PLAYER_TYPE_CPU);
                            break;
                        }
                        case 7: {
                            Battle.s_battleFighter1.m_score += 100000;
                            break;
                        }
                        case 8: {
                            // Fighter and arena cheats cycle the ids, wrapping fighter ids modulo
                            // 7 and arena ids modulo the arena table size, and rebuild the battle
                            // from scratch.
                            newBattleFighter1Id = (newBattleFighter1Id + 1) % 7;
                            newBattleRestartNeeded = true;
                            break;
                        }
                        case 9: {
                            newBattleFighter2Id = (newBattleFighter2Id + 1) % 7;
                            newBattleRestartNeeded = true;
                            break;
                        }
                        case 10: {
                            newBattleArenaId = (byte)((newBattleArenaId + 1) % IArena.ARENA_DATA.length);
                            newBattleRestartNeeded = true;
                            break;
                        }
                    }
                    p1.resetInputBuffer();
                    Battle.s_battleCheatString = new SDKString(ICommand.CHEATS_NAMES[i] + (displayCheatStateMessage ? (" - " + (cheatEnabled ? "ON" : "OFF")) : ""));
                    Battle.s_battleCheatStringTimer = 3500;
                }
                // A restart cleans up, re-initializes and returns at once, skipping the rest of
                // this frame.
                if (newBattleRestartNeeded) {
                    cleanupBattle();
                    initBattle(newBattleFighter1Id, newBattleFighter2Id, newBattleArenaId);
                    return;
                }
            }
        }
        if (!Battle.s_battlePaused) {
            // A finished battle is torn down here, on the frame after s_battleEnded was set.
            if (battleHasEnded()) {
                cleanupBattle();
            }
            // The world freezes once the clock runs out, while the HUD and state machine still run
            // to resolve the time-out.
            if (Battle.s_battleLoadingState == Battle.BATTLE_LOADING_STATE_READY && !isBattleFrozen()) {
                Camera.updateCamera();
                Physics.physicsUpdateTrajectories();
                Fighter.updateFighters();
                Physics.physicsUpdateCollisions();
                Arena.updateArena();
                Projectile.updateProjectiles();
                Particle.updateParticles();
                Physics.physicsUpdateAdjustments();
                updateTouchpadZones();
                // The fighters always face each other; with equal x, fighter 1 faces left.
                if (Battle.s_battleFighter1.getX() < Battle.s_battleFighter2.getX()) {
                    Battle.s_battleFighter1.setOrientation(Fighter.ORIENTATION_FACING_RIGHT);
                    Battle.s_battleFighter2.setOrientation(Fighter.ORIENTATION_FACING_LEFT);
                }
                else {
                    Battle.s_battleFighter1.setOrientation(Fighter.ORIENTATION_FACING_LEFT);
                    Battle.s_battleFighter2.setOrientation(Fighter.ORIENTATION_FACING_RIGHT);
                }
                // The camera aims at the midpoint between the fighters, so x -48 and 48 give 0.
                // During a throw it follows the thrower, who is the thrown fighter's opponent.
                int cameraGoalX = Battle.s_battleFighter1.getX() + (Battle.s_battleFighter2.getX() - Battle.s_battleFighter1.getX()) / 2;
                int cameraGoalY = (Battle.s_battleFighter2.getY() + Battle.s_battleFighter1.getY()) / 2;
                final Fighter fighter = getThrownFighter();
                if (fighter != null) {
                    final Fighter opponent = getFighterOpponent(fighter);
                    cameraGoalX = opponent.getX();
                    cameraGoalY = opponent.getY();
                }
                boolean updateCamera = false;
                // With the automatic camera, a fighter that skips camera tracking is ignored and
                // the other one is followed; if both skip, the camera stays put. The vertical goal
                // is shifted by the ground level, half the in-game height and the arena bottom.
                if (Battle.s_battleCameraAutomatic) {
                    if (!Battle.s_battleFighter1.skipCameraTracking() && !Battle.s_battleFighter2.skipCameraTracking()) {
                        cameraGoalY += Camera.s_groundLevel - GameImpl.s_ingameHeight / 2 + Arena.s_currentArenaBottom;
                        updateCamera = true;
                    }
                    else if (!Battle.s_battleFighter1.skipCameraTracking() && Battle.s_battleFighter2.skipCameraTracking()) {
                        cameraGoalX = Battle.s_battleFighter1.getX();
                        cameraGoalY += Camera.s_groundLevel - GameImpl.s_ingameHeight / 2 + Arena.s_currentArenaBottom;
                        updateCamera = true;
                    }
                    else if (Battle.s_battleFighter1.skipCameraTracking() && !Battle.s_battleFighter2.skipCameraTracking()) {
                        cameraGoalX = Battle.s_battleFighter2.getX();
                        cameraGoalY += Camera.s_groundLevel - GameImpl.s_ingameHeight / 2 + Arena.s_currentArenaBottom;
                        updateCamera = true;
                    }
                }
                if (updateCamera) {
                    Camera.setCamera(cameraGoalX, cameraGoalY, false);
                }
            }
            if (Battle.s_battleLoadingState == Battle.BATTLE_LOADING_STATE_READY) {
                // Run meters are passed shifted right by 8, and the clock in whole seconds, so
                // 43750 ms shows 43.
                Hud.setHudParameters(Battle.s_battleFighter1.m_healthPoints, Battle.s_battleFighter2.m_healthPoints, Battle.s_battleFighter1.m_fpRunMeter >> 8, Battle.s_battleFighter2.m_fpRunMeter >> 8, Battle.s_battleFighter1RoundsWon, Battle.s_battleFighter2RoundsWon, Battle.s_battleTimer / 1000, Ingame.getCurrentVisibleScore());
                Hud.setHUDNames(Battle.s_battleFighter1.m_name, Battle.s_battleFighter2.m_name);
                // The session score follows fighter 1's score, including the bonuses added by the
                // end-of-round states.
                Ingame.setCurrentScore(Battle.s_battleFighter1.m_score);
                Hud.updateHud();
                updateBattleState();
            }
        }
        // The continue prompt sets its own softkeys.
        if (Battle.s_battleState != Battle.BATTLE_STATE_CONTINUE_YES_NO) {
            Softkey.setSoftkeys(Battle.s_currentAcceptSoftkeyType, Battle.s_currentCancelSoftkeyType);
        }
    }
    
    private static void updateTouchpadZones() {
    }
    
    /**
     * Always returns -1, meaning no zone.
     */
    public static int getTouchpadZoneId(final boolean forceLastPressedZone) {
        return -1;
    }
    
    private static boolean pointToLineVerify(final int p1x, final int p1y, final int p2x, final int p2y) {
        return false;
    }
    
    /**
     * Frozen only by the time-out; this stops the simulation and holds off the win pose.
     */
    private static boolean isBattleFrozen() {
        return isTimeOver();
    }
    
    /**
     * READY lasts through the continue prompt; only initBattle moves the loading state back to
     * IN_PROGRESS.
     */
    public static boolean isLoadingFinished() {
        return Battle.s_battleLoadingState == Battle.BATTLE_LOADING_STATE_READY;
    }
    
    /**
     * Pause is offered only when loading is done, the game is in its battle state, no pause or
     * info menu is open, and the battle is neither in the death sequence nor at the continue
     * prompt.
     */
    public static boolean isPauseMenuStateAvailable() {
        return isLoadingFinished() && Ingame.s_ingameState == Ingame.INGAME_STATE_BATTLE && !Ingame.isPauseMenuLaunched() && Battle.s_battleState != Battle.BATTLE_STATE_SHAO_KAHN_DEATH && Battle.s_battleState != Battle.BATTLE_STATE_CONTINUE_YES_NO && !Ingame.isInfoMenuLaunched();
    }
    
    /**
     * Caps long attack sequences. When a fighter has been juggled or jabbed 4 or more times and
     * its opponent is not in a projectile, special or combo state, Special.forceReject is applied
     * to the opponent. The jab count is cleared here; backToBlockable clears both counts.
     */
    private static void updateBattleWatchdog() {
        for (int i = 0; i < 2; ++i) {
            final Fighter fighter = (i == 0) ? Battle.s_battleFighter1 : Battle.s_battleFighter2;
            if (fighter.m_juggleCount >= 4 && fighter.getOpponent().m_state != Fighter.FIGHTER_STATE_PROJECTILE && fighter.getOpponent().m_state != Fighter.FIGHTER_STATE_SPECIAL && fighter.getOpponent().m_state != Fighter.FIGHTER_STATE_COMBO) {
                Special.forceReject(fighter.getOpponent());
            }
            if (fighter.m_jabsHitsCount >= 4 && fighter.getOpponent().m_state != Fighter.FIGHTER_STATE_PROJECTILE && fighter.getOpponent().m_state != Fighter.FIGHTER_STATE_SPECIAL && fighter.getOpponent().m_state != Fighter.FIGHTER_STATE_COMBO) {
                Special.forceReject(fighter.getOpponent());
                fighter.m_jabsHitsCount = 0;
            }
        }
    }
    
    public static boolean battleHasEnded() {
        return Battle.s_battleEnded;
    }
    
    /**
     * Fighter 1 is checked first if both fighters are thrown.
     */
    private static Fighter getThrownFighter() {
        if (Battle.s_battleFighter1.m_state == Fighter.FIGHTER_STATE_THROWN) {
            return Battle.s_battleFighter1;
        }
        if (Battle.s_battleFighter2.m_state == Fighter.FIGHTER_STATE_THROWN) {
            return Battle.s_battleFighter2;
        }
        return null;
    }
    
    /**
     * Draws the loading bar while loading, or the clipped battle scene once ready, and nothing
     * otherwise. The cheat message is drawn on top in every case, just below the HUD.
     */
    public static void drawBattle(final SDKGraphics graphics) {
        if (Battle.s_battleLoadingState == Battle.BATTLE_LOADING_STATE_IN_PROGRESS) {
            drawBattleLoadingBar(graphics);
        }
        else if (Battle.s_battleLoadingState == Battle.BATTLE_LOADING_STATE_READY) {
            drawTouchPadZonesBefore(graphics);
            GameImpl.setIngameClip();
            drawBattleState(graphics);
            GameImpl.setFullClip();
            drawTouchPadZonesAfter(graphics);
        }
        if (Battle.s_battleCheatStringTimer > 0) {
            GameImpl.setFont((byte) 4);
            SDKUtils.drawString(Battle.s_battleCheatString, GameImpl.s_ingameCenterX, Hud.getHudEnd() + 24, 17);
        }
    }
    
    /**
     * Records the most recent mover, which is used only for draw order.
     */
    public static void fighterMoved(final Fighter fighter) {
        Battle.s_lastActiveFighter = fighter;
    }
    
    /**
     * Bar with 3-pixel side margins, centered vertically; a 240-pixel wide screen gives a
     * 234-pixel bar.
     */
    private static void drawBattleLoadingBar(final SDKGraphics graphics) {
        final int x = 3;
        final int y = GameImpl.s_screenHeight / 2 - 3;
        final int w = GameImpl.s_screenWidth - 6;
        drawLoadingBar(graphics, Battle.s_battleLoadingStep, 24, x, y, w, 6);
    }
    
    /**
     * Releases the battle: stops sound, drops both fighters and the death tileset, and cleans up
     * each subsystem and special effect. The null fighter fields let the next initBattle create
     * new fighters; the loading state is left as it was.
     */
    public static void cleanupBattle() {
        Sound.stopSound();
        Battle.s_battleFighter1 = null;
        Battle.s_battleFighter2 = null;
        Battle.s_lastActiveFighter = null;
        Battle.s_deathTileset = null;
        Fighter.cleanupFighters();
        Arena.cleanupArena();
        Particle.cleanupPool();
        Particle.cleanUpParticleResources();
        Physics.cleanupPhysics();
        Projectile.releasePool();
        unloadFinishers();
        Hud.cleanUpHud();
        GameImpl.cleanupFont((byte) 2);
        GameImpl.cleanupFont((byte) 3);
        Menu.cleanupPauseMenuResources();
        Special.cleanupShadows();
        Special.cleanupKitanaSpecial();
        Special.cleanupSonyaKiss();
        Special.cleanupSkeleton();
        Camera.resetCameraShake();
        Special.cleanupLiukangFatality();
    }
    
    /**
     * Fills (step + 1) / total of the width, capped at full. With a width of 234 and 24 steps,
     * step 11 fills 117 pixels and step 23 fills all 234; the +1 means step 0 already shows one
     * part. The background is filled first, the progress over it, and the border last.
     */
    public static void drawLoadingBar(final SDKGraphics graphics, final int currentStep, final int totalSteps, final int x, final int y, final int maxWidth, final int height) {
        final int w = Math.min(maxWidth * (currentStep + 1) / totalSteps, maxWidth);
        graphics.setColor(6689058);
        graphics.fillRect(x, y, maxWidth, height);
        graphics.setColor(16729088);
        graphics.fillRect(x, y, w, height);
        graphics.setColor(249700927);
        graphics.drawRect(x, y, maxWidth, height);
    }
    
    /**
     * True when either fighter id is 1 or the fight is an endurance fight; it reads the ids given
     * to initBattle or set by the latest endurance spawn.
     */
    public static boolean requiresFrozenTilesets() {
        return Battle.s_battleFighter1Id == 1 || Battle.s_battleFighter2Id == 1 || isEnduranceFight();
    }
    
    public static boolean isMirrorMatch() {
        return Battle.s_battleFighter1Id == Battle.s_battleFighter2Id;
    }
    
    /**
     * Only fighter 2 can be told to use the alternate tileset, and only in mirror matches and
     * endurance fights.
     */
    public static boolean doesFighterRequireAlternateTileset(final Fighter f) {
        return (isMirrorMatch() || isEnduranceFight()) && f == getFighter2();
    }
    
    public static Fighter getFighter2() {
        return Battle.s_battleFighter2;
    }
    
    public static Fighter getFighter1() {
        return Battle.s_battleFighter1;
    }
    
    /**
     * Returns the opponent when a throw is possible: the fighter is not near the arena bounds, the
     * fighters are at most 48 pixels apart, the fighter canThrow and the opponent canBeThrown.
     * Otherwise returns null.
     */
    public static Fighter canFighterThrowOpponent(final Fighter fighter) {
        final Fighter opponent = getFighterOpponent(fighter);
        if (!fighter.isCloseToArenaBoundaries() && getOpponentsDistance() <= 48 && fighter.canThrow() && opponent.canBeThrown()) {
            return opponent;
        }
        return null;
    }
    
    /**
     * Horizontal distance only, as an absolute value: x -20 and 25 give 45.
     */
    static int getOpponentsDistance() {
        int distance = Battle.s_battleFighter2.getX() - Battle.s_battleFighter1.getX();
        if (distance < 0) {
            distance = -distance;
        }
        return distance;
    }
    
    /**
     * Returns null for a fighter that is neither current fighter, such as an endurance opponent
     * that has already been replaced.
     */
    public static Fighter getFighterOpponent(final Fighter fighter) {
        if (fighter == Battle.s_battleFighter1) {
            return Battle.s_battleFighter2;
        }
        if (fighter == Battle.s_battleFighter2) {
            return Battle.s_battleFighter1;
        }
        return null;
    }
    
    /**
     * Records a hit for the finish-him check; only whether a report arrived in this frame is used.
     */
    public static void fighterHit(final Fighter attackedFighter) {
        Battle.s_battleAttackedFighter = attackedFighter;
    }
    
    public static boolean isBattleOver() {
        return Battle.s_battleEnded;
    }
    
    /**
     * Practice always counts as a win. Otherwise fighter 1 needs exactly 2 rounds and more rounds
     * than fighter 2, so 2-2 after a draw is a loss.
     */
    public static boolean didPlayerWin() {
        if (Ingame.isInPracticeMode()) {
            return true;
        }
        if (Battle.s_battleFighter1RoundsWon == 2) {
            return Battle.s_battleFighter1RoundsWon > Battle.s_battleFighter2RoundsWon;
        }
        return false;
    }
    
    /**
     * Adds one to the fighter's combo hit count, which backToBlockable later reads and clears.
     */
    public static void comboHit(final Fighter fighter, final int value) {
        ++fighter.m_comboHitsNumber;
    }
    
    /**
     * Called when a fighter can block again. It clears the fighter's jab and juggle counters,
     * marks it for the finish-him check, and during IN_FIGHT reports a combo of 2 or more hits.
     * The report goes to index 1 when the fighter is fighter 1 and to index 0 otherwise, and the
     * combo counters are cleared at the end in every case.
     */
    public static void backToBlockable(final Fighter fighter) {
        fighter.m_jabsHitsCount = 0;
        fighter.m_juggleCount = 0;
        if (fighter == Battle.s_battleFighter1) {
            Battle.s_battleFighter1BackToBlockable = true;
        }
        else if (fighter == Battle.s_battleFighter2) {
            Battle.s_battleFighter2BackToBlockable = true;
        }
        if (fighter.m_comboHitsNumber >= 2) {
            if (Battle.s_battleState == Battle.BATTLE_STATE_IN_FIGHT) {
                Hud.displayComboReport((((fighter == Battle.s_battleFighter1) ? Battle.s_battleFighter2 : Battle.s_battleFighter1) == Battle.s_battleFighter1) ? 0 : 1, fighter.m_comboHitsNumber, fighter.m_comboDamage);
            }
            else {
                fighter.m_comboHitsNumber = 0;
                fighter.m_comboDamage = 0;
            }
        }
        fighter.m_comboHitsNumber = 0;
        fighter.m_comboDamage = 0;
    }
    
    /**
     * Does nothing unless both fighters exist.
     */
    public static void resetInputBuffers() {
        if (Battle.s_battleFighter1 != null && Battle.s_battleFighter2 != null) {
            Battle.s_battleFighter1.resetInputBuffer();
            Battle.s_battleFighter2.resetInputBuffer();
        }
    }
    
    /**
     * Pads to three digits: 7 gives 007 and 42 gives 042, while 100 and above are returned
     * unchanged.
     */
    public static String force3digits(final int i) {
        if (i < 10) {
            return "00" + i;
        }
        if (i < 100) {
            return "0" + i;
        }
        return "" + i;
    }
}
