/*
 * Manages a fixed pool of fighters for a fighting game: each pool slot loads its assets over
 * several frames, then runs a per-fighter state machine driven either by local key input or by a
 * built-in AI. createFighter claims an inactive slot and starts loading. updateFighters steps the
 * loading of every slot and updates the active ones, and drawFighters renders the active ones.
 * While active, a fighter is also an ICollidable: the physics code asks it for hit and attack
 * boxes, impact data and launch trajectories, then calls back onHit, onAttackConnected and
 * onEnvironmentCollided. Those callbacks feed back into initState, which every state change goes
 * through.
 */
package com.ea.game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import java.io.IOException;

/**
 * The ICollidable methods further down are the contract with Physics: box and trajectory queries
 * are read during collision resolution, and the on* callbacks report the outcome back into this
 * state machine.
 */
public class Fighter implements ICollidable {

    //Upper bound of the random roll deciding whether the AI is strongly active
    private static final int AI_MAX = 100;
    //Distance under which the AI considers the opponent close
    private static final int AI_JUMP_ATTACK_DISTANCE = 48;

    //#########################################
    //Physics
    public int[] m_physicsData;
    /**
     * Set true by onEnvironmentCollided when the ground flag (8) arrives and on pool activation.
     * Cleared whenever getRequiredTrajectory launches a jump or knockback, or when a throw or fan
     * lift starts.
     */
    public boolean m_isOnGround;

    //#########################################
    //Animation
    protected Tileset m_tileset;
    /**
     * Indexed by the FIGHTER_ANIM_* ids. Entries whose declaration step is -1 stay null, so
     * getCurrentAnimation can return null even for an in-range id.
     */
    protected Animation[] m_anims;
    /**
     * Animation instance handle. playNewAnim sets it to 1, the create/start calls on Animation
     * return a new one, and updateAnimation replaces it with whatever updateInstance returns each
     * frame.
     */
    public int m_animInstance;

    public int m_fanLiftAnimInstance;
    /**
     * Read on the opponent while this fighter is REJECTED: a positive value lets a special or
     * projectile command break out of that state.
     */
    int m_comboHitsNumber;
    /**
     * Accumulates every amount subtracted by inflictDamage, using the value before health is
     * clamped at zero.
     */
    int m_comboDamage;
    /**
     * Index into m_anims. It is ignored while m_useCustomAnim is set, because getCurrentAnimation
     * then returns the custom animation.
     */
    int m_animId;

    //#########################################
    //State
    int m_state;
    //Reset whenever a new state is entered
    protected int m_stateTimer;

    /**
     * Zeroed by cleanupState when an attack state ends. canThrow requires it to exceed 200, which
     * keeps a throw from following an attack straight away.
     */
    protected int m_attackResetTimer;

    /**
     * The orientation doubles as a sign multiplier: velocities, trajectory widths and rope offsets
     * are multiplied by it to point them the right way.
     */
    public static final int ORIENTATION_FACING_RIGHT  = 1;
    public static final int ORIENTATION_FACING_LEFT   = -1;

    /**
     * Zeroed each time the PROJECTILE state is entered.
     */
    public int m_timeSinceLastProjectile;
    /**
     * canPerformSpecial for fighter id 0 requires this to exceed 2000.
     */
    public int m_timeSinceLastSpecialMove;
    /**
     * Incremented on each hit that puts this fighter into AIR_HIT, even a guarded one. At 2 or
     * more, launch values are scaled to 204/256, and fighter id 2 cannot perform its special while
     * the opponent's count is above 0.
     */
    public int m_juggleCount;
    /**
     * Counts jab-flagged hits that landed; the next field counts the ones that were guarded.
     */
    public int m_jabsHitsCount;
    public int m_jabsInGuardCount;

    //#########################################
    //Fighter states
    public static final int FIGHTER_STATE_STAND             = 0;
    public static final int FIGHTER_STATE_WALK_FORWARD      = 1;
    public static final int FIGHTER_STATE_WALK_BACKWARD     = 2;
    public static final int FIGHTER_STATE_CROUCH            = 3;
    public static final int FIGHTER_STATE_STAND_PUNCH       = 4;
    public static final int FIGHTER_STATE_STAND_KICK        = 5;
    public static final int FIGHTER_STATE_JUMP_FORWARD      = 6;
    public static final int FIGHTER_STATE_JUMP_NEUTRAL      = 7;
    public static final int FIGHTER_STATE_JUMP_BACKWARD     = 8;
    public static final int FIGHTER_STATE_JUMP_ATTACK       = 9;
    public static final int FIGHTER_STATE_UPPERCUT          = 10;
    public static final int FIGHTER_STATE_SWEEP             = 11;
    public static final int FIGHTER_STATE_AIR_HIT           = 12;
    public static final int FIGHTER_STATE_GROUND_FALL       = 13;
    public static final int FIGHTER_STATE_GROUND_GET_UP     = 14;
    public static final int FIGHTER_STATE_STAND_HIT         = 15;
    public static final int FIGHTER_STATE_RUN               = 16;
    public static final int FIGHTER_STATE_THROW             = 17;
    public static final int FIGHTER_STATE_THROWN            = 18;
    public static final int FIGHTER_STATE_THROWN_FALL       = 19;
    public static final int FIGHTER_STATE_WIN_POSE          = 20;
    public static final int FIGHTER_STATE_PROJECTILE        = 21;
    public static final int FIGHTER_STATE_DIZZY             = 22;
    public static final int FIGHTER_STATE_FROZEN            = 23;
    public static final int FIGHTER_STATE_STAND_BLOCK       = 24;
    public static final int FIGHTER_STATE_CROUCH_BLOCK      = 25;
    public static final int FIGHTER_STATE_SPECIAL           = 26;
    public static final int FIGHTER_STATE_REJECTED          = 27;
    public static final int FIGHTER_STATE_FATALITY          = 28;
    public static final int FIGHTER_STATE_SKELETON          = 29;
    public static final int FIGHTER_STATE_COMBO             = 30;
    public static final int FIGHTER_STATE_STAND_PUNCH_ALTERNATE = 31;
    public static final int FIGHTER_STATE_IN_NET            = 32;
    public static final int FIGHTER_STATE_BABALITY          = 33;
    public static final int FIGHTER_STATE_FAN_LIFTED        = 34;
    public static final int FIGHTER_STATE_STRAIGHT_FALL     = 35;
    public static final int FIGHTER_STATE_STRAIGHT_RECOVER  = 36;

    /**
     * Counts only the contiguous states 0 to 36; the harpoon states below use values from 100 so
     * they fall outside that range.
     */
    public static final int FIGHTER_STATES_COUNT            = 37;

    /**
     * States for the harpoon projectile: the owner pulls back, catches, and the victim is caught
     * (see onProjectileHit and drawState).
     */
    public static final int FIGHTER_STATE_HARPON_PULL_BACK  = 100;
    public static final int FIGHTER_STATE_HARPON_CATCH      = 101;
    public static final int FIGHTER_STATE_HARPON_CAUGHT     = 102;

    //#########################################
    //Various data values
    public int m_score;
    /**
     * Either +1 or -1. setOrientation changes it only in the states listed in
     * isInChangeableOrientationState, while onHitByFighter assigns it directly so a victim turns
     * to face its attacker.
     */
    public int m_orientation;

    /**
     * Per combo, row 0 is the starter command and row 2*step is the command that leads into that
     * step. Row 2*step+1 holds that step's flags: [0] animation id, [1] attack window start (times
     * 20 state-timer units), [2] damage, [3] launch type (0 none, 1 vertical, 2 horizontal) and
     * [4] particle part (1 horizontal, 2 vertical).
     */
    public byte[][][] m_combos;
    //Which combo is started
    public int m_comboId;
    //Current step inside the combo
    public int m_comboStep;

    //////////////////////////
    //Pool
    protected int m_poolState = POOL_STATE_INACTIVE;
    /**
     * Slot lifecycle: INACTIVE, then LOADING once setFighterId asks for a reload, then ACTIVE
     * after all loading steps, and CLEANING for one update before going back to INACTIVE.
     */
    public static final int POOL_STATE_INACTIVE         = 0;
    public static final int POOL_STATE_LOADING          = 1;
    public static final int POOL_STATE_ACTIVE           = 2;
    public static final int POOL_STATE_CLEANING         = 3;

    /**
     * Created by initPool, or lazily by updateFighters and drawFighters. createFighter reads it
     * directly, so one of those must have run before the first createFighter call.
     */
    protected static Fighter[] s_pool;
    /**
     * Fixed size of the pool; createFighter returns null once all slots are in use.
     */
    public static final int MAX_FIGHTERS_IN_POOL = 8;

    //#########################
    //Fighter config settings
    int m_fighterId;
    /**
     * The state that was current just before the latest initState. It drives the run cooldown, the
     * AI's counter-attacks and some sound choices.
     */
    protected int m_previousState;
    /**
     * Zeroed on each pool state transition.
     */
    protected int m_poolStateTimer;

    //Incremented after each loading step
    int m_currentLoadingStep;

    /**
     * Slot position in s_pool. Only slot 0 reads the keypad in getMortalKey; every other slot gets
     * the no-key value 10.
     */
    protected int m_poolIndex;

    /**
     * Rolling buffer of logical keys, filled by addKeyToInputBuffer and searched for command
     * sequences. Consuming a command clears it, so the same input cannot trigger twice.
     */
    protected byte[] m_inputBuffer;

    /**
     * Value 0 or 1. It selects the keypad layout, the command tables, whether combos are
     * simplified, and whether auto-guard applies (type 1).
     */
    protected int m_controlsType;

    /**
     * One of the PLAYER_TYPE_* values. Guard checks read keys for a local player and use
     * m_aiStronglyActive for any other type.
     */
    protected int m_playerType;

    /**
     * This is a local player
     */
    public static final int PLAYER_TYPE_LOCAL   = 0;
    /**
     * This fighter is handled by a remote player
     */
    public static final int PLAYER_TYPE_REMOTE  = 1;
    /**
     * This is an AI player
     */
    public static final int PLAYER_TYPE_CPU     = 2;
    //#########################
    //COLLISIONS
    protected int m_collidableGroupId;
    /**
     * Read when the slot becomes ACTIVE: if set, input is enabled right away.
     */
    protected boolean m_enableControlsOnActivation;
    protected boolean m_controlsEnabled;
    /**
     * Read when the slot becomes ACTIVE: if set, the fighter is registered with Physics under
     * m_collidableGroupId.
     */
    protected boolean m_autoAddToCollidablesOnActivation;

    //#########################
    //Assets data
    protected int m_tilesetType;
    /**
     * Set by onAttackConnected and cleared by initState. While it is set, getCollisionBox returns
     * no attack box, so an attack connects at most once per state entry.
     */
    boolean m_attackConnected;
    /**
     * Set once a launch has been issued (or must not be issued), so getRequiredTrajectory does not
     * relaunch every frame. initState clears it; the THROWN and DIZZY states set it immediately.
     */
    boolean m_isTrajectoryLaunched;

    /**
     * One-shot request, used by onAttackConnected for airborne attackers and by the harpoon catch.
     * The next getRequiredTrajectory consumes it, issuing a small launch and clearing the flag.
     */
    protected boolean m_resetTrajectory;

    /**
     * Knockback parameters used when AIR_HIT, THROWN_FALL or DIZZY launches. onHitByFighter and
     * applyTrajectory fill them, with the width already signed toward the push direction and both
     * sizes shifted left by 8.
     */
    protected int m_trajectoryFpWidth;
    protected int m_trajectoryFpHeight;
    protected int m_trajectoryDuration;
    /**
     * Only ever set to the same value that setOrientation writes into m_orientation.
     */
    protected int m_newOrientation;

    /**
     * Image slots in the tileset: the main one, and the frozen one that loadTileset adds only when
     * the battle requires frozen tilesets.
     */
    public static final int TILESET_IMAGE_TYPE_MAIN                 = 0;
    public static final int TILESET_IMAGE_TYPE_FROZEN               = 1;
    public static final int TILESET_IMAGE_TYPES_COUNT               = 2;

    /**
     * Set to 100 when loading and never goes below 0 (inflictDamage clamps it).
     */
    public int m_healthPoints;
    /**
     * Run meter, kept between 0 and 25600 by alterRunMeter. It is refilled to the top on load and
     * emptied by each combo step.
     */
    public int m_fpRunMeter;
    /**
     * Time since the meter was last drained. updateRunMeter refills the meter only after this
     * passes 3000.
     */
    public int m_runMeterInactiveTimer;
    public SDKString m_name;

    //#########################################
    //Throw management: the opponent being thrown, null when not throwing
    protected Fighter m_thrownOpponent;
    /**
     * Draw transformation used while THROWN or when m_useThrowTransformation is set. drawState
     * maps it to a mirrored value when this fighter faces left.
     */
    protected int m_throwTransformation;
    protected boolean m_throwDebug;

    /**
     * Per-fighter throw timings indexed by the THROW_METADATA_* constants; assigned in the data
     * loading step.
     */
    protected int[] m_throwData;
    /**
     * Grows with elapsed time while grounded and standing. canBeThrown requires it to exceed 200,
     * and leaving a combo resets it.
     */
    protected int m_antiThrowTimer;
    /**
     * Layout of m_throwData: ejection time, recovery time, then trajectory width, height and
     * duration.
     */
    public static final int THROW_METADATA_EJECTION_TIMER                  = 0;
    public static final int THROW_METADATA_RECOVERY_TIMER                  = 1;
    public static final int THROW_METADATA_TRAJECTORY_WIDTH                = 2;
    public static final int THROW_METADATA_TRAJECTORY_HEIGHT               = 3;
    public static final int THROW_METADATA_TRAJECTORY_DURATION             = 4;
    public static final int SIZEOF_THROW_METADATA                          = 5;

    /**
     * Layout of a per-frame throw record of SIZEOF_THROW entries: position offsets, animation,
     * frame and transformation.
     */
    public static final int THROW_OFFSET_DX                                = 0;
    public static final int THROW_OFFSET_DY                                = 1;
    public static final int THROW_OFFSET_ANIM                              = 2;
    public static final int THROW_OFFSET_FRAME                             = 3;
    public static final int THROW_OFFSET_TRANSFORMATION                    = 4;
    public static final int SIZEOF_THROW                                   = THROW_OFFSET_TRANSFORMATION + 1;

    //#########################################
    //Projectile management: null if the fighter doesn't own a projectile
    protected Projectile m_projectile;

    //#########################################
    //Handling various states
    protected int m_frozenFrame;

