/*
 * Gathers device key and pointer input and hands drawing to the game. Key callbacks OR bits into
 * static pressed, released and repeated masks, and key and pointer callbacks append events to a
 * 512-slot ring. processEvents, once per tick, folds the masks into heldKeys and drains the ring,
 * sending key masks and pointer events to the game. start() must run before render draws anything.
 */
package com.ea.sdk;

import javax.microedition.lcdui.game.GameCanvas;

public final class SDKCanvas extends GameCanvas {
    /**
     * Set by the constructor; clearInput dereferences it, so it must not be called before an
     * SDKCanvas exists.
     */
    private static SDKCanvas instance = null;

    /** Input queue arrays — sized to 512 entries for event buffering. */
    private int[] eventTypes = new int[512];
    /**
     * Slot i of the three arrays describes one event. Pointer events pack x into the upper 16 bits
     * of eventData and y into the lower 16.
     */
    private int[] eventData = new int[512];
    private long[] eventTimes = new long[512];

    /** Queue write/read indices into the 512-entry ring buffer. */
    private int writeIndex = 0;
    /**
     * Equal indices mean the ring is empty, so at most 511 events are ever pending.
     */
    private int readIndex = 0;

    private static int heldKeys;
    private static int pressedKeys;
    private static int repeatedKeys;
    private static int releasedKeys;
    /**
     * While this is positive, every input callback discards its event, and each processEvents call
     * lowers it by one.
     */
    private static int inputLock;

    /** Game engine instance, assigned in start(). */
    public SDKGame engine;

    /** Set by SDKMIDlet while it runs input processing and the game update. */
    public boolean inUpdate;

    /** Reusable graphics wrapper handed to the engine on render. */
    private SDKGraphics canvasGraphics;

    /** Guards start() against re-entry. */
    private boolean initialized = false;

    /** Gets the game canvas width. */
    public final int getWidth() { return SDKAutoConstants.getScreenWidth(); }

    /** Gets the game canvas height. */
    public final int getHeight() { return SDKAutoConstants.getScreenHeight(); }

    public SDKCanvas() {
        super(false);
        instance = this;
    }

    /** Updates key state and drains the input event queue, dispatching key and pointer events to the engine. */
    public final void processEvents() {
        if (inputLock > 0) inputLock--;

        // A key pressed and released between two ticks is still held for one tick. With pressed =
        // released = 0x10, heldKeys gains 0x10 here and releasedKeys keeps 0x10 below; the next
        // call then clears 0x10 from both.
        heldKeys = (heldKeys & ~releasedKeys) | pressedKeys;
        releasedKeys &= pressedKeys;
        pressedKeys = 0;
        repeatedKeys = 0;

        // Key events (types 1 and 2) reach the engine as one mask each, skipping unknown codes;
        // pointer types 5, 6 and 7 as coordinates.
        while (writeIndex != readIndex) {
            int eventType = eventTypes[readIndex];
            int eventValue = eventData[readIndex];
            long eventTime = eventTimes[readIndex];
            readIndex++;
            if (readIndex == 512) readIndex = 0;

            if (eventType == 1 || eventType == 2) {
                int mask = keyMask(eventValue);
                if (mask != 0) {
                    if (eventType == 1) engine.appKeyPressed(mask, eventTime);
                    else engine.appKeyReleased(mask, eventTime);
                }
            }

            if (eventType == 5) {
                // x comes back through an arithmetic shift and keeps its sign, while y comes back
                // in the range 0 to 65535. For example, x = 100 and y = 200 pack to 6553800;
                // 6553800 >> 16 = 100 and 6553800 & 0xFFFF = 200.
                engine.appPointerPressed(eventValue >> 16, eventValue & 0xFFFF, eventTime);
            }
            if (eventType == 6) {
                engine.appPointerReleased(eventValue >> 16, eventValue & 0xFFFF, eventTime);
            }
            if (eventType == 7) {
                engine.appPointerDragged(eventValue >> 16, eventValue & 0xFFFF, eventTime);
            }
        }
    }

