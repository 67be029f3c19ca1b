/*
 * Runs a battle's fighters from a static pool of eight reusable instances. create claims a free
 * entry, and updateAll moves each entry through states 0 (free), 1 (loading over several calls), 2
 * (active) and 3 (releasing, which becomes free on the next call). Each tick, shiftHistory pushes
 * a fighter's input (the hovered grid slot, the key map, or 10 for nothing) into a newest-first
 * move history, and chooseNextAction matches that history against byte patterns; think instead
 * chooses from timers, dice rolls and the opponent's action. Both end in changeAction, which
 * resets per-action flags, plays sounds and starts an animation. Contact runs through getHitBox,
 * fillAttackInfo and onHit, which turn the attacker's flags into damage, a block or a reaction
 * action, and getKnockback then reports the resulting push once.
 */
package unnamed;

import java.io.IOException;

/**
 * Pooled fighter: input history, AI decisions, animation state and hit handling.
 * Positions are kept in 24.8 fixed point.
 */
public class Character implements Interactable {
    /**
     * Slots 0 and 1 hold x and y scaled by 256, so getX and getY shift right by 8 to get pixels.
     * setPosition and moveBy keep slots 8 and 9 equal to them. setPosition and resetCombatStats
     * zero slot 7, and resetCombatStats also zeroes 2, 3 and 4. Action 102 writes 0 straight into
     * slot 1.
     */
    public int[] position = new int[11];
    /**
     * Set true on entering state 2, by setFlag(8) and by action 102. Cleared by actions 18, 19 and
     * 34 and whenever getKnockback hands out a push. canGuard requires it, isReadyToRetreat picks
     * its delay from it, and onHit sends a fighter without it into action 12.
     */
    public boolean attacking;
    protected ImageSet frames;
    protected SpriteSheet[] animations;
    /**
     * Packed animation position built with SpriteSheet.packIndex or packStart. updateAll advances
     * it through resolveFrame, isIdle reads its mode, and action 23 stores its unpacked index in
     * progress. startAction and setAnimation set it to 1 instead of a packed value.
     */
    public int frameTimer;
    public int speed;
    int bonus;
    int totalDamage;
    /**
     * Index into animations chosen by the start methods and setStep; getAnimation returns null
     * when it is out of range.
     */
    int actionIndex;
    /**
     * Current action id. changeAction is the only method here that assigns it, and it first
     * records the old value in previousAction.
     */
    int action;
    /**
     * Time spent in the current action. changeAction resets it to 0, as does the type 0 rebound in
     * getKnockback. The attack windows in getHitBox and the limits in isOverstayed and
     * isIdleTooLong compare against it.
     */
    protected int ticks;
    protected int idleTicks;
    public int stage;
    public int restTicks;
    public int attackCount;
    public int missCount;
    public int successCount;
    public int experience;
    public int direction;
    /**
     * Combo sets, each a list of rows in pairs. Row k*2 is the input pattern for step k. Row k*2+1
     * holds that step's data: [0] animation index, [1] hit start in units of 20 ticks, [2] damage,
     * [3] push kind, where 1 and 2 pick pushCombo and pushHeavy and any positive value knocks
     * down, and [4] spark kind, where 1 is side and 2 is center.
     */
    private byte[][][] animationData;
    /**
     * Combo set in use, chosen at random by think or by findMatchingFrame in chooseNextAction.
     */
    private int animationSet;
    /**
     * Step within the current combo set; advanceFrame moves it forward and the callers reset it to
     * 0 before starting action 30.
     */
    public int frameIndex;
    /**
     * Life-cycle state of a pool entry: 0 free for create, 1 loading, 2 active in the arena, 3
     * being released. Only setState writes it, and it writes it last, so the old value still holds
     * while entry and exit work runs.
     */
    protected int state = 0;
    /**
     * Eight entries made by initPool. updateAll builds the pool on first use, and create reads
     * pool[n] directly, so the pool must already exist.
     */
    protected static Character[] pool;
    int type;
    protected int previousAction;
    /**
     * Loading step while state is 1. updateAll runs one load stage for each value from 0 to 3 and
     * promotes the fighter to state 2 once the step reaches 4.
     */
    int timer;
    private int slot;
    /**
     * One byte per shiftHistory call, newest at index 0, 128 entries deep; chooseMove produces 10
     * when there is no input. InputState.fillLineFeed resets it whenever a matched sequence fires
     * or certain actions start, so one typed sequence cannot trigger twice.
     */
    protected byte[] moveHistory = new byte[128];
    private int variant;
    protected int level;
    protected int layer;
    protected boolean isPlayer;
    boolean ready;
    private boolean active;
    private int soundId;
    boolean hitByOther;
    boolean attackStarted;
    protected boolean flinching;
    protected int velocityX;
    protected int velocityY;
    protected int jumpSpeed;
    protected int pendingMode;
    public int health;
    public int energy;
    private int idleAccum;
    public TextBuffer renderer;
    protected Character target;
    protected int facing;
    int[] statLimits;
    int pendingFrames;
    protected Actor attachment;
    protected int progress;
    /**
     * Pattern set read by index in chooseNextAction: entry 0 leads to action 21, 1 to 26, 2 to 28
     * and 3 to 33. Entries 0 to 3 are also printed into infoBox.
     */
    protected byte[][] stateTables;
    boolean pendingPush;
    boolean pendingHit;
    boolean knockedBack;
    protected boolean dealtDamage;
    protected boolean lockedInAction;
    boolean hasOverride;
    SpriteSheet overrideFrames;
    ImageSet overrideAnim;
    protected boolean airborne;
    protected boolean facingFlipped;
    public int timeoutTicks;
    TextBuffer infoBox;
    private int ticksSinceCheck;
    private int nextCheck;
    private boolean wantsAction;
    public boolean walking;
    protected boolean reversed;
    protected boolean actionLocked;
    public ImageSet fallbackFrames;
    public SpriteSheet fallbackAnim;
    public boolean skipNext;
    protected int lastTicks;
    /**
     * Entry 0 selects the projectile follow-up in onHit and is the slot Actor.unloadSlot releases.
     * Entry 1 is how far ahead of the fighter draw starts the line for actions 100 and 101.
     */
    protected short[] frameOffsets;
    /**
     * Per-type table bound at loading step 3. chooseNextAction allows the cancel into action 21
     * only when this is non-null.
     */
    protected short[] frameTable;

    /**
     * chooseMove runs before anything moves. Every entry then shifts one place toward the end,
     * dropping the oldest, and the new byte lands at index 0. For example, a history starting 5,
     * 10, 3 becomes 7, 5, 10, 3 after a call that reads move 7.
     */
    public final void shiftHistory() {
        byte chosen = chooseMove();
        byte[] hist = this.moveHistory;
        for (int i = hist.length - 2; i >= 0; i--) {
            hist[i + 1] = hist[i];
        }
        hist[0] = chosen;
    }

    /**
     * The history is cleared before any pattern test can run. setDirection(1) takes effect because
     * a fresh instance has direction 0 and action 0, which isActionInterruptible accepts, so
     * pendingMode also becomes 1.
     */
    public Character() {
        InputState.fillLineFeed(this.moveHistory);
        setDirection(1);
    }

    /**
     * A turn is dropped, not queued, while the current action cannot be interrupted, so a caller
     * that still wants it must ask again on a later tick. pendingMode keeps the last accepted
     * direction.
     */
    public final void setDirection(int dir) {
        if (this.direction != dir && isActionInterruptible()) {
            this.pendingMode = dir;
            this.direction = dir;
        }
    }

    /**
     * Checks three input sources in order: the hovered grid slot for Battle.playerUnit, the key
     * map for pool slot 0, otherwise 10. When facing left, hovered slots are mirrored in pairs (0
     * and 2, 3 and 4, 5 and 7) before column 5 of gridSlots gives the move. So hovering slot 3
     * while facing left yields gridSlots[4][5].
     */
    private byte chooseMove() {
        int userMove;
        if (this == Battle.playerUnit && (userMove = Battle.findHoveredSlot(true)) >= 0) {
            int mapped = userMove;
            if (this.direction < 0) {
                if (mapped == 0) {
                    mapped = 2;
                } else if (mapped == 2) {
                    mapped = 0;
                } else if (mapped == 3) {
                    mapped = 4;
                } else if (mapped == 4) {
                    mapped = 3;
                } else if (mapped == 5) {
                    mapped = 7;
                } else if (mapped == 7) {
                    mapped = 5;
                }
            }
            return (byte) Battle.gridSlots[mapped][5];
        }
        if (this.slot == 0) {
            // Key map row 0 or 1 serves variant 0 facing right or not, and rows 2 or 3 serve every
            // other variant, so a left-facing fighter reads its own bindings.
            int[] data = this.variant == 0 ? this.direction == 1 ? StateTables.keyMap[0] : StateTables.keyMap[1] : this.direction == 1 ? StateTables.keyMap[2] : StateTables.keyMap[3];
            for (byte result = 0; result < data.length; result++) {
                // Moves 0 to 3 fire only on a fresh press, while later moves fire while held. The
                // first index whose bit is set wins, so lower indices take priority when several
                // keys are down.
                int mask = (result == 0 || result == 1 || result == 2 || result == 3) ? InputState.pressedKeys : InputState.heldKeys;
                if ((data[result] & mask) != 0) {
                    return result;
                }
            }
        }
        return 10;
    }

    /**
     * Returns true for actions 0 to 3 and 102 at any time. For 9, 12, 15, 24 and 25 it returns
     * true only while ticks is 0, and for 14 while ticks is below 200. Every other action blocks
     * setDirection.
     */
    protected final boolean isActionInterruptible() {
        int i = this.action;
        if (i != 0 && i != 1 && i != 2 && i != 3 && (i != 9 || this.ticks != 0) && (i != 12 || this.ticks != 0) && (i != 14 || this.ticks < 200) && (i != 25 || this.ticks != 0) && (i != 24 || this.ticks != 0) && (i != 15 || this.ticks != 0) && i != 102) {
            return false;
        }
        return true;
    }