    /**
     * Saved when FROZEN is entered; cleanupState switches back to the main slot when FROZEN ends.
     */
    protected int m_tilesetBeforeFrozen;
    /**
     * Special command sequences, indexed as updateLocalControls uses them: 0 projectile, 1
     * special, 2 fatality, 3 babality. Control type 0 uses the fighter's own table; type 1 uses
     * the common one.
     */
    protected byte[][] m_commands;
    /**
     * The two wall flags are set by onEnvironmentCollided and cleared at the end of each update,
     * so they only describe the latest physics step.
     */
    boolean m_leftWallCollided;
    boolean m_rightWallCollided;
    /**
     * Set by onAttackBlocked and cleared by initState. For fighter id 0's special, it switches
     * getRequiredTrajectory to the bounce-back launch.
     */
    boolean m_attackBlocked;
    /**
     * Set by onAttackHit whenever a fighter attack does positive damage, whether guarded or not;
     * cleared by initState.
     */
    protected boolean m_attackHit;
    /**
     * When false, update skips advancing the animation. Activation and leaving a combo set it back
     * to true.
     */
    protected boolean m_autoUpdateAnimation;
    /**
     * When set, getCurrentAnimation and getCurrentTileset return the custom pair instead of
     * m_anims[m_animId] and m_tileset. Every playNewAnim by id and initState clear it.
     */
    protected boolean m_useCustomAnim;
    protected Animation m_customAnim;
    protected Tileset m_customTileset;
    /**
     * Makes skipPhysics report true. Activation clears it.
     */
    protected boolean m_skipPhysics;
    /**
     * Consumed by drawState: the sprite is nudged sideways for one draw and the flag is cleared,
     * so it must be set again each frame to keep shaking.
     */
    protected boolean m_isShaking;
    /**
     * Set to 500 when a combo step starts. A next step is accepted only while it is in [150, 400),
     * for the player as for the AI.
     */
    public int m_animFreezeTimer;
    /**
     * Built from the commands and combos during the data loading step.
     */
    SDKString m_moveList;
    /**
     * Time elapsed in the current AI cycle. It is reset when it exceeds m_aiCycleTimer, the random
     * cycle length.
     */
    private int m_aiTimer;
    private int m_aiState;
    private int m_aiCycleTimer;
    /**
     * Rolled once per AI cycle. It decides between the passive and aggressive branches of updateAI
     * and also stands in for the guard keys when this fighter is not a local player.
     */
    private boolean m_aiStronglyActive;
    public boolean m_useThrowTransformation;
    /**
     * Jab chaining: m_nextJab marks a queued follow-up jab, and m_nextJabBackward picks whether
     * FIGHTER_ANIM_JAB_ALTERNATE plays forwards or backwards.
     */
    protected boolean m_nextJabBackward, m_nextJab;
    public Tileset m_babalityTileset;
    public Animation m_babalityAnimation;
    /**
     * Set when entering either block state. canPerformBabality needs it to be false.
     */
    public boolean m_blockUsed;
    public boolean m_isFrozenTilesetLoaded;
    /**
     * The m_stateTimer value at the moment the current attack connected.
     */
    protected int m_attackConnectedTimer;
    /**
     * Per-fighter projectile data. Element 0 selects the behaviour in onProjectileHit (0 harpoon,
     * 1 freeze, 2 reject); element 1 is the horizontal offset where drawState starts the harpoon
     * rope.
     */
    protected short[] m_projectileData;
    /**
     * Per-fighter airborne projectile data. When null, canPerformAirProjectile is false.
     */
    protected short[] m_airProjectileData;

    public static final int FIGHTER_ANIM_STAND              = 0;
    public static final int FIGHTER_ANIM_STAND_BLOCK        = 1;
    public static final int FIGHTER_ANIM_STAND_HIT          = 2;
    public static final int FIGHTER_ANIM_AIR_HIT            = 3;
    public static final int FIGHTER_ANIM_CROUCH             = 4;
    public static final int FIGHTER_ANIM_CROUCH_BLOCK       = 5;
    public static final int FIGHTER_ANIM_WALK               = 6;
    public static final int FIGHTER_ANIM_RUN                = 7;
    public static final int FIGHTER_ANIM_GROUND_FALL        = 8;
    public static final int FIGHTER_ANIM_GET_UP             = 9;
    public static final int FIGHTER_ANIM_JAB                = 10;
    public static final int FIGHTER_ANIM_JAB_ALTERNATE      = 11;
    public static final int FIGHTER_ANIM_JAB_RECOVER        = 12;
    public static final int FIGHTER_ANIM_SWEEP              = 13;
    public static final int FIGHTER_ANIM_LOW_KICK           = 14;
    public static final int FIGHTER_ANIM_UPPERCUT           = 15;
    public static final int FIGHTER_ANIM_THROW              = 16;
    public static final int FIGHTER_ANIM_JUMP_TAKE_OFF      = 17;
    public static final int FIGHTER_ANIM_JUMP_ROLL          = 18;
    public static final int FIGHTER_ANIM_JUMP_STRAIGHT      = 19;
    public static final int FIGHTER_ANIM_JUMP_ATTACK        = 20;
    public static final int FIGHTER_ANIM_PROJECTILE         = 21;
    public static final int FIGHTER_ANIM_DIZZY              = 22;
    public static final int FIGHTER_ANIM_REJECT             = 23;
    public static final int FIGHTER_ANIM_COMBO_1            = 24;
    public static final int FIGHTER_ANIM_COMBO_2            = 25;
    public static final int FIGHTER_ANIM_SPECIAL_1          = 26;
    public static final int FIGHTER_ANIM_SPECIAL_2          = 27;
    public static final int FIGHTER_ANIM_FATALITY_1         = 28;
    public static final int FIGHTER_ANIM_FATALITY_2         = 29;
    public static final int FIGHTER_ANIM_FATALITY_3         = 30;
    public static final int FIGHTER_ANIM_NO_HEAD            = 31;
    public static final int FIGHTER_ANIM_HEAD_ROLL          = 32;
    public static final int FIGHTER_ANIM_WIN_POSE           = 33;
    /**
     * Shares index 33 with FIGHTER_ANIM_WIN_POSE, so WIN_POSE and BABALITY resolve to the same
     * m_anims entry.
     */
    public static final int FIGHTER_ANIM_BABALITY           = 33;
    /**
     * Number of distinct animation slots (0 to 33) that loadCommonAnimations fills from the
     * declaration pairs.
     */
    public static final int FIGHTER_ANIMS_COUNT             = 34;

    /**
     * updatePoolState runs one loading step per call, in this order. FX does no work, and DATA
     * fills health, meters, projectiles, combos, commands, move list, name and throw data.
     */
    public static final int FIGHTER_LOADING_STEP_TILESET    = 0;
    public static final int FIGHTER_LOADING_STEP_ANIMATIONS = 1;
    public static final int FIGHTER_LOADING_STEP_FX         = 2;
    public static final int FIGHTER_LOADING_STEP_DATA       = 3;
    public static final int FIGHTER_LOADING_STEPS           = 4;

    /**
     * Size of m_inputBuffer.
     */
    protected static final int MAX_INPUTS_IN_BUFFER         = 128;
    /**
     * isInChangeableOrientationState lets a fighter getting up turn only once its state timer
     * reaches this value.
     */
    protected static final int FIGHTER_SECURITY_TIMER       = 200;
    protected static final int FIGHTER_TIMER_GET_UP         = 150;
    protected static final int FIGHTER_TIMER_TAKE_OFF       = 100;
    protected static final int COLLISION_BOXES_COUNT        = 1;
    private static final boolean IS_DYNAMIC_FROZEN_PALETTE_SWAPPING = false;

    //#################################################################
    //BEGINNING OF FUNCTIONS
    public void addKeyToInputBuffer() {
        // Adds this frame's logical key (or the no-key value 10) to the buffer that the command
        // checks search.
        InputManager.addKeyToInputBuffer(getMortalKey(), m_inputBuffer);
    }

    public Fighter() {
        // Physics slots 0/1 are the fixed-point x/y position and 8/9 a second pair moved alongside
        // them (see setPosition and translate). Slots 2, 3, 4 and 7 are cleared by
        // cancelTrajectory.
        m_physicsData = new int[11];
        m_inputBuffer = new byte[MAX_INPUTS_IN_BUFFER];
        // Clears the new buffer so leftover bytes cannot match a command.
        InputManager.resetInputBuffer(m_inputBuffer);
        // A new object is in state 0 (STAND) with orientation 0, so the state check passes, the
        // values differ, and the fighter starts facing right.
        setOrientation(ORIENTATION_FACING_RIGHT);
    }

    public void setOrientation(int newOrientation) {
        // Ignored unless the value differs and the current state allows turning. A fighter hit
        // mid-attack keeps its facing until it returns to a neutral state.
        if (m_orientation != newOrientation && isInChangeableOrientationState()) {
            m_newOrientation = newOrientation;
            m_orientation = m_newOrientation;
        }
    }

    //Returns the logical key currently used by the fighter, 10 if none
    public byte getMortalKey() {
        // Returns the index of the first layout entry whose key mask matches. Lower indices win
        // when several keys are active, and 10 means nothing matched.
        byte i;
        byte key = 10;
        int layout;
        int[] keys;
        //Only the first fighter of the pool reads the keypad
        if (m_poolIndex == 0) {
            int keyType = 0;

            //Pick the keypad layout from orientation and controls type
            if (m_orientation == ORIENTATION_FACING_RIGHT) {
                // Layout index = 2 * controlsType + (facing left ? 1 : 0). For example, a
                // left-facing fighter with controls type 1 reads layout 3, so directions follow
                // the facing side.
                if (m_controlsType == 0)
                    layout = 0;
                else
                    layout = 2;
            }
            else {
                if (m_controlsType == 0)
                    layout = 1;
                else
                    layout = 3;
            }

            keys = ICommand.KEYPAD_LAYOUT[layout];
            // Indices 0 to 3 match only on the press edge, so holding an attack key does not
            // repeat it. Indices 4 and up match while held, which is how walking, crouching and
            // running continue each frame.
            for (i = 0; i < keys.length; i++) {
                //The first four keys react on press, the others while held
                keyType = i != 0 && i != 1 && i != 2 && i != 3 ? InputManager.s_keysDown : InputManager.s_keysPressed;
                if ((keys[i] & keyType) != 0) {
                    return i;
                }
            }
        }
        return key;
    }

    protected boolean isInChangeableOrientationState() {
        // Neutral states always allow turning. The listed reaction states allow it only while
        // m_stateTimer is still 0, that is, before the state's first timer update after entry;
        // get-up waits until FIGHTER_SECURITY_TIMER.
        return m_state == FIGHTER_STATE_STAND ||
                m_state == FIGHTER_STATE_WALK_FORWARD ||
                m_state == FIGHTER_STATE_WALK_BACKWARD ||
                m_state == FIGHTER_STATE_CROUCH ||
                m_state == FIGHTER_STATE_JUMP_ATTACK && m_stateTimer == 0 ||
                m_state == FIGHTER_STATE_AIR_HIT && m_stateTimer == 0 ||
                m_state == FIGHTER_STATE_GROUND_GET_UP && m_stateTimer >= FIGHTER_SECURITY_TIMER ||
                m_state == FIGHTER_STATE_CROUCH_BLOCK && m_stateTimer == 0 ||
                m_state == FIGHTER_STATE_STAND_BLOCK && m_stateTimer == 0 ||
                m_state == FIGHTER_STATE_STAND_HIT && m_stateTimer == 0 ||
                m_state == FIGHTER_STATE_HARPON_CAUGHT;
    }

    /**
     * Claims the first INACTIVE slot and returns it, or null when all MAX_FIGHTERS_IN_POOL slots
     * are busy. The fighter is not usable until updateFighters has run its loading steps (see
     * isLoaded).
     */
    public static Fighter createFighter(int fighterId, int x, int y, int orientation, int playerType, int controlsType, boolean enableControlsAutomatically, int collidableGroupId, boolean autoAddToCollidables) {
        int i;
        Fighter fighter = null;
        for (i = 0; i < Fighter.s_pool.length; i++) {
            if (Fighter.s_pool[i].m_poolState == Fighter.POOL_STATE_INACTIVE) {
                fighter = Fighter.s_pool[i];
                fighter.setPoolIndex(i);
                // setFighterId runs before setCollidableGroupId, so its Physics.removeCollidable
                // uses the group id left on this slot from its previous use.
                fighter.setFighterId(fighterId);
                fighter.setPlayerType(playerType);
                fighter.setControlsType(controlsType);
                fighter.setControlsAutomaticActivation(enableControlsAutomatically);
                fighter.setCollidableGroupId(collidableGroupId);
                fighter.setAutoAddToCollidables(autoAddToCollidables);
                //Determine initial position / orientation
                fighter.setPosition(x, y);
                // Applied only if the slot's leftover state allows turning (see setOrientation). A
                // fresh slot is in STAND, so it applies there.
                fighter.setOrientation(orientation);
                break;
            }
        }
        return fighter;
    }

    private void setMoveList() {
        // Uses m_commands and m_combos, so in the data loading step it must run after setCombos
        // and setCommands.
        m_moveList = Special.createMoveList(m_commands, m_combos, m_fighterId);
    }

    private void setCombos() {
        // A null entry means this fighter has no combos. With controls type 1, the table is
        // replaced by Special.simplifyCombos' version.
        m_combos = IFighter.FIGHTERS_COMBOS[m_fighterId];
        if (m_controlsType == 1) {
            if (m_combos != null)
                m_combos = Special.simplifyCombos(m_combos);
        }
    }

    protected void setProjectiles() {
        m_projectileData = IFighter.FIGHTERS_PROJECTILES[m_fighterId];
        m_airProjectileData = IFighter.FIGHTERS_AIR_PROJECTILES[m_fighterId];
    }

    void restoreRunMeter() {
        // Fills the meter to its upper clamp of 25600.
        m_fpRunMeter = 25600;
    }

    //Refills the run meter once it has been unused for a while
    protected void updateRunMeter() {
        // Refill rate is 19200 per 1000 elapsed units once the meter has been idle for more than
        // 3000. For example, a 50-unit frame adds 50 * 19200 / 1000 = 960, so a full refill from
        // empty takes about 1333 units.
        m_runMeterInactiveTimer += GameImpl.s_elapsedTimeClamped;
        if (m_runMeterInactiveTimer > 3000)
            alterRunMeter(GameImpl.s_elapsedTimeClamped * 19200 / 1000);
    }

    protected void alterRunMeter(int amount) {
        // Draining resets the idle timer only while there is meter left, so draining an already
        // empty meter does not delay the refill.
        if (amount < 0 && m_fpRunMeter > 0)
            m_runMeterInactiveTimer = 0;
        m_fpRunMeter += amount;
        // Clamps to [0, 25600]. For example, 25000 + 960 gives 25600, and 500 - 960 gives 0.
        m_fpRunMeter = Math.max(m_fpRunMeter, 0);
        m_fpRunMeter = Math.min(m_fpRunMeter, 25600);
    }

    protected void setName() {
        // Looks the name up through getFighterNameById, which reads the per-id name table.
        m_name = getFighterNameById(m_fighterId);
    }

    public boolean isAMan() {
        // Returns false for fighter ids 2 and 3 and true for every other id.
        switch (m_fighterId) {
            case 2:
                return false;
            case 3:
                return false;
        }
        return true;
    }

    public String toString() {
        // Depends on m_name, which is only set in the DATA loading step, so it needs a loaded
        // fighter.
        return getName().toString();
    }

    public static SDKString getFighterNameById(int fighterId) {
        return SDKUtils.getString(IFighter.FIGHTER_NAMES[fighterId], null);
    }

    public void restoreMaxHealthPoints() {
        m_healthPoints = 100;
    }

    public void setControlsAutomaticActivation(boolean enableControlsOnActivation) {
        this.m_enableControlsOnActivation = enableControlsOnActivation;
    }

    public boolean getControlsAutomaticActivation() {
        return m_enableControlsOnActivation;
    }

    public void setAutoAddToCollidables(boolean autoAddToCollidablesOnActivation) {
        this.m_autoAddToCollidablesOnActivation = autoAddToCollidablesOnActivation;
    }

    public boolean getCollidablesAutoAdding() {
        return m_autoAddToCollidablesOnActivation;
    }

    protected void setPlayerType(int playerType) {
        this.m_playerType = playerType;
    }

    protected void setControlsType(int controlsType) {
        this.m_controlsType = controlsType;
    }

    public void setCollidableGroupId(int collidableGroupId) {
        this.m_collidableGroupId = collidableGroupId;
    }

    public int getCollidableGroupId() {
        return m_collidableGroupId;
    }

    protected void setPoolIndex(int poolIndex) {
        this.m_poolIndex = poolIndex;
    }

    //Reloads the fighter unless it is already active with the same id
    protected void setFighterId(int fighterId) {
        // Reload is needed when the id changes or the slot is not ACTIVE. For example, asking an
        // ACTIVE slot for the same id keeps its assets, while the same id on an INACTIVE slot
        // reloads.
        boolean reinitialise = m_fighterId != fighterId || m_poolState != POOL_STATE_ACTIVE;
        this.m_fighterId = fighterId;
        if (reinitialise) {
            // Taken out of collisions before loading restarts, so a half-loaded fighter is never
            // tested by Physics.
            Physics.removeCollidable(this, m_collidableGroupId);
            initPoolState(POOL_STATE_LOADING);
        }
    }

