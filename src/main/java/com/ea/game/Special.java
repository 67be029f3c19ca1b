/*
 * Drives each fighter's per-frame state machine and the scripted finishing sequences, and also
 * handles some effect drawing, resource loading and move-list text. updateState runs once per
 * fighter per frame. It advances timers and input, lets local controls or AI request an action,
 * and applies checkTransit to switch states. It then runs the current state's behaviour, which
 * hands special moves to updateSpecialMove (entered through initSpecialMove, left through
 * transitSpecialMove) and finishers to updateFatality or updateGenericBabality. Finishers share
 * the static s_finisherStep and s_finisherStepTimer, so only one can play at a time; initFinisher
 * or initSpecial must zero them first, and each step treats a timer of 0 as its entry frame.
 * drawSpecial draws the effects whose visibility flags the finisher steps set, and the
 * load/cleanup pairs manage the tilesets and animations those steps use.
 */
package com.ea.game;

import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import java.io.IOException;

/**
 * Every member is static and acts on the Fighter passed in; extending Fighter lets the code use
 * the FIGHTER_STATE_ names and pool constants unqualified.
 */
public class Special extends Fighter {
    private static final int FATALITY_STEP_0 = 0;
    private static final int FATALITY_STEP_1 = 1;
    private static final int FATALITY_STEP_2 = 2;
    private static final int FATALITY_STEP_3 = 3;
    private static final int FATALITY_STEP_4 = 4;
    private static final int FATALITY_STEP_5 = 5;
    private static final int FATALITY_STEP_6 = 6;
    private static final int FATALITY_STEP_7 = 7;
    private static final int FATALITY_STEP_8 = 8;
    private static final int FATALITY_STEP_9 = 9;
    private static final int FATALITY_STEP_10 = 10;
    private static final int BABALITY_STEP_0 = 0;
    private static final int BABALITY_STEP_1 = 1;
    private static final int BABALITY_STEP_2 = 2;
    private static final int BABALITY_STEP_3 = 3;
    private static final int BABALITY_STEP_4 = 4;
    private static final int BABALITY_STEP_5 = 5;
    private static final int BABALITY_STEP_6 = 6;
    private static final int BABALITY_STEP_7 = 7;
    private static final int BABALITY_STEP_8 = 8;
    private static final int BABALITY_STEP_9 = 9;
    private static final int BABALITY_STEP_10 = 10;
    /**
     * Fireball volley settings; updateFatalityScorpion writes the same numbers inline: 12
     * fireballs, 1500 ms life, 80 ms stagger, 400 ms trajectory and a spread of 36.
     */
    private static final int MAX_SCORPION_FIREBALLS = 12;
    private static final int SCORPION_FIREBALL_TTL = 1500;
    private static final int SCORPION_FIREBALL_DELAY = 80;
    private static final int SCORPION_FIREBALL_TRAJECTORY_DURATION = 400;
    private static final int MOVE_LIST_LINES_COUNT = 13;
    private static final String COMBO_SEPARATOR = ",";
    private static final String COMMAND_SEPARATOR = "-";
    private static final int TIMER_FATALITY_STEP_SHORT = 400;
    private static final int TIMER_FATALITY_STEP = 1000;
    private static final int TIMER_BABALITY_MUSIC_DURATION = 2500;
    private static final int TIMER_FATALITY_STEP_LONG = 1500;
    private static final int SCORPION_FIREBALL_WIDTH = 36;
    private static final int TIMER_FATALITY_SCORPION_BODY_SWAP = 300;
    private static final int MOVE_LIST_STRING_LENGTH = 1000;
    /**
     * Burst settings for step 5 of updateFatalityCyrax, which writes the same values inline: 4
     * bursts, 160 ms apart, 18 units lower each time.
     */
    private static final int FATALITY_CYRAX_MAX_EFFECTS = 4;
    private static final int FATALITY_CYRAX_EFFECT_DELAY = 160;
    private static final int FATALITY_CYRAX_EFFECT_OFFSET_Y = 18;
    private static final int TIMER_FATALITY_LIUKANG_BURN_EFFECT = 50;
    /**
     * Index of the current step in whichever finisher is playing; every finisher switch reads it,
     * only nextFinisherStep increments it, and initFinisher and initSpecial reset it to 0.
     */
    private static int s_finisherStep;
    /**
     * Milliseconds spent in the current finisher step. updateFatality and updateGenericBabality
     * add the frame time when the step stayed the same and reset it to 0 when it changed, so a
     * value of 0 marks the first frame of a step.
     */
    private static int s_finisherStepTimer;
    private static Tileset s_skeletonTileset;
    private static Animation s_skeletonAnimation;
    /**
     * Set true by the last step of a finisher; transitFinisher reports it, and initFinisher and
     * initSpecial clear it.
     */
    public static boolean s_didFinisherEnd;
    /**
     * Number of blood bursts already launched in step 5 of updateFatalityCyrax; it is compared
     * against the step timer to pace the bursts.
     */
    private static int s_cyraxFatalityEffectsCount;
    private static Tileset s_shadowsTileset;
    private static Animation s_shadowsAnimation1;
    private static Animation s_shadowsAnimation2;
    private static Animation s_shadowsAnimation3;
    /**
     * World position of the kiss flame during updateFatalitySonya; drawSpecial subtracts the
     * camera offset before drawing it.
     */
    private static int s_deathKissPosX;
    private static int s_deathKissPosY;
    private static boolean s_isDeathKissVisible;
    /**
     * Kiss position captured on entry to step 4 of updateFatalitySonya; it is the fixed start of
     * the straight flight to the opponent.
     */
    private static int s_deathKissSaveX;
    private static int s_deathKissSaveY;
    private static Tileset s_liukangFlameEngulfTileset;
    private static Tileset s_liukangVanishTileset;
    private static Animation s_liukangFlameEngulfAnimation;
    private static Animation s_liukangVanishAnimation;
    /**
     * Set in step 4 of updateFatalityLiukang. drawSpecial draws the engulf animation at
     * s_flameEngulfFighter's position using that fighter's animation instance, so the fighter
     * reference must be non-null whenever this flag is true.
     */
    private static boolean s_isFlameEngulfVisible;
    private static Fighter s_flameEngulfFighter;
    private static Tileset s_kitanaFanliftTileset;
    private static Animation s_kitanaFanliftAnimation;