    /**
     * Takes the lowest free entry among the eight and returns null when all are in use. setType
     * runs first, so the entry enters state 1 and leaves its layer before position and direction
     * are applied. setDirection then succeeds only if the action left over from the entry's last
     * use allows it.
     */
    public static Character create(int type, int x, int y, int facing, int level, int variant, boolean isPlayer, int layer, boolean isMultiplayer) {
        Character ch = null;
        for (int n = 0; n < 8; n++) {
            if (pool[n].state != 0) {
                continue;
            }
            ch = pool[n];
            ch.slot = n;
            ch.setType(type);
            ch.level = level;
            ch.variant = variant;
            ch.isPlayer = isPlayer;
            ch.layer = layer;
            ch.active = true;
            ch.setPosition(x, y);
            ch.setDirection(facing);
            break;
        }
        return ch;
    }

    /**
     * No regeneration happens until idleAccum passes 3000; after that each call adds deltaTime
     * times 19.2. With deltaTime 50 that is 960 per call, so an empty bar refills to 25600 in 27
     * calls. Spending energy through addEnergy with a negative amount restarts the wait.
     */
    protected final void accumulateEnergy() {
        this.idleAccum += Game.deltaTime;
        if (this.idleAccum > 3000) {
            addEnergy((Game.deltaTime * 19200) / 1000);
        }
    }

    /**
     * A negative amount resets the regeneration wait only when there was energy to spend. The
     * result is clamped to 0..25600, so overspending stops at 0 and overfilling stops at 25600.
     */
    protected final void addEnergy(int amount) {
        if (amount < 0 && this.energy > 0) {
            this.idleAccum = 0;
        }
        this.energy += amount;
        this.energy = Math.max(this.energy, 0);
        this.energy = Math.min(this.energy, 25600);
    }

    /**
     * renderer is assigned at loading step 3, so this is usable only from then on.
     */
    public String toString() {
        return this.renderer.toString();
    }

    protected final void setLevel(int level) {
        this.level = level;
    }

    /**
     * Reloads only when the type actually changes or the entry is not active, so an active fighter
     * given its own type keeps running. Leaving the layer before state 1 keeps a loading entry out
     * of it until setState(2) adds it back.
     */
    protected final void setType(int type) {
        boolean updateLayer = this.type != type || this.state != 2;
        this.type = type;
        if (updateLayer) {
            Layers.removeUnit(this, this.layer);
            setState(1);
        }
    }

    /**
     * Converts pixels to the 24.8 scale, so x 100 becomes 25600. The copies in slots 8 and 9 start
     * at the same values.
     */
    public final void setPosition(int x, int y) {
        int[] pos = this.position;
        pos[0] = x << 8;
        pos[1] = y << 8;
        pos[8] = x << 8;
        pos[9] = y << 8;
        pos[7] = 0;
    }

    /**
     * Replaces any existing pool. New instances start in state 0, so all eight entries are free.
     */
    public static void initPool() {
        pool = new Character[8];
        for (int i = 0; i < pool.length; i++) {
            pool[i] = new Character();
        }
    }

    /**
     * State 1 only clears ready and the loading timer. State 2 forces action 0, joins the layer
     * for active entries and marks player entries ready. State 3 leaves the layer and the arena,
     * and frees the per-type resources when no other fighter of that type remains. Moving to state
     * 0 needs no work.
     */
    protected final void setState(int newState) {
        if (newState != 1) {
            if (newState != 2) {
                if (newState == 3) {
                    Layers.removeUnit(this, this.layer);
                    Arena.deactivate(this);
                    if (Arena.noFighterOfType(this.type)) {
                        Actor.unloadSlot(this.frameOffsets[0]);
                        Arena.releaseStage(this.type);
                    }
                }
            } else {
                // changeAction(0) runs while state still holds the old value and reads animations,
                // so the loading steps must have completed first.
                changeAction(0);
                this.attacking = true;
                if (this.active) {
                    Layers.addUnit(this, this.layer);
                }
                if (this.isPlayer) {
                    this.ready = true;
                }
                this.lockedInAction = true;
                this.airborne = false;
            }
        } else {
            this.ready = false;
            this.timer = 0;
        }
        this.state = newState;
    }

    /**
     * The next updateAll builds a fresh pool; create called before that has no pool to read.
     */
    public static void clearPool() {
        pool = null;
    }

    /**
     * Each entry gets a transition pass and then a work pass. An entry promoted from state 1 to 2
     * is updated as active in the same call, and a state 3 entry becomes free without further
     * work. A newly created fighter spends four calls on loading steps 0 to 3 and is active from
     * the fifth.
     */
    public static void updateAll() {
        if (pool == null) {
            initPool();
        }
        int index = 0;
        while (index < pool.length) {
            Character ch = pool[index];
            int current = ch.state;
            if (current != 1) {
                if (current == 3) {
                    ch.setState(0);
                }
            } else if (ch.timer >= 4) {
                ch.setState(2);
            }
            Character ch2 = pool[index];
            int updated = ch2.state;
            if (updated != 1) {
                if (updated == 2) {
                    if (ch2.lockedInAction) {
                        SpriteSheet anim = ch2.getAnimation();
                        // The frame only advances while lockedInAction is set, and it stays where
                        // it is during actions 18 and 19.
                        if (anim != null && ch2.action != 18 && ch2.action != 19) {
                            ch2.frameTimer = anim.resolveFrame(ch2.frameTimer, Game.deltaTime);
                        }
                    }
                    Arena.updateFighter(ch2);
                    // Flags raised by setFlag last only until the end of this fighter's update, so
                    // Arena.updateFighter sees each one at most once.
                    ch2.pendingPush = false;
                    ch2.pendingHit = false;
                }
            } else if (ch2.timer == 0) {
                ch2.loadFrames();
                ch2.timer++;
            } else if (ch2.timer == 1) {
                ch2.loadSequences();
                ch2.timer++;
            } else if (ch2.timer == 2) {
                // Step 2 does no work and only spends a call.
                ch2.timer++;
            } else if (ch2.timer == 3) {
                // Step 3 resets health and energy and binds all per-type data. The variant 1
                // rewrite below builds new arrays and never writes into the FighterData tables, so
                // other fighters of the type keep the original sets.
                ch2.health = 100;
                ch2.energy = 25600;
                ch2.frameOffsets = FighterData.frameOffsets[ch2.type];
                ch2.frameTable = FighterData.frameTables[ch2.type];
                ch2.animationData = FighterData.animationData[ch2.type];
                // the alternate variant gets fixed opening steps and turns moves 0 and 1 on even steps into 2
                if (ch2.variant == 1 && ch2.animationData != null) {
                    byte[][][] animationData = ch2.animationData;
                    byte[][][] newData2 = new byte[animationData.length][][];
                    for (int set = 0; set < animationData.length; set++) {
                        newData2[set] = new byte[animationData[set].length][];
                        for (int step = 0; step < animationData[set].length; step++) {
                            if (step == 0) {
                                if (set == 0) {
                                    newData2[set][step] = new byte[2];
                                    newData2[set][step][0] = 9;
                                    newData2[set][step][1] = 2;
                                } else if (set == 1) {
                                    newData2[set][step] = new byte[2];
                                    newData2[set][step][0] = 7;
                                    newData2[set][step][1] = 2;
                                } else if (set == 2) {
                                    newData2[set][step] = new byte[1];
                                    newData2[set][step][0] = 2;
                                }
                            } else {
                                newData2[set][step] = new byte[animationData[set][step].length];
                                boolean evenStep = step % 2 == 0;
                                for (int k = 0; k < animationData[set][step].length; k++) {
                                    byte move = animationData[set][step][k];
                                    if (evenStep && (move == 0 || move == 1)) {
                                        newData2[set][step][k] = 2;
                                    } else {
                                        newData2[set][step][k] = move;
                                    }
                                }
                            }
                        }
                    }
                    ch2.animationData = newData2;
                }
                // Variant 0 reads per-type patterns; every other variant shares one set.
                if (ch2.variant == 0) {
                    ch2.stateTables = FighterData.stateTables[ch2.type];
                } else {
                    ch2.stateTables = FighterData.sharedStateTables;
                }
                byte[][] tables = ch2.stateTables;
                byte[][][] seqs = ch2.animationData;
                int charType = ch2.type;
                // infoBox is text 42 filled with eight parts in order: the name, patterns 0 and 1,
                // the first three combo sets, then patterns 2 and 3. Missing sets print "---", and
                // type 6 always shows "---" for the last two. When seqs is non-null it must have
                // at least three sets.
                TextBuffer template = ImageLoader2.getText(42, (short[]) null);
                TextBuffer nameText = ImageLoader2.getText(FighterData.nameIds[charType], (short[]) null);
                TextBuffer moveClimbBuffer = new TextBuffer(Arena.encodeBytes(tables[0]));
                TextBuffer attackTriggerBuffer = new TextBuffer(Arena.encodeBytes(tables[1]));
                TextBuffer ladderConditionBuffer = seqs != null ? new TextBuffer(Arena.encodeAll(seqs[0])) : new TextBuffer("---");
                TextBuffer doubleSwitchBuffer = seqs != null ? new TextBuffer(Arena.encodeAll(seqs[1])) : new TextBuffer("---");
                TextBuffer moreConditionBuffer = seqs != null ? new TextBuffer(Arena.encodeAll(seqs[2])) : new TextBuffer("---");
                boolean showExtra = charType != 6;
                TextBuffer extraBuffer2 = (tables[2] == null || !showExtra) ? new TextBuffer("---") : new TextBuffer(Arena.encodeBytes(tables[2]));
                TextBuffer extraBuffer3 = (tables[3] == null || !showExtra) ? new TextBuffer("---") : new TextBuffer(Arena.encodeBytes(tables[3]));
                ch2.infoBox = template.format(new TextBuffer[]{nameText, moveClimbBuffer, attackTriggerBuffer, ladderConditionBuffer, doubleSwitchBuffer, moreConditionBuffer, extraBuffer2, extraBuffer3});
                ch2.renderer = ImageLoader2.getText(FighterData.nameIds[ch2.type], (short[]) null);
                ch2.statLimits = FighterData.statLimits[ch2.type];
                // timer becomes 4, so the next call promotes the entry to state 2.
                ch2.timer++;
            }
            index++;
        }
    }