    public void setPosition(int x, int y) {
        // Pixels are stored shifted left by 8 bits: x = 100 becomes 25600, and getX shifts back.
        // Both position pairs get the same value, and slot 7 is cleared.
        m_physicsData[0] = x << 8;
        m_physicsData[1] = y << 8;

        m_physicsData[8] = x << 8;
        m_physicsData[9] = y << 8;
        m_physicsData[7] = 0;
    }

    public static void initPool() {
        int i;
        // Fills every slot with a fresh INACTIVE fighter. Calling it again discards the whole
        // previous pool.
        Fighter.s_pool = new Fighter[Fighter.MAX_FIGHTERS_IN_POOL];
        for (i = 0; i < Fighter.s_pool.length; i++) {
            Fighter.s_pool[i] = new Fighter();
        }
    }

    protected void initPoolState(int newPoolState) {
        // Runs the outgoing state's cleanup first. m_poolState is only assigned after the switch,
        // so code inside the switch still sees the old pool state.
        cleanupPoolState(m_poolState);
        switch (newPoolState) {
            case POOL_STATE_ACTIVE:
                // Activation puts the fighter on the ground in STAND, with animation and physics
                // enabled. Collision registration and input depend on the two creation flags.
                initState(FIGHTER_STATE_STAND);
                m_isOnGround = true;
                if (getCollidablesAutoAdding())
                    Physics.addCollidable(this, getCollidableGroupId());
                if (getControlsAutomaticActivation())
                    enableControls();
                m_autoUpdateAnimation = true;
                m_skipPhysics = false;
                break;

            case POOL_STATE_LOADING:
                // Input is disabled while loading and the loading steps restart from the first
                // one.
                disableControls();
                m_currentLoadingStep = 0;
                break;

            case POOL_STATE_CLEANING:
                // Removes this fighter from collisions and from Special's pool. The projectile and
                // id-specific resources are released only when Special.isNoLongerInPool reports
                // true for this fighter id.
                Physics.removeCollidable(this, m_collidableGroupId);
                Special.removeFighterFromPool(this);
                if (Special.isNoLongerInPool(m_fighterId)) {
                    Projectile.cleanupProjectileResources(m_projectileData[0]);
                    Special.cleanupSpecificResources(m_fighterId);
                }
                break;
        }

        m_poolStateTimer =
                0;
        m_poolState =
                newPoolState;

    }

    protected void updatePoolState() {
        // The first switch handles transitions and the second runs one loading step. Trace for a
        // fresh load: calls 1 to 4 run TILESET, ANIMATIONS, FX and DATA; call 5 sees the step
        // count 4 reach getLoadingSteps, activates, and updateFighters updates the fighter in the
        // same call.
        switch (m_poolState) {
            case POOL_STATE_LOADING:
                if (m_currentLoadingStep >= getLoadingSteps())
                    initPoolState(POOL_STATE_ACTIVE);
                break;

            case POOL_STATE_CLEANING:
                // CLEANING lasts exactly one updatePoolState call before the slot is INACTIVE
                // again.
                initPoolState(POOL_STATE_INACTIVE);
                break;
        }

        switch (m_poolState) {
            case POOL_STATE_LOADING:
                switch (m_currentLoadingStep) {
                    case FIGHTER_LOADING_STEP_TILESET:
                        loadTileset();
                        m_currentLoadingStep++;
                        break;

                    case FIGHTER_LOADING_STEP_ANIMATIONS:
                        loadCommonAnimations();
                        m_currentLoadingStep++;
                        break;

                    case FIGHTER_LOADING_STEP_FX:
                        // The FX step does no work but still takes one call.
                        m_currentLoadingStep++;
                        break;

                    case FIGHTER_LOADING_STEP_DATA:
                        // Data setup order matters: setMoveList reads the combos and commands set
                        // just before it, and the throw data is looked up last by fighter id.
                        restoreMaxHealthPoints();
                        restoreRunMeter();
                        setProjectiles();
                        setCombos();
                        setCommands();
                        setMoveList();
                        setName();
                        m_throwData = IFighter.FIGHTER_THROWS[m_fighterId];
                        m_currentLoadingStep++;
                        break;
                }
                break;
        }
    }

    protected void setCommands() {
        // Control type 0 uses this fighter's own special command sequences; any other type uses
        // one table shared by all fighters.
        if (m_controlsType == 0) {
            m_commands = IFighter.FIGHTERS_SPECIAL_COMMANDS[m_fighterId];
        }
        else {
            m_commands = IFighter.COMMON_SPECIAL_COMMANDS;
        }
    }

    protected static int getLoadingSteps() {
        return FIGHTER_LOADING_STEPS;
    }

    protected void cleanupPoolState(int state) {
        switch (state) {
        }
    }

    public static void releasePool() {
        // Drops the pool. The next updateFighters or drawFighters call builds a new one with every
        // slot INACTIVE.
        Fighter.s_pool = null;
    }

    public static void updateFighters() {
        int i;
        if (Fighter.s_pool == null)
            Fighter.initPool();
        // For each slot: step its pool state first, then update it only if it is now ACTIVE, so a
        // slot that just finished loading plays its first frame right away.
        for (i = 0; i < Fighter.s_pool.length; i++) {
            Fighter.s_pool[i].updatePoolState();
            if (Fighter.s_pool[i].m_poolState == Fighter.POOL_STATE_ACTIVE)
                Fighter.s_pool[i].update();
        }
    }

    public void playNewAnim(int animId) {
        // Starts the built-in animation from the beginning and cancels any custom animation.
        m_useCustomAnim = false;
        m_animId = animId;
        m_animInstance = 1;
    }

    public void reversePlayNewAnim(int animId) {
        m_useCustomAnim = false;
        m_animId = animId;
        Animation anim = getCurrentAnimation();
        // Differs from playNewAnimAtTheEnd only in the last createInstance argument (2 here, 1
        // there). Both start on the last frame with the full duration.
        m_animInstance = anim.createInstance(anim.getTotalDuration(), anim.getNbFrames() - 1, 2);
    }

    //Plays the animation from its last frame
    public void playNewAnimAtTheEnd(int animId) {
        m_useCustomAnim = false;
        m_animId = animId;
        Animation anim = getCurrentAnimation();
        m_animInstance = anim.createInstance(anim.getTotalDuration(), anim.getNbFrames() - 1, 1);
    }

    public void playNewAnimAt(int animId, int frame) {
        m_useCustomAnim = false;
        m_animId = animId;
        Animation anim = getCurrentAnimation();
        // Starts the animation at the given frame instead of the first.
        m_animInstance = anim.startInstanceAtFrame(frame);
    }

    public void playNewAnim(Animation customAnim, Tileset customTileset) {
        // The custom pair stays in effect until a playNewAnim by id or initState clears
        // m_useCustomAnim.
        m_animInstance = 1;
        m_useCustomAnim = true;
        m_customAnim = customAnim;
        m_customTileset = customTileset;
    }

    //Plays the custom animation backwards, starting at the last frame
    public void reversePlayNewAnim(Animation customAnim, Tileset customTileset) {
        m_animInstance = 2;
        m_useCustomAnim = true;
        m_customAnim = customAnim;
        m_customTileset = customTileset;
        // Starts the custom animation on its last frame, with the same arguments
        // reversePlayNewAnim uses for built-in animations.
        m_animInstance = m_customAnim.createInstance(m_customAnim.getTotalDuration(), m_customAnim.getNbFrames() - 1, 2);
    }

    public static void drawFighters(SDKGraphics graphics) {
        int i;
        if (Fighter.s_pool == null)
            Fighter.initPool();
        // Draws only ACTIVE slots, in pool order, so a later slot is drawn over an earlier one.
        for (i = 0; i < Fighter.s_pool.length; i++) {
            if (Fighter.s_pool[i].m_poolState == Fighter.POOL_STATE_ACTIVE)
                Fighter.s_pool[i].draw(graphics);
        }
    }

    //Returns true if loading failed
    public boolean loadTileset() {
        // The declaration id picks the base tileset. The array passes image sources per slot: the
        // main slot gets the alternative tileset when the battle asks for it (otherwise -1), and
        // slot 1 the frozen tileset when frozen tilesets are required.
        int tileset = getTilesetDeclaration(this.m_fighterId);
        try {
            int[] tilesets = new int[Battle.requiresFrozenTilesets() ? 2 : 1];
            byte[] loadFlags = new byte[Battle.requiresFrozenTilesets() ? 2 : 1];
            if (Battle.doesFighterRequireAlternateTileset(this)) {
                tilesets[TILESET_IMAGE_TYPE_MAIN] = IFighter.FIGHTERS_TILESETS_ALTERNATIVE[m_fighterId];
            }
            else {
                tilesets[TILESET_IMAGE_TYPE_MAIN] = -1;
            }
            loadFlags[TILESET_IMAGE_TYPE_MAIN] = 0;
            if (Battle.requiresFrozenTilesets()) {
                loadFlags[TILESET_IMAGE_TYPE_FROZEN] = 0;
                tilesets[TILESET_IMAGE_TYPE_FROZEN] = IFighter.FIGHTERS_TILESETS_FROZEN[m_fighterId];
                m_isFrozenTilesetLoaded = true;
            }
            // Assigned only after createTileset returns; on an IOException m_tileset keeps its
            // previous value and true is returned.
            m_tileset = FileManager.createTileset(tileset, tilesets, loadFlags, false, false);
            return false;
        }
        catch (IOException e) {
            return true;
        }
    }

    public int getTilesetType() {
        return m_tilesetType;
    }

    public static int getTilesetDeclaration(int fighterId) {
        return IFighter.FIGHTERS_TILESETS[fighterId];
    }

    public void setTilesetImageType(int tilesetType) {
        m_tilesetType = tilesetType;
        // Needs m_tileset to be loaded; switches which image slot the shared tileset draws from,
        // such as the frozen one.
        m_tileset.setCurrentImageSlot(m_tilesetType);
    }

    //Returns true if loading failed
    public boolean loadCommonAnimations() {
        int i;
        // Declarations are flat (step, id) pairs, one per animation slot. For example, 68 ints
        // make 34 slots, with pair k filling m_anims[k].
        int[] declaration = Fighter.getAnimationsDeclarations(this.m_fighterId);
        int istep = 0;
        try {
            // Any exception from an animation load stops the loop and returns true; slots after
            // the failing one stay null.
            m_anims = new Animation[declaration.length / 2];

            for (i = 0; i < declaration.length; i += 2) {
                istep = declaration[i];
                int aid = declaration[i + 1];

                //Fighters don't have every animation: missing ones are declared as -1
                if (istep != -1) {
                    m_anims[i / 2] = Animation.loadAnimation(istep, aid);
                }
            }

        }
        catch (Exception e) {
            return true;
        }
        return false;
    }

    public static int[] getAnimationsDeclarations(int fighterId) {
        return IFighter.FIGHTERS_COMMON_ANIMATIONS[fighterId];
    }

    public void update() {
        // Order per frame: advance the animation, let Special.updateState drive state logic with
        // the wall flags set since the last update, then clear those flags for the next physics
        // step.
        if (m_autoUpdateAnimation) {
            updateAnimation();
        }
        Special.updateState(this);
        m_leftWallCollided = false;
        m_rightWallCollided = false;
    }