    /** Maps a key code to a bitmask. */
    private static int keyMask(int keyCode) {
        // Each recognised code has its own bit, so masks combine with OR. Unknown codes give 0 and
        // leave the masks unchanged.
        if (keyCode == SDKAutoConstants.getLSKCode()) return 0x20;
        if (keyCode == SDKAutoConstants.getUpKeyCode()) return 0x01;
        if (keyCode == SDKAutoConstants.getRSKCode()) return 0x40;
        if (keyCode == SDKAutoConstants.getLeftKeyCode()) return 0x04;
        if (keyCode == SDKAutoConstants.getCenterKeyCode()) return 0x10;
        if (keyCode == SDKAutoConstants.getRightKeyCode()) return 0x08;
        if (keyCode == 42) return 0x20000;
        if (keyCode == SDKAutoConstants.getDownKeyCode()) return 0x02;
        if (keyCode == 35) return 0x40000;
        if (keyCode == SDKAutoConstants.getBackKeyCode()) return 0x80000;
        if (keyCode == SDKAutoConstants.getMenuKeyCode()) return 0x100000;
        if (keyCode == -1024) return 0x4000000;
        // digit keys take consecutive bits starting at 0x80
        if (keyCode >= 48 && keyCode <= 57) {
            // Codes 48 to 57 give 0x80 to 0x10000 (for example, 53 gives 0x80 << 5 = 0x1000),
            // stopping just below the 0x20000 used for 42.
            return 0x80 << (keyCode - 48);
        }

        if (keyCode == SDKAutoConstants.getClearKeyCode()) {
            return 0x800000;
        }

        if (keyCode == SDKAutoConstants.getVolumeUpKeyCode()) {
            return 0x200000;
        }
        if (keyCode == SDKAutoConstants.getVolumeDownKeyCode()) {
            return 0x400000;
        }

        return 0;
    }

    /** Resets all input state and discards queued events. */
    public static void clearInput() {
        inputLock = 0;
        heldKeys = 0;
        pressedKeys = 0;
        repeatedKeys = 0;
        releasedKeys = 0;
        // Equal indices empty the ring without clearing the arrays; later writes overwrite the
        // stale slots.
        instance.writeIndex = instance.readIndex;
    }

    @Override
    protected final void keyPressed(int keyCode) {
        if (inputLock > 0) return;
        enqueue(1, keyCode, System.currentTimeMillis() - SDKMIDlet.instance.pausedTotal);
        pressedKeys |= keyMask(keyCode);
    }

    @Override
    protected final void keyReleased(int keyCode) {
        if (inputLock > 0) return;
        releasedKeys |= keyMask(keyCode);
        enqueue(2, keyCode, System.currentTimeMillis() - SDKMIDlet.instance.pausedTotal);
    }

    @Override
    protected final void keyRepeated(int keyCode) {
        if (inputLock > 0) return;
        // A repeat only sets a bit and queues nothing; processEvents clears repeatedKeys on every
        // tick.
        repeatedKeys |= keyMask(keyCode);
    }

    /** Enqueues an event into the ring buffer, dropping the oldest one when full. */
    private void enqueue(int eventType, int eventData, long time) {
        eventTypes[writeIndex] = eventType;
        this.eventData[writeIndex] = eventData;
        eventTimes[writeIndex] = time;
        writeIndex++;
        if (writeIndex == 512) writeIndex = 0;
        // After a write, equal indices would make a full ring look empty, so the oldest event is
        // dropped by moving readIndex forward.
        if (writeIndex == readIndex) {
            readIndex++;
            if (readIndex == 512) readIndex = 0;
        }
    }

    @Override
    protected final void pointerReleased(int x, int y) {
        if (inputLock > 0) return;
        long time = System.currentTimeMillis() - SDKMIDlet.instance.pausedTotal;
        // & binds tighter than |, so this packs x << 16 | (y & 0xFFFF).
        enqueue(6, x << 16 | y & 65535, time);
    }

    @Override
    protected final void pointerPressed(int x, int y) {
        if (inputLock > 0) return;
        long time = System.currentTimeMillis() - SDKMIDlet.instance.pausedTotal;
        enqueue(5, x << 16 | y & 65535, time);
    }
@Override
    protected final void pointerDragged(int x, int y) {
        if (inputLock > 0) return;
        long time = System.currentTimeMillis() - SDKMIDlet.instance.pausedTotal;
        enqueue(7, x << 16 | y & 65535, time);
    }

    /** Draws a frame into the off-screen buffer; the caller flushes it. */
    public final void render() {
        if (engine == null || this.canvasGraphics == null) return;
        if (SDKMIDlet.instance.paused) return;

        // The wrapper is rebound on every render to the buffer's Graphics, with a full-screen
        // clip. Any exception from rendering is swallowed, which leaves the frame partly drawn.
        this.canvasGraphics.graphics = getGraphics();
        this.canvasGraphics.setClip(0, 0, getWidth(), getHeight());
        try {
            SDKUtils.setGraphics(this.canvasGraphics);
            engine.draw(this.canvasGraphics);
        } catch (Exception ignored) {
        }
    }

    /** Creates the engine and the graphics wrapper once. */
    public final void start() {
        if (initialized) {
            return;
        }

        // initialized is set only after every step, so if any step throws, a later start() runs
        // the whole sequence again. render keeps returning early until canvasGraphics is assigned.
        engine = new com.ea.game.GameImpl(this);
        engine.init();

        setFullScreenMode(true);

        this.canvasGraphics = new SDKGraphics();

        initialized = true;
    }

    protected final void hideNotify() {
        SDKMIDlet.pauseGame(1);
    }

    protected final void showNotify() {
        SDKMIDlet.resumeGame(1);
    }
}