    /**
     * Clears any override from setAnimation so getAnimation reads animations again.
     */
    public final void startAction(int id) {
        this.hasOverride = false;
        this.actionIndex = id;
        this.frameTimer = 1;
    }

    /**
     * Unlike startAction, this reads the new sheet at once, so animations must hold a sheet at id.
     * The packed value points at the last frame with mode 2, while startOnceAction packs the same
     * position with mode 1.
     */
    public final void startLoopAction(int id) {
        this.hasOverride = false;
        this.actionIndex = id;
        SpriteSheet anim = getAnimation();
        this.frameTimer = SpriteSheet.packIndex(anim.getTotalLength(), anim.getFrameCount() - 1, 2);
    }

    public final void startOnceAction(int id) {
        this.hasOverride = false;
        this.actionIndex = id;
        SpriteSheet anim = getAnimation();
        this.frameTimer = SpriteSheet.packIndex(anim.getTotalLength(), anim.getFrameCount() - 1, 1);
    }

    /**
     * Replaces both the sheet and the images until a start method or changeAction clears
     * hasOverride; getAnimation and getActiveFrames prefer these while it is set.
     */
    public final void setAnimation(SpriteSheet frames, ImageSet sprites) {
        this.frameTimer = 1;
        this.hasOverride = true;
        this.overrideFrames = frames;
        this.overrideAnim = sprites;
    }