    void initState(int newState) {
        // Fighters with restricted movement (id 6) silently refuse jumps, crouch, sweep, throw,
        // combo, run and uppercut. The current state and its timer are then left unchanged.
        if (hasRestrictedMovement() && isStateForbiddenInRestrictedMovements(newState))
            return;
        // Lets the outgoing state undo its side effects, such as restoring the main tileset after
        // FROZEN, before the new state starts.
        cleanupState(m_state);

        // Per-state attack bookkeeping is reset, so connection, block and hit results from the
        // previous move cannot leak into the next one.
        m_attackConnected = false;
        m_attackBlocked = false;
        m_attackHit = false;
        m_isTrajectoryLaunched = false;
        m_useCustomAnim = false;
        m_attackConnectedTimer = 0;
        // Entering any attack-type state is reported to Battle with Battle.fighterMoved.
        if (newState == FIGHTER_STATE_COMBO || newState == FIGHTER_STATE_STAND_PUNCH || newState == FIGHTER_STATE_STAND_PUNCH_ALTERNATE || newState == FIGHTER_STATE_JUMP_ATTACK || newState == FIGHTER_STATE_SPECIAL)
            Battle.fighterMoved(this);
        // Sound selection for entering the state; playSfx does nothing when this fighter's sound
        // table has -1 at that index.
        switch (newState) {
            case FIGHTER_STATE_JUMP_BACKWARD:
            case FIGHTER_STATE_STAND_KICK:
            case FIGHTER_STATE_STAND_PUNCH:
            case FIGHTER_STATE_JUMP_ATTACK:
            case FIGHTER_STATE_JUMP_FORWARD:
            case FIGHTER_STATE_JUMP_NEUTRAL:
            case FIGHTER_STATE_UPPERCUT:
            case FIGHTER_STATE_SWEEP:
            case FIGHTER_STATE_THROW:
                playSfx(0);
                break;
            case FIGHTER_STATE_GROUND_FALL:
                if (m_previousState == FIGHTER_STATE_THROWN_FALL) {
                    playSfx(5);
                }
                break;
            case FIGHTER_STATE_THROWN_FALL:
                if (getOpponent().doesImmediateDamageWithThrow()) {
                    playSfx(5);
                }
                break;
            case FIGHTER_STATE_PROJECTILE:
                playSfx(7);
                break;
            case FIGHTER_STATE_SPECIAL:
                playSfx(10);
                break;
            case FIGHTER_STATE_STAND_PUNCH_ALTERNATE:
                // The alternate jab plays its sound only when the opponent is at least
                // AI_JUMP_ATTACK_DISTANCE away and not in STAND_HIT.
                if (Battle.getOpponentsDistance() >= AI_JUMP_ATTACK_DISTANCE && getOpponent().m_state != FIGHTER_STATE_STAND_HIT) {
                    playSfx(0);
                }
                break;
        }

        // Animation choice. m_state still holds the outgoing state here, which is how re-entering
        // WALK_FORWARD, WALK_BACKWARD, CROUCH or RUN keeps the running animation instead of
        // restarting it.
        switch (newState) {
            case FIGHTER_STATE_STAND:
                // Standing up makes the fighter blockable again for Battle.
                Battle.backToBlockable(this);
                //Coming out of a stand block plays the block animation backwards
                if (m_state == FIGHTER_STATE_STAND_BLOCK)
                    reversePlayNewAnim(FIGHTER_ANIM_STAND_BLOCK);
                else
                    playNewAnim(FIGHTER_ANIM_STAND);
                break;

            case FIGHTER_STATE_WALK_FORWARD:
                if (m_state != FIGHTER_STATE_WALK_FORWARD)
                    playNewAnim(FIGHTER_ANIM_WALK);
                break;

            case FIGHTER_STATE_WALK_BACKWARD:
                if (m_state != FIGHTER_STATE_WALK_BACKWARD)
                    reversePlayNewAnim(FIGHTER_ANIM_WALK);
                break;

            case FIGHTER_STATE_CROUCH:
                // Crouch entry depends on the previous state: from CROUCH_BLOCK the block
                // animation plays backwards, and from SWEEP or UPPERCUT the crouch animation
                // starts on its last frame so the fighter does not crouch down again.
                if (m_state == FIGHTER_STATE_CROUCH)
                    break;
                else if (m_state == FIGHTER_STATE_CROUCH_BLOCK)
                    reversePlayNewAnim(FIGHTER_ANIM_CROUCH_BLOCK);
                else if (m_state != FIGHTER_STATE_SWEEP && m_state != FIGHTER_STATE_UPPERCUT)
                    playNewAnim(FIGHTER_ANIM_CROUCH);
                else
                    playNewAnimAtTheEnd(FIGHTER_ANIM_CROUCH);
                break;

            case FIGHTER_STATE_STAND_PUNCH:
                // A fresh jab clears both chaining flags so the first follow-up plays forwards.
                playNewAnim(FIGHTER_ANIM_JAB);
                m_nextJab = false;
                m_nextJabBackward = false;
                resetInputBuffer();
                break;

            case FIGHTER_STATE_STAND_KICK:
                playNewAnim(FIGHTER_ANIM_LOW_KICK);
                resetInputBuffer();
                break;

            case FIGHTER_STATE_JUMP_BACKWARD:
            case FIGHTER_STATE_JUMP_FORWARD:
                playNewAnim(FIGHTER_ANIM_JUMP_TAKE_OFF);
                break;

            case FIGHTER_STATE_JUMP_NEUTRAL:
                playNewAnim(FIGHTER_ANIM_JUMP_STRAIGHT);
                break;

            case FIGHTER_STATE_JUMP_ATTACK:
                playNewAnim(FIGHTER_ANIM_JUMP_ATTACK);
                resetInputBuffer();
                break;

            case FIGHTER_STATE_UPPERCUT:
                playNewAnim(FIGHTER_ANIM_UPPERCUT);
                resetInputBuffer();
                break;

            case FIGHTER_STATE_SWEEP:
                playNewAnim(FIGHTER_ANIM_SWEEP);
                resetInputBuffer();
                break;

            case FIGHTER_STATE_AIR_HIT:
                playNewAnim(FIGHTER_ANIM_AIR_HIT);
                break;

            case FIGHTER_STATE_STAND_PUNCH_ALTERNATE:
                // m_nextJabBackward is flipped by each queued follow-up in updateLocalControls, so
                // chained alternate jabs swap direction each time.
                if (m_nextJabBackward) {
                    reversePlayNewAnim(FIGHTER_ANIM_JAB_ALTERNATE);
                }
                else {
                    playNewAnim(FIGHTER_ANIM_JAB_ALTERNATE);
                }
                m_nextJab = false;
                resetInputBuffer();
                break;

            case FIGHTER_STATE_STAND_HIT:
                playNewAnim(FIGHTER_ANIM_STAND_HIT);
                break;

            case FIGHTER_STATE_GROUND_FALL:
                // A ground fall always vibrates for 500 and shakes the camera, whatever the cause.
                GameImpl.vibrate(500);
                Camera.cameraShake();
                playNewAnim(FIGHTER_ANIM_GROUND_FALL);
                break;

            case FIGHTER_STATE_GROUND_GET_UP:
                Battle.backToBlockable(this);
                playNewAnim(FIGHTER_ANIM_GET_UP);
                break;

            case FIGHTER_STATE_FAN_LIFTED:
                // Leaves the ground without changing the animation; the fan-lift launch itself is
                // handled outside this class.
                m_isOnGround = false;
                break;

            case FIGHTER_STATE_IN_NET:
                cancelTrajectory();
                playNewAnim(FIGHTER_ANIM_REJECT);
                break;

            case FIGHTER_STATE_RUN:
                if (m_state != FIGHTER_STATE_RUN)
                    playNewAnim(FIGHTER_ANIM_RUN);
                break;

            case FIGHTER_STATE_THROW:
                // The THROW state needs m_thrownOpponent to be set before initState; both updateAI
                // and updateLocalControls set it first. The opponent's own initState(THROWN) runs
                // nested here.
                m_score += 2500;
                playNewAnim(FIGHTER_ANIM_THROW);
                m_thrownOpponent.initState(FIGHTER_STATE_THROWN);
                resetInputBuffer();
                Battle.fighterMoved(this);
                break;

            case FIGHTER_STATE_THROWN:
                m_isOnGround = false;
                // Marked as launched so getRequiredTrajectory does not launch the thrown fighter
                // from its stored knockback values.
                m_isTrajectoryLaunched = true;
                break;

            case FIGHTER_STATE_THROWN_FALL:
                // Landing from a throw always costs 16 health, passing through inflictDamage's
                // rules. The launched flag is cleared so the stored trajectory is launched next.
                inflictDamage(16);
                m_isOnGround = false;
                m_isTrajectoryLaunched = false;
                break;

            case FIGHTER_STATE_WIN_POSE:
                playNewAnim(FIGHTER_ANIM_BABALITY);
                break;

            case FIGHTER_STATE_PROJECTILE:
                // The previous projectile reference is dropped here. The projectile is created
                // outside this class, and this animation choice depends on whether the fighter is
                // grounded.
                m_timeSinceLastProjectile = 0;
                m_projectile = null;
                if (m_isOnGround)
                    playNewAnim(FIGHTER_ANIM_PROJECTILE);
                else
                    playNewAnim(FIGHTER_ANIM_SPECIAL_2);
                cancelTrajectory();
                break;

            case FIGHTER_STATE_DIZZY:
                // Dizzy blocks the knockback launch and plays its animation in place.
                m_isTrajectoryLaunched = true;
                playNewAnim(FIGHTER_ANIM_DIZZY);
                break;

            case FIGHTER_STATE_FROZEN:
                //Switch to the frozen tileset and keep the current frame
                m_tilesetBeforeFrozen = getTilesetType();
                setTilesetImageType(TILESET_IMAGE_TYPE_FROZEN);
                m_frozenFrame = Animation.getInstanceCurrentFrame(m_animInstance);
                break;

            case FIGHTER_STATE_STAND_BLOCK:
                playNewAnim(FIGHTER_ANIM_STAND_BLOCK);
                // Any block marks the fighter as having blocked, which rules out the babality for
                // the rest of its use.
                m_blockUsed = true;
                break;

            case FIGHTER_STATE_CROUCH_BLOCK:
                playNewAnim(FIGHTER_ANIM_CROUCH_BLOCK);
                m_blockUsed = true;
                break;

            case FIGHTER_STATE_SPECIAL:
                // The special move's animation and behaviour are set up by Special for this
                // fighter id.
                Special.initSpecialMove(this);
                break;

            case FIGHTER_STATE_HARPON_PULL_BACK:
                playNewAnim(FIGHTER_ANIM_SPECIAL_2);
                break;

            case FIGHTER_STATE_REJECTED:
                playNewAnim(FIGHTER_ANIM_REJECT);
                cancelTrajectory();
                break;

            case FIGHTER_STATE_FATALITY:
            case FIGHTER_STATE_BABALITY:
                // Both finisher states are reported to Battle and handed to Special.initFinisher.
                Battle.fighterMoved(this);
                Special.initFinisher(this);
                break;

            case FIGHTER_STATE_COMBO:
                // Each combo step opens a 500 freeze window (see the transit checks), clears the
                // buffer and plays the step's animation from the combo table.
                m_animFreezeTimer = 500;
                resetInputBuffer();
                playNewAnim(getCurrentComboAnimId());
                break;

            case FIGHTER_STATE_STRAIGHT_FALL:
                // Both straight fall and recover stop all motion first. Recover plays the straight
                // jump animation backwards.
                cancelTrajectory();
                playNewAnim(FIGHTER_ANIM_AIR_HIT);
                break;

            case FIGHTER_STATE_STRAIGHT_RECOVER:
                cancelTrajectory();
                reversePlayNewAnim(FIGHTER_ANIM_JUMP_STRAIGHT);
                break;

            case FIGHTER_STATE_HARPON_CAUGHT:
                playNewAnim(FIGHTER_ANIM_AIR_HIT);
                m_isOnGround = true;
                // Writes 0 into position slot 1 and requests a trajectory reset, which the next
                // getRequiredTrajectory turns into a small launch.
                m_physicsData[1] = 0;
                m_resetTrajectory = true;
                break;
        }
        // Assigned last so every switch above still sees the outgoing state in m_state. The timer
        // restarts from 0, which several checks rely on (isInChangeableOrientationState,
        // isInImpactTimer).
        m_stateTimer =
                0;
        m_previousState =
                m_state;
        m_state =
                newState;
    }

    protected void cancelTrajectory() {
        // Zeroes the physics slots 2, 3, 4 and 7, leaving position untouched.
        m_physicsData[7] = 0;
        m_physicsData[4] = 0;
        m_physicsData[2] = 0;
        m_physicsData[3] = 0;
    }

    private static boolean isStateForbiddenInRestrictedMovements(int state) {
        // States refused to a fighter with restricted movement; used only by initState's early
        // return.
        return
                state == FIGHTER_STATE_JUMP_FORWARD ||
                        state == FIGHTER_STATE_JUMP_BACKWARD ||
                        state == FIGHTER_STATE_JUMP_NEUTRAL ||
                        state == FIGHTER_STATE_CROUCH ||
                        state == FIGHTER_STATE_SWEEP ||
                        state == FIGHTER_STATE_THROW ||
                        state == FIGHTER_STATE_COMBO ||
                        state == FIGHTER_STATE_RUN ||
                        state == FIGHTER_STATE_UPPERCUT
                ;
    }

    private int getCurrentComboAnimId() {
        // Step k's flags are at row 2k+1, and element 0 is the animation id. For example, step 1
        // reads m_combos[m_comboId][3][0].
        return m_combos[m_comboId][m_comboStep * 2 + 1][0];
    }

    public Animation getCurrentAnimation() {
        // Returns null when no custom animation is active and either the animations are not loaded
        // or m_animId is outside m_anims.
        if (m_useCustomAnim) {
            return m_customAnim;
        }
        else if (m_anims != null && m_animId >= 0 && m_animId < m_anims.length) {
            return m_anims[m_animId];
        }
        return null;
    }

    public void updateAnimation() {
        Animation currentAnim = getCurrentAnimation();
        //The animation doesn't advance while being thrown
        if (currentAnim != null
                && m_state != FIGHTER_STATE_THROWN && m_state != FIGHTER_STATE_THROWN_FALL) {
            // Advances by the clamped frame time. The instance handle may change, so the returned
            // value is stored.
            m_animInstance = currentAnim.updateInstance(m_animInstance, GameImpl.s_elapsedTimeClamped);
        }
    }

    public boolean animationFinished() {
        // True once the instance reports state 0 through Animation.getInstanceCurrentState.
        return Animation.getInstanceCurrentState(m_animInstance) == 0;
    }

    private byte[] getCurrentComboTransitCommand() {
        // The command for the next step is at row 2*(step+1). For a combo with 6 rows (3 steps),
        // step 2 gives 6 >= 6, so there is no next step and null is returned.
        if ((m_comboStep + 1) * 2 >= m_combos[m_comboId].length)
            return null;
        return m_combos[m_comboId][(m_comboStep + 1) * 2];
    }

    protected void resetThrow() {
        // Puts the held opponent back into STAND and releases the reference; does nothing when not
        // throwing.
        if (m_thrownOpponent != null) {
            m_thrownOpponent.initState(FIGHTER_STATE_STAND);
            m_thrownOpponent = null;
        }
    }

    protected void resetProjectile() {
        // Only deactivates a projectile that is still active. An inactive one keeps its reference.
        if (m_projectile != null && m_projectile.isActive()) {
            m_projectile.deactivate();
            m_projectile = null;
        }
    }

    protected boolean canRecoverFromProjectile() {
        // The animation must have ended, and the state must have lasted longer than this fighter's
        // ground recovery time, or longer than 450 in the air.
        return
                animationFinished()
                        &&
                        (
                                (m_isOnGround && m_stateTimer > IFighter.PROJECTILES_RECOVERY_TIMERS[m_fighterId])
                                        ||
                                        (!m_isOnGround && m_stateTimer > 450))
                ;
    }

    protected int[] getThrowData() {
        int[] throwData = m_throwData;
        return m_throwData;
    }

    protected boolean canRecoverFromThrow() {
        // Recovery needs the throw animation to have finished and the state timer to exceed the
        // throw's recovery time.
        return animationFinished() && m_stateTimer > getThrowData()[THROW_METADATA_RECOVERY_TIMER];
    }

    public boolean canRejectOpponent() {
        int[] throwData = getThrowData();
        // The thrown opponent can be released once the state timer passes the throw's ejection
        // time.
        return m_stateTimer > throwData[THROW_METADATA_EJECTION_TIMER];
    }

    public void forceAnimationFrame(int animId, int frame) {
        // Leaves m_useCustomAnim as it is, so while a custom animation is flagged the instance is
        // started on that custom animation.
        m_animId = animId;
        m_animInstance = getCurrentAnimation().startInstanceAtFrame(frame);
    }

    boolean healthDepleted() {
        return m_healthPoints <= 0;
    }

    protected boolean runMeterDepleted() {
        return m_fpRunMeter <= 0;
    }

    public int getPlayerType() {
        return m_playerType;
    }

    public void translate(int dx, int dy) {
        // Moves both position pairs by the same fixed-point delta, keeping them in step.
        m_physicsData[0] += dx;
        m_physicsData[1] += dy;
        m_physicsData[8] += dx;
        m_physicsData[9] += dy;
    }

    public boolean isControllable() {
        return m_controlsEnabled;
    }

    public void enableControls() {
        m_controlsEnabled = true;
    }

    public void disableControls() {
        m_controlsEnabled = false;
    }

    public int computeDifficulty() {
        // Sum of three terms capped at 100. For example, difficulty state 1, destiny 2 and 3
        // matches won give 20 + 20 + 3 * 10 = 70. Unknown state or destiny values add nothing.
        int difficulty = 0;
        switch (GameImpl.getDifficultyState()) {
            case 0:
                difficulty += 5;
                break;
            case 1:
                difficulty += 20;
                break;
            case 2:
                difficulty += 40;
                break;
        }

        switch (Ingame.s_arcadeDestinyId) {
            case 0:
                difficulty += 5;
                break;
            case 1:
                difficulty += 10;
                break;

            case 2:
                difficulty += 20;
                break;
        }

        switch (GameImpl.getDifficultyState()) {
            case 0:
                difficulty += Ingame.s_arcadeWonMatch * 8;
                break;
            case 1:
                difficulty += Ingame.s_arcadeWonMatch * 10;
                break;
            case 2:
                difficulty += Ingame.s_arcadeWonMatch * 12;
                break;
        }

        return Math.min(100, difficulty);
    }

