/*
 * Runs the MIDlet lifecycle and a single game thread that processes queued events and drives frame
 * timing. The first startApp builds the shared GameScreen objects and starts the thread; later
 * calls instead post a resume event (type 6) when paused. Each pass of run first drains eventQueue
 * under GameScreen.displayLock, applying pause, resume, selection, redraw and quit events. It then
 * either polls every 100 ms while paused, or advances the state timer and clock, clears per-frame
 * key edges, repaints and sleeps out the rest of the frame budget. The loop ends once destroyed is
 * set.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet implements Runnable {
    /**
     * Base time for elapsed play; startGame pushes it forward by each pause so paused time is not
     * counted.
     */
    private long playTime = System.currentTimeMillis();
    /**
     * -1 means no pause is being timed.
     */
    public long pauseStart = -1L;
    /**
     * Each long holds one event: type in bits 48–63 and argument in bits 16–47; at most 8 entries
     * fit.
     */
    public long[] eventQueue = new long[8];
    public int eventCount;
    /**
     * paused and pendingPause are volatile because lifecycle callbacks and the game thread both
     * read them.
     */
    public volatile boolean paused;
    public boolean needsInit = true;
    public volatile boolean pendingPause;
    public boolean running;
    public boolean soundFired;
    public String statusText = "";
    private long lastInputTime = System.currentTimeMillis();
    public volatile boolean destroyed;
    public boolean rendered;
    public boolean wasShown;
    private Thread gameThread;

    public GameMidlet() {
        GameScreen.audioQueue = this;
        GameScreen.gameMidlet = this;
    }

    public void startApp() {
        startGame();
    }

    public final void startGame() {
        // Example: a pause started at 10000 ms and a resume at 13000 ms adds 3000 to playTime.
        if (this.pauseStart != -1L) {
            this.playTime += System.currentTimeMillis() - this.pauseStart;
            this.pauseStart = -1L;
        }

        // run clears needsInit, so a second startApp never creates another thread.
        if (this.gameThread == null && this.needsInit) {
            this.gameThread = new Thread(this);
            GameScreen.appContext = new GameConfig();
            GameScreen.soundRef = new Overlay(GameScreen.screenSizeTable());
            GameScreen.activeScreen = new GameplayState();
            this.gameThread.start();
        } else if (this.pendingPause || this.paused) {
            GameScreen.recordEvent((short) 6, (short) 0, (short) 0, this);
        }
    }

    public void pauseApp() {
        GameScreen.pauseGame(this);
    }

    public void destroyApp(boolean unconditional) {
        // Setting destroyed makes the run loop exit at its next check.
        if (!this.destroyed) {
            this.destroyed = true;
        }
    }

    public void run() {
        GameState state;
        long longValue;
        int intValue;

        // The canvas is created on the game thread before the loop, so events and frames always
        // find one.
        GameScreen.canvas = new MainCanvas();
        GameScreen.debugMode = false;
        Display.getDisplay(this).setCurrent(GameScreen.canvas);
        this.needsInit = false;

        while (!this.destroyed) {
            long currentTimeMillis = System.currentTimeMillis();

            // Events are applied under the same displayLock the frame update takes, so a frame
            // never sees an event half-applied.
            synchronized (GameScreen.displayLock) {
                while (this.eventCount > 0) {
                    short eventType = 0;
                    // Each entry packs the event type in the top 16 bits and its argument below
                    synchronized (this.eventQueue) {
                        eventType = (short) (this.eventQueue[0] >>> 48);
                        // The low 16 bits are dropped; for example 0x0003000000050000 gives type 3
                        // and argument 5.
                        intValue = (int) ((this.eventQueue[0] & 0xffffffff0000L) >>> 16);

                        // Entries move down one place; the copy always runs over all 7 slots, and
                        // eventCount decides how many are valid.
                        if (this.eventCount > 1) {
                            for (int i = 0; i < 7; i++) {
                                this.eventQueue[i] = this.eventQueue[i + 1];
                            }
                        }

                        this.eventCount--;
                    }

                    switch (eventType) {
                        case 1:
                            GameScreen.handleTextChange(intValue);
                            break;
                        case 2:
                            GameScreen.refreshUIElements(intValue);
                            break;
                        case 3:
                            // Type 3 calls setNodeSelected with false only when the id differs
                            // from the active screen's selectedId; type 4 always calls it with
                            // true.
                            if (GameScreen.activeScreen.selectedId != intValue) {
                                GameScreen.setNodeSelected(intValue, false, GameScreen.activeScreen);
                            }
                            break;
                        case 4:
                            GameScreen.setNodeSelected(intValue, true, GameScreen.activeScreen);
                            break;
                        case 5:
                            // Pause: the suspended and frozen guards make a repeated pause event
                            // change nothing, so the clock is paused once and times[1] keeps the
                            // first pause time.
                            this.pendingPause = false;
                            this.paused = true;
                            state = GameScreen.appContext.state;
                            if (state.pausedByApp) {
                                state.pausedByApp = false;
                                state.dirty = true;
                                GameScreen.fillShortBuffer(state);
                            }
                            state = GameScreen.appContext.state;

                            if (!state.suspended) {
                                state.suspended = true;
                                state.times[1] = System.currentTimeMillis();
                                // The cast requires appContext.state to be a GameplayState, or a
                                // ClassCastException ends the loop.
                                GameplayState gameplayState = (GameplayState) state;

                                if (!gameplayState.frozen) {
                                    gameplayState.clock.pause();
                                    gameplayState.frozen = true;
                                }
                            }
                            break;
                        case 6:
                            this.lastInputTime = System.currentTimeMillis();

                            // Resume only acts while paused, so a stray type-6 event is ignored
                            // apart from updating lastInputTime.
                            if (this.paused) {
                                state = GameScreen.appContext.state;
                                if (!state.pausedByApp) {
                                    state.pausedByApp = true;
                                    state.dirty = true;
                                    GameScreen.fillShortBuffer(state);
                                }

                                state = GameScreen.appContext.state;

                                if (state.suspended) {
                                    state.suspended = false;
                                    // Adds the suspended span to times[0]: suspended at 5000 and
                                    // resumed at 8000 adds 3000.
                                    state.times[0] += System.currentTimeMillis() - state.times[1];
                                    state.times[1] = 0L;
                                    GameplayState gameplayState = (GameplayState) state;

                                    if (gameplayState.frozen) {
                                        // Time since the last frame is added to pausedTotal so the
                                        // clock skips the pause; input is cleared so keys held
                                        // during the pause do not carry over.
                                        gameplayState.pausedTotal += System.currentTimeMillis() - gameplayState.lastTick;
                                        InputState input = GameScreen.getGameplayState().input;
                                        input.lockCount = 0;
                                        input.heldKeys = 0;
                                        input.pressedKeys = 0;
                                        input.releasedKeys = 0;
                                        gameplayState.frozen = false;
                                        gameplayState.clock.resume();
                                    }
                                }

                                GameScreen.refreshLabels();
                                GameScreen.setAudioEnabled(this.running);

                                try {
                                    Thread.sleep(1L);
                                } catch (InterruptedException e) {
                                }

                                this.paused = false;
                                this.soundFired = true;
                            }
                            break;
                        case 7:
                            GameScreen.debugMode = true;
                            GameScreen.appContext.state.dirty = true;
                            break;
                        case 8:
                            state = GameScreen.appContext.state;
                            if (!state.quit) {
                                state.quit = true;
                            }

                            // Quit sets the state flag once and always stops audio.
                            GameScreen.stopAudio(GameScreen.audioQueue);
                    }
                }
            }

            if (this.paused) {
                // While paused, the game restarts once the canvas is shown again after wasShown
                // was set; otherwise it checks again every 100 ms.
                if (this.wasShown && GameScreen.canvas.isShown()) {
                    this.wasShown = false;
                    startGame();
                }

                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                }
            } else {
                synchronized (GameScreen.displayLock) {
                    MainCanvas canvas = GameScreen.canvas;
                    // Elapsed play time runs to now, or is frozen at pauseStart while a pause is
                    // being timed.
                    if (this.pauseStart == -1L) {
                        intValue = (int) (System.currentTimeMillis() - this.playTime);
                    } else {
                        intValue = (int) (this.pauseStart - this.playTime);
                    }

                    int elapsed = intValue;
                    // dt is the time since the previous frame, because canvas.frames stores the
                    // last elapsed value.
                    int dt = intValue - canvas.frames;
                    state = GameScreen.appContext.state;
                    int stage = state.stage;
                    int timer = state.timer;

                    // The timer only runs while stage is nonzero. Integer.MAX_VALUE restarts it at
                    // -350, and it wraps to 0 once past 150: 140 plus dt 20 gives 160, which
                    // becomes 0.
                    if (stage != 0) {
                        if (timer == Integer.MAX_VALUE) {
                            timer = -350;
                        } else if ((timer += dt) > 150) {
                            timer = 0;
                        }
                    }

                    state.timer = timer;
                    GameplayState gameplayState = (GameplayState) state;
                    InputState input = gameplayState.input;

                    longValue = System.currentTimeMillis();
                    gameplayState.lastTick = longValue;
                    // The clock gets wall time minus all paused time, so it does not jump ahead
                    // after a resume.
                    gameplayState.clock.advance(longValue - gameplayState.pausedTotal);
                    gameplayState.ticked = true;
                    if (input.lockCount > 0) {
                        input.lockCount--;
                    }

                    // Pressed and released keys are per-frame edges, so they are cleared after
                    // every tick.
                    input.pressedKeys = 0;
                    input.releasedKeys = 0;
                    canvas.frames = elapsed;
                    GameScreen.debugMode = true;
                }

                if (this.destroyed) {
                    return;
                }

                // lastInputTime is only set by a resume event, so the screen is redrawn every
                // frame for 2 seconds after a resume.
                if (currentTimeMillis - this.lastInputTime < 2000L) {
                    GameScreen.debugMode = true;
                    GameScreen.appContext.state.dirty = true;
                }

                if (GameScreen.debugMode && GameScreen.appContext.state.dirty) {
                    GameScreen.canvas.repaint();

                    try {
                        // serviceRepaints waits until the paint is done, so the time spent drawing
                        // is counted in this frame.
                        GameScreen.canvas.serviceRepaints();
                    } catch (Exception e) {
                    }
                }

                longValue = (int) (System.currentTimeMillis() - currentTimeMillis);
                // Sleeps for what is left of the frame budget, at least 1 ms: a budget of 50 with
                // 12 used sleeps 38, and 60 used sleeps 1.
                longValue = GameScreen.frameTimeTicks - longValue;

                try {
                    if (longValue < 1L) {
                        longValue = 1L;
                    }

                    Thread.sleep(longValue);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