    /**
     * Per-frame behaviour of a fighter's special move, chosen by m_fighterId. It runs only in
     * FIGHTER_STATE_SPECIAL, after checkTransit has had a chance to leave that state. Speeds are
     * per-second values multiplied by the clamped frame time in ms and divided by 1000; for
     * example, 67584 over a 50 ms frame gives 67584 * 50 / 1000 = 3379.
     */
    public static void updateSpecialMove(final Fighter fighter) {
        switch (fighter.m_fighterId) {
            case 0: {
                // Picks the wall on the side m_orientation points to; initSpecialMove flips
                // m_orientation for id 0 when the move starts, so this reads the reversed facing.
                final boolean hasHitWall;
                if (fighter.m_orientation == -1) {
                    hasHitWall = fighter.m_leftWallCollided;
                }
                else {
                    hasHitWall = fighter.m_rightWallCollided;
                }
                // Distance to throw the fighter back from a wall: the camera view width minus 48.
                // A view 240 wide gives 192, which becomes 49152 after the 8-bit shift passed to
                // translate.
                final int minimumDistance = Camera.getCameraRight() - Camera.getCameraLeft() - 48;
                // On a block, switches once to animation 18 and restarts m_stateTimer, which
                // pushes back transitSpecialMove's 500 ms exit; the m_animId check stops this from
                // repeating every frame.
                if (fighter.m_attackBlocked) {
                    if (fighter.m_animId != 18) {
                        fighter.m_isTrajectoryLaunched = false;
                        fighter.playNewAnim(18);
                        fighter.m_stateTimer = 0;
                    }
                    break;
                }
                // A landed hit is consumed here and sets m_resetTrajectory instead of moving the
                // fighter.
                if (fighter.m_attackHit) {
                    fighter.m_attackHit = false;
                    fighter.m_resetTrajectory = true;
                    break;
                }
                // On contact with that wall the fighter is moved the full distance the other way,
                // since orientation times -1 points back from the facing.
                if (hasHitWall) {
                    fighter.translate(fighter.m_orientation * -1 * (minimumDistance << 8), 0);
                    break;
                }
                break;
            }
            case 1: {
                // Id 1 charges forward each frame until the attack connects; transitSpecialMove
                // ends the move after 750 ms either way.
                if (!fighter.m_attackConnected) {
                    Physics.forceMovement(fighter, 67584 * fighter.m_orientation * GameImpl.s_elapsedTimeClamped / 1000, 0);
                    break;
                }
                break;
            }
            case 2: {
                // Id 2 only advances the fan-lift animation instance that initSpecialMove set to 1
                // and drawSpecial draws. s_kitanaFanliftAnimation comes from loadKitanaSpecial,
                // called by loadSpecificResources(2), and must be loaded before this runs.
                fighter.m_fanLiftAnimInstance = Special.s_kitanaFanliftAnimation.updateInstance(fighter.m_fanLiftAnimInstance, GameImpl.s_elapsedTimeClamped);
                break;
            }
            case 3: {
                // Id 3 has three phases. For 200 ms after a connect the fighter is held still.
                // Before 800 ms without a connect it rises and then dashes. Otherwise it descends.
                // transitSpecialMove has no exit for id 3, so the move ends only when the descent
                // below reaches the ground.
                if (fighter.m_attackConnected && fighter.m_stateTimer - fighter.m_attackConnectedTimer <= 200) {
                    Physics.forceMovement(fighter, 0, 0);
                    break;
                }
                if (fighter.m_stateTimer < 800 && !fighter.m_attackConnected) {
                    // While rising on animation 19, y decreases because negative y is up. At -60
                    // the position is clamped and animation 26 takes over for a horizontal dash at
                    // 98304 per second.
                    if (fighter.m_animId == 19) {
                        fighter.m_isOnGround = false;
                        Physics.forceMovement(fighter, 0, -73728 * GameImpl.s_elapsedTimeClamped / 1000);
                        final int Y_TO_STOP_GOING_UP = -60;
                        if (fighter.getY() <= Y_TO_STOP_GOING_UP) {
                            fighter.setPosition(fighter.getX(), Y_TO_STOP_GOING_UP);
                            fighter.playNewAnim(26);
                        }
                    }
                    else if (fighter.m_animId == 26) {
                        Physics.forceMovement(fighter, fighter.m_orientation * 98304 * GameImpl.s_elapsedTimeClamped / 1000, 0);
                    }
                    break;
                }
                // The descent plays animation 19 backwards and lowers the fighter at 73728 per
                // second until y reaches 0, where it snaps to the ground and returns to standing.
                if (fighter.m_animId != 19) {
                    fighter.reversePlayNewAnim(19);
                }
                Physics.forceMovement(fighter, 0, 73728 * GameImpl.s_elapsedTimeClamped / 1000);
                final int groundYPosition = 0;
                if (fighter.getY() >= groundYPosition) {
                    fighter.setPosition(fighter.getX(), groundYPosition);
                    fighter.m_isOnGround = true;
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case 4: {
                // Id 4 charges forward like id 1 until the attack connects; initSpecialMove
                // cleared m_isOnGround and transitSpecialMove sets it again after 800 ms.
                if (fighter.m_attackConnected) {
                    break;
                }
                Physics.forceMovement(fighter, 67584 * fighter.m_orientation * GameImpl.s_elapsedTimeClamped / 1000, 0);
                break;
            }
            case 5: {
                // When id 5's animation 26 ends, the fighter reappears 48 from the opponent.
                // Normally it lands past the opponent; near an arena edge it lands on the near
                // side instead. With the opponent at x 200 and m_orientation 1, that is 248, or
                // 152 near the edge. Animation 27 then plays backwards, and transitSpecialMove
                // waits for it to finish.
                if (fighter.animationFinished() && fighter.m_animId == 26) {
                    final int DISTANCE_FROM_OPPONENT = 48;
                    final int XPosition = fighter.getOpponent().getX();
                    final int XPositionToGoTo;
                    if (fighter.getOpponent().isCloseToArenaBoundaries()) {
                        XPositionToGoTo = XPosition - fighter.m_orientation * DISTANCE_FROM_OPPONENT;
                    }
                    else {
                        XPositionToGoTo = XPosition + fighter.m_orientation * DISTANCE_FROM_OPPONENT;
                    }
                    fighter.setPosition(XPositionToGoTo, 0);
                    fighter.reversePlayNewAnim(27);
                    final int CENTER_OFFSET = -41;
                    Particle.launchExplosion(fighter.getX(), fighter.getY() + CENTER_OFFSET, true, true);
                    // Each completed reappearance adds 2000 to the fighter's score.
                    fighter.m_score += 2000;
                    break;
                }
                break;
            }
            case 6: {
                // Id 6 moves forward only during the first 400 ms and only until the attack
                // connects; transitSpecialMove exits at 700 ms.
                if (fighter.m_stateTimer <= 400 && !fighter.m_attackConnected) {
                    Physics.forceMovement(fighter, fighter.m_orientation * 36864 * GameImpl.s_elapsedTimeClamped / 1000, 0);
                }
            }
            default:
                break;
        }
    }
    
    /**
     * After this increment, the update wrapper sees a changed step and zeroes s_finisherStepTimer,
     * so the next frame runs the new step's entry branch.
     */
    protected static void nextFinisherStep() {
        ++Special.s_finisherStep;
    }
    
    public static void loadShadows() {
    }
    
    public static void cleanupShadows() {
    }
    
    /**
     * Reports the end flag of the running finisher; the result does not depend on the fighter
     * passed in.
     */
    protected static boolean transitFinisher(final Fighter fighter) {
        return Special.s_didFinisherEnd;
    }
    
    /**
     * Runs one frame of a fatality: the fighter-specific script when GameImpl.getFatalityOn() is
     * true, otherwise updateGenericFatality. In the first branch, an id outside 0 to 5 runs no
     * script. Afterwards the step timer grows by the frame time if the step is unchanged, or
     * returns to 0 if it moved on. For example, a 40 ms frame in an unchanged step takes the timer
     * from 960 to 1000.
     */
    protected static void updateFatality(final Fighter fighter) {
        // The step is captured before the script runs so the bookkeeping below can tell whether
        // the script advanced it.
        final int prevStep = Special.s_finisherStep;
        if (GameImpl.getFatalityOn()) {
            switch (fighter.m_fighterId) {
                case 0: {
                    updateFatalityScorpion(fighter);
                    break;
                }
                case 1: {
                    updateFatalitySubzero(fighter);
                    break;
                }
                case 2: {
                    updateFatalityKitana(fighter);
                    break;
                }
                case 3: {
                    updateFatalitySonya(fighter);
                    break;
                }
                case 4: {
                    updateFatalityLiukang(fighter);
                    break;
                }
                case 5: {
                    updateFatalityCyrax(fighter);
                    break;
                }
            }
        }
        else {
            updateGenericFatality(fighter);
        }
        // Resetting on a step change, rather than adding, is what makes each step's "timer == 0"
        // branch act as that step's entry frame.
        if (Special.s_finisherStep == prevStep) {
            Special.s_finisherStepTimer += GameImpl.s_elapsedTimeClamped;
        }
        else {
            Special.s_finisherStepTimer = 0;
        }
    }
    
    /**
     * Babality script shared by every fighter. The winner plays animation 33 while the loser's
     * animation is frozen. The loser's babality resources load, then a burn effect and camera
     * shake play. Finally the loser switches to its babality animation and the finisher ends 2500
     * ms later. This method keeps its own copy of updateFatality's step-timer bookkeeping.
     */
    public static void updateGenericBabality(final Fighter fighter) {
        final int prevStep = Special.s_finisherStep;
        switch (Special.s_finisherStep) {
            case 0: {
                // Stopping the opponent's automatic animation keeps it on its current frame until
                // step 3 gives it the babality animation.
                if (Special.s_finisherStepTimer == 0) {
                    fighter.getOpponent().m_autoUpdateAnimation = false;
                    fighter.playNewAnim(33);
                    break;
                }
                if (fighter.animationFinished()) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 1: {
                // Loading fills the step's entry frame; the step only advances on the following
                // frame. FileManager.cleanup runs before and after the babality load.
                if (Special.s_finisherStepTimer == 0) {
                    Particle.loadFlamesResources();
                    FileManager.cleanup();
                    loadBabality(fighter.getOpponent());
                    FileManager.cleanup();
                    break;
                }
                nextFinisherStep();
                break;
            }
            case 2: {
                if (Special.s_finisherStepTimer == 0) {
                    Camera.cameraShake();
                    Particle.launchBurningEffect(fighter.getOpponent().getX(), fighter.getOpponent().getY());
                    break;
                }
                // Waits until more than 300 ms after the shake and burn before the opponent's
                // animation is swapped.
                if (Special.s_finisherStepTimer > 300) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 3: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.getOpponent().playNewAnim(fighter.getOpponent().m_babalityAnimation, fighter.getOpponent().m_babalityTileset);
                    break;
                }
                // The finisher ends once the babality animation has shown for more than 2500 ms,
                // the same value as TIMER_BABALITY_MUSIC_DURATION.
                if (Special.s_finisherStepTimer > 2500) {
                    Special.s_didFinisherEnd = true;
                    break;
                }
                break;
            }
        }
        if (Special.s_finisherStep == prevStep) {
            Special.s_finisherStepTimer += GameImpl.s_elapsedTimeClamped;
        }
        else {
            Special.s_finisherStepTimer = 0;
        }
    }
    
    /**
     * Looks up the loser's babality tileset and animation resource ids by fighter id; a tileset id
     * of -1 skips loading and leaves the loser's fields as they were. An IOException is caught and
     * ignored, so a failed load also leaves fields unchanged, and step 3 then plays whatever
     * m_babalityAnimation already holds.
     */
    private static void loadBabality(final Fighter loser) {
        final int BABALITY_RESOURCE_TILESET = IFighter.FIGHTERS_BABALITY_TILESETS[loser.m_fighterId];
        final int BABALITY_RESOURCE_ANIM = IFighter.FIGHTERS_BABALITY_ANIMATIONS[loser.m_fighterId];
        if (BABALITY_RESOURCE_TILESET != -1) {
            try {
                loser.m_babalityTileset = FileManager.createTileset(BABALITY_RESOURCE_TILESET, false);
                loser.m_babalityAnimation = Animation.loadAnimation(BABALITY_RESOURCE_ANIM, 0);
            }
            catch (IOException ex) {}
        }
    }
    
    /**
     * A nine-step script. The fighter stands idle for 1 s, plays animations 28 and 29, rises to y
     * -150, and is moved above the opponent. It then sinks onto the opponent while blood bursts
     * and body parts fly, drops to y 75, and reappears beside the opponent with an explosion
     * before animation 33 ends it. m_skipPhysics is set on entry while translate moves the
     * fighter.
     */
    private static void updateFatalityCyrax(final Fighter fighter) {
        switch (Special.s_finisherStep) {
            case 0: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.m_skipPhysics = true;
                    fighter.playNewAnim(0);
                    // Body-part and blood-explosion resources load during the idle second, before
                    // step 5 launches them.
                    Particle.loadBodyPartsResources();
                    Particle.loadCyraxBloodExplosion();
                    break;
                }
                if (Special.s_finisherStepTimer > 1000) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 1: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(28);
                    break;
                }
                if (fighter.animationFinished()) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 2: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(29);
                    break;
                }
                if (Special.s_finisherStepTimer > 1000) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 3: {
                if (Special.s_finisherStepTimer == 0) {
                    Special.s_finisherStepTimer = 0;
                    break;
                }
                // Climbs at 24576 per second until y is at or above -150, where more negative
                // means higher.
                final int Y_STOP = -150;
                if (fighter.getY() > Y_STOP) {
                    fighter.translate(0, -24576 * GameImpl.s_elapsedTimeClamped / 1000);
                    break;
                }
                nextFinisherStep();
                break;
            }
            case 4: {
                if (Special.s_finisherStepTimer == 0) {
                    // On entry the fighter is placed at the opponent's x and 58 higher, for
                    // example from y -150 to -208, and drawn with throw transformation 2. It then
                    // sinks until y reaches -165.
                    fighter.setPosition(fighter.getOpponent().getX(), fighter.getY() - 58);
                    fighter.m_throwTransformation = 2;
                    fighter.m_useThrowTransformation = true;
                    Camera.setCamera(fighter.getOpponent().getX(), fighter.getOpponent().getY());
                    break;
                }
                final int Y_STOP2 = -165;
                if (fighter.getY() < Y_STOP2) {
                    fighter.translate(0, 24576 * GameImpl.s_elapsedTimeClamped / 1000);
                    break;
                }
                nextFinisherStep();
                break;
            }
            case 5: {
                if (Special.s_finisherStepTimer == 0) {
                    GameImpl.vibrate(500);
                    fighter.getOpponent().playNewAnim(22);
                    fighter.getOpponent().m_autoUpdateAnimation = false;
                    Special.s_cyraxFatalityEffectsCount = 0;
                    fighter.getOpponent().playSfx(13);
                    break;
                }
                // The four bursts are paced by the step timer. The first fires on the first frame
                // after entry; each later one fires when timer / 160 exceeds the count, for
                // example at 320 ms (2 > 1), 480 ms (3 > 2) and 640 ms (4 > 3). Each burst sits 18
                // lower than the last (offsets 0, 18, 36, 54), and bursts 0 and 2 also throw body
                // parts. While bursts remain, the fighter sinks at 18432 per second and the camera
                // shakes.
                if (Special.s_cyraxFatalityEffectsCount < 4) {
                    Camera.cameraShake();
                    fighter.translate(0, 18432 * GameImpl.s_elapsedTimeClamped / 1000);
                    if (Special.s_cyraxFatalityEffectsCount == 0 || Special.s_finisherStepTimer / 160 > Special.s_cyraxFatalityEffectsCount) {
                        final int EFFECT_SPACING_OFFSET = Special.s_cyraxFatalityEffectsCount * 18;
                        Particle.launchBloodExplosion(fighter.getOpponent().getX(), fighter.getOpponent().getY() - 65 + EFFECT_SPACING_OFFSET);
                        final int BODY_PART_EXPLOSION_HEIGHT_OFFSET = -58;
                        if (Special.s_cyraxFatalityEffectsCount % 2 == 0) {
                            Particle.launchFullBodyMembersExplosionCyrax(fighter.getOpponent().getX(), fighter.getOpponent().getY() + EFFECT_SPACING_OFFSET + BODY_PART_EXPLOSION_HEIGHT_OFFSET);
                        }
                        ++Special.s_cyraxFatalityEffectsCount;
                    }
                    // Once 700 ms have passed, the opponent's animation id is set to -1, the same
                    // value step 6 sets on entry.
                    if (Special.s_finisherStepTimer >= 700 && fighter.getOpponent().m_animId != -1) {
                        fighter.getOpponent().m_animId = -1;
                    }
                    break;
                }
                nextFinisherStep();
                break;
            }
            case 6: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.getOpponent().m_animId = -1;
                    break;
                }
                // Keeps lowering the fighter at 18432 per second until y reaches 75.
                final int Y_STOP = 75;
                if (fighter.getY() < Y_STOP) {
                    fighter.translate(0, 18432 * GameImpl.s_elapsedTimeClamped / 1000);
                    break;
                }
                nextFinisherStep();
                break;
            }
            case 7: {
                if (Special.s_finisherStepTimer == 0) {
                    // The fighter returns to the ground at the opponent's x with the throw
                    // transformation off. Animation 27 plays backwards with an explosion 41 above
                    // the feet, as in id 5's reappearance in updateSpecialMove.
                    fighter.setPosition(fighter.getOpponent().getX(), 0);
                    fighter.m_useThrowTransformation = false;
                    fighter.reversePlayNewAnim(27);
                    final int CENTER_OFFSET = -41;
                    Particle.launchExplosion(fighter.getX(), fighter.getY() + CENTER_OFFSET, true, true);
                    break;
                }
                if (fighter.animationFinished()) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 8: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(33);
                    break;
                }
                // After animation 33 starts, the next frame marks the finisher ended without
                // checking animationFinished, then falls through to the empty default.
                Special.s_didFinisherEnd = true;
            }
            default:
                break;
        }
    }
    
    /**
     * A ten-step script. The fighter plays flourish animation 33, then the vanish, engulf and
     * skeleton resources load. The fighter vanishes and stays hidden for 1 s with the camera on
     * the opponent, then reappears on the opponent inside the flame engulf. The opponent burns and
     * becomes the skeleton for 1.5 s, the fighter reappears 48 to the left, and animation 33 ends
     * the script. drawSpecial draws the engulf from the flags set in step 4.
     */
    private static void updateFatalityLiukang(final Fighter fighter) {
        switch (Special.s_finisherStep) {
            case 0: {
                if (Special.s_finisherStepTimer == 0) {
                    Particle.loadFlamesResources();
                    fighter.playNewAnim(33);
                    break;
                }
                if (fighter.animationFinished()) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 1: {
                if (Special.s_finisherStepTimer == 0) {
                    // On the loading frame the opponent's animation is frozen; step 7 turns it
                    // back on so the skeleton animation can run.
                    fighter.getOpponent().m_autoUpdateAnimation = false;
                    loadLiukangFatality();
                    loadSkeleton();
                    FileManager.cleanup();
                    break;
                }
                nextFinisherStep();
                break;
            }
            case 2: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(Special.s_liukangVanishAnimation, Special.s_liukangVanishTileset);
                    break;
                }
                if (fighter.animationFinished()) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 3: {
                if (Special.s_finisherStepTimer == 0) {
                    // Sets animation -1 and turns off the automatic battle camera, holding the
                    // view on the opponent for the 1000 ms wait.
                    fighter.playNewAnim(-1);
                    Battle.s_battleCameraAutomatic = false;
                    Camera.setCamera(fighter.getOpponent().getX(), fighter.getOpponent().getY());
                    break;
                }
                final int TIME_TO_WALK_TOWARD_OPPONENT = 1000;
                if (Special.s_finisherStepTimer >= TIME_TO_WALK_TOWARD_OPPONENT) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 4: {
                if (Special.s_finisherStepTimer == 0) {
                    // Battle.fighterMoved is called for the opponent, then the fighter is placed
                    // exactly on the opponent with animation 28, whose instance also drives the
                    // engulf drawing.
                    Battle.fighterMoved(fighter.getOpponent());
                    fighter.setPosition(fighter.getOpponent().getX(), fighter.getOpponent().getY());
                    fighter.playNewAnim(28);
                    Special.s_isFlameEngulfVisible = true;
                    Special.s_flameEngulfFighter = fighter;
                    break;
                }
                // The engulf step lasts only 50 ms; animation 28 keeps running through the burn in
                // step 5.
                if (Special.s_finisherStepTimer >= 50) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 5: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.getOpponent().playSfx(13);
                    Particle.launchBurningEffect(fighter.getOpponent().getX(), fighter.getOpponent().getY());
                    break;
                }
                // The 300 ms check comes first. If animation 28 ends earlier, the fighter is set
                // to -1 and the engulf is hidden. Step 6 repeats that check while the skeleton
                // plays.
                if (Special.s_finisherStepTimer >= 300) {
                    nextFinisherStep();
                    break;
                }
                if (fighter.animationFinished()) {
                    fighter.playNewAnim(-1);
                    Special.s_flameEngulfFighter = null;
                    Special.s_isFlameEngulfVisible = false;
                    break;
                }
                break;
            }
            case 6: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.getOpponent().playNewAnim(Special.s_skeletonAnimation, Special.s_skeletonTileset);
                    break;
                }
                if (Special.s_finisherStepTimer >= 1500) {
                    nextFinisherStep();
                    break;
                }
                if (fighter.animationFinished()) {
                    fighter.playNewAnim(-1);
                    Special.s_flameEngulfFighter = null;
                    Special.s_isFlameEngulfVisible = false;
                    break;
                }
                break;
            }
            case 7: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.getOpponent().m_autoUpdateAnimation = true;
                    break;
                }
                if (Special.s_finisherStepTimer > 1000) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 8: {
                if (Special.s_finisherStepTimer == 0) {
                    // Reappears 48 to the left of the opponent in x, whatever the facing, with the
                    // vanish animation played backwards.
                    fighter.setPosition(fighter.getOpponent().getX() - 48, fighter.getY());
                    fighter.reversePlayNewAnim(Special.s_liukangVanishAnimation, Special.s_liukangVanishTileset);
                    break;
                }
                if (fighter.animationFinished()) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 9: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(33);
                    break;
                }
                if (fighter.animationFinished()) {
                    Special.s_didFinisherEnd = true;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * An eight-step script. The opponent is frozen in animation 22 while the flame and skeleton
     * resources load, and the fighter plays animation 28. A flame kiss then flies along a curve
     * for 1 s and straight into the opponent in 400 ms. The opponent burns, becomes the skeleton
     * for 1.5 s, and animation 33 closes the script. drawSpecial draws the kiss from
     * s_deathKissPosX/Y while s_isDeathKissVisible is true.
     */
    private static void updateFatalitySonya(final Fighter fighter) {
        switch (Special.s_finisherStep) {
            case 0: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(0);
                    fighter.getOpponent().m_autoUpdateAnimation = false;
                    fighter.getOpponent().playNewAnim(22);
                    Particle.loadFlamesResources();
                    loadSkeleton();
                    FileManager.cleanup();
                    break;
                }
                if (Special.s_finisherStepTimer > 1000) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 1: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(28);
                    break;
                }
                if (fighter.animationFinished()) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 2: {
                // Step 2 advances on its first frame without doing anything.
                nextFinisherStep();
                break;
            }
            case 3: {
                if (Special.s_finisherStepTimer > 1000) {
                    nextFinisherStep();
                    break;
                }
                // Visibility is set on every frame of this step; step 5 clears it when the kiss
                // lands, as does cleanupSonyaKiss.
                Special.s_isDeathKissVisible = true;
                // The curve starts 14 ahead of the fighter and 52 above its feet. Its control
                // point is 24 back and a further 75 up, and it ends 60 ahead and 15 above the
                // start. For a fighter at (100, 0) facing 1, that is start (114, -52), control
                // (90, -127), end (174, -67). The step timer out of 1000 ms is the curve
                // parameter.
                final int DEATH_KISS_START_ANGLE = 14;
                final int DEATH_KISS_CTRL_POINT_ANGLE = -24;
                final int DEATH_KISS_END_ANGLE = 60;
                final int startX = fighter.getX() + fighter.m_orientation * DEATH_KISS_START_ANGLE;
                final int controlX = startX + fighter.m_orientation * DEATH_KISS_CTRL_POINT_ANGLE;
                final int endX = startX + fighter.m_orientation * DEATH_KISS_END_ANGLE;
                final int DEATH_KISS_START_HEIGHT = -52;
                final int DEATH_KISS_CTRL_POINT_HEIGHT = -75;
                final int DEATH_KISS_END_HEIGHT = -15;
                final int startY = fighter.getY() + DEATH_KISS_START_HEIGHT;
                final int controlY = startY + DEATH_KISS_CTRL_POINT_HEIGHT;
                final int endY = startY + DEATH_KISS_END_HEIGHT;
                Special.s_deathKissPosX = MathTools.computeBezierPoint(startX, controlX, endX, Special.s_finisherStepTimer, 1000);
                Special.s_deathKissPosY = MathTools.computeBezierPoint(startY, controlY, endY, Special.s_finisherStepTimer, 1000);
                break;
            }
            case 4: {
                if (Special.s_finisherStepTimer == 0) {
                    // The kiss position is saved on entry so the straight path is interpolated
                    // from a fixed start while the opponent may still move.
                    Special.s_deathKissSaveX = Special.s_deathKissPosX;
                    Special.s_deathKissSaveY = Special.s_deathKissPosY;
                    break;
                }
                final int TIME_TO_REACH_OPPONENT = 400;
                if (Special.s_finisherStepTimer > TIME_TO_REACH_OPPONENT) {
                    nextFinisherStep();
                    break;
                }
                final int KISS_HEIGHT_OFFSET_FROM_OPPONENT = -24;
                final int distanceX = fighter.getOpponent().getX() - Special.s_deathKissSaveX;
                final int distanceY = fighter.getOpponent().getY() + KISS_HEIGHT_OFFSET_FROM_OPPONENT - Special.s_deathKissSaveY;
                // Linear interpolation over 400 ms toward a point 24 above the opponent's feet.
                // From x 174 toward an opponent at 230, the kiss is at 174 + 56 * 200 / 400 = 202
                // at 200 ms.
                Special.s_deathKissPosX = Special.s_deathKissSaveX + distanceX * Special.s_finisherStepTimer / TIME_TO_REACH_OPPONENT;
                Special.s_deathKissPosY = Special.s_deathKissSaveY + distanceY * Special.s_finisherStepTimer / TIME_TO_REACH_OPPONENT;
                break;
            }
            case 5: {
                if (Special.s_finisherStepTimer == 0) {
                    GameImpl.vibrate(500);
                    fighter.getOpponent().playSfx(13);
                    Particle.launchBurningEffect(fighter.getOpponent().getX(), fighter.getOpponent().getY());
                    Special.s_isDeathKissVisible = false;
                    break;
                }
                final int TIME_TO_LAUNCH_NEXT_STEP = 300;
                if (Special.s_finisherStepTimer > TIME_TO_LAUNCH_NEXT_STEP) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 6: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.getOpponent().playNewAnim(Special.s_skeletonAnimation, Special.s_skeletonTileset);
                    break;
                }
                if (Special.s_finisherStepTimer > 1500) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 7: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.getOpponent().m_autoUpdateAnimation = true;
                    fighter.playNewAnim(33);
                    break;
                }
                Special.s_didFinisherEnd = true;
            }
            default:
                break;
        }
    }
    
    /**
     * A six-step script. The opponent is frozen in animation 22 for 1 s while the fighter walks
     * toward it until within 40, or for 3 s. The fighter snaps to exactly 40 in front, pauses on
     * animation 4, and strikes with animation 24. The opponent then plays animation 31 while a
     * particle effect and a thrown particle built from its own tileset and animation 32 fly off.
     * After 1.5 s the fighter plays animation 33, and the finisher ends when that finishes.
     */
    private static void updateFatalityKitana(final Fighter fighter) {
        switch (Special.s_finisherStep) {
            case 0: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.m_skipPhysics = true;
                    fighter.getOpponent().m_autoUpdateAnimation = false;
                    fighter.getOpponent().playNewAnim(22);
                    break;
                }
                if (Special.s_finisherStepTimer > 1000) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 1: {
                final int MAX_DISTANCE_TO_OPPONENT = 40;
                final int TIME_TO_GET_TOWARD_OPPONENT = 3000;
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(6);
                    Camera.setCamera(fighter.getOpponent().getX(), fighter.getOpponent().getY());
                    break;
                }
                // Walks at 21504 per second; the 3000 ms cap stops the walk even if the distance
                // never drops to 40.
                if (Battle.getOpponentsDistance() > MAX_DISTANCE_TO_OPPONENT && Special.s_finisherStepTimer < TIME_TO_GET_TOWARD_OPPONENT) {
                    fighter.translate(fighter.m_orientation * 21504 * GameImpl.s_elapsedTimeClamped / 1000, 0);
                    break;
                }
                nextFinisherStep();
                break;
            }
            case 2: {
                if (Special.s_finisherStepTimer == 0) {
                    // Snaps to the opponent's x minus m_orientation times 40, so an opponent at
                    // 200 with facing 1 puts the fighter at 160.
                    fighter.setPosition(fighter.getOpponent().getX() + fighter.m_orientation * 40 * -1, fighter.getY());
                    fighter.playNewAnim(4);
                    break;
                }
                final int TIME_TO_LAUNCH_NEXT_STEP = 1000;
                if (Special.s_finisherStepTimer > TIME_TO_LAUNCH_NEXT_STEP) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 3: {
                if (Special.s_finisherStepTimer == 0) {
                    Special.s_finisherStepTimer = 0;
                    GameImpl.vibrate(500);
                    fighter.playNewAnim(24);
                    break;
                }
                final int TIME_TO_LAUNCH_NEXT_STEP = 150;
                if (Special.s_finisherStepTimer > TIME_TO_LAUNCH_NEXT_STEP) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 4: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.getOpponent().playSfx(13);
                    fighter.getOpponent().playNewAnim(31);
                    final int VERTICAL_OFFSET = -58;
                    // Particle variant 1 is chosen when the opponent's id is 5, otherwise 0; step
                    // 5 and updateGenericFatality make the same choice.
                    Particle.launchParticleEffect(0, fighter.getOpponent().getX(), fighter.getOpponent().getY() + VERTICAL_OFFSET, (fighter.getOpponent().m_fighterId == 5) ? 1 : 0);
                    final int LIFETIME = 1000;
                    // The thrown particle reuses the opponent's current tileset and its animation
                    // 32, starts 58 above its feet, and lives 1000 ms.
                    Particle.createParticle(fighter.getOpponent().getX(), fighter.getOpponent().getY() + VERTICAL_OFFSET, 24 * fighter.m_orientation, 84, LIFETIME, 0, 5, 2, 0, (byte)0, true, false, false, false, true, false, fighter.getOpponent().getCurrentTileset(), fighter.getOpponent().m_anims[32], fighter.getOpponent().getCurrentTileset(), fighter.getOpponent().m_anims[32]);
                    Camera.cameraShake();
                    break;
                }
                final int BELL_TIME_DURATION = 1500;
                if (Special.s_finisherStepTimer > BELL_TIME_DURATION) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 5: {
                if (Special.s_finisherStepTimer == 0) {
                    Particle.launchParticleEffect(0, fighter.getOpponent().getX(), fighter.getOpponent().getY() - 65, (fighter.getOpponent().m_fighterId == 5) ? 1 : 0);
                    fighter.playNewAnim(33);
                    break;
                }
                if (fighter.animationFinished()) {
                    Special.s_didFinisherEnd = true;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Fallback used when GameImpl.getFatalityOn() is false. The fighter walks up to the opponent,
     * pauses, and strikes with animation 15, launching the opponent on the big uppercut
     * trajectory. Animation 33 then ends the script while the opponent plays animation 8.
     */
    private static void updateGenericFatality(final Fighter fighter) {
        switch (Special.s_finisherStep) {
            case 0: {
                // Step 0 advances on its first frame; the timer test has an empty body.
                if (Special.s_finisherStepTimer == 0) {}
                nextFinisherStep();
                break;
            }
            case 1: {
                final int MAX_DISTANCE_TO_OPPONENT = 48;
                final int TIME_TO_GET_TOWARD_OPPONENT = 3000;
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(6);
                    break;
                }
                // Walks at 21504 per second until within 48 or until 3000 ms elapse.
                if (Battle.getOpponentsDistance() > MAX_DISTANCE_TO_OPPONENT && Special.s_finisherStepTimer < TIME_TO_GET_TOWARD_OPPONENT) {
                    fighter.translate(fighter.m_orientation * 21504 * GameImpl.s_elapsedTimeClamped / 1000, 0);
                    break;
                }
                nextFinisherStep();
                break;
            }
            case 2: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(4);
                    break;
                }
                if (Special.s_finisherStepTimer > 1000) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 3: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(15);
                    break;
                }
                final int TIME_TO_LAUNCH_NEXT_STEP = 200;
                if (Special.s_finisherStepTimer > TIME_TO_LAUNCH_NEXT_STEP) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 4: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.getOpponent().playSfx(13);
                    GameImpl.vibrate(500);
                    fighter.getOpponent().playNewAnim(3);
                    // Multiplication binds tighter than the shift, so the width is (orientation ×
                    // table width) << 8, a signed fixed-point value pointing the way the fighter
                    // faces.
                    fighter.getOpponent().m_trajectoryFpWidth = fighter.getOrientation() * IFighter.TRAJ_IMPACT_BIG_UPPERCUT[0] << 8;
                    fighter.getOpponent().m_trajectoryFpHeight = IFighter.TRAJ_IMPACT_BIG_UPPERCUT[1] << 8;
                    fighter.getOpponent().m_trajectoryDuration = IFighter.TRAJ_IMPACT_BIG_UPPERCUT[2];
                    fighter.getOpponent().m_isTrajectoryLaunched = false;
                    final int VERTICAL_OFFSET = -65;
                    Particle.launchParticleEffect(0, fighter.getOpponent().getX(), fighter.getOpponent().getY() + VERTICAL_OFFSET, (fighter.getOpponent().m_fighterId == 5) ? 1 : 0);
                    Camera.cameraShake();
                    break;
                }
                final int BELL_TIME_DURATION = 400;
                // Waits for both conditions, more than 400 ms and the opponent back on the ground,
                // before the closing step.
                if (Special.s_finisherStepTimer > BELL_TIME_DURATION && fighter.getOpponent().isOnGround()) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 5: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(33);
                    fighter.getOpponent().playNewAnim(8);
                    Camera.cameraShake();
                    break;
                }
                if (fighter.animationFinished()) {
                    Special.s_didFinisherEnd = true;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * A nine-step script. With its own animation paused, the fighter waits 1 s while the ice
     * resources load, then plays animation 28. It breathes ice to the opponent with the camera
     * fixed there, and the opponent is frozen by setting its tileset image type to 1. The fighter
     * walks up, pauses, and strikes with animation 15. The opponent is then replaced by an ice
     * explosion, and animation 33 closes the script.
     */
    private static void updateFatalitySubzero(final Fighter fighter) {
        switch (Special.s_finisherStep) {
            case 0: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.m_skipPhysics = true;
                    fighter.m_autoUpdateAnimation = false;
                    Particle.loadIceParticlesResources();
                    Particle.loadIceBreathResources();
                    FileManager.cleanup();
                    break;
                }
                if (Special.s_finisherStepTimer > 1000) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 1: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(28);
                    fighter.m_autoUpdateAnimation = true;
                    break;
                }
                if (fighter.animationFinished()) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 2: {
                if (Special.s_finisherStepTimer == 0) {
                    Battle.s_battleCameraAutomatic = false;
                    Camera.setCamera(fighter.getOpponent().getX(), fighter.getOpponent().getY());
                    final int SUBZERO_MOUTH_TOP_OFFSET = -67;
                    final int EFFECT_LIFETIME = 1000;
                    final int DELAY_BEFORE_EFFECT_SPAWNS = 0;
                    // The breath starts 27 ahead of the fighter and 67 above its feet and ends at
                    // the same height above the opponent; the effect lives 1000 ms with no spawn
                    // delay.
                    Particle.launchSubzeroIceBreathEffect(fighter.getX() + fighter.m_orientation * 27, fighter.getY() + SUBZERO_MOUTH_TOP_OFFSET, fighter.getOpponent().getX(), fighter.getOpponent().getY() + SUBZERO_MOUTH_TOP_OFFSET, EFFECT_LIFETIME, DELAY_BEFORE_EFFECT_SPAWNS, 1000);
                    Special.s_finisherStepTimer = 0;
                    break;
                }
                final int TIME_TO_LAUNCH_NEXT_STEP = 400;
                if (Special.s_finisherStepTimer > TIME_TO_LAUNCH_NEXT_STEP) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 3: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.getOpponent().m_autoUpdateAnimation = false;
                    // The opponent's image type becomes 1 while its animation is paused, so it
                    // holds its current frame in that image until step 7.
                    fighter.getOpponent().setTilesetImageType(1);
                    fighter.getOpponent().playSfx(13);
                    break;
                }
                final int TIME_TO_LAUNCH_NEXT_STEP = 1000;
                if (Special.s_finisherStepTimer > TIME_TO_LAUNCH_NEXT_STEP) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 4: {
                final int MAX_DISTANCE_TO_OPPONENT = 48;
                final int TIME_TO_GET_TOWARD_OPPONENT = 3000;
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(6);
                    break;
                }
                if (Battle.getOpponentsDistance() > MAX_DISTANCE_TO_OPPONENT && Special.s_finisherStepTimer < TIME_TO_GET_TOWARD_OPPONENT) {
                    fighter.translate(fighter.m_orientation * 21504 * GameImpl.s_elapsedTimeClamped / 1000, 0);
                    break;
                }
                nextFinisherStep();
                break;
            }
            case 5: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(4);
                    break;
                }
                final int TIME_TO_LAUNCH_NEXT_STEP = 1000;
                if (Special.s_finisherStepTimer > TIME_TO_LAUNCH_NEXT_STEP) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 6: {
                if (Special.s_finisherStepTimer == 0) {
                    GameImpl.vibrate(500);
                    fighter.playNewAnim(15);
                    break;
                }
                final int TIME_TO_LAUNCH_NEXT_STEP = 200;
                if (Special.s_finisherStepTimer > TIME_TO_LAUNCH_NEXT_STEP) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 7: {
                if (Special.s_finisherStepTimer == 0) {
                    Sound.playSFX((byte)53);
                    // The opponent's animation is set to -1 at the moment sound 53 and the ice
                    // explosion play.
                    fighter.getOpponent().playNewAnim(-1);
                    Particle.launchIceExplosion(fighter.getOpponent().getX(), fighter.getOpponent().getY());
                    Camera.cameraShake();
                    break;
                }
                final int TIME_TO_LAUNCH_NEXT_STEP = 1000;
                if (Special.s_finisherStepTimer > TIME_TO_LAUNCH_NEXT_STEP) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 8: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.playNewAnim(33);
                    break;
                }
                if (fighter.animationFinished()) {
                    Special.s_didFinisherEnd = true;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Starts a special move. It resets m_timeSinceLastSpecialMove, which updateState accumulates,
     * and sets the per-id first animation and flags that updateSpecialMove and transitSpecialMove
     * rely on.
     */
    protected static void initSpecialMove(final Fighter fighter) {
        fighter.m_timeSinceLastSpecialMove = 0;
        switch (fighter.m_fighterId) {
            case 0: {
                fighter.playNewAnim(26);
                // Id 0 reverses its facing at the start; updateSpecialMove reads the reversed
                // value when choosing which wall to test.
                fighter.m_orientation *= -1;
                break;
            }
            case 1: {
                fighter.playNewAnim(26);
                break;
            }
            case 2: {
                fighter.playNewAnim(26);
                // The fan-lift instance starts at 1; updateSpecialMove advances it and drawSpecial
                // draws it while the fighter stays in the special state.
                fighter.m_fanLiftAnimInstance = 1;
                break;
            }
            case 3: {
                fighter.playNewAnim(19);
                break;
            }
            case 4: {
                // Marked airborne for the charge; transitSpecialMove sets m_isOnGround back to
                // true after 800 ms.
                fighter.m_isOnGround = false;
                fighter.playNewAnim(26);
                break;
            }
            case 5: {
                final int CENTER_OFFSET = -41;
                // Id 5's departure explosion sits 41 above the feet and passes false as its last
                // argument, while the arrival explosion in updateSpecialMove passes true.
                Particle.launchExplosion(fighter.getX(), fighter.getY() + CENTER_OFFSET, true, false);
                fighter.playNewAnim(26);
                break;
            }
            case 6: {
                fighter.playNewAnim(26);
                break;
            }
        }
    }
    
    /**
     * Exit rules per id, checked by checkTransit before updateSpecialMove runs. Ids 1, 2, 4 and 6
     * leave on timers, id 0 after 500 ms once grounded, and id 5 when animation 27 finishes. Id 3
     * has no rule here and leaves from updateSpecialMove.
     */
    protected static void transitSpecialMove(final Fighter fighter) {
        switch (fighter.m_fighterId) {
            case 0: {
                if (fighter.m_isOnGround && fighter.m_stateTimer > 500) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case 1: {
                if (fighter.m_stateTimer > 750) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case 2: {
                // Id 2's move ends after 3 s, or sooner once the opponent has been in
                // FIGHTER_STATE_FAN_LIFTED for more than 800 ms.
                if (fighter.m_stateTimer > 3000 || (fighter.getOpponent().m_state == FIGHTER_STATE_FAN_LIFTED && fighter.getOpponent().m_stateTimer > 800)) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case 3: {
                break;
            }
            case 4: {
                if (fighter.m_stateTimer > 800) {
                    fighter.m_isOnGround = true;
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case 5: {
                if (fighter.m_animId == 27 && fighter.animationFinished()) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case 6: {
                if (fighter.m_stateTimer > 700) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Must run before a finisher's first frame: every script starts at step 0 and relies on a
     * timer of 0 for its entry branch.
     */
    protected static void initFinisher(final Fighter fighter) {
        Special.s_finisherStep = 0;
        Special.s_finisherStepTimer = 0;
        Special.s_didFinisherEnd = false;
    }
    
    /**
     * An eight-step script. Steps 0 to 2 each take one frame: they start animation 28 with both
     * fighters' animations paused and load the flames and skeleton. Step 3 resumes the fighter's
     * animation until it ends, and step 4 fires twelve fireballs. The opponent then burns and
     * becomes the skeleton, and the finisher ends once the skeleton animation finishes.
     */
    private static void updateFatalityScorpion(final Fighter fighter) {
        switch (Special.s_finisherStep) {
            case 0: {
                // Step 0 has no timer test and advances immediately; loadFlamesResources is called
                // again in step 1.
                fighter.playNewAnim(28);
                fighter.getOpponent().m_autoUpdateAnimation = false;
                fighter.m_autoUpdateAnimation = false;
                nextFinisherStep();
                Particle.loadFlamesResources();
                break;
            }
            case 1: {
                Particle.loadFlamesResources();
                nextFinisherStep();
                break;
            }
            case 2: {
                if (Special.s_finisherStepTimer == 0) {
                    // The skeleton loads only on the entry frame, but FileManager.cleanup and the
                    // step advance also run on that same frame.
                    loadSkeleton();
                }
                FileManager.cleanup();
                nextFinisherStep();
                break;
            }
            case 3: {
                fighter.m_autoUpdateAnimation = true;
                if (fighter.animationFinished()) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 4: {
                if (Special.s_finisherStepTimer == 0) {
                    final int fireballSrcX = fighter.getX() + 27 * fighter.m_orientation;
                    final int fireballSrcY = fighter.getY() - 54;
                    final int fireballDstXBase = fighter.getOpponent().getX();
                    final int fireballDstY = fighter.getOpponent().getY();
                    // each fireball lands at a random spread around the opponent
                    for (int i = 0; i < 12; ++i) {
                        // Fireballs leave from 27 ahead of and 54 above the fighter, each living
                        // 1500 ms with trajectory duration 400. Their starts are staggered 80 ms
                        // apart, so the twelfth starts 11 × 80 = 880 ms after the first; the step
                        // lasts just over 1500 ms.
                        Particle.launchScorpionFireballEffect(fireballSrcX, fireballSrcY, fireballDstXBase + (MathTools.getRandomInt(0, 36) - 18), fireballDstY, 1500, i * 80, 400);
                    }
                    Camera.setCamera(fireballDstXBase, fireballDstY);
                    fighter.m_skipPhysics = true;
                    Special.s_finisherStepTimer = 0;
                    break;
                }
                if (Special.s_finisherStepTimer > 1500) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 5: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.getOpponent().playSfx(13);
                    GameImpl.vibrate(500);
                    Particle.launchBurningEffect(fighter.getOpponent().getX(), fighter.getOpponent().getY());
                    break;
                }
                if (Special.s_finisherStepTimer > 300) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 6: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.getOpponent().playNewAnim(Special.s_skeletonAnimation, Special.s_skeletonTileset);
                    break;
                }
                if (Special.s_finisherStepTimer > 1500) {
                    nextFinisherStep();
                    break;
                }
                break;
            }
            case 7: {
                if (Special.s_finisherStepTimer == 0) {
                    fighter.getOpponent().m_autoUpdateAnimation = true;
                    break;
                }
                // Ends when the opponent's skeleton animation finishes; automatic animation was
                // turned back on at this step's entry so that it can run.
                if (fighter.getOpponent().animationFinished()) {
                    Special.s_didFinisherEnd = true;
                    break;
                }
            }
            default:
                break;
        }
    }
    
    /**
     * Loads the skeleton tileset and animation shared by several fatalities. An IOException is
     * swallowed, leaving the previous values, which are null after cleanupSkeleton.
     */
    private static void loadSkeleton() {
        try {
            Special.s_skeletonTileset = FileManager.createTileset(134217836, false);
            Special.s_skeletonAnimation = Animation.loadAnimation(134217757, 0);
        }
        catch (IOException ex) {}
    }
    
    /**
     * Performs the same three resets as initFinisher; all finisher state is static.
     */
    public static void initSpecial() {
        Special.s_didFinisherEnd = false;
        Special.s_finisherStep = 0;
        Special.s_finisherStepTimer = 0;
    }
    
    /**
     * Builds the move-list text by filling template string 43 with eight entries in order: the
     * fighter name, simple attacks 0 and 1, three combos, and simple attacks 2 and 3. Missing
     * combos show "---", and so do the last two attacks when they are null or the fighter id is 6.
     * simpleAttacks needs at least four rows, and combos at least three when non-null.
     */
    public static SDKString createMoveList(final byte[][] simpleAttacks, final byte[][][] combos, final int fighterId) {
        final SDKString withFinishers = SDKUtils.getString(43, null);
        final SDKString[] moves = new SDKString[8];
        moves[0] = SDKUtils.getString(IFighter.FIGHTER_NAMES[fighterId], null);
        moves[1] = new SDKString(commandToString(simpleAttacks[0]));
        moves[2] = new SDKString(commandToString(simpleAttacks[1]));
        if (combos != null) {
            moves[3] = new SDKString(comboToString(combos[0]));
            moves[4] = new SDKString(comboToString(combos[1]));
            moves[5] = new SDKString(comboToString(combos[2]));
        }
        else {
            moves[3] = new SDKString("---");
            moves[4] = new SDKString("---");
            moves[5] = new SDKString("---");
        }
        // Fighter id 6 always shows "---" for the last two entries, even when it has those
        // commands.
        final boolean hasAllSpecials = fighterId != 6;
        if (simpleAttacks[2] != null && hasAllSpecials) {
            moves[6] = new SDKString(commandToString(simpleAttacks[2]));
        }
        else {
            moves[6] = new SDKString("---");
        }
        if (simpleAttacks[3] != null && hasAllSpecials) {
            moves[7] = new SDKString(commandToString(simpleAttacks[3]));
        }
        else {
            moves[7] = new SDKString("---");
        }
        return withFinishers.replace(moves);
    }
    
    /**
     * Joins the commands at even indices 0, 2, 4 and so on with commas, skipping odd entries. A
     * four-entry combo therefore prints entries 0 and 2 as "first,third", and an empty combo gives
     * "".
     */
    private static String comboToString(final byte[][] combo) {
        String comboString = "";
        for (int i = 0; i < combo.length; i += 2) {
            if (i > 0) {
                comboString = comboString + ",";
            }
            final byte[] command = combo[i + 0];
            comboString += commandToString(command);
        }
        return comboString;
    }
    
    /**
     * Joins the text of each key with dashes: {9, 2} becomes the text of string 87, then "-", then
     * the text of string 93. An empty command gives "".
     */
    public static String commandToString(final byte[] command) {
        String commandString = "";
        for (int i = 0; i < command.length; ++i) {
            if (i > 0) {
                commandString = commandString + "-";
            }
            commandString += commandKeyToString(command[i]);
        }
        return commandString;
    }
    
    /**
     * Maps a key code to a display string id; codes 0 and 2 share string 93. A code with no case
     * returns an empty string, which leaves two dashes side by side in commandToString.
     */
    private static SDKString commandKeyToString(final byte key) {
        final SDKString retStr = new SDKString("");
        switch (key) {
            case 0:
            case 2: {
                SDKUtils.getString(93, retStr);
                break;
            }
            case 1: {
                SDKUtils.getString(95, retStr);
                break;
            }
            case 3: {
                SDKUtils.getString(97, retStr);
                break;
            }
            case 7: {
                SDKUtils.getString(85, retStr);
                break;
            }
            case 8: {
                SDKUtils.getString(89, retStr);
                break;
            }
            case 9: {
                SDKUtils.getString(87, retStr);
                break;
            }
        }
        return retStr;
    }
    
    /**
     * Draws a filled ellipse on a fixed ground line under the fighter, shrinking as the fighter
     * rises because y is negative in the air. At y 0 it is 48 wide and 8 tall, starting 24 left of
     * x. At y -60 the width is -30 + 48 = 18 and the height -30 / 8 + 8 = 5 by integer division,
     * still centred on x.
     */
    public static void drawShadow(final Fighter fighter) {
        final int maxEllipseWidth = fighter.getY() / 2;
        GameImpl.s_currentGraphics.setColor(657930);
        GameImpl.s_currentGraphics.fillArc(fighter.getX() - Camera.getCameraLeft() - maxEllipseWidth / 2 - 24, -4 - Camera.getCameraTop(), maxEllipseWidth + 48, maxEllipseWidth / 8 + 8, 0, 360);
    }
    
    /**
     * Draws finisher effects at world positions minus the camera offset. The kiss flame uses flame
     * animation instance 1; only when the kiss is not visible is the engulf drawn, anchored to
     * s_flameEngulfFighter. Then the fan lift of each active id 2 fighter in the special state is
     * drawn.
     */
    public static void drawSpecial() {
        if (Special.s_isDeathKissVisible) {
            Particle.s_flameAnimation1.drawInstance(1, Particle.s_flameTileset, Special.s_deathKissPosX - Camera.getCameraLeft(), Special.s_deathKissPosY - Camera.getCameraTop(), 0);
        }
        else if (Special.s_isFlameEngulfVisible && Special.s_liukangFlameEngulfAnimation.getNbFrames() > Animation.getInstanceCurrentFrame(Special.s_flameEngulfFighter.m_animInstance)) {
            Special.s_liukangFlameEngulfAnimation.drawInstance(Special.s_flameEngulfFighter.m_animInstance, Special.s_liukangFlameEngulfTileset, Special.s_flameEngulfFighter.getX() - Camera.getCameraLeft(), Special.s_flameEngulfFighter.getY() - Camera.getCameraTop(), 0);
        }
        for (int i = 0; i < Fighter.s_pool.length; ++i) {
            if (Fighter.s_pool[i].m_poolState == Fighter.POOL_STATE_ACTIVE && Fighter.s_pool[i].m_fighterId == 2 && Fighter.s_pool[i].m_state == FIGHTER_STATE_SPECIAL) {
                final Fighter fighter = Fighter.s_pool[i];
                // Transform 0 is used when the fighter faces 1, and transform 4 for the other
                // facing.
                Special.s_kitanaFanliftAnimation.drawInstance(fighter.m_fanLiftAnimInstance, Special.s_kitanaFanliftTileset, fighter.getX() - Camera.getCameraLeft(), fighter.getY() - Camera.getCameraTop(), (fighter.getOrientation() == 1) ? 0 : 4);
            }
        }
    }
    
    /**
     * Loads the engulf and vanish tilesets and animations, using the one-argument createTileset
     * for the engulf. An IOException stops at the failing call and leaves the later fields
     * unchanged.
     */
    public static void loadLiukangFatality() {
        try {
            Special.s_liukangFlameEngulfTileset = FileManager.createTileset(134217844);
            Special.s_liukangVanishTileset = FileManager.createTileset(134217845, false);
            Special.s_liukangFlameEngulfAnimation = Animation.loadAnimation(134217775, 0);
            Special.s_liukangVanishAnimation = Animation.loadAnimation(134217776, 0);
        }
        catch (IOException ex) {}
    }
    
    public static void loadKitanaSpecial() {
        try {
            Special.s_kitanaFanliftTileset = FileManager.createTileset(134217846, false);
            Special.s_kitanaFanliftAnimation = Animation.loadAnimation(134217777, 1);
        }
        catch (IOException ex) {}
    }
    
    /**
     * After this, loadKitanaSpecial must run again before updateSpecialMove or drawSpecial touch
     * an id 2 special, since both dereference these fields.
     */
    public static void cleanupKitanaSpecial() {
        Special.s_kitanaFanliftAnimation = null;
        Special.s_kitanaFanliftTileset = null;
    }
    
    public static void cleanupLiukangFatality() {
        Special.s_liukangFlameEngulfTileset = null;
        Special.s_liukangVanishTileset = null;
        Special.s_liukangFlameEngulfAnimation = null;
        Special.s_liukangVanishAnimation = null;
    }
    
    public static void cleanupSkeleton() {
        Special.s_skeletonTileset = null;
        Special.s_skeletonAnimation = null;
    }
    
    /**
     * Marks each pool slot holding this exact instance inactive. The slot keeps its reference, so
     * drawSpecial skips it while isNoLongerInPool still counts its id.
     */
    public static void removeFighterFromPool(final Fighter fighter) {
        for (int i = 0; i < Fighter.s_pool.length; ++i) {
            if (Fighter.s_pool[i] == fighter) {
                Fighter.s_pool[i].m_poolState = Fighter.POOL_STATE_INACTIVE;
            }
        }
    }
    
    /**
     * Builds new arrays and leaves the input unchanged. The first entry of combos 0, 1 and 2 is
     * replaced by the fixed keys {9, 2}, {7, 2} and {2}. In later entries, those at even positions
     * have keys 0 and 1 turned into 2, and everything else is copied. For example, {1, 5} at
     * position 2 becomes {2, 5}, but at position 1 it stays {1, 5}.
     */
    public static byte[][][] simplifyCombos(final byte[][][] combos) {
        final byte[][][] simplifiedCombos = new byte[combos.length][][];
        for (int i = 0; i < combos.length; ++i) {
            simplifiedCombos[i] = new byte[combos[i].length][];
            for (int k = 0; k < combos[i].length; ++k) {
                if (k == 0) {
                    switch (i) {
                        case 0: {
                            simplifiedCombos[i][k] = new byte[2];
                            simplifiedCombos[i][k][0] = 9;
                            simplifiedCombos[i][k][1] = 2;
                            break;
                        }
                        case 1: {
                            simplifiedCombos[i][k] = new byte[2];
                            simplifiedCombos[i][k][0] = 7;
                            simplifiedCombos[i][k][1] = 2;
                            break;
                        }
                        case 2: {
                            simplifiedCombos[i][k] = new byte[1];
                            simplifiedCombos[i][k][0] = 2;
                            break;
                        }
                    }
                }
                else {
                    simplifiedCombos[i][k] = new byte[combos[i][k].length];
                    for (int j = 0; j < combos[i][k].length; ++j) {
                        final byte currentKey = combos[i][k][j];
                        // Positions count within one combo; position 0 never reaches this branch,
                        // so the even positions handled here are 2, 4 and so on.
                        final boolean isDirection = k % 2 == 0;
                        if (isDirection && (currentKey == 0 || currentKey == 1)) {
                            simplifiedCombos[i][k][j] = 2;
                        }
                        else {
                            simplifiedCombos[i][k][j] = currentKey;
                        }
                    }
                }
            }
        }
        return simplifiedCombos;
    }
    
    /**
     * Chooses the next state for an AI fighter, but only while it stands, walks or crouches; in
     * any other state nothing changes. It retaliates with the special after blocking or being hit,
     * then reacts to the opponent's uppercut, projectile, air hit and jumps. Within 48 it picks a
     * random attack. Otherwise it backs away from an advancing opponent or walks forward.
     */
    public static void UpdateShaoKahnAI(final Fighter me, final int i, final int j, final int k, final boolean isPrevOnGround) {
        final Fighter oppenent = me.getOpponent();
        switch (me.m_state) {
            case FIGHTER_STATE_STAND:
            case FIGHTER_STATE_WALK_FORWARD:
            case FIGHTER_STATE_WALK_BACKWARD:
            case FIGHTER_STATE_CROUCH: {
                if (me.m_previousState == FIGHTER_STATE_STAND_BLOCK || me.m_previousState == FIGHTER_STATE_CROUCH_BLOCK || me.m_previousState == FIGHTER_STATE_STAND_HIT) {
                    me.initState(FIGHTER_STATE_SPECIAL);
                    break;
                }
                if (oppenent.m_state == FIGHTER_STATE_UPPERCUT) {
                    // During the first 200 ms of the opponent's uppercut the AI backs away; after
                    // that it fires a projectile when closer than 48, and uses the special
                    // otherwise.
                    if (oppenent.m_stateTimer < 200) {
                        me.initState(FIGHTER_STATE_WALK_BACKWARD);
                        break;
                    }
                    if (Battle.getOpponentsDistance() < 48) {
                        me.initState(FIGHTER_STATE_PROJECTILE);
                        break;
                    }
                    me.initState(FIGHTER_STATE_SPECIAL);
                    break;
                }
                else {
                    // The AI waits while the opponent is in its first 630 ms of
                    // FIGHTER_STATE_REJECTED, the same limit checkTransit uses to end that state.
                    if (oppenent.m_state == FIGHTER_STATE_REJECTED && oppenent.m_stateTimer < 630) {
                        break;
                    }
                    if (oppenent.m_state == FIGHTER_STATE_PROJECTILE || oppenent.m_state == FIGHTER_STATE_AIR_HIT) {
                        // A coin flip from getRandomInt(0, 1) picks projectile or special.
                        me.initState((MathTools.getRandomInt(0, 1) == 0) ? FIGHTER_STATE_PROJECTILE : FIGHTER_STATE_SPECIAL);
                        break;
                    }
                    if (oppenent.m_state == FIGHTER_STATE_JUMP_ATTACK) {
                        if (oppenent.m_previousState == FIGHTER_STATE_JUMP_BACKWARD) {
                            me.initState(FIGHTER_STATE_PROJECTILE);
                            break;
                        }
                        me.initState(FIGHTER_STATE_SPECIAL);
                        break;
                    }
                    else if (oppenent.m_state == FIGHTER_STATE_JUMP_FORWARD) {
                        me.initState(FIGHTER_STATE_SPECIAL);
                        break;
                    }
                    else if (Battle.getOpponentsDistance() <= 48) {
                        // The switch covers the values 0 to 3, one per action.
                        switch (MathTools.getRandomInt(0, 3)) {
                            case 0: {
                                me.initState(FIGHTER_STATE_STAND_PUNCH);
                                break;
                            }
                            case 1: {
                                me.initState(FIGHTER_STATE_STAND_KICK);
                                break;
                            }
                            case 2: {
                                me.initState(FIGHTER_STATE_PROJECTILE);
                                break;
                            }
                            case 3: {
                                me.initState(FIGHTER_STATE_SPECIAL);
                                break;
                            }
                        }
                        break;
                    }
                    if (oppenent.m_state == FIGHTER_STATE_WALK_FORWARD) {
                        me.initState(FIGHTER_STATE_WALK_BACKWARD);
                        break;
                    }
                    me.initState(FIGHTER_STATE_WALK_FORWARD);
                    break;
                }
            }
        }
    }
    
    /**
     * One frame of a fighter. Timers and the input buffer advance first; then local controls
     * (player type 0) or AI (type 2) may request a state. checkTransit applies transitions, and
     * only then does the current state's behaviour run, so a state entered this frame acts on the
     * same frame. A facing queued in m_newOrientation is applied last, and only in states that
     * allow it.
     */
    protected static void updateState(final Fighter fighter) {
        fighter.m_stateTimer += GameImpl.s_elapsedTimeClamped;
        fighter.updateRunMeter();
        fighter.updateAntiThrowTimer();
        fighter.m_timeSinceLastProjectile += GameImpl.s_elapsedTimeClamped;
        fighter.m_timeSinceLastSpecialMove += GameImpl.s_elapsedTimeClamped;
        // A fighter able to guard is passed to Battle.backToBlockable before the input is read.
        if (fighter.canGuard(false)) {
            Battle.backToBlockable(fighter);
        }
        fighter.m_attackResetTimer += GameImpl.s_elapsedTimeClamped;
        // The input buffer is updated before controls, AI and checkTransit, which reads it through
        // isCommandInInputBuffer.
        fighter.addKeyToInputBuffer();
        if (fighter.isControllable()) {
            switch (fighter.getPlayerType()) {
                case 0: {
                    fighter.updateLocalControls();
                    break;
                }
                case 2: {
                    fighter.updateAI();
                    break;
                }
            }
        }
        checkTransit(fighter);
        switch (fighter.m_state) {
            case FIGHTER_STATE_STAND: {
                if (fighter.m_animId == 1 && fighter.animationFinished()) {
                    fighter.playNewAnim(0);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_WALK_FORWARD: {
                final int DASH_FORWARD_SPEED = 21504;
                Physics.forceMovement(fighter, DASH_FORWARD_SPEED * fighter.m_orientation * GameImpl.s_elapsedTimeClamped / 1000, 0);
                break;
            }
            case FIGHTER_STATE_WALK_BACKWARD: {
                final int DASH_BACKWARD_SPEED = 21504;
                Physics.forceMovement(fighter, -DASH_BACKWARD_SPEED * fighter.m_orientation * GameImpl.s_elapsedTimeClamped / 1000, 0);
                break;
            }
            case FIGHTER_STATE_CROUCH: {
                if (fighter.m_animId == 5 && fighter.animationFinished()) {
                    fighter.playNewAnimAtTheEnd(4);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_JUMP_FORWARD: {
                if (fighter.m_animId == 17 && fighter.m_stateTimer >= 100) {
                    fighter.playNewAnim(18);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_JUMP_BACKWARD: {
                if (fighter.m_animId == 17 && fighter.m_stateTimer >= 100) {
                    fighter.reversePlayNewAnim(18);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_UPPERCUT: {
                if (fighter.m_attackConnected && fighter.m_stateTimer < 1000) {
                    // While a connected uppercut is under 1000 ms old, its animation restarts
                    // every frame at frame 5, or at the last frame if there are fewer, holding
                    // that pose; a four-frame animation is held on frame 3.
                    final int currentFrame = Math.min(5, fighter.m_anims[fighter.m_animId].getNbFrames() - 1);
                    fighter.m_animInstance = fighter.getCurrentAnimation().startInstanceAtFrame(currentFrame);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_AIR_HIT: {
                // With physics entry 0 at 0, the fighter is pushed down at 5632 per second.
                // Otherwise, animation 3 is requested on each frame during the first third of
                // entry 3's value in ms.
                if (fighter.getPhysicsData()[0] == 0) {
                    Physics.forceMovement(fighter, 0, 5632 * GameImpl.s_elapsedTimeClamped / 1000);
                    break;
                }
                if (fighter.m_stateTimer < fighter.m_physicsData[3] / 3) {
                    fighter.playNewAnim(3);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_RUN: {
                Physics.forceMovement(fighter, 43008 * fighter.m_orientation * GameImpl.s_elapsedTimeClamped / 1000, 0);
                // Running drains the run meter at 25600 per second; checkTransit returns the
                // fighter to standing when the meter is used up.
                fighter.alterRunMeter(-25600 * GameImpl.s_elapsedTimeClamped / 1000);
                break;
            }
            case FIGHTER_STATE_THROW: {
                // While the victim is still thrown, the thrower's current animation frame dictates
                // the victim's pose and position through forceThrowAnimationFrame, which is passed
                // the opposite of the thrower's facing.
                if (fighter.m_thrownOpponent.m_state == FIGHTER_STATE_THROWN) {
                    final int[] throwData = fighter.getThrowData();
                    final int currentFrame = Animation.getInstanceCurrentFrame(fighter.m_animInstance);
                    forceThrowAnimationFrame(fighter.m_thrownOpponent, throwData, currentFrame, fighter.getX(), fighter.getY(), fighter.m_orientation * -1);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_PROJECTILE: {
                final short[] projectileData = (fighter.m_isOnGround) ? fighter.m_projectileData : fighter.m_airProjectileData;
                // The projectile spawns once, after projectileData[3] ms, at offsets [1] and [2]
                // from the fighter, using the air data when airborne; the null check prevents
                // further spawns.
                if (fighter.m_stateTimer > projectileData[3] && fighter.m_projectile == null) {
                    fighter.m_projectile = Projectile.createProjectile(projectileData[0], fighter.getX() + projectileData[1] * fighter.m_orientation, fighter.getY() + projectileData[2], fighter.m_orientation, fighter.m_collidableGroupId, fighter);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_FROZEN: {
                final int FREEZE_DURATION = 1000;
                if (fighter.m_stateTimer < FREEZE_DURATION) {
                    // Shakes for the first 1000 ms of a freeze and keeps the frame pinned to
                    // m_frozenFrame throughout; checkTransit ends the freeze after 3500 ms.
                    fighter.m_isShaking = true;
                }
                fighter.forceAnimationFrame(fighter.m_animId, fighter.m_frozenFrame);
                if (fighter.m_fighterId == 0) {
                    fighter.resetProjectile();
                }
                fighter.resetThrow();
                break;
            }
            case FIGHTER_STATE_SPECIAL: {
                updateSpecialMove(fighter);
                break;
            }
            case FIGHTER_STATE_REJECTED: {
                final int DASH_BACKWARDS_SPEED = 15360;
                Physics.forceMovement(fighter, fighter.m_orientation * -DASH_BACKWARDS_SPEED * GameImpl.s_elapsedTimeClamped / 1000, 0);
                break;
            }
            case FIGHTER_STATE_FATALITY: {
                updateFatality(fighter);
                break;
            }
            case FIGHTER_STATE_COMBO: {
                if (fighter.m_attackConnected) {
                    // Once a combo hit connects, the animation pauses until the freeze timer
                    // reaches 0. The flag is set before the decrement, so the animation resumes
                    // one frame later. With 120 ms and 50 ms frames, the timer goes 120, 70, 20,
                    // then 0 after the third frame, and the animation resumes on the fourth.
                    fighter.m_autoUpdateAnimation = (fighter.m_animFreezeTimer == 0);
                    fighter.m_animFreezeTimer = Math.max(0, fighter.m_animFreezeTimer - GameImpl.s_elapsedTimeClamped);
                    break;
                }
                // Before connecting, a combo slides the fighter forward at 12288 per second.
                Physics.forceMovement(fighter, 12288 * fighter.m_orientation * GameImpl.s_elapsedTimeClamped / 1000, 0);
                break;
            }
            case FIGHTER_STATE_BABALITY: {
                updateGenericBabality(fighter);
                break;
            }
            case FIGHTER_STATE_FAN_LIFTED: {
                // A fan-lifted fighter rises at 12288 per second until y -60, then drifts backward
                // at 3072 per second; checkTransit drops it after 3000 ms.
                fighter.cancelTrajectory();
                fighter.m_isOnGround = false;
                final int Y_TO_STOP_GOING_UP = -60;
                if (fighter.getY() <= Y_TO_STOP_GOING_UP) {
                    final int flyBackwardsSpeed = 3072;
                    Physics.forceMovement(fighter, fighter.m_orientation * -1 * (flyBackwardsSpeed * GameImpl.s_elapsedTimeClamped) / 1000, 0);
                }
                else {
                    final int DEATH_ICE_CORPSE_SPEED = -12288;
                    Physics.forceMovement(fighter, 0, DEATH_ICE_CORPSE_SPEED * GameImpl.s_elapsedTimeClamped / 1000);
                }
                fighter.playNewAnim(3);
                break;
            }
            case FIGHTER_STATE_STRAIGHT_FALL: {
                final int DEATH_ICE_CORPSE_SPEED2 = 55296;
                Physics.forceMovement(fighter, 0, DEATH_ICE_CORPSE_SPEED2 * GameImpl.s_elapsedTimeClamped / 1000);
                break;
            }
            case FIGHTER_STATE_STRAIGHT_RECOVER: {
                // After a connected jump attack, the fighter hangs for 180 ms before falling at
                // 55296 per second; coming from any other state, it falls at once.
                if (fighter.m_previousState != FIGHTER_STATE_JUMP_ATTACK || fighter.m_stateTimer >= 180) {
                    final int WOUND_AFTER_DASH_APRITE_FALLING_SPEED = 55296;
                    Physics.forceMovement(fighter, 0, WOUND_AFTER_DASH_APRITE_FALLING_SPEED * GameImpl.s_elapsedTimeClamped / 1000);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_HARPON_PULL_BACK: {
                // The harpoon's victim is dragged toward the puller at 49152 per second while the
                // fighters are more than 48 apart, and held on frame 0 of animation 3.
                final Fighter victim = fighter.m_projectile.m_victim;
                if (Battle.getOpponentsDistance() > 48) {
                    final int PBT_TRAJECTORY_SPEED = 49152;
                    Physics.forceMovement(victim, fighter.m_orientation * -1 * PBT_TRAJECTORY_SPEED * GameImpl.s_elapsedTimeClamped / 1000, 0);
                }
                victim.forceAnimationFrame(3, 0);
                break;
            }
            case FIGHTER_STATE_HARPON_CAUGHT: {
                fighter.forceAnimationFrame(3, 0);
                break;
            }
        }
        // The facing update runs after the state code, so it never turns a fighter in a state that
        // forbids turning.
        if (fighter.isInChangeableOrientationState()) {
            fighter.m_orientation = fighter.m_newOrientation;
        }
    }
    
    /**
     * Reads the victim's pose for one throw frame from throwData, so frame 2 uses indices 15 to 19
     * for x offset, y offset, animation, frame and transform. The victim is placed at opponentX +
     * offsetX × orientation × -1. Because callers pass the negated thrower facing, an offset of 20
     * with the thrower at x 100 facing 1 puts the victim at 120. The victim is then given the
     * facing passed in, the opposite of the thrower's.
     */
    private static void forceThrowAnimationFrame(final Fighter fighter, final int[] throwData, final int animFrame, final int opponentX, final int opponentY, final int orientation) {
        // throw data holds one block of DATA_LENGTH values per frame after a header
        final int DATA_INDEX_OFFSET = 5;
        final int DATA_LENGTH = 5;
        final int MY_OFFSET = DATA_INDEX_OFFSET + animFrame * DATA_LENGTH;
        final int DATA_OPP_DISPLACEMENT_X = 0;
        final int DATA_OPP_DISPLACEMENT_Y = 1;
        final int DATA_ANIM_ID = 2;
        final int DATA_ANIM_FRAME = 3;
        final int DATA_TRANSFORM = 4;
        final int offsetX = throwData[MY_OFFSET + DATA_OPP_DISPLACEMENT_X];
        final int offsetY = throwData[MY_OFFSET + DATA_OPP_DISPLACEMENT_Y];
        final int animId = throwData[MY_OFFSET + DATA_ANIM_ID];
        final int currentFrame = throwData[MY_OFFSET + DATA_ANIM_FRAME];
        final int transformation = throwData[MY_OFFSET + DATA_TRANSFORM];
        fighter.forceAnimationFrame(animId, currentFrame);
        fighter.setPosition(opponentX + offsetX * orientation * -1, opponentY + offsetY);
        fighter.m_throwTransformation = transformation;
        fighter.m_orientation = orientation;
    }
    
    /**
     * Decides state changes for the current state from timers, animation ends, ground contact,
     * health and the battle phase. It runs once per frame from updateState, before the state's
     * behaviour. FIGHTER_STATE_JUMP_ATTACK can switch twice in one frame, and FIGHTER_STATE_THROW
     * can also switch the thrown opponent.
     */
    public static void checkTransit(final Fighter fighter) {
        switch (fighter.m_state) {
            case FIGHTER_STATE_STAND: {
                if (fighter.healthDepleted()) {
                    // A standing fighter with no health turns dizzy in the finish phase; otherwise
                    // it enters an air hit with m_isTrajectoryLaunched already set.
                    if (Battle.s_battleState == Battle.BATTLE_STATE_FINISH) {
                        fighter.initState(FIGHTER_STATE_DIZZY);
                    }
                    else {
                        fighter.initState(FIGHTER_STATE_AIR_HIT);
                        fighter.m_isTrajectoryLaunched = true;
                    }
                    break;
                }
                break;
            }
            case FIGHTER_STATE_WALK_FORWARD:
            case FIGHTER_STATE_WALK_BACKWARD: {
                if (!fighter.isControllable()) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_CROUCH: {
                if (fighter.healthDepleted()) {
                    fighter.initState(FIGHTER_STATE_AIR_HIT);
                    fighter.m_isTrajectoryLaunched = true;
                    break;
                }
                break;
            }
            case FIGHTER_STATE_STAND_PUNCH: {
                // The projectile command is checked before the special, so a buffer matching both
                // starts the projectile; a queued jab waits 200 ms before the alternate punch.
                if (fighter.canPerformProjectile() && fighter.isCommandInInputBuffer(fighter.m_commands[0])) {
                    fighter.initState(FIGHTER_STATE_PROJECTILE);
                    break;
                }
                if (fighter.canPerformSpecial() && fighter.isCommandInInputBuffer(fighter.m_commands[1])) {
                    fighter.initState(FIGHTER_STATE_SPECIAL);
                    break;
                }
                if (fighter.m_nextJab) {
                    final int COMBO_SEGMENT_DELAY = 200;
                    if (fighter.m_stateTimer > COMBO_SEGMENT_DELAY) {
                        fighter.initState(FIGHTER_STATE_STAND_PUNCH_ALTERNATE);
                        break;
                    }
                    break;
                }
                else if (fighter.animationFinished()) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_STAND_KICK: {
                if (fighter.animationFinished()) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_JUMP_FORWARD:
            case FIGHTER_STATE_JUMP_NEUTRAL:
            case FIGHTER_STATE_JUMP_BACKWARD: {
                if (fighter.m_isOnGround && fighter.m_stateTimer > 500) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_JUMP_ATTACK: {
                // If the attack connected and the fighter has landed in the same frame, the later
                // initState(FIGHTER_STATE_STAND) wins over FIGHTER_STATE_STRAIGHT_RECOVER.
                if (fighter.m_attackConnected) {
                    fighter.initState(FIGHTER_STATE_STRAIGHT_RECOVER);
                    fighter.playNewAnimAtTheEnd(20);
                }
                if (fighter.m_isOnGround) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_UPPERCUT: {
                if (fighter.animationFinished()) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_SWEEP: {
                if (fighter.animationFinished()) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_AIR_HIT: {
                final int PRE_STUN_FALL_DURATION = 200;
                if (fighter.m_stateTimer > PRE_STUN_FALL_DURATION && fighter.m_isOnGround) {
                    fighter.initState(FIGHTER_STATE_GROUND_FALL);
                }
                break;
            }
            case FIGHTER_STATE_GROUND_FALL: {
                if (fighter.m_stateTimer > 150) {
                    // After 150 ms on the ground the fighter gets up, unless it has no health
                    // outside the finish phase, in which case it stays down.
                    if (!fighter.healthDepleted() || Battle.s_battleState == Battle.BATTLE_STATE_FINISH) {
                        fighter.initState(FIGHTER_STATE_GROUND_GET_UP);
                    }
                    break;
                }
                break;
            }
            case FIGHTER_STATE_GROUND_GET_UP: {
                if (fighter.animationFinished()) {
                    // A fighter that gets up with no health falls again, except in the finish
                    // phase, where it turns dizzy.
                    if (!fighter.healthDepleted()) {
                        fighter.initState(FIGHTER_STATE_STAND);
                    }
                    else if (Battle.s_battleState == Battle.BATTLE_STATE_FINISH) {
                        fighter.initState(FIGHTER_STATE_DIZZY);
                    }
                    else {
                        fighter.initState(FIGHTER_STATE_GROUND_FALL);
                    }
                    break;
                }
                break;
            }
            case FIGHTER_STATE_STAND_HIT: {
                // A hit fighter recovers only once its animation ends and the opponent is not in a
                // combo with m_comboStep above 0.
                if (fighter.animationFinished() && (Battle.getFighterOpponent(fighter) == null || Battle.getFighterOpponent(fighter).m_state != FIGHTER_STATE_COMBO || Battle.getFighterOpponent(fighter).m_comboStep <= 0)) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_RUN: {
                if (fighter.runMeterDepleted()) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_THROW: {
                // When canRejectOpponent allows it, the victim gets the trajectory from throwData
                // entries 2 to 4, with the width negated against the thrower's facing and all
                // three shifted 8 bits. The victim enters FIGHTER_STATE_THROWN_FALL, posed on the
                // last frame of the thrower's animation 16. Fighter id 5 also shakes the camera.
                if (fighter.canRejectOpponent() && fighter.m_thrownOpponent.m_state == FIGHTER_STATE_THROWN) {
                    final int[] throwData = fighter.getThrowData();
                    fighter.m_thrownOpponent.m_isTrajectoryLaunched = false;
                    fighter.m_thrownOpponent.m_trajectoryFpWidth = (throwData[2] << 8) * fighter.m_orientation * -1;
                    fighter.m_thrownOpponent.m_trajectoryFpHeight = throwData[3] << 8;
                    fighter.m_thrownOpponent.m_trajectoryDuration = throwData[4];
                    fighter.m_thrownOpponent.initState(FIGHTER_STATE_THROWN_FALL);
                    forceThrowAnimationFrame(fighter.m_thrownOpponent, throwData, fighter.m_anims[16].getNbFrames() - 1, fighter.getX(), fighter.getY(), -1 * fighter.getOrientation());
                    if (fighter.m_fighterId == 5) {
                        Camera.cameraShake();
                    }
                }
                if (fighter.canRecoverFromThrow()) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_THROWN_FALL: {
                if (fighter.m_isOnGround) {
                    fighter.initState(FIGHTER_STATE_GROUND_FALL);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_PROJECTILE: {
                if (fighter.canRecoverFromProjectile()) {
                    if (fighter.m_isOnGround) {
                        fighter.initState(FIGHTER_STATE_STAND);
                    }
                    else {
                        fighter.initState(FIGHTER_STATE_STRAIGHT_RECOVER);
                    }
                    break;
                }
                break;
            }
            case FIGHTER_STATE_DIZZY: {
                // Dizziness wears off only outside the finish and finisher phases and with health
                // left, after 1300 ms or as soon as the opponent leaves the ground.
                if (Battle.s_battleState != Battle.BATTLE_STATE_FINISH && Battle.s_battleState != Battle.BATTLE_STATE_IN_FINISHER && !fighter.healthDepleted()) {
                    final int BACK_TO_AIRBORNE_DURATION = 1300;
                    if (fighter.m_stateTimer > BACK_TO_AIRBORNE_DURATION || !fighter.getOpponent().m_isOnGround) {
                        fighter.initState(FIGHTER_STATE_STAND);
                        break;
                    }
                    break;
                }
                break;
            }
            case FIGHTER_STATE_FROZEN: {
                final int STUN_DURATION = 3500;
                // A freeze lasts 3500 ms, then the fighter stands if grounded, or goes into a
                // ground fall.
                if (fighter.m_stateTimer > STUN_DURATION) {
                    if (fighter.m_isOnGround) {
                        fighter.initState(FIGHTER_STATE_STAND);
                    }
                    else {
                        fighter.initState(FIGHTER_STATE_GROUND_FALL);
                    }
                    break;
                }
                break;
            }
            case FIGHTER_STATE_STAND_BLOCK: {
                final int WAKE_UP_ATTACK_DURATION = 300;
                if (fighter.m_stateTimer > WAKE_UP_ATTACK_DURATION) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_CROUCH_BLOCK: {
                final int WAKE_UP_DASH_APRITE_DROP_DURATION = 300;
                if (fighter.m_stateTimer > WAKE_UP_DASH_APRITE_DROP_DURATION) {
                    // With restricted movement, the block ends in standing rather than crouching.
                    if (fighter.hasRestrictedMovement()) {
                        fighter.initState(FIGHTER_STATE_STAND);
                    }
                    else {
                        fighter.initState(FIGHTER_STATE_CROUCH);
                    }
                    break;
                }
                break;
            }
            case FIGHTER_STATE_SPECIAL: {
                transitSpecialMove(fighter);
                break;
            }
            case FIGHTER_STATE_REJECTED: {
                final int BACK_DASH_DURATION = 630;
                // The push-back lasts 630 ms at 15360 per second (applied in updateState); an
                // airborne fighter then drops straight down.
                if (fighter.m_stateTimer > BACK_DASH_DURATION) {
                    if (fighter.m_isOnGround) {
                        fighter.initState(FIGHTER_STATE_STAND);
                    }
                    else {
                        fighter.initState(FIGHTER_STATE_STRAIGHT_FALL);
                    }
                    break;
                }
                break;
            }
            case FIGHTER_STATE_FATALITY:
            case FIGHTER_STATE_BABALITY: {
                // No transition is made here; transitFinisher only reads s_didFinisherEnd.
                transitFinisher(fighter);
                break;
            }
            case FIGHTER_STATE_COMBO: {
                if (fighter.animationFinished() && fighter.m_stateTimer >= 600) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_STAND_PUNCH_ALTERNATE: {
                if (fighter.canPerformProjectile() && fighter.isCommandInInputBuffer(fighter.m_commands[0])) {
                    fighter.initState(FIGHTER_STATE_PROJECTILE);
                    break;
                }
                if (fighter.canPerformSpecial() && fighter.isCommandInInputBuffer(fighter.m_commands[1])) {
                    fighter.initState(FIGHTER_STATE_SPECIAL);
                    break;
                }
                if (fighter.m_nextJab) {
                    // With m_nextJabBackward set, the next alternate punch comes at 250 ms,
                    // otherwise at 400 ms, and it clears m_nextJab. Without a queued jab, the
                    // state ends once the animation is done and 700 ms have passed.
                    if ((fighter.m_nextJabBackward && fighter.m_stateTimer >= 250) || (!fighter.m_nextJabBackward && fighter.m_stateTimer >= 400)) {
                        fighter.initState(FIGHTER_STATE_STAND_PUNCH_ALTERNATE);
                        fighter.m_nextJab = false;
                    }
                    break;
                }
                if (fighter.animationFinished() && fighter.m_stateTimer > 700) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_IN_NET: {
                final int MAX_DEATH_CORPSE_DURATION = 2500;
                // After 2500 ms in the net the fighter stands, or falls straight down if still
                // airborne.
                if (fighter.m_stateTimer > MAX_DEATH_CORPSE_DURATION) {
                    if (fighter.m_isOnGround) {
                        fighter.initState(FIGHTER_STATE_STAND);
                    }
                    else {
                        fighter.initState(FIGHTER_STATE_STRAIGHT_FALL);
                    }
                    break;
                }
                break;
            }
            case FIGHTER_STATE_FAN_LIFTED: {
                final int MAX_BABALITY_CORPSE_DURATION = 3000;
                if (fighter.m_stateTimer > MAX_BABALITY_CORPSE_DURATION) {
                    fighter.initState(FIGHTER_STATE_STRAIGHT_FALL);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_STRAIGHT_FALL: {
                // On landing, y is set back to exactly 0 after the ground fall begins.
                if (fighter.m_isOnGround) {
                    fighter.m_isOnGround = true;
                    fighter.initState(FIGHTER_STATE_GROUND_FALL);
                    fighter.setPosition(fighter.getX(), 0);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_STRAIGHT_RECOVER: {
                if (fighter.m_isOnGround) {
                    fighter.m_isOnGround = true;
                    fighter.initState(FIGHTER_STATE_STAND);
                    fighter.setPosition(fighter.getX(), 0);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_HARPON_PULL_BACK: {
                // The pull ends when the animation is done and the victim is within 48; the victim
                // turns dizzy and the harpoon projectile enters its cleaning state.
                if (fighter.animationFinished() && Battle.getOpponentsDistance() <= 48) {
                    fighter.initState(FIGHTER_STATE_STAND);
                    fighter.m_projectile.m_victim.initState(FIGHTER_STATE_DIZZY);
                    fighter.m_projectile.initPoolState(Projectile.POOL_STATE_CLEANING);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_HARPON_CATCH: {
                final int PROJECTILE_LAUNCH_DELAY = 300;
                if (fighter.m_stateTimer > PROJECTILE_LAUNCH_DELAY) {
                    fighter.initState(FIGHTER_STATE_HARPON_PULL_BACK);
                    break;
                }
                break;
            }
            case FIGHTER_STATE_HARPON_CAUGHT: {
                // A caught fighter is freed only after the opponent has left the projectile, catch
                // and pull-back states and its own state is more than 300 ms old.
                if (fighter.getOpponent().m_state != FIGHTER_STATE_PROJECTILE && fighter.getOpponent().m_state != FIGHTER_STATE_HARPON_CATCH && fighter.getOpponent().m_state != FIGHTER_STATE_HARPON_PULL_BACK) {
                    final int BABALITY_FINISHER_DURATION = 300;
                    if (fighter.m_stateTimer > BABALITY_FINISHER_DURATION) {
                        fighter.initState(FIGHTER_STATE_STAND);
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Pushes a fighter away unless it is already rejected or in an air hit. On the ground it
     * enters FIGHTER_STATE_REJECTED; in the air it gets the standard impact trajectory against its
     * facing. Facing 1 gives a negative width of (-1 × 1 × table width) << 8.
     */
    public static void forceReject(final Fighter fighter) {
        if (fighter.m_state == FIGHTER_STATE_REJECTED || fighter.m_state == FIGHTER_STATE_AIR_HIT) {
            return;
        }
        if (fighter.m_isOnGround) {
            fighter.initState(FIGHTER_STATE_REJECTED);
        }
        else {
            fighter.m_trajectoryDuration = IFighter.TRAJ_IMPACT_STANDARD[2];
            fighter.m_trajectoryFpHeight = IFighter.TRAJ_IMPACT_STANDARD[1] << 8;
            fighter.m_trajectoryFpWidth = -1 * fighter.m_orientation * IFighter.TRAJ_IMPACT_STANDARD[0] << 8;
            fighter.m_isTrajectoryLaunched = false;
            fighter.initState(FIGHTER_STATE_AIR_HIT);
        }
    }
    
    /**
     * Loads the extra battle resources a fighter id needs. Ids 4, 5 and 6 use the explosion, id 5
     * also uses its blood, and ids 0 and 1 need nothing. cleanupSpecificResources releases the
     * same set for each id, so the two switches must list the same cases.
     */
    public static void loadSpecificResources(final int n) {
        switch (n) {
            case 2: {
                loadKitanaSpecial();
                break;
            }
            case 3: {
                Particle.loadPurpleBloodDrop();
                break;
            }
            case 4: {
                Particle.loadExplosion();
                break;
            }
            case 5: {
                Particle.loadCyraxBloodResources();
                Particle.loadExplosion();
                break;
            }
            case 6: {
                Particle.loadExplosion();
                break;
            }
        }
    }
    
    public static void cleanupSpecificResources(final int n) {
        switch (n) {
            case 2: {
                cleanupKitanaSpecial();
                break;
            }
            case 3: {
                Particle.cleanupPurpleBlood();
                break;
            }
            case 4: {
                Particle.cleanupExplosion();
                break;
            }
            case 5: {
                Particle.cleanupCyraxBloodResources();
                Particle.cleanupExplosion();
                break;
            }
            case 6: {
                Particle.cleanupExplosion();
                break;
            }
        }
    }
    
    /**
     * Returns true only when no non-null pool slot holds a fighter with this id, so an all-null
     * pool gives true; inactive slots still count as present.
     */
    public static boolean isNoLongerInPool(final int fighterId) {
        for (int i = 0; i < Fighter.s_pool.length; ++i) {
            if (Fighter.s_pool[i] != null && Fighter.s_pool[i].m_fighterId == fighterId) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Hides the kiss flame without touching its position; drawSpecial then moves on to its engulf
     * check.
     */
    public static void cleanupSonyaKiss() {
        Special.s_isDeathKissVisible = false;
    }
}