    protected void updateAI() {

        Fighter opponent = Battle.getFighterOpponent(this);
        Fighter throwable = Battle.canFighterThrowOpponent(this);

        // Uses the real elapsed time, unlike the clamped time the rest of this class uses.
        m_aiTimer += GameImpl.s_elapsedTimeReal;

        int difficulty = computeDifficulty();

        //Every cycle, decide again whether the AI plays actively
        if (m_aiTimer > m_aiCycleTimer) {
            // A new cycle lasts between 700 and 2000. The aggression roll succeeds when a draw
            // between 0 and AI_MAX is below the difficulty, so difficulty 70 makes about 70% of
            // cycles aggressive.
            m_aiCycleTimer = MathTools.getRandomInt(700, 2000);
            m_aiTimer = 0;
            m_aiStronglyActive = MathTools.getRandomInt(0, AI_MAX) < difficulty;
        }

        if (m_fighterId == 6) {
            // Fighter id 6 uses Special's own AI routine and skips everything below.
            Special.UpdateShaoKahnAI(this, m_aiTimer, m_aiCycleTimer, difficulty, m_aiStronglyActive);
            return;
        }

        if (!m_aiStronglyActive) {
            // Passive AI in neutral states: it stands, and only late in a cycle (timer above 1800)
            // picks a special or a projectile at random. Cycles shorter than 1800 never reach that
            // choice.
            switch (m_state) {
                case FIGHTER_STATE_STAND:
                case FIGHTER_STATE_WALK_FORWARD:
                case FIGHTER_STATE_WALK_BACKWARD:
                case FIGHTER_STATE_CROUCH:
                    if (m_aiTimer > 1800) {
                        switch (MathTools.getRandomInt(0, 1)) {
                            case 0:
                                initState(FIGHTER_STATE_SPECIAL);
                                break;
                            case 1:
                                if (canPerformProjectile())
                                    initState(FIGHTER_STATE_PROJECTILE);
                                break;
                        }
                    }
                    else {
                        //Force them to stand
                        if (m_state != FIGHTER_STATE_STAND) {
                            initState(FIGHTER_STATE_STAND);
                        }
                    }
                    break;
            }
        }

        // m_aiStronglyActive is not changed between the two blocks, so at most one of them runs
        // per call.
        if (m_aiStronglyActive) {
            switch (m_state) {
                case FIGHTER_STATE_RUN:
                case FIGHTER_STATE_STAND:
                case FIGHTER_STATE_WALK_FORWARD:
                case FIGHTER_STATE_WALK_BACKWARD:
                case FIGHTER_STATE_CROUCH:
                    // After being hit standing, the AI sweeps if the opponent is still jabbing.
                    if (m_previousState == FIGHTER_STATE_STAND_HIT && (opponent.m_state == FIGHTER_STATE_STAND_PUNCH || opponent.m_state == FIGHTER_STATE_STAND_PUNCH_ALTERNATE)) {
                        initState(FIGHTER_STATE_SWEEP);
                    }

                    //Opponent is comboing close by after we blocked
                    else if (opponent.m_state == FIGHTER_STATE_COMBO && Battle.getOpponentsDistance() <= AI_JUMP_ATTACK_DISTANCE && (m_previousState == FIGHTER_STATE_STAND_BLOCK || m_previousState == FIGHTER_STATE_CROUCH_BLOCK)) {
                        // Close to a combo it just blocked, the AI throws when Battle reports a
                        // throwable opponent, and walks back otherwise.
                        if (throwable != null) {
                            m_thrownOpponent = throwable;
                            initState(FIGHTER_STATE_THROW);
                        }
                        else {
                            initState(FIGHTER_STATE_WALK_BACKWARD);
                        }
                    }

                    else if (Battle.s_battleState == Battle.BATTLE_STATE_FINISH) {
                        // In the finish phase the AI acts only when the opponent plays the dizzy
                        // animation, trying babality, then fatality, then a projectile.
                        if (opponent.m_animId == FIGHTER_ANIM_DIZZY) {
                            if (canPerformBabality())
                                initState(FIGHTER_STATE_BABALITY);
                            else if (canPerformFatality())
                                initState(FIGHTER_STATE_FATALITY);
                            else if (canPerformProjectile())
                                initState(FIGHTER_STATE_PROJECTILE);
                        }
                    }
                    else {
                        // A priority chain: the first matching condition decides the move, and the
                        // final else walks toward the opponent.
                        if (opponent.m_state == FIGHTER_STATE_WALK_FORWARD) {
                            initState(FIGHTER_STATE_WALK_BACKWARD);
                        }
                        else if (opponent.m_state == FIGHTER_STATE_AIR_HIT || opponent.m_state == FIGHTER_STATE_GROUND_FALL || opponent.m_state == FIGHTER_STATE_GROUND_GET_UP) {
                            initState(FIGHTER_STATE_WALK_BACKWARD);
                        }
                        else if (m_state == FIGHTER_STATE_CROUCH && opponent.m_projectile != null && opponent.m_projectile.isActive()) {
                            initState(FIGHTER_STATE_CROUCH);
                        }
                        else if (opponent.m_state == FIGHTER_STATE_DIZZY && !opponent.healthDepleted()) {
                            if (Battle.getOpponentsDistance() > 45)
                                initState(FIGHTER_STATE_WALK_FORWARD);
                            else
                                initState(FIGHTER_STATE_UPPERCUT);
                        }
                        else if (opponent.m_state == FIGHTER_STATE_FROZEN) {
                            if (Battle.getOpponentsDistance() > 45)
                                initState(FIGHTER_STATE_WALK_FORWARD);
                            else
                                initState(FIGHTER_STATE_UPPERCUT);
                        }

                        else if (Battle.getOpponentsDistance() > 69 && Battle.getOpponentsDistance() < 79 && MathTools.getRandomInt(0, 100) <= 10 && canPerformProjectile()) {
                            initState(FIGHTER_STATE_PROJECTILE);
                        }
                        else if (opponent.m_state == FIGHTER_STATE_PROJECTILE) {
                            // Against an incoming projectile: from beyond 96 fighters 0, 1 and 5
                            // use their special and others crouch; beyond 69 it jumps over; closer
                            // it sweeps.
                            if (Battle.getOpponentsDistance() > 96) {
                                if (m_fighterId == 1) {
                                    initState(FIGHTER_STATE_SPECIAL);
                                }
                                else if (m_fighterId == 0) {
                                    initState(FIGHTER_STATE_SPECIAL);
                                }
                                else if (m_fighterId == 5) {
                                    initState(FIGHTER_STATE_SPECIAL);
                                }
                                else
                                    initState(FIGHTER_STATE_CROUCH);
                            }
                            else if (Battle.getOpponentsDistance() > 69) {
                                initState(FIGHTER_STATE_JUMP_FORWARD);
                            }
                            else {
                                initState(FIGHTER_STATE_SWEEP);
                            }
                        }

                        else if (throwable != null && MathTools.getRandomInt(0, 100) <= 20) {
                            m_thrownOpponent = throwable;
                            initState(FIGHTER_STATE_THROW);
                        }
                        else if (opponent.m_state == FIGHTER_STATE_UPPERCUT && Battle.getOpponentsDistance() < 45) {
                            // Against a close uppercut, it answers with an uppercut once the
                            // opponent's uppercut has run past 300, and crouches before that.
                            if (opponent.m_stateTimer > 300)
                                initState(FIGHTER_STATE_UPPERCUT);
                            else
                                initState(FIGHTER_STATE_CROUCH);
                        }

                        else if (opponent.m_state == FIGHTER_STATE_STAND_KICK) {
                            initState(FIGHTER_STATE_SWEEP);
                        }
                        else if (opponent.m_state == FIGHTER_STATE_JUMP_FORWARD || opponent.m_state == FIGHTER_STATE_JUMP_ATTACK) {
                            // Against a jumping opponent whose physics slot 4 is positive and who
                            // is within AI_JUMP_ATTACK_DISTANCE it uppercuts; otherwise it runs.
                            if (opponent.m_physicsData[4] > 0 && Battle.getOpponentsDistance() < AI_JUMP_ATTACK_DISTANCE) {
                                initState(FIGHTER_STATE_UPPERCUT);
                            }
                            else {
                                initState(FIGHTER_STATE_RUN);
                            }
                        }

                        else if (opponent.m_state == FIGHTER_STATE_JUMP_BACKWARD) {
                            if (Battle.getOpponentsDistance() > 96 && canPerformProjectile()) {
                                initState(FIGHTER_STATE_PROJECTILE);
                            }
                            else if (m_stateTimer >= 500) {
                                initState(FIGHTER_STATE_JUMP_FORWARD);
                            }
                            else {
                                if (m_state != FIGHTER_STATE_STAND)
                                    initState(FIGHTER_STATE_STAND);
                            }
                        }

                        else if ((opponent.m_state == FIGHTER_STATE_JUMP_FORWARD || opponent.m_state == FIGHTER_STATE_JUMP_NEUTRAL) && Battle.getOpponentsDistance() >= 75 && (m_fighterId == 2 || m_fighterId == 3)) {
                            // For fighters 2 and 3 against a far forward or neutral jump, only
                            // fighter 2 acts (with its special); fighter 3 does nothing this call.
                            if (m_fighterId == 2) {
                                initState(FIGHTER_STATE_SPECIAL);
                            }
                        }

                        else if (Battle.getOpponentsDistance() < 45) {
                            //Combos only start against a grounded opponent
                            if (opponent.m_isOnGround) {
                                m_comboStep = 0;
                                // Close range against a grounded opponent starts a random combo
                                // from step 0, which needs m_combos to be non-null.
                                m_comboId = MathTools.getRandomInt(0, m_combos.length - 1);
                                initState(FIGHTER_STATE_COMBO);
                            }
                            else {
                                switch (MathTools.getRandomInt(0, 3)) {
                                    case 0:
                                        initState(FIGHTER_STATE_UPPERCUT);
                                        break;
                                    case 1:
                                        initState(FIGHTER_STATE_STAND_PUNCH);
                                        break;
                                    case 2:
                                        initState(FIGHTER_STATE_STAND_KICK);
                                        break;
                                    case 3:
                                        initState(FIGHTER_STATE_SWEEP);
                                        break;
                                }
                            }
                        }
                        else
                            initState(FIGHTER_STATE_WALK_FORWARD);
                    }
                    break;

                case FIGHTER_STATE_JUMP_FORWARD:
                    // An AI forward jump turns into a jump attack once it has lasted more than
                    // 500.
                    if (m_stateTimer > 500)
                        initState(FIGHTER_STATE_JUMP_ATTACK);
                    break;

                case FIGHTER_STATE_COMBO:
                    // The AI chains a combo step only after the current step connected, when a
                    // next step exists, and inside the same [150, 400) freeze window the player
                    // must hit.
                    if (m_attackConnected && getCurrentComboTransitCommand() != null) {
                        if (m_animFreezeTimer >= 150 && m_animFreezeTimer < 400 && m_aiStronglyActive) {
                            nextComboStep();
                        }
                    }
                    break;
            }
        }
    }

    private boolean canPerformBabality() {
        // Requires no block used by this fighter, health left, the finish phase, and a dizzy
        // opponent.
        return !m_blockUsed && !healthDepleted()
                && Battle.s_battleState == Battle.BATTLE_STATE_FINISH
                && getOpponent().m_state == FIGHTER_STATE_DIZZY;
    }

    public void nextComboStep() {
        m_comboStep++;
        // Steps beyond the last one are ignored: for a 3-step combo, moving from step 2 to 3 fails
        // the check, so the state is not re-entered. Each valid step empties the run meter.
        if (m_comboStep < m_combos[m_comboId].length / 2) {
            m_fpRunMeter = 0;
            initState(FIGHTER_STATE_COMBO);
        }
    }

    public boolean isCommandInInputBuffer(byte[] command) {
        // Tries both values (0 and 1) of InputManager's last argument and succeeds on the first
        // match.
        for (int i = 0; i < 2; i++) {
            if (InputManager.isCommandInInputBuffer(m_inputBuffer, command, i))
                return true;
        }
        return false;
    }

    protected void updateLocalControls() {

        // The key is read once, up front, for the plain movement checks below. The RUN case reads
        // it again to decide whether to stop.
        byte key = getMortalKey();
        int state = -1;
        boolean reinitBehaviours = false;

        // Fighter id 0 can use its special in the air during any jump state; otherwise an air
        // projectile command takes priority over everything else.
        if (m_fighterId == 0 && canPerformSpecial() && !m_isOnGround
                && (m_state == FIGHTER_STATE_JUMP_FORWARD || m_state == FIGHTER_STATE_JUMP_BACKWARD || m_state == FIGHTER_STATE_JUMP_NEUTRAL || m_state == FIGHTER_STATE_JUMP_ATTACK)
                && isCommandInInputBuffer(m_commands[1])) {
            state = FIGHTER_STATE_SPECIAL;
            reinitBehaviours = true;
        }
        else if (canPerformAirProjectile() && isCommandInInputBuffer(m_commands[0])) {
            state = FIGHTER_STATE_PROJECTILE;
            reinitBehaviours = true;
        }

        // Second phase, only in neutral states: commands are checked in priority order (babality,
        // fatality, special, throw, projectile, combo, run, sweep, kick) and the first match wins.
        if (state == -1) {

            switch (m_state) {
                case FIGHTER_STATE_STAND:
                case FIGHTER_STATE_WALK_FORWARD:
                case FIGHTER_STATE_WALK_BACKWARD:
                case FIGHTER_STATE_CROUCH:
                case FIGHTER_STATE_RUN:
                    if (canPerformBabality() && isCommandInInputBuffer(m_commands[3])) {
                        state = FIGHTER_STATE_BABALITY;
                        reinitBehaviours = true;
                    }
                    else if (canPerformFatality() && isCommandInInputBuffer(m_commands[2])) {
                        state = FIGHTER_STATE_FATALITY;
                        reinitBehaviours = true;
                    }
                    else if (canPerformSpecial() && isCommandInInputBuffer(m_commands[1])) {
                        state = FIGHTER_STATE_SPECIAL;
                        reinitBehaviours = true;
                    }
                    else if (Battle.canFighterThrowOpponent(this) != null && isCommandInInputBuffer(getCommand(4))) {
                        m_throwDebug = false;
                        // The throw target is fetched again rather than reused from the condition,
                        // and the state is chosen only if it is still non-null.
                        m_thrownOpponent = Battle.canFighterThrowOpponent(this);
                        if (m_thrownOpponent != null) {
                            state = FIGHTER_STATE_THROW;
                            reinitBehaviours = true;
                        }
                    }
                    else if (canPerformProjectile() && isCommandInInputBuffer(m_commands[0])) {
                        state = FIGHTER_STATE_PROJECTILE;
                        reinitBehaviours = true;
                    }
                    else if (Battle.getOpponentsDistance() < 48 && m_state != FIGHTER_STATE_CROUCH && checkComboStarter() >= 0) {
                        m_comboId = checkComboStarter();
                        m_comboStep = 0;
                        state = FIGHTER_STATE_COMBO;
                        reinitBehaviours = true;
                    }
                    else if (isCommandInInputBuffer(getCommand(0)) && !runMeterDepleted()) {
                        //Running can't restart right after a run
                        if (m_previousState != FIGHTER_STATE_RUN || m_stateTimer > 1200)
                            state = FIGHTER_STATE_RUN;
                    }
                    else if (isCommandInInputBuffer(getCommand(3))) {
                        state = FIGHTER_STATE_SWEEP;
                    }
                    else if (isCommandInInputBuffer(getCommand(2))) {
                        state = FIGHTER_STATE_STAND_KICK;
                    }
                    break;

                // While being pushed back, a special or projectile command can cancel it only if
                // the opponent has a positive combo hit count.
                case FIGHTER_STATE_REJECTED:
                    if (getOpponent().m_comboHitsNumber > 0) {
                        if (canPerformSpecial() && isCommandInInputBuffer(m_commands[1])) {
                            state = FIGHTER_STATE_SPECIAL;
                            reinitBehaviours = true;
                        }
                        else if (canPerformProjectile() && isCommandInInputBuffer(m_commands[0])) {
                            state = FIGHTER_STATE_PROJECTILE;
                            reinitBehaviours = true;
                        }
                    }
                    break;
            }
        }

        // Third phase, plain inputs. The logical keys are used as 4 jump back, 5 jump up, 6 jump
        // forward, 7 forward, 8 crouch and 9 back; keys 0 to 2 turn a jump into a jump attack.
        if (state == -1) {
            switch (m_state) {
                case FIGHTER_STATE_STAND:
                    if (isCommandInInputBuffer(getCommand(1))) {
                        state = FIGHTER_STATE_STAND_PUNCH;
                    }

                    if (state == -1) {
                        switch (key) {
                            case 4:
                                state = FIGHTER_STATE_JUMP_BACKWARD;
                                break;
                            case 5:
                                state = FIGHTER_STATE_JUMP_NEUTRAL;
                                break;
                            case 6:
                                state = FIGHTER_STATE_JUMP_FORWARD;
                                break;
                            case 7:
                                state = FIGHTER_STATE_WALK_FORWARD;
                                break;
                            case 8:
                                state = FIGHTER_STATE_CROUCH;
                                break;
                            case 9:
                                state = FIGHTER_STATE_WALK_BACKWARD;
                                break;
                        }
                    }
                    break;

                case FIGHTER_STATE_WALK_FORWARD:
                    // Walking continues only while its key is held and controls are enabled;
                    // otherwise the fighter stands.
                    if (key == 7 && isControllable()) {
                        //Still walking forward
                    }
                    else {
                        state = FIGHTER_STATE_STAND;
                    }
                    break;

                case FIGHTER_STATE_WALK_BACKWARD:
                    if (key == 9 && isControllable()) {
                        //Still walking backward
                    }
                    else {
                        state = FIGHTER_STATE_STAND;
                    }
                    break;

                case FIGHTER_STATE_CROUCH:
                    // From a crouch, the punch command becomes an uppercut instead of a jab.
                    if (isCommandInInputBuffer(getCommand(1))) {
                        state = FIGHTER_STATE_UPPERCUT;
                    }

                    if (state == -1) {
                        switch (key) {
                            case 4:
                                state = FIGHTER_STATE_JUMP_BACKWARD;
                                break;
                            case 5:
                                state = FIGHTER_STATE_JUMP_NEUTRAL;
                                break;
                            case 6:
                                state = FIGHTER_STATE_JUMP_FORWARD;
                                break;
                            case 7:
                                state = FIGHTER_STATE_WALK_FORWARD;
                                break;
                            case 9:
                                state = FIGHTER_STATE_WALK_BACKWARD;
                                break;
                        }
                    }
                    break;

                case FIGHTER_STATE_STAND_PUNCH:
                    // A second jab can only follow after 200 into the first one, and never for a
                    // fighter with restricted movement.
                    if (isCommandInInputBuffer(getCommand(1)) && m_stateTimer > 200 && !hasRestrictedMovement()) {
                        state = FIGHTER_STATE_STAND_PUNCH_ALTERNATE;
                    }
                    break;

                case FIGHTER_STATE_JUMP_FORWARD:
                case FIGHTER_STATE_JUMP_NEUTRAL:
                case FIGHTER_STATE_JUMP_BACKWARD:
                    // Any of keys 0, 1 or 2 during a jump starts the jump attack and clears the
                    // buffer.
                    if (key == 2 || key == 0 || key == 1) {
                        state = FIGHTER_STATE_JUMP_ATTACK;
                        reinitBehaviours = true;
                    }
                    break;

                case FIGHTER_STATE_GROUND_GET_UP:
                    // Getting up can be cancelled into a jump in any direction.
                    switch (key) {
                        case 4:
                            state = FIGHTER_STATE_JUMP_BACKWARD;
                            break;
                        case 5:
                            state = FIGHTER_STATE_JUMP_NEUTRAL;
                            break;
                        case 6:
                            state = FIGHTER_STATE_JUMP_FORWARD;
                            break;
                    }
                    break;

                case FIGHTER_STATE_RUN:
                    switch (key) {
                        case 4:
                            state = FIGHTER_STATE_JUMP_BACKWARD;
                            break;
                        case 5:
                            state = FIGHTER_STATE_JUMP_NEUTRAL;
                            break;
                        case 6:
                            state = FIGHTER_STATE_JUMP_FORWARD;
                            break;
                        case 8:
                            state = FIGHTER_STATE_CROUCH;
                            break;
                        case 9:
                            state = FIGHTER_STATE_WALK_BACKWARD;
                            break;
                    }
                    // Running stops as soon as the forward key (7) is no longer held and no other
                    // direction was chosen.
                    if (state == -1 && getMortalKey() != 7)
                        state = FIGHTER_STATE_STAND;
                    break;

                case FIGHTER_STATE_COMBO:
                    if (m_attackConnected) {
                        byte[] transit = getCurrentComboTransitCommand();
                        if (transit != null) {
                            // The player continues a combo by entering the next step's command
                            // inside the [150, 400) freeze window after the current step
                            // connected.
                            if (m_animFreezeTimer >= 150 && m_animFreezeTimer < 400 && isCommandInInputBuffer(transit)) {
                                nextComboStep();
                            }
                        }
                    }
                    break;

                case FIGHTER_STATE_STAND_PUNCH_ALTERNATE:
                    // Queues at most one follow-up per alternate jab. m_nextJab blocks a second
                    // flip until initState clears it on the next ALTERNATE entry.
                    if (isCommandInInputBuffer(getCommand(1)) && !m_nextJab) {
                        m_nextJabBackward = !m_nextJabBackward;
                        m_nextJab = true;
                    }
                    break;
            }
        }

        if (reinitBehaviours) {
            // The buffer is cleared before the state change when a special command was used, so
            // the same sequence cannot match again next frame.
            resetInputBuffer();
        }
        if (state != -1) {
            initState(state);
        }
    }