    /**
     * Requests one extra model normally and a second one while a round is active; the first is the
     * focus model for the focused rival and -1 for anyone else. On an IOException it returns true
     * and leaves frames unchanged; updateAll moves to the next step either way.
     */
    private boolean loadFrames() {
        int index = FighterData.modelIds[this.type];
        try {
            int[] objects = new int[(Battle.isRoundActive() ? 2 : 1)];
            byte[] states = new byte[(Battle.isRoundActive() ? 2 : 1)];
            if (Battle.isFocusedRival(this)) {
                objects[0] = FighterData.focusModelIds[this.type];
            } else {
                objects[0] = -1;
            }
            states[0] = 0;
            if (Battle.isRoundActive()) {
                states[1] = 0;
                objects[1] = FighterData.roundModelIds[this.type];
            }
            this.frames = ModelLoader.loadModel(index, objects, states, false, false);
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * frames must already be loaded. changeAction uses 1 on entering action 23 and 0 on leaving
     * it.
     */
    public final void setSound(int i) {
        this.soundId = i;
        this.frames.setFrame(this.soundId);
    }

    /**
     * sequenceIds holds pairs of sequence id and index, so animations gets half as many slots. An
     * id of -1 leaves that slot null, and getAnimation then returns null for it. Any exception
     * stops the loop and returns true, keeping the slots read so far.
     */
    private boolean loadSequences() {
        int[] data = FighterData.sequenceIds[this.type];
        try {
            this.animations = new SpriteSheet[(data.length / 2)];
            for (int i = 0; i < data.length; i += 2) {
                int sequenceId = data[i];
                int index = data[i + 1];
                if (sequenceId != -1) {
                    this.animations[i / 2] = SpriteSheet.readFrame(sequenceId, index);
                }
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Type 6 ignores ids 3, 6, 7, 8, 10, 11, 16, 17 and 30. The method works in passes: cleanup
     * for the action being left, flag reset, focus and sound, then entry work. action is assigned
     * last, so entry cases still see the old action and can avoid restarting an animation; for
     * example, changeAction(1) during action 1 keeps frameTimer.
     */
    final void changeAction(int id) {
        if (isSpecialType() && (id == 6 || id == 8 || id == 7 || id == 3 || id == 11 || id == 17 || id == 30 || id == 16 || id == 10)) {
            return;
        }
        // Leaving action 30 relocks frame advance in updateAll and clears pendingFrames; leaving
        // 23 restores image frame 0.
        switch (this.action) {
            case 4:
            case 5:
            case 9:
            case 10:
            case 11:
            case 21:
                this.idleTicks = 0;
                break;
            case 23:
                setSound(0);
                break;
            case 30:
                this.lockedInAction = true;
                this.pendingFrames = 0;
                break;
            default:
                break;
        }
        // Per-action hit flags never carry over into the next action.
        this.hitByOther = false;
        this.knockedBack = false;
        this.dealtDamage = false;
        this.attackStarted = false;
        this.hasOverride = false;
        this.lastTicks = 0;
        // Actions 4, 9, 26, 30 and 31 take the battle's focus.
        if (id == 30 || id == 4 || id == 31 || id == 9 || id == 26) {
            Battle.setFocusedUnit(this);
        }
        switch (id) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 17:
                playSoundFor(0);
                break;
            case 13:
                if (this.previousAction == 19) {
                    playSoundFor(5);
                }
                break;
            case 19: {
                Character opp = Battle.getOpposingUnit(this);
                if (opp.type == 2 || opp.type == 5) {
                    playSoundFor(5);
                }
                break;
            }
            case 21:
                playSoundFor(7);
                break;
            case 26:
                playSoundFor(10);
                break;
            case 31:
                if (Battle.getUnitDistance() >= 64 && ((Character) Battle.getOpposingUnit(this)).action != 15) {
                    playSoundFor(0);
                }
                break;
            default:
                break;
        }
        switch (id) {
            case 0:
                Battle.resetUnitState(this);
                if (this.action == 24) {
                    startLoopAction(1);
                } else {
                    startAction(0);
                }
                break;
            case 1:
                if (this.action != 1) {
                    startAction(6);
                }
                break;
            case 2:
                if (this.action != 2) {
                    startLoopAction(6);
                }
                break;
            // Entering 3 from 25 loops animation 5, from 10 or 11 plays animation 4 once, and from
            // anything else restarts 4.
            case 3:
                if (this.action != 3) {
                    int current = this.action;
                    if (current != 25) {
                        if (current != 11 && current != 10) {
                            startAction(4);
                        } else {
                            startOnceAction(4);
                        }
                    } else {
                        startLoopAction(5);
                    }
                }
                break;
            case 4:
                startAction(10);
                this.actionLocked = false;
                this.reversed = false;
                // The history is cleared so the input that started this action cannot start it
                // again on the next tick.
                InputState.fillLineFeed(this.moveHistory);
                break;
            case 5:
                startAction(14);
                InputState.fillLineFeed(this.moveHistory);
                break;
            case 6:
            case 8:
                startAction(17);
                break;
            case 7:
                startAction(19);
                break;
            case 9:
                startAction(20);
                InputState.fillLineFeed(this.moveHistory);
                break;
            case 10:
                startAction(15);
                InputState.fillLineFeed(this.moveHistory);
                break;
            case 11:
                startAction(13);
                InputState.fillLineFeed(this.moveHistory);
                break;
            case 12:
                startAction(3);
                break;
            case 13:
                Game.vibrate(500);
                Camera.shakeTime = 300;
                startAction(8);
                break;
            case 14:
                Battle.resetUnitState(this);
                startAction(9);
                break;
            case 15:
                startAction(2);
                break;
            case 16:
                if (this.action != 16) {
                    startAction(7);
                }
                break;
            // The caller must set target first, as think and chooseNextAction do. The target is
            // forced into action 18, and this fighter earns 2500 experience.
            case 17:
                this.experience += 2500;
                startAction(16);
                this.target.changeAction(18);
                InputState.fillLineFeed(this.moveHistory);
                Battle.setFocusedUnit(this);
                break;
            case 18:
                this.attacking = false;
                this.attackStarted = true;
                break;
            case 19:
                // Entering 19 costs 16 health through takeDamage, so it is halved for type 6 and
                // skipped once the opponent is down.
                takeDamage(16);
                this.attacking = false;
                this.attackStarted = false;
                break;
            case 20:
                startAction(33);
                break;
            case 21:
                this.stage = 0;
                this.attachment = null;
                if (this.attacking) {
                    startAction(21);
                } else {
                    startAction(27);
                }
                resetCombatStats();
                break;
            case 22:
                this.attackStarted = true;
                startAction(22);
                break;
            case 23:
                setSound(1);
                this.progress = SpriteSheet.unpackIndex(this.frameTimer);
                break;
            case 24:
                startAction(1);
                this.skipNext = true;
                break;
            case 25:
                startAction(5);
                this.skipNext = true;
                break;
            // Each type's special starts here: type 0 turns around, type 2 sets speed to 1, type 3
            // reuses animation 19, type 4 clears attacking, and type 5 spawns a burst 55 pixels
            // above its feet. restTicks goes back to 0, and canRest needs it above 2000 for type
            // 0.
            case 26:
                this.restTicks = 0;
                switch (this.type) {
                    case 0:
                        startAction(26);
                        this.direction = -this.direction;
                        break;
                    case 1:
                        startAction(26);
                        break;
                    case 2:
                        startAction(26);
                        this.speed = 1;
                        break;
                    case 3:
                        startAction(19);
                        break;
                    case 4:
                        this.attacking = false;
                        startAction(26);
                        break;
                    case 5:
                        Effects.spawnBurst(getX(), getY() - 55, true, false);
                        startAction(26);
                        break;
                    case 6:
                        startAction(26);
                        break;
                    default:
                        break;
                }
                break;
            case 27:
                startAction(23);
                resetCombatStats();
                break;
            case 28:
            case 33:
                Battle.setFocusedUnit(this);
                Arena.phase = 0;
                Arena.phaseTime = 0;
                Arena.finished = false;
                break;
            // animationSet and frameIndex must be set before this call. The animation comes from
            // the step's data row; for example, frameIndex 1 reads row 3. think and
            // chooseNextAction advance the combo only while timeoutTicks is between 150 and 399.
            case 30:
                this.timeoutTicks = 500;
                InputState.fillLineFeed(this.moveHistory);
                startAction(this.animationData[this.animationSet][(this.frameIndex << 1) + 1][0]);
                break;
            case 31:
                if (this.reversed) {
                    startLoopAction(11);
                } else {
                    startAction(11);
                }
                this.actionLocked = false;
                InputState.fillLineFeed(this.moveHistory);
                break;
            case 32:
                resetCombatStats();
                startAction(23);
                break;
            case 34:
                this.attacking = false;
                break;
            case 35:
                resetCombatStats();
                startAction(3);
                break;
            case 36:
                resetCombatStats();
                startLoopAction(19);
                break;
            case 100:
                startAction(27);
                break;
            // Drops y to 0 and sets flinching, so the next getKnockback call reports the small
            // flinch push.
            case 102:
                startAction(3);
                this.attacking = true;
                this.position[1] = 0;
                this.flinching = true;
                break;
            default:
                break;
        }
        // ticks restarts for the new action, and previousAction keeps the old id for think and
        // chooseNextAction.
        this.ticks = 0;
        this.previousAction = this.action;
        this.action = id;
    }

    /**
     * Zeroes the working slots of position while leaving x, y and their copies in 8 and 9
     * untouched.
     */
    protected final void resetCombatStats() {
        int[] pos = this.position;
        pos[7] = 0;
        pos[4] = 0;
        pos[2] = 0;
        pos[3] = 0;
    }

    /**
     * The override from setAnimation wins even when it is null. Without one, the result is null
     * before loading step 1 or for ids outside the array.
     */
    public final SpriteSheet getAnimation() {
        if (this.hasOverride) {
            return this.overrideFrames;
        }
        SpriteSheet[] sheets = this.animations;
        if (sheets == null) {
            return null;
        }
        int i = this.actionIndex;
        if (i < 0 || i >= sheets.length) {
            return null;
        }
        return sheets[i];
    }

    /**
     * Tests mode 0 of the packed frameTimer; isReadyToRetreat and isIdleTooLong require it.
     */
    public final boolean isIdle() {
        if (SpriteSheet.unpackMode(this.frameTimer) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the next step's pattern row, (frameIndex + 1) * 2. With six rows (three steps) and
     * frameIndex 2 the row would be 6, past the end, so the result is null.
     */
    private byte[] getNextFrame() {
        if ((this.frameIndex + 1) << 1 >= this.animationData[this.animationSet].length) {
            return null;
        }
        return this.animationData[this.animationSet][(this.frameIndex + 1) << 1];
    }

    /**
     * The held fighter is returned to action 0 before the link is dropped.
     */
    protected final void releaseTarget() {
        if (this.target != null) {
            this.target.changeAction(0);
            this.target = null;
        }
    }

    /**
     * Keeps an attachment that is not dead; a dead one gets phase 3 and is forgotten.
     */
    protected final void releaseAttachment() {
        if (this.attachment != null && this.attachment.isDead()) {
            this.attachment.setPhase(3);
            this.attachment = null;
        }
    }

    /**
     * Needs an idle animation and enough time in the action: above the per-type delay while
     * attacking, or above 450 otherwise.
     */
    protected final boolean isReadyToRetreat() {
        if (!isIdle() || ((!this.attacking || this.ticks <= FighterData.retreatDelays[this.type]) && (this.attacking || this.ticks <= 450))) {
            return false;
        }
        return true;
    }

    /**
     * statLimits[1] bounds idle time and statLimits[0] bounds any time in the action; both are
     * bound at loading step 3.
     */
    protected final boolean isIdleTooLong() {
        if (!isIdle() || this.ticks <= this.statLimits[1]) {
            return false;
        }
        return true;
    }

    public final boolean isOverstayed() {
        if (this.ticks > this.statLimits[0]) {
            return true;
        }
        return false;
    }

    /**
     * The sheet at stepType must exist, because packStart is called on it directly.
     */
    public final void setStep(int stepType, int stepValue) {
        this.actionIndex = stepType;
        this.frameTimer = getAnimation().packStart(stepValue);
    }

    final boolean isDead() {
        if (this.health <= 0) {
            return true;
        }
        return false;
    }

    protected final boolean isDepleted() {
        if (this.energy <= 0) {
            return true;
        }
        return false;
    }

    public final int getLevel() {
        return this.level;
    }

    /**
     * Deltas use the 24.8 scale, so moving one pixel takes 256.
     */
    public final void moveBy(int dx, int dy) {
        int[] pos = this.position;
        pos[0] = pos[0] + dx;
        pos[1] = pos[1] + dy;
        pos[8] = pos[8] + dx;
        pos[9] = pos[9] + dy;
    }

    /**
     * Builds an act chance from difficulty (5, 20 or 40), Progress.slot (5, 10 or 20) and turn
     * times 8, 10 or 12 by difficulty, capped at 100. Difficulty 1, slot 2 and turn 3 give 20 + 20
     * + 30 = 70. Every 700 to 2000 ticks, wantsAction is re-rolled against that chance; type 6
     * then hands control to Arena.decideMove.
     */
    protected final void think() {
        Character opponent = Battle.getOpposingUnit(this);
        Character nearbyAlly = Battle.findTargetFor(this);
        this.ticksSinceCheck += Game.tickTime;
        int base = 0;
        switch (Game.getDifficulty()) {
            case 0:
                base += 5;
                break;
            case 1:
                base += 20;
                break;
            case 2:
                base += 40;
                break;
            default:
                break;
        }
        switch (Progress.slot) {
            case 0:
                base += 5;
                break;
            case 1:
                base += 10;
                break;
            case 2:
                base += 20;
                break;
            default:
                break;
        }
        switch (Game.getDifficulty()) {
            case 0:
                base += Progress.turn << 3;
                break;
            case 1:
                base += Progress.turn * 10;
                break;
            case 2:
                base += Progress.turn * 12;
                break;
            default:
                break;
        }
        int chance = Math.min(100, base);
        if (this.ticksSinceCheck > this.nextCheck) {
            this.nextCheck = Rand.range(700, 2000);
            this.ticksSinceCheck = 0;
            this.wantsAction = Rand.range(0, 100) < chance;
        }
        if (this.type == 6) {
            Arena.decideMove(this);
            return;
        }
        // Without a wish to act, a fighter in actions 0 to 3 falls back to 0. Once more than 1800
        // ticks have passed since the last roll, which needs a nextCheck above 1800, it tries its
        // special or, if it can see the target, action 21.
        if (!this.wantsAction) {
            int current = this.action;
            if (current == 0 || current == 1 || current == 2 || current == 3) {
                if (this.ticksSinceCheck > 1800) {
                    switch (Rand.range(0, 1)) {
                        case 0:
                            changeAction(26);
                            break;
                        case 1:
                            if (canSeeTarget()) {
                                changeAction(21);
                            }
                            break;
                        default:
                            break;
                    }
                } else if (this.action != 0) {
                    changeAction(0);
                }
            }
            return;
        }
        // Rules run in priority order and the first match acts: counters after action 15, the
        // action 17 chance after a block, sub-state 3 handling, reactions to the opponent's
        // current action, close-range choices, and finally action 1.
        switch (this.action) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
                if (this.previousAction == 15 && (opponent.action == 4 || opponent.action == 31)) {
                    changeAction(11);
                    return;
                }
                // After a block (previous action 24 or 25) against an opponent in action 30 within
                // 64 pixels, it takes action 17 on a nearby target if there is one, or action 2
                // otherwise.
                if (opponent.action == 30 && Battle.getUnitDistance() <= 64 && (this.previousAction == 24 || this.previousAction == 25)) {
                    if (nearbyAlly != null) {
                        this.target = nearbyAlly;
                        changeAction(17);
                        return;
                    }
                    changeAction(2);
                    return;
                }
                // In sub-state 3, only the reactions to opponent animation 22 apply; anything else
                // leaves the current action as it is.
                if (Battle.subState == 3) {
                    if (opponent.actionIndex == 22) {
                        if (canFleeToTarget()) {
                            changeAction(33);
                            return;
                        }
                        if (shouldChase()) {
                            changeAction(28);
                            return;
                        }
                        if (canSeeTarget()) {
                            changeAction(21);
                            return;
                        }
                    }
                    return;
                }
                if (opponent.action == 1) {
                    changeAction(2);
                    return;
                }
                if (opponent.action == 12 || opponent.action == 13 || opponent.action == 14) {
                    changeAction(2);
                    return;
                }
                if (this.action == 3 && opponent.attachment != null && opponent.attachment.isDead()) {
                    changeAction(3);
                    return;
                }
                if (opponent.action == 22 && !opponent.isDead()) {
                    if (Battle.getUnitDistance() > 60) {
                        changeAction(1);
                        return;
                    }
                    changeAction(10);
                    return;
                }
                if (opponent.action == 23) {
                    if (Battle.getUnitDistance() > 60) {
                        changeAction(1);
                        return;
                    }
                    changeAction(10);
                    return;
                }
                // Between 93 and 105 pixels, a roll of 10 or less leads into action 21 when the
                // target is visible.
                if (Battle.getUnitDistance() > 92 && Battle.getUnitDistance() < 106 && Rand.range(0, 100) <= 10 && canSeeTarget()) {
                    changeAction(21);
                    return;
                }
                // Reactions to opponent action 21 depend on distance: beyond 128, types 0, 1 and 5
                // use their special and other types action 3; from 93 to 128, action 6; closer,
                // action 11.
                if (opponent.action == 21) {
                    if (Battle.getUnitDistance() > 128) {
                        int ownType = this.type;
                        if (ownType == 1) {
                            changeAction(26);
                            return;
                        }
                        if (ownType == 0) {
                            changeAction(26);
                            return;
                        }
                        if (ownType == 5) {
                            changeAction(26);
                            return;
                        }
                        changeAction(3);
                        return;
                    }
                    if (Battle.getUnitDistance() > 92) {
                        changeAction(6);
                        return;
                    }
                    changeAction(11);
                    return;
                }
                if (nearbyAlly != null && Rand.range(0, 100) <= 20) {
                    this.target = nearbyAlly;
                    changeAction(17);
                    return;
                }
                if (opponent.action == 10 && Battle.getUnitDistance() < 60) {
                    if (opponent.ticks > 300) {
                        changeAction(10);
                        return;
                    }
                    changeAction(3);
                    return;
                }
                if (opponent.action == 5) {
                    changeAction(11);
                    return;
                }
                if (opponent.action == 6 || opponent.action == 9) {
                    if (opponent.position[4] > 0 && Battle.getUnitDistance() < 48) {
                        changeAction(10);
                        return;
                    }
                    changeAction(16);
                    return;
                }
                if (opponent.action == 8) {
                    if (Battle.getUnitDistance() > 128 && canSeeTarget()) {
                        changeAction(21);
                        return;
                    }
                    if (this.ticks >= 500) {
                        changeAction(6);
                        return;
                    }
                    if (this.action != 0) {
                        changeAction(0);
                    }
                    return;
                }
                if ((opponent.action == 6 || opponent.action == 7) && Battle.getUnitDistance() >= 100 && (this.type == 2 || this.type == 3)) {
                    if (this.type == 2) {
                        changeAction(26);
                    }
                    return;
                }
                // Under 60 pixels, an attacking opponent triggers a random combo set from step 0;
                // otherwise one of actions 10, 4, 5 and 11 is picked at random.
                if (Battle.getUnitDistance() < 60) {
                    if (opponent.attacking) {
                        this.frameIndex = 0;
                        this.animationSet = Rand.range(0, this.animationData.length - 1);
                        changeAction(30);
                        return;
                    }
                    switch (Rand.range(0, 3)) {
                        case 0:
                            changeAction(10);
                            return;
                        case 1:
                            changeAction(4);
                            return;
                        case 2:
                            changeAction(5);
                            return;
                        case 3:
                            changeAction(11);
                            return;
                        default:
                            return;
                    }
                }
                changeAction(1);
                return;
            case 6:
                if (this.ticks > 500) {
                    changeAction(9);
                }
                return;
            case 30:
                // The combo continues only after this step has connected, while timeoutTicks is in
                // 150..399 and the fighter still wants to act.
                if (this.hitByOther && getNextFrame() != null && this.timeoutTicks >= 150 && this.timeoutTicks < 400 && this.wantsAction) {
                    advanceFrame();
                }
                return;
            default:
                return;
        }
    }

    private boolean canFleeToTarget() {
        // Requires sub-state 3 with the opponent in action 22, a living fighter and skipNext
        // clear.
        if (this.skipNext || isDead() || Battle.subState != 3 || ((Character) Battle.getOpposingUnit(this)).action != 22) {
            return false;
        }
        return true;
    }

    /**
     * Moves to the next step. If that step exists, energy drops to 0 and changeAction(30) starts
     * its animation. After the last step, frameIndex ends one past the end and nothing else
     * happens.
     */
    private void advanceFrame() {
        this.frameIndex++;
        if (this.frameIndex < this.animationData[this.animationSet].length / 2) {
            this.energy = 0;
            changeAction(30);
        }
    }

    /**
     * Tests whether the newest-first history ends with the pattern. The pattern is walked from its
     * last byte while history is walked from index 0, then the test is retried from index 1, so
     * one stray newest entry is skipped. Repeats of the last matched move count as holding it, 10
     * counts as a gap, and any other byte stops the attempt. More than 8 gaps in a row, or more
     * than 5 entries since the last gap, also stop it.
     */
    public final boolean matchesPattern(byte[] pattern) {
        boolean match = false;
        for (int i = 0; i < 2; i++) {
            int matched = 0;
            int idleCount = 0;
            int consecutiveCount = 0;
            byte last = -100;
            byte last2 = -100;
            // For example, pattern {3, 5} against history 5, 5, 10, 3: index 0 matches 5, index 1
            // repeats it, index 2 is a gap, and index 3 matches 3, completing both bytes, so the
            // result is true. History 5, 4, 3 fails, because 4 is neither 3 nor a gap.
            int j = i;
            while (true) {
                if (j >= this.moveHistory.length) {
                    break;
                }
                byte b = this.moveHistory[j];
                byte b2 = pattern[(pattern.length - 1) - matched];
                if (last == -100 || b != last || consecutiveCount <= 0) {
                    if (b == b2 && (consecutiveCount == 0 || last2 != b)) {
                        matched++;
                        last = b2;
                        last2 = b2;
                        consecutiveCount++;
                        idleCount = 0;
                    } else if (b == 10) {
                        consecutiveCount = 0;
                        idleCount++;
                    } else if (b != b2) {
                        break;
                    }
                } else {
                    consecutiveCount++;
                }
                // The limits are checked before completion, so a match completed on the sixth
                // entry since the last gap still fails.
                if (idleCount <= 8 && consecutiveCount <= 5) {
                    if (matched == pattern.length) {
                        match = true;
                        break;
                    }
                } else {
                    break;
                }
                j++;
            }
            if (match) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides in three tiers, each tried only if the previous one picked nothing: cancels out of
     * actions 6 to 9 (and out of 36 right after 9), then sequence actions from actions 0 to 3, 16
     * or 27, then single-move responses for the current action. A sequence match also clears the
     * history before the action changes.
     */
    protected final void chooseNextAction() {
        byte move = chooseMove();
        int newAction = -1;
        boolean resetMove = false;
        // Type 0 can cancel into its special from actions 6 to 9 only while not attacking and once
        // canRest allows. A fighter with a frameTable can instead cancel into 21.
        if (this.type == 0 && canRest() && !this.attacking && (this.action == 6 || this.action == 8 || this.action == 7 || this.action == 9) && matchesPattern(this.stateTables[1])) {
            newAction = 26;
            resetMove = true;
        } else if (this.frameTable != null && (this.action == 6 || this.action == 7 || this.action == 8 || this.action == 9 || (this.action == 36 && this.previousAction == 9)) && matchesPattern(this.stateTables[0])) {
            newAction = 21;
            resetMove = true;
        }
        if (newAction == -1) {
            switch (this.action) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 16:
                    // Sequences are tried in the order 33, 28, 26, 17, 21, a combo within 64
                    // pixels, then the variant patterns for 16, 11 and 5. When the previous action
                    // was 16, re-entering 16 needs ticks above 1200.
                    if (canFleeToTarget() && matchesPattern(this.stateTables[3])) {
                        newAction = 33;
                        resetMove = true;
                    } else if (shouldChase() && matchesPattern(this.stateTables[2])) {
                        newAction = 28;
                        resetMove = true;
                    } else if (canRest() && matchesPattern(this.stateTables[1])) {
                        newAction = 26;
                        resetMove = true;
                    } else if (Battle.findTargetFor(this) != null && matchesPattern(getStateTable(4))) {
                        this.target = Battle.findTargetFor(this);
                        if (this.target != null) {
                            newAction = 17;
                            resetMove = true;
                        }
                    } else if (canSeeTarget() && matchesPattern(this.stateTables[0])) {
                        newAction = 21;
                        resetMove = true;
                    } else if (Battle.getUnitDistance() < 64 && this.action != 3 && findMatchingFrame() >= 0) {
                        this.animationSet = findMatchingFrame();
                        this.frameIndex = 0;
                        newAction = 30;
                        resetMove = true;
                    } else if (matchesPattern(getStateTable(0)) && !isDepleted()) {
                        if (this.previousAction != 16 || this.ticks > 1200) {
                            newAction = 16;
                        }
                    } else if (matchesPattern(getStateTable(3))) {
                        newAction = 11;
                    } else if (matchesPattern(getStateTable(2))) {
                        newAction = 5;
                    }
                    break;
                case 27:
                    // From action 27, only an opponent with a positive bonus allows the special or
                    // action 21.
                    if (Battle.getOpposingUnit(this).bonus > 0) {
                        if (canRest() && matchesPattern(this.stateTables[1])) {
                            newAction = 26;
                            resetMove = true;
                        } else if (canSeeTarget() && matchesPattern(this.stateTables[0])) {
                            newAction = 21;
                            resetMove = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        if (newAction == -1) {
            // From action 0, move bytes 4 to 9 map to actions 8, 7, 6, 1, 3 and 2; for example,
            // move 8 gives action 3. Actions 1 and 2 last only while move 7 or 9 is still given
            // and the fighter is ready.
            switch (this.action) {
                case 0:
                    if (matchesPattern(getStateTable(1))) {
                        newAction = 4;
                    }
                    if (newAction == -1) {
                        switch (move) {
                            case 4:
                                newAction = 8;
                                break;
                            case 5:
                                newAction = 7;
                                break;
                            case 6:
                                newAction = 6;
                                break;
                            case 7:
                                newAction = 1;
                                break;
                            case 8:
                                newAction = 3;
                                break;
                            case 9:
                                newAction = 2;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 1:
                    if (move != 7 || !this.ready) {
                        newAction = 0;
                    }
                    break;
                case 2:
                    if (move != 9 || !this.ready) {
                        newAction = 0;
                    }
                    break;
                case 3:
                    if (matchesPattern(getStateTable(1))) {
                        newAction = 10;
                    }
                    if (newAction == -1) {
                        switch (move) {
                            case 4:
                                newAction = 8;
                                break;
                            case 5:
                                newAction = 7;
                                break;
                            case 6:
                                newAction = 6;
                                break;
                            case 7:
                                newAction = 1;
                                break;
                            case 9:
                                newAction = 2;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 4:
                    if (matchesPattern(getStateTable(1)) && this.ticks > 200 && !isSpecialType()) {
                        newAction = 31;
                    }
                    break;
                case 6:
                case 7:
                case 8:
                    // Moves 0 to 2 during actions 6 to 8 lead into 9 and clear the history.
                    if (move == 2 || move == 0 || move == 1) {
                        newAction = 9;
                        resetMove = true;
                    }
                    break;
                case 14:
                    switch (move) {
                        case 4:
                            newAction = 8;
                            break;
                        case 5:
                            newAction = 7;
                            break;
                        case 6:
                            newAction = 6;
                            break;
                        default:
                            break;
                    }
                    break;
                case 16:
                    switch (move) {
                        case 4:
                            newAction = 8;
                            break;
                        case 5:
                            newAction = 7;
                            break;
                        case 6:
                            newAction = 6;
                            break;
                        case 8:
                            newAction = 3;
                            break;
                        case 9:
                            newAction = 2;
                            break;
                        default:
                            break;
                    }
                    // chooseMove is called again here, so this reads the input at this moment, not
                    // the recorded move.
                    if (newAction == -1 && chooseMove() != 7) {
                        newAction = 0;
                    }
                    break;
                case 30: {
                    byte[] frame;
                    // Same advance rule as in think, except the player must type the next step's
                    // pattern instead of rolling wantsAction.
                    if (this.hitByOther && (frame = getNextFrame()) != null && this.timeoutTicks >= 150 && this.timeoutTicks < 400 && matchesPattern(frame)) {
                        advanceFrame();
                    }
                    break;
                }
                case 31:
                    // Matching pattern 1 during action 31 toggles reversed once; actionLocked then
                    // blocks further toggles until changeAction for 4 or 31 clears it.
                    if (matchesPattern(getStateTable(1)) && !this.actionLocked) {
                        this.reversed = !this.reversed;
                        this.actionLocked = true;
                    }
                    break;
                default:
                    break;
            }
        }
        if (resetMove) {
            InputState.fillLineFeed(this.moveHistory);
        }
        if (newAction != -1) {
            changeAction(newAction);
        }
    }

    /**
     * Looks for a combo set only while the opponent is attacking, returning the first set whose
     * step 0 pattern (row 0) matches, or -1 if none does.
     */
    private int findMatchingFrame() {
        if (this.animationData == null || !Battle.getOpposingUnit(this).attacking) {
            return -1;
        }
        for (int i = 0; i < this.animationData.length; i++) {
            if (matchesPattern(this.animationData[i][0])) {
                return i;
            }
        }
        return -1;
    }

    private boolean shouldChase() {
        if (isDead() || Battle.subState != 3 || ((Character) Battle.getOpposingUnit(this)).action != 22 || !canSeeTarget()) {
            return false;
        }
        // Type 2 chases only within 128 pixels; every other type chases whenever the earlier
        // checks pass.
        switch (this.type) {
            case 2:
                if (Battle.getUnitDistance() < 128) {
                    return true;
                }
                return false;
            default:
                return true;
        }
    }

    final void resetHistory() {
        InputState.fillLineFeed(this.moveHistory);
    }

    protected final ImageSet getActiveFrames() {
        if (this.hasOverride) {
            return this.overrideAnim;
        }
        return this.frames;
    }

    /**
     * Converts the fixed-point position to screen pixels relative to the camera and view offset.
     * Orientation is 0 for direction 1 and 4 otherwise. For action 18 or while walking, facing
     * picks it instead, remapped 0 to 4, 1 to 7, 2 to 6 and 3 to 5 when direction is -1.
     */
    public final void draw(Painter painter) {
        int screenX = (this.position[0] >> 8) - (Camera.x - Game.viewOffsetX);
        int screenY = (this.position[1] >> 8) - Camera.getY();
        SpriteSheet anim = getAnimation();
        ImageSet images = getActiveFrames();
        if (images != null && anim != null) {
            int orientation = this.direction == 1 ? 0 : 4;
            if (this.action == 18 || this.walking) {
                orientation = this.facing;
                if (this.direction == -1) {
                    switch (orientation) {
                        case 0:
                            orientation = 4;
                            break;
                        case 1:
                            orientation = 7;
                            break;
                        case 2:
                            orientation = 6;
                            break;
                        case 3:
                            orientation = 5;
                            break;
                        default:
                            break;
                    }
                }
            }
            if (this.action == 100 || this.action == 101) {
                // line from the fighter to its attached projectile
                painter.setColor(9985856);
                // Needs a non-null attachment. The two lines at endY - 1 and endY form a two-pixel
                // band from frameOffsets[1] pixels ahead of the fighter to the attachment.
                int endX = (this.attachment.position[0] >> 8) - (Camera.x - Game.viewOffsetX);
                int endY = (this.attachment.position[1] >> 8) - Camera.getY();
                painter.drawLine(screenX + this.frameOffsets[1] * this.direction, endY - 1, endX, endY - 1);
                painter.drawLine(screenX + this.frameOffsets[1] * this.direction, endY, endX, endY);
            }
            // facingFlipped is cleared on every draw, so the caller must set it again each frame.
            // While it is set, x shifts 2 pixels one way or the other on alternating frames.
            if (this.facingFlipped) {
                screenX += 2 * (Game.oddFrame ? 1 : -1);
            }
            this.facingFlipped = false;
            anim.draw(this.frameTimer, images, screenX, screenY, orientation);
        }
    }

    public final boolean isUntouchable() {
        if (!this.airborne && this.action != 23 && (this.action != 26 || this.type != 5)) {
            return false;
        }
        return true;
    }

    public final int[] getPosition() {
        return this.position;
    }

    /** Fills push vector, damage and hit flags of the current attack into info. */
    public final boolean fillAttackInfo(int[] info) {
        // Layout of info: [0] and [1] are push x and y scaled by 256, [2] the action, [3] the push
        // time, [4] flags and [5] damage. Flag bits: 1 stun, 2 guard break, 4 and 16384 low hit,
        // 128 launch, 256 knock down, 2048 side spark, 4096 center spark, 8192 shake. The method
        // always returns true.
        boolean knockDown = false;
        boolean launch = false;
        boolean guardBreak = false;
        boolean shake = false;
        boolean sideSpark = false;
        boolean centerSpark = false;
        boolean stun = false;
        boolean lowHit = false;
        int damage = 0;
        short[] push = FighterData.pushDefault;
        // Special damage depends on type. Type 2 only stuns, with 0 damage and the default push,
        // and type 5 has no entry, so its special deals nothing here.
        if (this.action == 26) {
            switch (this.type) {
                case 0:
                    push = FighterData.pushSpecial0;
                    damage = 13;
                    launch = true;
                    break;
                case 1:
                    push = FighterData.pushSpecial1;
                    damage = 12;
                    knockDown = true;
                    break;
                case 2:
                    stun = true;
                    break;
                case 3:
                    push = FighterData.pushHeavy;
                    damage = 15;
                    sideSpark = true;
                    knockDown = true;
                    shake = true;
                    break;
                case 4:
                    push = FighterData.pushHeavy;
                    damage = 17;
                    sideSpark = true;
                    knockDown = true;
                    shake = true;
                    break;
                case 6:
                    push = FighterData.pushBoss;
                    damage = 14;
                    sideSpark = true;
                    knockDown = true;
                    shake = true;
                    guardBreak = true;
                    break;
                default:
                    break;
            }
        } else {
            switch (this.action) {
                case 4:
                case 31:
                    sideSpark = true;
                    damage = 5;
                    if (this.type == 6) {
                        push = FighterData.pushBoss;
                        damage = 14;
                        knockDown = true;
                        shake = true;
                        guardBreak = true;
                    }
                    break;
                case 5:
                    damage = 15;
                    if (this.type == 6) {
                        push = FighterData.pushBoss;
                        knockDown = true;
                        damage = 14;
                        shake = true;
                        guardBreak = true;
                        sideSpark = true;
                    }
                    break;
                case 9:
                    push = FighterData.pushSlide;
                    knockDown = true;
                    damage = 14;
                    shake = true;
                    sideSpark = true;
                    break;
                case 10:
                    push = FighterData.pushLaunch;
                    knockDown = true;
                    damage = 20;
                    shake = true;
                    centerSpark = true;
                    break;
                case 11:
                    push = FighterData.pushThrow;
                    knockDown = true;
                    damage = 10;
                    lowHit = true;
                    break;
                case 30: {
                    // A combo hit takes push, damage, knock-down and spark from the current step's
                    // data row.
                    byte[] step = this.animationData[this.animationSet][(this.frameIndex << 1) + 1];
                    if (step[3] == 1) {
                        push = FighterData.pushCombo;
                    } else if (step[3] == 2) {
                        push = FighterData.pushHeavy;
                    }
                    shake = true;
                    knockDown = step[3] > 0;
                    damage = step[2];
                    sideSpark = step[4] == 1;
                    centerSpark = step[4] == 2;
                    break;
                }
                default:
                    break;
            }
        }
        // Type 6 doubles everything, so its action 5 deals 28 instead of 14.
        if (this.type == 6) {
            damage <<= 1;
        }
        info[0] = push[0] << 8;
        info[1] = push[1] << 8;
        info[3] = push[2];
        info[5] = damage;
        info[4] = knockDown ? 256 : 0;
        info[4] |= launch ? 128 : 0;
        info[4] |= guardBreak ? 2 : 0;
        info[4] |= shake ? 8192 : 0;
        info[4] |= sideSpark ? 2048 : 0;
        info[4] |= centerSpark ? 4096 : 0;
        info[4] |= stun ? 1 : 0;
        info[4] |= lowHit ? 4 : 0;
        // The same low-hit attack also sets 16384, which onHit reads as the bit that counts toward
        // successCount or missCount.
        info[4] |= lowHit ? 16384 : 0;
        info[2] = this.action;
        return true;
    }

    /** Kind 0 is the body box, kind 1 the attack box; writes top, left, right, bottom at offset. */
    public final boolean getHitBox(int kind, int[] box, int offset) {
        // rect holds offsets from the feet: [0] top, [1] left, [2] right, [3] bottom. Facing left
        // mirrors it, so left 10 and right 30 at x 100 give 110..130 facing right and 70..90
        // facing left. The method returns false when there is no box.
        int x = getX();
        int y = getY();
        short[] rect = null;
        switch (kind) {
            case 0:
                switch (this.action) {
                    case 3:
                    case 11:
                    case 13:
                    case 14:
                        rect = FighterData.bodyCrouch;
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 35:
                    case 36:
                        rect = FighterData.bodyJump;
                        break;
                    case 21:
                        rect = this.attacking ? FighterData.bodyStand : FighterData.bodyJump;
                        break;
                    case 26:
                        if (this.type == 1) {
                            rect = FighterData.bodySpecial1;
                            break;
                        }
                        if (this.type == 3) {
                            rect = FighterData.bodySpecial3;
                            break;
                        }
                        if (this.type == 5) {
                            return false;
                        }
                        if (this.type == 6) {
                            rect = FighterData.bodyCrouch;
                            break;
                        }
                        rect = FighterData.bodySpecial;
                        break;
                    case 28:
                        return false;
                    default:
                        rect = FighterData.bodyStand;
                        break;
                }
                break;
            case 1:
                // The attack box disappears once hitByOther is set, so each action lands at most
                // once.
                if (this.hitByOther) {
                    return false;
                }
                switch (this.action) {
                    case 4:
                    case 31:
                        // isInWindow(200) opens for ticks 200 to 339.
                        if (isInWindow(200)) {
                            rect = FighterData.hitBoxes4[this.type];
                        }
                        break;
                    case 5:
                        if (isInWindow(290)) {
                            rect = FighterData.hitBoxes5[this.type];
                        }
                        break;
                    case 9:
                        if (this.ticks > 80) {
                            rect = FighterData.hitBoxes9[this.type];
                        }
                        break;
                    case 10:
                        if (isInWindow(200)) {
                            rect = FighterData.hitBox10;
                        }
                        break;
                    case 11:
                        if (isInWindow(300)) {
                            rect = FighterData.hitBoxes11[this.type];
                        }
                        break;
                    case 26:
                        if (this.type == 1 && this.ticks > 100) {
                            rect = FighterData.specialBox1;
                        } else if (this.type == 0) {
                            rect = FighterData.specialBox0;
                        } else if (this.type == 3) {
                            if (this.actionIndex == 26) {
                                rect = FighterData.specialBox3;
                            }
                        } else if (this.type == 4 && this.ticks > 0) {
                            rect = FighterData.specialBox4;
                        } else if (this.type == 6 && this.ticks > 250) {
                            rect = FighterData.specialBox6;
                        } else if (this.type == 2 && this.ticks > 250) {
                            rect = FighterData.specialBox2;
                        }
                        break;
                    case 30: {
                        byte[] step = this.animationData[this.animationSet][(this.frameIndex << 1) + 1];
                        // For example, step[1] = 5 gives an active box for ticks 100 to 299.
                        if (this.ticks >= 20 * step[1] && this.ticks < 20 * step[1] + 200) {
                            rect = FighterData.comboBox;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        if (rect != null) {
            box[offset] = y + rect[0];
            box[offset + 3] = y + rect[3];
            if (this.direction == 1) {
                box[offset + 1] = x + rect[1];
                box[offset + 2] = x + rect[2];
            } else {
                box[offset + 1] = x - rect[2];
                box[offset + 2] = x - rect[1];
            }
            return true;
        }
        return false;
    }

    private boolean isInWindow(int start) {
        if (this.ticks >= start && this.ticks < start + 140) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 only during actions 18 and 19; the argument is not read.
     */
    public final int getBlockMode(int unused) {
        if (this.action != 18 && this.action != 19) {
            return 1;
        }
        return 0;
    }

    /**
     * Output layout: [0] 5, [1] delay, [2] duration, [3] and [4] push x and y. Each branch clears
     * the flag that enabled it (attackStarted, attacking or flinching), so a push is reported once
     * per trigger. The flinch check comes later and overwrites any earlier values.
     */
    public final boolean getKnockback(int[] out, int unused) {
        boolean apply = false;
        int delay = 0;
        int time = 0;
        int pushX = 0;
        int pushY = 0;
        if (this.action == 26) {
            switch (this.type) {
                case 0:
                    if (!this.attackStarted) {
                        // After a block, when onHit has set knockedBack, type 0's special reports
                        // a push against its direction and restarts ticks; otherwise it reports a
                        // push along its direction.
                        if (this.knockedBack) {
                            pushX = -(4096 * this.direction);
                            pushY = 20480;
                            time = 800;
                            this.attacking = false;
                            apply = true;
                            this.attackStarted = true;
                            this.ticks = 0;
                            break;
                        }
                        pushX = 32768 * this.direction;
                        pushY = 8192;
                        time = 500;
                        this.attacking = false;
                        apply = true;
                        this.attackStarted = true;
                    }
                    break;
                default:
                    break;
            }
        } else if (this.action == 17 && this.type == 5 && this.attacking && this.ticks < 750 && this.ticks > 100) {
            pushX = -(4096 * this.direction);
            pushY = 32768;
            time = 750;
            this.attacking = false;
            apply = true;
            this.attackStarted = true;
        }
        if (this.flinching) {
            delay = 120;
            time = 100;
            pushX = 0;
            pushY = -768;
            this.flinching = false;
            apply = true;
        } else if (this.attacking && (this.action == 8 || this.action == 7 || this.action == 6)) {
            // Action 7 pushes straight up with no x, and action 8 pushes opposite to the facing.
            int dir = this.action == 7 ? 0 : this.direction;
            if (this.action == 8) {
                dir = -dir;
            }
            pushX = dir * 28672;
            pushY = 28672;
            time = 800;
            this.attacking = false;
            apply = true;
        } else if ((this.action == 12 || this.action == 19 || this.action == 22) && !this.attackStarted) {
            // From the third unguarded hit on (attackCount of at least 2), the stored push is
            // scaled by 204/256, so velocityX 25600 gives 20400.
            if (this.action == 12 && this.attackCount >= 2) {
                time = this.jumpSpeed * 204 >> 8;
                pushX = this.velocityX * 204 >> 8;
                pushY = this.velocityY * 204 >> 8;
            } else {
                time = this.jumpSpeed;
                pushX = this.velocityX;
                pushY = this.velocityY;
            }
            this.attacking = false;
            this.attackStarted = true;
            apply = true;
        }
        if (apply) {
            out[0] = 5;
            out[1] = delay;
            out[2] = time;
            out[3] = pushX;
            out[4] = pushY;
            return true;
        }
        return false;
    }

    /**
     * attacker.fillAttackInfo overwrites the caller's info. The reaction is 15 by default, 12
     * (with attackCount raised) when not attacking or knocked down, and 27 for a launch unless 12
     * was chosen; a stun forces 34. A blocked hit instead becomes 27 on a guard break, 24 for a
     * high guard and 25 for a low one.
     */
    public final int onHit(Interactable other, int[] info, int[] extra) {
        Battle.registerHit(this);
        if (other instanceof Character) {
            Character attacker = (Character) other;
            attacker.fillAttackInfo(info);
            int damage = info[5];
            Battle.markDamaged(this);
            int next = 15;
            int flags = info[4];
            boolean knockDown = (flags & 0x100) != 0;
            boolean low = (flags & 4) != 0;
            boolean launch = (flags & 0x80) != 0;
            boolean guardBreak = (flags & 2) != 0;
            boolean stun = (flags & 1) != 0;
            boolean counted = (flags & 0x4000) != 0;
            int dir = attacker.direction;
            // The push x takes the attacker's direction, so the victim is driven away from the
            // side the attacker faces.
            this.velocityX = info[0] * dir;
            this.velocityY = info[1];
            this.jumpSpeed = info[3];
            if (!this.attacking || knockDown) {
                next = 12;
                this.attackCount++;
            }
            if (next != 12 && launch) {
                next = 27;
            }
            if (stun) {
                next = 34;
            }
            boolean blocked = false;
            if (!isBlocking(low) && !isAutoGuard(low)) {
                changeAction(next);
            } else {
                if (guardBreak) {
                    changeAction(27);
                } else if (!low && !isLowGuard()) {
                    changeAction(24);
                } else {
                    changeAction(25);
                }
                blocked = true;
            }
            // Blocked damage is cut to a third, after doubling for an auto guard, so 15 becomes 5,
            // or 10 under auto guard.
            if (damage > 0) {
                if (blocked) {
                    if (isAutoGuard(low)) {
                        damage <<= 1;
                    }
                    takeDamage(damage / 3);
                } else {
                    takeDamage(damage);
                }
                attacker.dealtDamage = true;
            }
            if (counted) {
                if (blocked) {
                    this.successCount++;
                } else {
                    this.missCount++;
                }
            }
            // A blocked hit marks the attacker knockedBack for getKnockback and returns before
            // experience and sparks are handed out.
            if (blocked) {
                attacker.knockedBack = true;
                if (((Character) Battle.getOpposingUnit(this)).action == 26) {
                    Battle.getOpposingUnit(this).playSoundFor(12);
                } else {
                    playSoundFor(1);
                }
                return 0;
            }
            switch (attacker.action) {
                case 4:
                case 31:
                    playSoundFor(2);
                    break;
                case 5:
                case 11:
                    playSoundFor(5);
                    break;
                case 9:
                    playSoundFor(5);
                    break;
                case 10:
                    Game.vibrate(100);
                    playSoundFor(6);
                    break;
                case 26:
                    if (Battle.getOpposingUnit(this).type == 6) {
                        playSoundFor(6);
                        break;
                    }
                    if (Battle.getOpposingUnit(this).type == 1) {
                        playSoundFor(5);
                        break;
                    }
                    Battle.getOpposingUnit(this).playSoundFor(11);
                    break;
                case 30:
                    if (!knockDown && attacker.actionIndex != 25) {
                        playSoundFor(5);
                        break;
                    }
                    playSoundFor(6);
                    break;
                default:
                    break;
            }
            switch (attacker.action) {
                case 4:
                case 31:
                    attacker.experience += 500;
                    break;
                case 5:
                    attacker.experience += 2000;
                    break;
                case 9:
                    attacker.experience += 2000;
                    break;
                case 10:
                    attacker.experience += 2000;
                    break;
                case 11:
                    attacker.experience += 1000;
                    break;
                case 26:
                    attacker.experience += 2000;
                    break;
                case 30:
                    attacker.experience += 500;
                    break;
                default:
                    break;
            }
            if ((flags & 0x2000) != 0) {
                Camera.shakeTime = 300;
            }
            // The victim turns to face the attacker. The side spark then depends on the new
            // direction, and any spark appears 87 pixels above the feet.
            this.direction = -dir;
            int effect = -1;
            if ((flags & 0x1000) != 0) {
                effect = 0;
            } else if ((flags & 0x800) != 0) {
                effect = this.direction == 1 ? 2 : 1;
            }
            if (effect >= 0) {
                Effects.spawnSpark(effect, getX(), getY() - 87, this.type == 5 ? 1 : 0);
            }
            return 0;
        }
        if (other instanceof Actor) {
            Actor projectile = (Actor) other;
            // Against projectiles only the high-guard test applies, and kind 0 sparks only when
            // not blocked.
            boolean blocked = isBlocking(false);
            int damage = ProjectileData.damage[projectile.kind];
            int dir = this.direction;
            int effect = projectile.kind == 0 && !blocked ? (dir == -1 ? 2 : 1) : -1;
            if (damage > 0) {
                Battle.markDamaged(this);
                Game.vibrate(100);
            }
            if (!blocked && !isAutoGuard(false)) {
                if (projectile.owner != null) {
                    projectile.owner.experience += 2000;
                }
                takeDamage(damage);
                if (projectile.owner != null && projectile.owner.type == 5) {
                    playSoundFor(14);
                } else if (projectile.owner != null) {
                    projectile.owner.playSoundFor(8);
                }
                // On first contact, the owner's frameOffsets[0] picks a follow-up. For 0, an owner
                // in action 21 moves to 101 and the attachment's victim to 102. For 1, action 23
                // is handed between owner and victim. For 2, the victim goes to 27. These
                // follow-ups read owner.attachment, so it must be set.
                if (!projectile.hasHit) {
                    projectile.victim = this;
                    Character owner = projectile.owner;
                    short special = owner != null ? owner.frameOffsets[0] : -1;
                    if (special == 0) {
                        if (owner.action == 21) {
                            owner.changeAction(101);
                            owner.attachment.victim.changeAction(102);
                        }
                    } else if (special == 1) {
                        if (owner.attachment.victim.action == 23) {
                            owner.changeAction(23);
                            owner.attachment.victim.ticks = 3500;
                        } else {
                            if (owner.action != 23) {
                                owner.changeAction(0);
                            }
                            owner.attachment.victim.changeAction(23);
                        }
                    } else if (special == 2) {
                        owner.attachment.victim.changeAction(27);
                    }
                    projectile.hasHit = true;
                    projectile.setStage(1);
                    // Kind 3 is moved 12 pixels above the victim's feet, facing opposite to it.
                    // Kinds 4 and 5 send an attacking victim to 27 and any other to 12 with the
                    // heavy push, and kind 6 to 12 with the boss push.
                    if (projectile.kind == 3) {
                        projectile.setPosition(projectile.victim.getX(), projectile.victim.getY() - 12);
                        projectile.direction = -projectile.victim.direction;
                    } else if (projectile.kind != 5 && projectile.kind != 4) {
                        if (projectile.kind == 6) {
                            projectile.victim.changeAction(12);
                            projectile.victim.setVelocityFromTable(FighterData.pushBoss);
                        }
                    } else if (projectile.victim.attacking) {
                        projectile.victim.changeAction(27);
                    } else {
                        projectile.victim.changeAction(12);
                        projectile.victim.setVelocityFromTable(FighterData.pushHeavy);
                    }
                }
            } else {
                if (this.action != 3 && this.action != 3) {
                    changeAction(24);
                } else {
                    changeAction(25);
                }
                // A blocked projectile still costs a third of its damage, and its kind decides its
                // stage and where it is placed.
                takeDamage(damage / 3);
                if (!projectile.hasHit) {
                    projectile.hasHit = true;
                    if (projectile.kind == 3) {
                        projectile.victim = this;
                        projectile.setPosition(projectile.victim.getX(), projectile.victim.getY() - 12);
                        projectile.direction = -projectile.victim.direction;
                        projectile.setStage(2);
                    } else if (projectile.kind == 1) {
                        projectile.victim = this;
                        projectile.setPosition(projectile.victim.getX(), projectile.getGroundY());
                        projectile.setStage(2);
                    } else if (projectile.kind == 6) {
                        projectile.victim = this;
                        changeAction(27);
                        projectile.setStage(2);
                    } else if (projectile.kind == 5 || projectile.kind == 4) {
                        projectile.victim = this;
                        projectile.setStage(1);
                    } else {
                        projectile.setStage(2);
                    }
                }
                if (projectile.owner == null) {
                    playSoundFor(1);
                } else {
                    projectile.owner.playSoundFor(9);
                }
            }
            if (effect >= 0) {
                Effects.spawnSpark(effect, getX(), getY() - 87, this.type == 5 ? 1 : 0);
            }
            return 0;
        }
        return 0;
    }

    public final boolean playSoundFor(int event) {
        byte sound;
        // Looks up the event in the per-type sound table; -1 means no sound, and the result tells
        // whether one was played.
        if ((sound = FighterData.sounds[this.type][event]) == -1) {
            return false;
        }
        Sound.play(sound);
        return true;
    }

    /**
     * Requires ready and canGuard. A high guard, from move 9 at level 0 or wantsAction otherwise,
     * stops only non-low attacks, while a low guard stops both.
     */
    protected final boolean isBlocking(boolean low) {
        if (this.ready && canGuard()) {
            if ((this.level == 0 ? chooseMove() == 9 : this.wantsAction) && !low || isLowGuard()) {
                return true;
            }
        }
        return false;
    }

    private boolean isLowGuard() {
        // Level 0 reads move 8 from input. Other levels use wantsAction, so a fighter that wants
        // to act guards high and low at once.
        if (this.level == 0) {
            if (chooseMove() == 8) {
                return true;
            }
            return false;
        }
        return this.wantsAction;
    }

    private boolean canGuard() {
        // Guarding needs attacking set and a neutral, hit or block action: 0 to 3, 14, 16, 24, 25
        // or 27.
        if (this.attacking && (this.action == 2 || this.action == 0 || this.action == 1 || this.action == 3 || this.action == 16 || this.action == 14 || this.action == 27 || this.action == 25 || this.action == 24)) {
            return true;
        }
        return false;
    }

    private boolean isAutoGuard(boolean low) {
        if (canGuard() && !isBlocking(low)) {
            // Fallback guard when not actively blocking, given only to variant 1 at level 0, and
            // not to the local unit in link mode.
            if (this.variant == 1 && this.level == 0 && (!Progress.isLinkMode() || this != Battle.localUnit)) {
                return true;
            }
        }
        return false;
    }

    private void takeDamage(int amount) {
        // No damage lands once the opponent is down, and type 6 takes half. totalDamage adds the
        // full amount before clamping, so health 5 hit for 12 ends at 0 with totalDamage raised by
        // 12.
        if (Battle.getOpposingUnit(this) != null && Battle.getOpposingUnit(this).health <= 0) {
            return;
        }
        if (this.type == 6) {
            amount /= 2;
        }
        this.health -= amount;
        this.totalDamage += amount;
        if (this.health < 0) {
            this.health = 0;
        }
    }

    public final void setFlag(int flag) {
        // Values other than 2, 4 and 8 are ignored.
        switch (flag) {
            case 2:
                this.pendingPush = true;
                return;
            case 4:
                this.pendingHit = true;
                break;
            case 8:
                this.attacking = true;
                return;
            default:
                break;
        }
    }

    public final void markHit() {
        // lastTicks records when contact happened in the current action. A type 0 special never
        // flinches; otherwise a fighter that is not attacking flinches on the next getKnockback.
        this.hitByOther = true;
        this.lastTicks = this.ticks;
        if (this.type == 0 && this.action == 26) {
            return;
        }
        if (!this.attacking) {
            this.flinching = true;
        }
    }

    public final int getX() {
        return this.position[0] >> 8;
    }

    public final int getY() {
        return this.position[1] >> 8;
    }

    private byte[] getStateTable(int key) {
        return StateTables.patterns[this.variant][key];
    }

    public final boolean isBored() {
        // idleTicks is reset when changeAction leaves actions 4, 5, 9, 10, 11 or 21.
        if (this.idleTicks <= 200 || isSpecialType() || !(this.action == 0 || this.action == 1 || this.action == 2 || this.action == 16)) {
            return false;
        }
        return true;
    }

    public final boolean isNearEdge() {
        // True within 48 pixels of the left bound while direction is 1, or of the right bound
        // while direction is -1.
        if ((getX() < SceneRenderer.leftBound + 48 && this.direction == 1) || (getX() > SceneRenderer.rightBound - 48 && this.direction == -1)) {
            return true;
        }
        return false;
    }

    public final boolean isDodging() {
        // True during type 0's special until it is hit, and during type 5's special throughout.
        if ((this.action == 26 && this.type == 0 && !this.hitByOther) || (this.action == 26 && this.type == 5)) {
            return true;
        }
        return false;
    }

    public final boolean isSpecialType() {
        return this.type == 6;
    }

    public final boolean canAct() {
        // True when not attacking, or during actions 9 and 12, whatever attacking holds.
        if (!this.attacking || this.action == 12 || this.action == 9) {
            return true;
        }
        return false;
    }

    private void setVelocityFromTable(short[] data) {
        // Pushes against the fighter's own facing and clears attackStarted so getKnockback reports
        // it. For example, data {20, 40, 600} while facing 1 gives velocityX -5120, velocityY
        // 10240 and jumpSpeed 600.
        this.velocityX = (-this.direction) * data[0] << 8;
        this.velocityY = data[1] << 8;
        this.jumpSpeed = data[2];
        this.attackStarted = false;
    }

    public final boolean canSeeTarget() {
        // The target is hidden while the opponent is in action 19 or this fighter has a live
        // attachment. For type 0 it is also hidden in sub-state 2 while the opponent is in action
        // 22.
        boolean canSee = ((Character) Battle.getOpposingUnit(this)).action != 19 && (this.attachment == null || !this.attachment.isDead());
        if (this.type != 0) {
            return canSee;
        }
        if (!canSee || (Battle.subState == 2 && ((Character) Battle.getOpposingUnit(this)).action == 22)) {
            return false;
        }
        return true;
    }

    public final boolean canRest() {
        // Type 0 needs restTicks above 2000, and type 2 needs the opponent's attackCount to still
        // be 0; every other type can always use its special.
        if (this.type == 0) {
            if (this.restTicks > 2000) {
                return true;
            }
            return false;
        } else if (this.type != 2) {
            return true;
        } else {
            if (Battle.getOpposingUnit(this).attackCount > 0) {
                return false;
            }
            return true;
        }
    }

    public final boolean isActive() {
        // True only in state 2, after loading has finished and before release.
        if (this.state == 2) {
            return true;
        }
        return false;
    }
}