    private int checkComboStarter() {
        // Returns the first combo, in table order, whose starter command is in the buffer, and
        // only against a grounded opponent. It returns -1 when there are no combos.
        if (m_combos != null) {
            if (Battle.getFighterOpponent(this).m_isOnGround) {
                for (int comboId = 0; comboId < m_combos.length; comboId++) {
                    if (isCommandInInputBuffer(m_combos[comboId][0])) {
                        return comboId;
                    }
                }
            }
        }
        return -1;
    }

    protected boolean canPerformFatality() {
        // Fatality needs the finish phase with a dizzy opponent and a projectile available.
        // Fighter id 2 must also be within 96 of the opponent.
        if (!healthDepleted() && Battle.s_battleState == Battle.BATTLE_STATE_FINISH && getOpponent().m_state == FIGHTER_STATE_DIZZY) {
            if (canPerformProjectile()) {
                switch (m_fighterId) {
                    case 2:
                        return Battle.getOpponentsDistance() < 96;
                }
                return true;
            }
        }
        return false;
    }

    void resetInputBuffer() {
        InputManager.resetInputBuffer(m_inputBuffer);
    }

    protected void drawState(SDKGraphics graphics) {
        // Converts the fixed-point position to screen pixels by dropping 8 bits and subtracting
        // the camera origin.
        int x = (m_physicsData[0] >> 8) - Camera.getCameraLeft();
        int y = (m_physicsData[1] >> 8) - Camera.getCameraTop();

        Animation anim = getCurrentAnimation();
        Tileset tileset = getCurrentTileset();

        if (tileset != null && anim != null) {
            // Transformation 0 draws right-facing and 4 left-facing. Thrown fighters use the
            // stored throw transformation; facing left maps its values 0 to 3 onto 4, 7, 6 and 5,
            // and other values pass through unchanged.
            int trans = (m_orientation == ORIENTATION_FACING_RIGHT) ? 0 : 4;
            if (m_state == FIGHTER_STATE_THROWN
                    || m_useThrowTransformation) {
                trans = m_throwTransformation;
                //Mirror the throw transformation when facing left
                if (m_orientation == ORIENTATION_FACING_LEFT) {
                    switch (trans) {
                        case 0:
                            trans = 4;
                            break;
                        case 1:
                            trans = 7;
                            break;
                        case 2:
                            trans = 6;
                            break;
                        case 3:
                            trans = 5;
                            break;
                    }
                }
            }
            //Harpoon rope between the fighter and the projectile
            if (m_state == FIGHTER_STATE_HARPON_PULL_BACK || m_state == FIGHTER_STATE_HARPON_CATCH) {

                graphics.setColor(0x985F40);
                int xx = (m_projectile.getPhysicsData()[0] >> 8) - Camera.getCameraLeft();
                int yy = (m_projectile.getPhysicsData()[1] >> 8) - Camera.getCameraTop();

                graphics.drawLine(x + m_projectileData[1] * m_orientation, yy - 1, xx, yy - 1);
                graphics.drawLine(x + m_projectileData[1] * m_orientation, yy, xx, yy);
            }

            if (m_isShaking) {
                // Alternates a 2-pixel offset left and right with GameImpl.s_toggle while shaking.
                x += 2 * (GameImpl.s_toggle ? 1 : -1);
            }
            m_isShaking = false;
            anim.drawInstance(m_animInstance, tileset, x, y, trans);
        }
    }

    protected Tileset getCurrentTileset() {
        // Returns the tileset that matches getCurrentAnimation's choice, so an animation is never
        // drawn with the other tileset.
        return m_useCustomAnim ? m_customTileset : m_tileset;
    }

    protected void cleanupState(int state) {
        // Undoes what the leaving state changed: attack states restart the throw cooldown, FROZEN
        // restores the main image slot, and COMBO turns animation updates back on and resets the
        // anti-throw timer.
        switch (state) {
            case FIGHTER_STATE_STAND_PUNCH:
            case FIGHTER_STATE_STAND_KICK:
            case FIGHTER_STATE_JUMP_ATTACK:
            case FIGHTER_STATE_UPPERCUT:
            case FIGHTER_STATE_PROJECTILE:
            case FIGHTER_STATE_SWEEP:
                m_attackResetTimer =
                        0;
                break;

            case FIGHTER_STATE_FROZEN:
                setTilesetImageType(TILESET_IMAGE_TYPE_MAIN);
                break;
            case FIGHTER_STATE_COMBO:
                m_autoUpdateAnimation = true;
                m_antiThrowTimer = 0;
                break;

        }
    }

    public void draw(SDKGraphics graphics) {
        drawState(graphics);
    }

    public boolean skipPhysics() {
        // Physics skips this fighter when asked explicitly, while frozen, and during fighter id
        // 5's special.
        return m_skipPhysics || m_state == FIGHTER_STATE_FROZEN ||
                m_state == FIGHTER_STATE_SPECIAL && m_fighterId == 5
                ;
    }

    public int[] getPhysicsData() {
        return m_physicsData;
    }

    /**
     * Writes the impact data (trajectory, damage and hit flags) of the current attack
     *
     * @param impact receives the impact data
     * @param index  unused
     * @return always true
     */
    public boolean getImpactData(int[] impact, int index) {
        // The impact starts from the standard trajectory with no damage or flags; the attacker's
        // state and id then override parts of it.
        int fall = 0;
        int firm = 0;
        int rejectOnBlock = 0;
        int img_shock = 0;
        int part_hor = 0;
        int part_ver = 0;
        int fan_lift = 0;
        int sweep = 0;
        int hp_dmg = 0;
        short[] trajectory = IFighter.TRAJ_IMPACT_STANDARD;

        if (m_state == FIGHTER_STATE_SPECIAL) {
            // Specials are chosen by fighter id. Fighter 2's special only sets the fan-lift bit,
            // and ids not listed here (such as 5) keep the standard trajectory with 0 damage.
            switch (m_fighterId) {
                case 0:
                    trajectory = IFighter.TRAJ_IMPACT_SCORPION_TELEPORT_PUNCH;
                    hp_dmg = 13;
                    firm = 1;
                    break;
                case 1:
                    trajectory = IFighter.TRAJ_IMPACT_SUBZERO_GROUND_SLIDE;
                    hp_dmg = 12;
                    fall = 1;
                    break;
                case 2:
                    fan_lift = 1;
                    break;
                case 3:
                    trajectory = IFighter.TRAJ_LAUNCHER_HORIZONTAL;
                    hp_dmg = 15;
                    part_hor = 1;
                    fall = 1;
                    img_shock = 1;
                    break;
                case 4:
                    trajectory = IFighter.TRAJ_LAUNCHER_HORIZONTAL;
                    hp_dmg = 17;
                    part_hor = 1;
                    fall = 1;
                    img_shock = 1;
                    break;
                case 6:
                    trajectory = IFighter.TRAJ_LAUNCHER_HORIZONTAL_BIG;
                    hp_dmg = 14;
                    part_hor = 1;
                    fall = 1;
                    img_shock = 1;
                    rejectOnBlock = 1;
                    break;
            }
        }
        else {
            switch (m_state) {
                case FIGHTER_STATE_STAND_PUNCH:
                case FIGHTER_STATE_STAND_PUNCH_ALTERNATE:
                    part_hor = 1;
                    hp_dmg = 5;
                    if (m_fighterId == 6) {
                        trajectory = IFighter.TRAJ_LAUNCHER_HORIZONTAL_BIG;
                        hp_dmg = 14;
                        fall = 1;
                        img_shock = 1;
                        rejectOnBlock = 1;
                    }
                    break;
                case FIGHTER_STATE_STAND_KICK:
                    hp_dmg = 15;
                    if (m_fighterId == 6) {
                        trajectory = IFighter.TRAJ_LAUNCHER_HORIZONTAL_BIG;
                        fall = 1;
                        hp_dmg = 14;
                        img_shock = 1;
                        rejectOnBlock = 1;
                        part_hor = 1;
                    }
                    break;
                case FIGHTER_STATE_JUMP_ATTACK:
                    trajectory = IFighter.TRAJ_IMPACT_JUMP_ATTACK;
                    fall = 1;
                    hp_dmg = 14;
                    img_shock = 1;
                    part_hor = 1;
                    break;
                case FIGHTER_STATE_UPPERCUT:
                    trajectory = IFighter.TRAJ_IMPACT_UPPERCUT;
                    fall = 1;
                    hp_dmg = 20;
                    img_shock = 1;
                    part_ver = 1;
                    break;
                case FIGHTER_STATE_SWEEP:
                    trajectory = IFighter.TRAJ_IMPACT_SWEEP;
                    fall = 1;
                    hp_dmg = 10;
                    sweep = 1;
                    break;
                case FIGHTER_STATE_COMBO:
                    // Combo hits take their launch, damage and particle part from the current
                    // step's flag row. For example, flags [.., .., 12, 2, 1] launch horizontally,
                    // deal 12, fall and show the horizontal particle.
                    byte[] transitFlags = m_combos[m_comboId][m_comboStep * 2 + 1];
                    if (transitFlags[3] == 1) {
                        trajectory = IFighter.TRAJ_LAUNCHER_VERTICAL;
                    }
                    else if (transitFlags[3] == 2) {
                        trajectory = IFighter.TRAJ_LAUNCHER_HORIZONTAL;
                    }
                    img_shock = 1;
                    fall = transitFlags[3] > 0 ? 1 : 0;
                    hp_dmg = transitFlags[2];
                    part_hor = transitFlags[4] == 1 ? 1 : 0;
                    part_ver = transitFlags[4] == 2 ? 1 : 0;
                    break;
            }
        }

        if (m_fighterId == 6) {
            // Fighter id 6 deals double damage, for example 14 becomes 28. When id 6 is the
            // victim, inflictDamage halves instead.
            hp_dmg *= 2;
        }
        int offset = 0;
        // Output layout: [0] and [1] the trajectory sizes shifted left by 8, [2] the attacker's
        // state, [3] the duration, [4] the flag bits and [5] the damage.
        impact[offset + 0] = trajectory[0] << 8;
        impact[offset + 1] = trajectory[1] << 8;
        impact[offset + 3] = trajectory[2];
        impact[offset + 5] = hp_dmg;

        // Flag bits: 256 fall, 128 firm, 2 reject on block, 8192 camera shake, 2048 and 4096
        // horizontal and vertical particle, 1 fan lift. A sweep sets 4 and 16384, which
        // onHitByFighter reads as its high-guard and jab bits.
        impact[offset + 4] = fall != 0 ? 256 : 0;
        impact[offset + 4] |= firm != 0 ? 128 : 0;
        impact[offset + 4] |= rejectOnBlock != 0 ? 2 : 0;
        impact[offset + 4] |= img_shock != 0 ? 8192 : 0;
        impact[offset + 4] |= part_hor != 0 ? 2048 : 0;
        impact[offset + 4] |= part_ver != 0 ? 4096 : 0;
        impact[offset + 4] |= fan_lift != 0 ? 1 : 0;
        impact[offset + 4] |= sweep != 0 ? 4 : 0;
        impact[offset + 4] |= sweep != 0 ? 16384 : 0;

        impact[offset + 2] = m_state;

        return true;
    }

    protected boolean isInAnAttackState() {
        // Lists the basic attack states; the alternate jab, combo and special states are not
        // included.
        return
                m_state == FIGHTER_STATE_JUMP_ATTACK ||
                        m_state == FIGHTER_STATE_STAND_PUNCH ||
                        m_state == FIGHTER_STATE_STAND_KICK ||
                        m_state == FIGHTER_STATE_SWEEP ||
                        m_state == FIGHTER_STATE_UPPERCUT;
    }

    //type 0 is the hit box, type 1 the attack box
    public boolean getCollisionBox(int type, int index, int[] rect, int offset) {
        // Boxes are offsets from the fighter's pixel position. For facing left the horizontal
        // offsets are negated and swapped, keeping left <= right: ref [.., -10, 30, ..] at x = 100
        // gives 70 to 110.
        int x = getX();
        int y = getY();
        short[] refimage = null;
        switch (type) {
            case 0:
                // The hit box follows the posture: crouch-sized while low, jump-sized in the air,
                // and a special box for some specials. Fighter 5's special and any fatality have
                // no hit box.
                switch (m_state) {
                    case FIGHTER_STATE_GROUND_FALL:
                    case FIGHTER_STATE_CROUCH:
                    case FIGHTER_STATE_GROUND_GET_UP:
                    case FIGHTER_STATE_SWEEP:
                        refimage = IFighter.BOX_HIT_COMMON_CROUCH;
                        break;

                    case FIGHTER_STATE_JUMP_ATTACK:
                    case FIGHTER_STATE_JUMP_BACKWARD:
                    case FIGHTER_STATE_JUMP_FORWARD:
                    case FIGHTER_STATE_JUMP_NEUTRAL:
                    case FIGHTER_STATE_STRAIGHT_FALL:
                    case FIGHTER_STATE_STRAIGHT_RECOVER:
                        refimage = IFighter.BOX_HIT_COMMON_JUMP;
                        break;

                    case FIGHTER_STATE_PROJECTILE:
                        refimage = m_isOnGround ? IFighter.BOX_HIT_COMMON_DEFAULT : IFighter.BOX_HIT_COMMON_JUMP;
                        break;

                    case FIGHTER_STATE_SPECIAL: {
                        if (m_fighterId == 1)
                            refimage = IFighter.BOX_HIT_SUBZERO_SPECIAL;
                        else if (m_fighterId == 3)
                            refimage = IFighter.BOX_HIT_SQUARE_WAVE_PUNCH;
                        else if (m_fighterId == 5)
                            return false;
                        else if (m_fighterId == 6)
                            refimage = IFighter.BOX_HIT_COMMON_CROUCH;
                        else
                            refimage = IFighter.BOX_HIT_COMMON_SPECIAL;
                    }
                    break;

                    case FIGHTER_STATE_FATALITY:
                        return false;

                    default:
                        refimage = IFighter.BOX_HIT_COMMON_DEFAULT;
                        break;
                }
                break;

            case 1:
                // No attack box once the current attack has connected, so each attack state can
                // land at most once.
                if (m_attackConnected) {
                    return false;
                }
                // Attack boxes exist only during timed windows of the state. For example, an
                // uppercut is active for 200 <= timer < 340 and a kick for 290 <= timer < 430.
                switch (m_state) {
                    default:
                        break;

                    case FIGHTER_STATE_JUMP_ATTACK:
                        if (m_stateTimer > 80)
                            refimage = IFighter.FIGHTERS_JUMP_ATTACKBOXES[m_fighterId];
                        break;

                    case FIGHTER_STATE_UPPERCUT:
                        if (isInImpactTimer(200)) {
                            refimage = IFighter.BOX_ATK_COMMON_UPPERCUT;
                        }
                        break;

                    case FIGHTER_STATE_SWEEP:
                        if (isInImpactTimer(300))
                            refimage = IFighter.FIGHTERS_SWEEP_ATTACKBOXES[m_fighterId];
                        break;

                    case FIGHTER_STATE_STAND_PUNCH:
                    case FIGHTER_STATE_STAND_PUNCH_ALTERNATE:
                        if (isInImpactTimer(200)) {
                            refimage = IFighter.FIGHTERS_JABS_ATTACKBOXES[m_fighterId];
                        }
                        break;
                    case FIGHTER_STATE_STAND_KICK:
                        if (isInImpactTimer(290))
                            refimage = IFighter.FIGHTERS_KICKS_ATTACKBOXES[m_fighterId];
                        break;

                    case FIGHTER_STATE_SPECIAL: {
                        // Special attack boxes depend on the fighter id, most after a start-up
                        // delay (100 for id 1, 250 for ids 2 and 6). Id 3 has one only while its
                        // first special animation plays.
                        if (m_fighterId == 1 && m_stateTimer > 100)
                            refimage = IFighter.BOX_ATK_SUBZERO_GROUND_SLIDE;
                        else if (m_fighterId == 0) {
                            refimage = IFighter.BOX_ATK_SCORPION_TELEPORT;
                        }
                        else if (m_fighterId == 3) {
                            if (m_animId == FIGHTER_ANIM_SPECIAL_1)
                                refimage = IFighter.BOX_ATK_SQUARE_WAVE_PUNCH;
                        }
                        else if (m_fighterId == 4 && m_stateTimer > 0) {
                            refimage = IFighter.BOX_ATK_DRAGON_KICK;
                        }
                        else if (m_fighterId == 6 && m_stateTimer > 250) {
                            refimage = IFighter.BOX_ATK_THRUSTER;
                        }
                        else if (m_fighterId == 2) {
                            if (m_stateTimer > 250)
                                refimage = IFighter.BOX_ATK_FAN_LIFT;
                        }
                    }
                    break;

                    case FIGHTER_STATE_COMBO:
                        byte[] autoTrans = m_combos[m_comboId][m_comboStep * 2 + 1];

                        // Combo step windows are 200 long and start at 20 times flag [1]. For
                        // example, flag 10 makes the box active for 200 <= timer < 400.
                        if (m_stateTimer >= 20 * autoTrans[1] && m_stateTimer < 20 * autoTrans[1] + 200)
                            refimage = IFighter.BOX_ATK_COMMON_COMBO;
                        break;
                }
        }

        if (refimage != null) {
            // Writes [0] top, [1] left, [2] right and [3] bottom into rect starting at offset.
            rect[offset + 0] = y + refimage[0];
            rect[offset + 3] = y + refimage[3];
            if (m_orientation == ORIENTATION_FACING_RIGHT) {
                rect[offset + 1] = x + refimage[1];
                rect[offset + 2] = x + refimage[2];
            }
            else {
                rect[offset + 1] = x + refimage[2] * -1;
                rect[offset + 2] = x + refimage[1] * -1;
            }
            return true;
        }
        return false;
    }

    private boolean isInImpactTimer(int startTime) {
        // Impact windows are 140 long from the given start time.
        return m_stateTimer >= startTime && m_stateTimer < startTime + 140;
    }

    public int getCollisionBoxesCount(int type) {
        // A fighter being thrown or falling from a throw offers no boxes at all, so nothing can
        // hit it.
        return (m_state == FIGHTER_STATE_THROWN || m_state == FIGHTER_STATE_THROWN_FALL) ? 0 : 1;
    }

    /**
     * Writes the trajectory the fighter wants to launch, if any
     *
     * @param rect   receives the trajectory
     * @param offset start index in rect
     * @return true if a trajectory was written
     */
    public boolean getRequiredTrajectory(int[] rect, int offset) {

        // Output layout in rect: tag, parameter, duration, vx, vy. Writing happens only when one
        // of the cases below requests a launch.
        int ejection_tag = 5;
        int ejection_param = 0;
        int initspeed = 0;
        int vx = 0;
        int vy = 0;
        boolean is_scouring = false;
        if (m_state == FIGHTER_STATE_SPECIAL) {
            switch (m_fighterId) {
                case 0: {
                    // Fighter 0's special launches once per state entry: forward with vx 24576
                    // times the facing when unblocked, or as a short high bounce backwards when
                    // blocked, which also restarts the state timer.
                    if (!m_isTrajectoryLaunched) {
                        if (!m_attackBlocked) {
                            ejection_tag = 5;
                            vx = 24576 * m_orientation;
                            vy = 6144;
                            initspeed = 500;
                            m_isOnGround = false;
                            is_scouring = true;
                            m_isTrajectoryLaunched = true;
                        }
                        else {
                            ejection_tag = 5;
                            vx = 3072 * m_orientation * -1;
                            vy = 15360;
                            initspeed = 800;
                            m_isOnGround = false;
                            is_scouring = true;
                            m_isTrajectoryLaunched = true;
                            m_stateTimer = 0;
                        }
                    }
                }
                break;
            }
        }
        else if (m_state == FIGHTER_STATE_THROW && m_fighterId == 5) {
            // Fighter 5's throw takes off once, on the ground, between 100 and 750 into the state,
            // leaping backwards and high.
            if (m_isOnGround && m_stateTimer < 750 && m_stateTimer > 100) {
                ejection_tag = 5;
                vx = 3072 * m_orientation * -1;
                vy = 24576;
                initspeed = 750;
                m_isOnGround = false;
                is_scouring = true;
                m_isTrajectoryLaunched = true;
            }
        }

        // A pending reset takes precedence over the jump and knockback cases below; it issues a
        // short 100-duration launch with vy -512.
        if (m_resetTrajectory) {
            ejection_param = 120;
            initspeed = 100;
            vx = 0;
            vy = -512;
            is_scouring = true;
            m_resetTrajectory = false;
        }
        else if (m_isOnGround && (m_state == FIGHTER_STATE_JUMP_BACKWARD || m_state == FIGHTER_STATE_JUMP_NEUTRAL || m_state == FIGHTER_STATE_JUMP_FORWARD)) {
            // Direction is 0 for a neutral jump; otherwise the facing, negated for backward jumps.
            // For example, facing left (-1) and jumping backward gives +1, so vx = +21504.
            int dir = (m_state == FIGHTER_STATE_JUMP_NEUTRAL) ? 0 : m_orientation;
            //Backward jumps go against the orientation
            if (m_state == FIGHTER_STATE_JUMP_BACKWARD)
                dir *= -1;
            ejection_tag = 5;
            vx = 21504 * dir;
            vy = 21504;
            initspeed = 800;
            m_isOnGround = false;
            is_scouring = true;
        }
        else if (m_state == FIGHTER_STATE_AIR_HIT || m_state == FIGHTER_STATE_THROWN_FALL || m_state == FIGHTER_STATE_DIZZY) {
            if (!m_isTrajectoryLaunched) {
                //Juggled fighters fly shorter
                if (m_state == FIGHTER_STATE_AIR_HIT && m_juggleCount >= 2) {
                    // From the second juggle on, every value is scaled to 204/256, for example a
                    // duration of 500 becomes 398. The launch happens once per state entry because
                    // of m_isTrajectoryLaunched.
                    initspeed = m_trajectoryDuration * 204 >> 8;
                    vx = m_trajectoryFpWidth * 204 >> 8;
                    vy = m_trajectoryFpHeight * 204 >> 8;
                }
                else {
                    initspeed = m_trajectoryDuration;
                    vx = m_trajectoryFpWidth;
                    vy = m_trajectoryFpHeight;
                }
                m_isOnGround = false;
                m_isTrajectoryLaunched = true;
                is_scouring = true;
            }
        }

        if (is_scouring) {
            rect[offset + 0] = ejection_tag;
            rect[offset + 1] = ejection_param;
            rect[offset + 2] = initspeed;
            rect[offset + 3] = vx;
            rect[offset + 4] = vy;
            return true;
        }

        return false;
    }

    public int getOrientation() {
        return m_orientation;
    }

    public int onHit(ICollidable source, int[] imp, int[] interpMask) {
        int retval = 0;

        // Every incoming hit is reported to Battle first, then handled by the source's type. Other
        // collidable types return 0 without further effect.
        Battle.fighterHit(this);

        if (source instanceof Fighter) {
            retval = onHitByFighter((Fighter) source, imp, interpMask);
        }
        else if (source instanceof Projectile) {
            retval = onHitByProjectile((Projectile) source, imp, interpMask);
        }
        return retval;
    }

    public boolean playSfx(int idx) {
        // Looks the sound up in this fighter's own table. -1 means this fighter has no sound for
        // that slot, and false is returned.
        byte fx = getSoundId(idx, m_fighterId);
        if (fx == -1) {
            return false;
        }
        Sound.playSFX(fx);
        return true;
    }

    public static byte getSoundId(int idx, int fighterId) {
        return IFighter.FIGHTER_SOUNDS[fighterId][idx];
    }

    protected int onHitByProjectile(Projectile source, int[] imp, int[] interp) {
        // The guard decision is made before any state change. Damage is counted towards the combo
        // even when the hit is then blocked.
        boolean guard = canGuard(false);
        int damage = source.getDamage();
        int effect = source.getHitEffect(m_orientation, guard);

        if (damage > 0) {
            Battle.comboHit(this, damage);
            GameImpl.vibrate(100);
        }

        // Guarding keeps the current posture: a crouching fighter blocks low, anyone else blocks
        // standing. Either way only a third of the damage is taken.
        if (guard || isSavedByAutoGuard(false)) {
            if (m_state == FIGHTER_STATE_CROUCH || m_state == FIGHTER_STATE_CROUCH_BLOCK)
            {
                initState(FIGHTER_STATE_CROUCH_BLOCK);
            }
            else {
                initState(FIGHTER_STATE_STAND_BLOCK);
            }

            inflictBlockedDamage(damage);
            source.onAttackBlocked(this);
            // A projectile with no owner plays this fighter's block sound; otherwise the owner
            // plays its own.
            if (source.m_owner == null) {
                playSfx(1);
            }
            else {
                source.m_owner.playSfx(9);
            }
        }
        else {
            if (source.m_owner != null)
                source.m_owner.m_score += 2000;
            inflictDamage(damage);
            if (source.m_owner != null && source.m_owner.m_fighterId == 5)
                playSfx(14);
            else if (source.m_owner != null)
                source.m_owner.playSfx(8);
            //Notifies the projectile that it hit the victim
            source.onAttackHit(this);
        }

        if (effect >= 0) {
            // The particle is launched at 65 pixels above the fighter's position, whether the hit
            // was blocked or not.
            Particle.launchParticleEffect(
                    effect,
                    getX()
                    , getY() - 65
                    , m_fighterId == 5 ? 1 : 0);
        }

        return 0;
    }

    //Low attacks can only be guarded while crouching
    protected boolean canGuard(boolean highGuard) {
        // High-guard attacks can only be blocked with the crouch guard. For example, a sweep sets
        // the high-guard bit, so standing guard (key 9) fails against it.
        return isControllable()
                && isInPossibleGuardState()
                && ((standGuardKeyDown() && !highGuard) || crouchGuardKeyDown())
                ;
    }

    protected boolean crouchGuardKeyDown() {
        // A local player crouch-guards by holding key 8. For any other player type, the aggressive
        // AI roll counts as holding both guards.
        if (m_playerType == PLAYER_TYPE_LOCAL)
            return getMortalKey() == 8;
        else return m_aiStronglyActive;
    }

    protected boolean standGuardKeyDown() {
        // A local player stand-guards by holding key 9 (back).
        if (m_playerType == PLAYER_TYPE_LOCAL)
            return getMortalKey() == 9;
        else return m_aiStronglyActive;
    }

    protected boolean isInPossibleGuardState() {
        return (//Can't block while jumping
                m_isOnGround
                        && (m_state == FIGHTER_STATE_CROUCH ||
                        m_state == FIGHTER_STATE_WALK_BACKWARD ||
                        m_state == FIGHTER_STATE_STAND ||
                        m_state == FIGHTER_STATE_WALK_FORWARD ||
                        m_state == FIGHTER_STATE_RUN ||
                        m_state == FIGHTER_STATE_GROUND_GET_UP ||
                        m_state == FIGHTER_STATE_REJECTED ||
                        m_state == FIGHTER_STATE_CROUCH_BLOCK ||
                        m_state == FIGHTER_STATE_STAND_BLOCK));
    }

    protected int onHitByFighter(Fighter source, int[] imp, int[] interp) {
        // Fills imp from the attacker's current state. The caller's array is reused as scratch
        // space and then read below.
        source.getImpactData(imp, 0);

        int damage = imp[5];
        Battle.comboHit(this, damage);
        int initstate = FIGHTER_STATE_STAND_HIT;

        int flags = imp[4];
        boolean hit_fall = (flags & 0x100) != 0;
        boolean highguard = (flags & 4) != 0;
        boolean firm = (flags & 0x80) != 0;
        boolean rejectOnBlock = (flags & 2) != 0;
        boolean hit_fan = (flags & 1) != 0;
        boolean jab = (flags & 0x4000) != 0;

        int invertedMove = source.m_orientation;
        // The knockback width takes the attacker's facing sign, so the victim is pushed away from
        // the attacker.
        m_trajectoryFpWidth = imp[0] * invertedMove;
        m_trajectoryFpHeight = imp[1];
        m_trajectoryDuration = imp[3];
        // Reaction choice: airborne victims and falling attacks cause an air hit (counted as a
        // juggle). Firm attacks push a grounded victim back, and a fan-lift flag overrides both.
        if (!m_isOnGround || hit_fall) {
            initstate = FIGHTER_STATE_AIR_HIT;
            m_juggleCount++;
        }

        if (initstate != FIGHTER_STATE_AIR_HIT && firm) {
            initstate = FIGHTER_STATE_REJECTED;
        }
        if (hit_fan)
            initstate = FIGHTER_STATE_FAN_LIFTED;

        boolean guarded = false;
        // Blocked hits either push the defender back (reject on block) or choose a standing or
        // crouching block from the guard keys.
        if (!canGuard(highguard) && !isSavedByAutoGuard(highguard)) {
            initState(initstate);
        }
        else {
            if (rejectOnBlock)
                initState(FIGHTER_STATE_REJECTED);
            else if (!highguard && !crouchGuardKeyDown())
                initState(FIGHTER_STATE_STAND_BLOCK);
            else
                initState(FIGHTER_STATE_CROUCH_BLOCK);
            guarded = true;
        }

        if (damage > 0) {
            if (guarded) {
                // Auto-guard doubles the damage before the block divides it by three. For example,
                // 15 becomes 30 / 3 = 10, against 15 / 3 = 5 when the player blocks manually.
                if (isSavedByAutoGuard(highguard))
                    damage *= 2;
                inflictBlockedDamage(damage);
            }
            else {
                inflictDamage(damage);
            }
            // The attacker is told of the hit whenever damage is positive, even when blocked, so
            // both hit and blocked flags can be set together.
            source.onAttackHit();
        }

        if (jab) {
            if (guarded)
                m_jabsInGuardCount++;
            else
                m_jabsHitsCount++;
        }

        // A blocked hit ends here: no score, camera shake, turning or particle.
        if (guarded) {
            source.onAttackBlocked();
            if (getOpponent().m_state == FIGHTER_STATE_SPECIAL)
                getOpponent().playSfx(12);
            else
                playSfx(1);
            return 0;
        }

        // Unblocked hit sounds follow the attacker's state; for specials and combos the choice
        // depends on the attacker's id or animation.
        switch (source.m_state) {
            case FIGHTER_STATE_STAND_PUNCH:
            case FIGHTER_STATE_STAND_PUNCH_ALTERNATE: {
                playSfx(2);
            }
            break;
            case FIGHTER_STATE_STAND_KICK:
            case FIGHTER_STATE_SWEEP: {
                playSfx(5);
            }
            break;
            case FIGHTER_STATE_JUMP_ATTACK: {
                playSfx(5);
            }
            break;
            case FIGHTER_STATE_UPPERCUT: {
                GameImpl.vibrate(100);
                playSfx(6);
            }
            break;
            case FIGHTER_STATE_SPECIAL: {
                Fighter f = getOpponent();
                if (f.m_fighterId == 6)
                    playSfx(6);
                else if (f.m_fighterId == 1)
                    playSfx(5);
                else {
                    getOpponent().playSfx(11);
                }
            }
            break;
            case FIGHTER_STATE_COMBO: {
                if (!hit_fall && source.m_animId != FIGHTER_ANIM_COMBO_2)
                    playSfx(5);
                else
                    playSfx(6);
            }
            break;
        }

        // Unblocked hits score for the attacker: 500 per jab or combo step, 1000 per sweep, 2000
        // for kicks, jump attacks, uppercuts and specials.
        switch (source.m_state) {
            case FIGHTER_STATE_STAND_PUNCH:
            case FIGHTER_STATE_STAND_PUNCH_ALTERNATE:
                source.m_score += 500;
                break;
            case FIGHTER_STATE_STAND_KICK:
                source.m_score += 2000;
                break;
            case FIGHTER_STATE_JUMP_ATTACK:
                source.m_score += 2000;
                break;
            case FIGHTER_STATE_UPPERCUT:
                source.m_score += 2000;
                break;
            case FIGHTER_STATE_SWEEP:
                source.m_score += 1000;
                break;
            case FIGHTER_STATE_SPECIAL:
                source.m_score += 2000;
                break;
            case FIGHTER_STATE_COMBO:
                source.m_score += 500;
                break;
        }

        if ((flags & 0x2000) != 0) {
            Camera.cameraShake();
        }

        //The victim faces the attacker
        m_orientation = invertedMove * -1;

        int hitPart = -1;
        // The vertical particle takes precedence. For horizontal hits, a victim now facing right
        // shows particle 2 and one facing left shows particle 1.
        if ((flags & 0x1000) != 0)
            hitPart = 0;
        else if ((flags & 0x800) != 0)
            hitPart = m_orientation == 1 ? 2 : 1;
        if (hitPart >= 0) {
            Particle.launchParticleEffect(
                    hitPart,
                    getX()
                    , getY() - 65
                    , m_fighterId == 5 ? 1 : 0
            );
        }

        return 0;
    }

    /**
     * Automatic guard for the simplified controls
     *
     * @return whether the fighter blocks without pressing guard
     */
    private boolean isSavedByAutoGuard(boolean highGuard) {
        // Applies only where a manual guard was possible but not made, and only for players who
        // have the auto-guard feature.
        return isInPossibleGuardState()
                && !canGuard(highGuard)
                && hasAutoGuardFeature();
    }

    private boolean hasAutoGuardFeature() {
        // Auto-guard is only for local players on controls type 1. In practice mode it is denied
        // to Battle.s_battleFighter2.
        return m_controlsType == 1
                && m_playerType == PLAYER_TYPE_LOCAL
                && (!Ingame.isInPracticeMode() || this != Battle.s_battleFighter2);
    }

    protected void onAttackBlocked() {
        m_attackBlocked = true;
    }

    protected void onAttackHit() {
        m_attackHit = true;
    }

    protected void inflictBlockedDamage(int damage) {
        // Integer division by 3: 5 becomes 1 and 2 becomes 0.
        inflictDamage(damage / 3);
    }

    public void inflictDamage(int damage) {
        //No more damage once the opponent is out of health
        if (getOpponent() != null && getOpponent().m_healthPoints <= 0) {
            return;
        }
        if (m_fighterId == 6) {
            // Fighter id 6 takes half damage, rounded down: 15 becomes 7. m_comboDamage records
            // the amount before health is clamped at 0.
            damage /= 2;
        }
        m_healthPoints -= damage;
        m_comboDamage += damage;
        if (m_healthPoints < 0) {
            m_healthPoints = 0;
        }
    }

    public void onEnvironmentCollided(int collisionFlags) {
        // Matches whole values only: 2 is the left wall, 4 the right wall and 8 the ground. A
        // combined value such as 10 matches none of the cases.
        switch (collisionFlags) {
            case 2:
                m_leftWallCollided = true;
                break;
            case 4:
                m_rightWallCollided = true;
                break;
            case 8:
                m_isOnGround = true;
                break;
        }
    }

    public boolean isOnGround() {
        return m_isOnGround;
    }

    public boolean isNextToWall() {
        //Not supported yet
        return false;
    }

    public void executeCueState() {
    }

    public void onAttackConnected(ICollidable receiver, int[] interp) {

        // Records that and when the attack connected. This removes the attack box until the next
        // state change.
        m_attackConnected = true;
        m_attackConnectedTimer = m_stateTimer;

        // Fighter 0's special keeps its launch after connecting.
        if (m_fighterId == 0 && m_state == FIGHTER_STATE_SPECIAL) {
            return;
        }

        //An airborne attacker gets its trajectory reset
        if (m_isOnGround == false) {
            // An airborne attacker that connects gets a small reset launch on the next trajectory
            // request.
            m_resetTrajectory = true;
        }
    }

    public void executeQueueState() {
    }

    public int getX() {
        // Drops the 8 fractional bits of the stored position to get pixels.
        return m_physicsData[0] >> 8;
    }

    public int getY() {
        return m_physicsData[1] >> 8;
    }

    public boolean isLoaded() {
        return m_poolState == POOL_STATE_ACTIVE;
    }

    public byte[] getCommand(int commandType) {
        // Shared command table for the current controls type, used as 0 run, 1 punch, 2 kick, 3
        // sweep and 4 throw.
        return ICommand.COMMON_COMMANDS[m_controlsType][commandType];
    }

    public SDKString getName() {
        return m_name;
    }

    public boolean canThrow() {
        // A throw needs at least 200 since the last attack ended, a fighter without restricted
        // movement, and a standing, walking or running state.
        return m_attackResetTimer > 200
                && !hasRestrictedMovement()
                && (m_state == FIGHTER_STATE_STAND
                || m_state == FIGHTER_STATE_WALK_FORWARD
                || m_state == FIGHTER_STATE_WALK_BACKWARD
                || m_state == FIGHTER_STATE_RUN);
    }

    public boolean canBeThrown() {
        // A fighter can be thrown only after 200 of grounded, upright time, and not while pushed
        // back or in hit stun.
        return m_antiThrowTimer > 200
                && !hasRestrictedMovement()
                && m_state != FIGHTER_STATE_REJECTED
                && m_state != FIGHTER_STATE_STAND_HIT;
    }

    public void updateAntiThrowTimer() {
        m_antiThrowTimer += GameImpl.s_elapsedTimeClamped;
        // The timer grows every frame and is zeroed while airborne, falling or getting up.
        if (!m_isOnGround || m_state == FIGHTER_STATE_GROUND_FALL || m_state == FIGHTER_STATE_GROUND_GET_UP) {
            m_antiThrowTimer = 0;
        }
    }

    public boolean isCloseToArenaBoundaries() {
        // True only near the wall behind the fighter: within 36 of the left boundary while facing
        // right, or of the right boundary while facing left.
        return getX() < Arena.s_currentArenaPhysicsBoundaryLeft + 36 && m_orientation == ORIENTATION_FACING_RIGHT
                || getX() > Arena.s_currentArenaPhysicsBoundaryRight - 36 && m_orientation == ORIENTATION_FACING_LEFT;
    }

    public void onProjectileHit() {
        // Behaviour by projectile type: 0 pulls the victim in with the harpoon, 1 freezes the
        // victim, 2 pushes it back. It needs m_projectile and its victim to be set.
        if (m_projectileData[0] == 0) {
            //Harpoon: pull the victim back
            if (m_state == FIGHTER_STATE_PROJECTILE) {
                initState(FIGHTER_STATE_HARPON_CATCH);
                m_projectile.m_victim.initState(FIGHTER_STATE_HARPON_CAUGHT);
            }
        }
        else if (m_projectileData[0] == 1) {
            //Freezing a frozen victim freezes the thrower
            if (m_projectile.m_victim.m_state == FIGHTER_STATE_FROZEN) {
                // Hitting an already frozen victim freezes the thrower instead, and moves the
                // victim's frozen timer to 3500.
                initState(FIGHTER_STATE_FROZEN);
                m_projectile.m_victim.m_stateTimer = 3500;
                return;
            }

            // The thrower leaves its projectile pose unless it is itself frozen.
            if (m_state != FIGHTER_STATE_FROZEN)
                initState(FIGHTER_STATE_STAND);
            m_projectile.m_victim.initState(FIGHTER_STATE_FROZEN);
        }
        else if (m_projectileData[0] == 2) {
            m_projectile.m_victim.initState(FIGHTER_STATE_REJECTED);
        }
    }

    public void onProjectileBlocked() {
    }

    public boolean skipCameraTracking() {
        // The camera ignores fighter 0 during its special until the attack connects, and fighter 5
        // during its whole special.
        return m_state == FIGHTER_STATE_SPECIAL && m_fighterId == 0 && !m_attackConnected
                || m_state == FIGHTER_STATE_SPECIAL && m_fighterId == 5
                ;
    }

    public Fighter getOpponent() {
        return Battle.getFighterOpponent(this);
    }

    public void onFinishHimSequenceMissed() {
        // A dizzy fighter who was not finished falls as an air hit without a new launch.
        if (m_state == FIGHTER_STATE_DIZZY) {
            initState(FIGHTER_STATE_AIR_HIT);
            m_isTrajectoryLaunched = true;
        }
    }

    public static void cleanupFighters() {
        Fighter.releasePool();
    }

    public boolean hasRestrictedMovement() {
        // Only fighter id 6 has restricted movement.
        return m_fighterId == 6;
    }

    public boolean skipAdjustments() {
        // Adjustments are skipped while airborne, in an air hit or in a jump attack.
        return !m_isOnGround || m_state == Fighter.FIGHTER_STATE_AIR_HIT || m_state == Fighter.FIGHTER_STATE_JUMP_ATTACK;
    }

    public void applyTrajectory(short[] trajectoryData) {
        // The shift applies after the multiplication, so orientation 1 and width 20 give -20 << 8
        // = -5120: pushed against the facing. Clearing the launched flag lets the next trajectory
        // request launch it.
        m_trajectoryFpWidth = m_orientation * -1 * trajectoryData[0] << 8;
        m_trajectoryFpHeight = trajectoryData[1] << 8;
        m_trajectoryDuration = trajectoryData[2];
        m_isTrajectoryLaunched = false;
    }

    public boolean canPerformProjectile() {
        // A projectile needs the previous one to be gone or inactive and the opponent not in
        // THROWN_FALL. Fighter 0 also cannot fire at a dizzy opponent during the fight phase.
        boolean projectileAllowed = getOpponent().m_state != FIGHTER_STATE_THROWN_FALL && (m_projectile == null || !m_projectile.isActive());
        if (m_fighterId == 0) {
            return projectileAllowed && !(Battle.s_battleState == Battle.BATTLE_STATE_IN_FIGHT && getOpponent().m_state == FIGHTER_STATE_DIZZY);
        }
        return projectileAllowed;
    }

    public boolean canPerformAirProjectile() {
        // Air projectiles need air projectile data, and one of the jump states or a straight
        // recover that came out of a jump attack.
        return m_airProjectileData != null
                && (m_state == FIGHTER_STATE_JUMP_BACKWARD
                || m_state == FIGHTER_STATE_JUMP_NEUTRAL
                || m_state == FIGHTER_STATE_JUMP_FORWARD
                || m_state == FIGHTER_STATE_JUMP_ATTACK
                || m_state == FIGHTER_STATE_STRAIGHT_RECOVER && m_previousState == FIGHTER_STATE_JUMP_ATTACK);
    }

    public boolean canPerformSpecial() {
        // Fighter 0 needs more than 2000 since its last special. Fighter 2 cannot use its special
        // while the opponent's juggle count is above 0. Every other id always can.
        if (m_fighterId == 0)
            return m_timeSinceLastSpecialMove > 2000;
        if (m_fighterId == 2)
            return getOpponent().m_juggleCount <= 0;
        return true;
    }

    public boolean isActive() {
        return m_poolState == POOL_STATE_ACTIVE;
    }

    public boolean doesImmediateDamageWithThrow() {
        // Fighters 2 and 5 damage at once with their throw; initState uses this to play the impact
        // sound when the victim enters THROWN_FALL.
        return m_fighterId == 2 || m_fighterId == 5;
    }

}
