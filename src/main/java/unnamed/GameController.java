/*
 * Runs the game's top-level flow as a numbered state machine: setState releases the old state's
 * resources through cleanupState, sets up the new state and resets elapsed, while update advances
 * the current state each tick and render draws it. State 0 either restores a saved session or
 * opens the level screen (1). Play then moves through the save-session states (2, 4), battles (3),
 * scrolling text screens (5, 6, 7, 9, 10) and a result menu (8) before reaching state 11. Two
 * overlays take precedence in both update and render: the pause menu, and a scrollable info text
 * opened during a battle. Every member is static, so this state is shared by the whole program.
 */
package unnamed;

public final class GameController {
    /**
     * Current state number, 0 to 11; changed through setState, except that reset and stopGame also
     * assign it directly.
     */
    public static int    state;
    public  static int    slot;
    /**
     * Battles won in this run; the run ends once it reaches SaveSession.getTurnCount(), and
     * pickStyle derives the battle style from it.
     */
    public  static int    turn;

    /** Time spent in the current state. */
    private static int    elapsed;

    /** Header value of each of the three generated grid rows. */
    private static int[] startRows = new int[]{26, 27, 28};

    /** Selected level index. */
    private static int    pick;

    /**
     * Filled when state 4 finishes loading: {4, 1, 0} if the session can continue, {3, 2} if it
     * can retry, otherwise left null; read through getCode.
     */
    public  static byte[] codes;

    /** Generated rows; row[0] is the header value, the rest are the entries. */
    private static int[][] grid;

    /**
     * While in state 3, displayValue is recomputed each tick as a ramp from startValue to
     * targetValue.
     */
    public  static long   targetValue;
    public  static long   displayValue;
    public  static long   startValue;
    /**
     * Raised to targetValue when a battle starts outside muted mode with a higher target; the
     * counter then ramps up from it.
     */
    static long           bestValue;
    /**
     * Set from MenuScreen.pickResult when the state 8 menu finishes.
     */
    private static int    resultValue;
    private static byte   defaultStyle = 4;

    /**
     * Set once the introduction (state 10) has been entered or a save was restored, so later
     * passes through state 2 go straight to battle.
     */
    private static boolean started;
    /**
     * Second argument to BattleScreen.startBattle outside muted mode; it comes from the session's
     * choice or from codes[0].
     */
    private static int     pending;
    private static Sprite  content;
    private static AnimFrame animator;

    private static MarkupString background;
    /**
     * Line layout of sprite as read here: layout[0] is the line count, and layout[i + 1] to
     * layout[i + 2] bound line i within the text.
     */
    private static short[]      layout;
    private static int          textWidth;
    /**
     * Top of the scrolling text in pixels with 8 fraction bits, so scrollPos >> 8 is the pixel
     * row.
     */
    private static int          scrollPos;
    private static int          maxVisible;
    private static int          baseY;
    private static int          visibleCount;
    /**
     * 1-based index of the first line shown, in both the info overlay and the scrolling text.
     */
    private static int          cursor;
    private static boolean      scrollable;
    private static boolean      canScrollUp;
    private static boolean      highlightUp;
    private static boolean      canScrollDown;
    private static boolean      highlightDown;
    private static long         animTime;
    /**
     * Set when the scrolling text has stopped because all remaining lines fit on screen; no
     * further scroll steps are taken.
     */
    private static boolean      fadeDone;
    /**
     * Time summed while a hover scroll is held; one line moves each time it passes 150.
     */
    private static int          holdTicks;
    private static int          sizeX;
    private static int          sizeY;
    private static int          animFrame;
    private static int          offsetX;
    private static int          offsetY;
    /**
     * Info overlay open; while set, update and render handle only the overlay.
     */
    private static boolean      menuOpen;
    /**
     * Set by startPhaseTransition; consumed when the final battle is won, which then leads to
     * state 7.
     */
    private static boolean      awaitingInput;
    /**
     * Set by decideNext when the result menu is shown; consumed in setState(11) to open screen 7.
     */
    private static boolean      needsReset;
    /**
     * When set, no save is restored, a won battle restarts state 3 with a random style instead of
     * advancing turn, and bestValue is left unchanged.
     */
    private static boolean      muted;
    /**
     * Text currently laid out in layout; state 5 advances as soon as it is null.
     */
    private static MarkupString sprite;
    private static boolean      paused;

    public static boolean getMuted() {
        return muted;
    }
    public static void setMuted(boolean v) {
        muted = v;
    }

    /** When the saved slot is 2 and the clock isn't paused, pauses it and
     *  marks the closing text as pending. */
    public static void startPhaseTransition() {
        if (SaveSession.getSlot() == 2 && !Clock.isPaused()) {
            Clock.setPaused(true);
            // Makes the final won battle lead to state 7 instead of 5 or 6.
            awaitingInput = true;
        }
    }

    public static int  getResultValue() { return resultValue; }

    /** Sets the target; a change restarts the displayed counter's ramp toward it. */
    public static void setTargetValue(int newTarget) {
        if (newTarget != targetValue) {
            // With nothing shown yet, the ramp is marked finished (animTime 1000) and the new
            // value is shown at once.
            if (displayValue == 0L) {
                animTime = 1000L;
                startValue = targetValue;
                displayValue = newTarget;
            } else {
                // Otherwise the ramp restarts from the value currently shown: showing 150 on the
                // way to 300, a new target of 500 ramps from 150 to 500.
                animTime = 0L;
                startValue = displayValue;
            }
        }
        targetValue = newTarget;
    }

    public static int  getDisplayValue() { return (int) displayValue; }
    public static void setBestValue(int v) { bestValue = v; }
    public static int  getBestValue() { return (int) bestValue; }

    /** Pause current gameplay: stop music, show pause-menu overlay. */
    public static void pauseGame() {
        // Only acts when the battle accepts actions; update and render then hand everything to
        // MenuScreen until resumeGame clears paused.
        if (!BattleScreen.isActionable()) {
            return;
        }
        MusicPlayer.stopCurrent();
        paused = true;
        MenuScreen.openScreen(24);
    }

    /** Draws the background text centered at the top. */
    private static void drawBackground() {
        Clock.setInterval((byte) 4);
        CharWriter.drawText(background, Clock.screenWidth / 2, 1, 17);
    }

    public static void resumeGame() {
        paused = false;
        BattleScreen.resetFlags();
    }

    public static boolean isMenuOpen() { return menuOpen; }

    public static void reset() {
        // Assigning state first makes setState's cleanup see state 0, which has no cleanup case,
        // so the previous state's resources aren't released here.
        state = 0;
        setState(0);
    }

    /** Per-tick update. Returns early while paused or while the info text is open. */
    public static void update() {
        if (paused) {
            MenuScreen.update();
            return;
        }
        if (menuOpen) {
            if (scrollable) {
                // Hovering the top arrow area counts as holding ctrl, which scrolls up; the bottom
                // area, just above the slot bar, counts as shift and scrolls down.
                if (InputState.isMouseOver(Clock.screenWidth / 2 - MenuScreen.getDetailWidth() / 2, 0, MenuScreen.getDetailWidth(), MenuScreen.getDetailHeight())) {
                    InputState.ctrlHeld = true;
                }
                if (InputState.isMouseOver(Clock.screenWidth / 2 - MenuScreen.getDetailWidth() / 2, Clock.screenHeight - SlotBar.getWidth() - MenuScreen.getDetailHeight(), MenuScreen.getDetailWidth(), MenuScreen.getDetailHeight())) {
                    InputState.shiftHeld = true;
                }
            }
            // A single press moves one line and restarts the repeat timer.
            if (InputState.downHeld) {
                holdTicks = 0;
                cursor++;
                highlightDown = true;
            } else {
                highlightDown = false;
            }
            if (InputState.upHeld) {
                holdTicks = 0;
                cursor--;
                highlightUp = true;
            } else {
                highlightUp = false;
            }
            // Held scrolling moves one line each time holdTicks passes 150; with a delta of 50
            // that is every fourth tick (50, 100, 150, then 200).
            if (InputState.ctrlHeld) {
                if ((holdTicks += Clock.delta) > 150) {
                    holdTicks = 0;
                    cursor--;
                }
                highlightUp = true;
            }
            if (InputState.shiftHeld) {
                if ((holdTicks += Clock.delta) > 150) {
                    holdTicks = 0;
                    cursor++;
                }
                highlightDown = true;
            }
            if (InputState.menuHeld) {
                menuOpen = false;
                BattleScreen.resetFlags();
            }
            // Keeps the last page full: with 20 lines and 8 visible, the cursor stops at 13. When
            // the text is shorter than a page this gives zero or less, and the next check raises
            // it to 1, so the order of the two clamps matters.
            if (cursor + visibleCount > layout[0] + 1) {
                cursor = layout[0] - visibleCount + 1;
            }
            if (cursor < 1) {
                cursor = 1;
            }
            if (scrollable) {
                if (cursor + visibleCount <= layout[0]) {
                    canScrollDown = true;
                } else {
                    canScrollDown = false;
                }
                if (cursor > 1) {
                    canScrollUp = true;
                } else {
                    canScrollUp = false;
                }
            }
            return;
        } else {
            // In battle, unless in sub-state 14, the menu key pauses instead of running the state
            // logic below.
            if (state == 3 && BattleScreen.subState != 14 && InputState.menuHeld) {
                pauseGame();
                return;
            }
            // The jump key opens the info overlay: the player's unit info, then "||" and the help
            // text, laid out 16 narrower than the screen width.
            if (state == 3 && BattleScreen.subState != 14 && BattleScreen.subState != 5 && InputState.jumpHeld) {
                if (state == 3 && BattleScreen.isActionable()) {
                    MusicPlayer.stopCurrent();
                    menuOpen = true;
                    Clock.setInterval(defaultStyle);
                    MarkupString text = new MarkupString(500);
                    sprite = text;
                    text = text.appendContent(BattleScreen.getPlayerUnit().infoBox);
                    sprite = text;
                    text = text.appendString(new StringBuffer().append("||").append(MenuScreen.buildHelpText()).toString());
                    sprite = text;
                    layout = CharWriter.layoutText(text, null, Clock.screenWidth - 16, (short) 124);
                    cursor = 1;
                    // Lines that fit above the slot bar.
                    visibleCount = (Clock.screenHeight - SlotBar.getWidth()) / CharWriter.lineHeight();
                    SlotBar.setSlots((byte) 0, (byte) 4);
                    // If the text doesn't fit, room is kept for the two arrow controls and two
                    // extra lines, and the repeat timer is cleared.
                    if (scrollable = layout[0] > visibleCount) {
                        visibleCount = (Clock.screenHeight - SlotBar.getWidth() - 2 * MenuScreen.getDetailHeight()) / CharWriter.lineHeight() - 2;
                        holdTicks = 0;
                    }
                    // Centers the shown lines: with height 320, slot bar 20, line height 10, not
                    // scrollable and 6 lines, top is 150 and baseY becomes 150 - 30 = 120.
                    int top = scrollable ? MenuScreen.getDetailHeight() - 7 * CharWriter.lineHeight() / 4 : 0;
                    baseY = top = (Clock.screenHeight - SlotBar.getWidth()) / 2 + top;
                    int shown = Math.min(layout[0], visibleCount);
                    baseY = top - shown * CharWriter.lineHeight() / 2;
                }
                return;
            }
            elapsed += Clock.delta;
            switch (state) {
                case 0: {
                    // A save is only restored outside muted mode; it resumes through state 4 with
                    // the saved slot, turn, grid and level.
                    if (SaveSession.hasSave() && !muted) {
                        slot = SaveSession.getSlot();
                        turn = SaveSession.getTurn();
                        grid = SaveSession.getGrid();
                        started = true;
                        pick = SaveSession.getPick();
                        setState(4);
                    } else {
                        setState(1);
                    }
                    break;
                }
                case 1: {
                    if (GameScreen.isGameOver()) {
                        pick = GameScreen.getCurrentLevelId();
                        if (muted) {
                            setState(3);
                        } else {
                            setState(2);
                        }
                    }
                    // Checked after game over, so if both hold in one tick the run ends in state
                    // 11.
                    if (GameScreen.isDismissed()) {
                        setState(11);
                    }
                    break;
                }
                case 2: {
                    if (SaveSession.isLoaded()) {
                        slot = SaveSession.getSlot();
                        pending = SaveSession.getChoice();
                        SlotBar.setSlots((byte) 0, (byte) 0);
                        // Level 6, or a run already started, skips the introduction in state 10.
                        if (pick == 6 || started) {
                            setState(3);
                        } else {
                            started = true;
                            setState(10);
                        }
                    }
                    break;
                }
            case 3: {
                // On a win, muted mode restarts the battle; otherwise the turn advances, and
                // either the next battle is prepared through state 4 or, after the last turn, the
                // ending begins and the save is written with nothing pending. A loss goes to
                // decideNext.
                if (BattleScreen.isBattleOver()) {
                    if (BattleScreen.isPlayerWinning()) {
                        if (muted) {
                            pickStyle();
                            setState(3);
                        } else {
                            ++turn;
                            pickStyle();
                            if (turn < SaveSession.getTurnCount()) {
                                setState(4);
                            } else {
                                // Ending order: 7 then 5 then 6 after startPhaseTransition, 6
                                // directly for level 6, otherwise 5 then 6.
                                if (awaitingInput) {
                                    awaitingInput = false;
                                    setState(7);
                                } else if (pick == 6) {
                                    setState(6);
                                } else {
                                    setState(5);
                                }
                                SaveSession.setPending(false);
                                SaveStore.save();
                            }
                        }
                    } else {
                        decideNext();
                    }
                }
                break;
            }
            case 4: {
                if (SaveSession.isLoaded()) {
                    codes = null;
                    // The battle starts once the session is loaded even if none of the three
                    // checks holds; pending then keeps its earlier value.
                    if (SaveSession.canContinue()) {
                        codes = new byte[]{4, 1, 0};
                        pending = codes[0];
                    } else if (SaveSession.canRetry()) {
                        codes = new byte[]{3, 2};
                        pending = codes[0];
                    } else if (SaveSession.isTied()) {
                        pending = SaveSession.getChoice();
                    }
                    setState(3);
                }
                break;
            }
            case 5: {
                // Moves on when a key is pressed or there is no text to show.
                if (InputState.jumpHeld || InputState.fireHeld || sprite == null) {
                    setState(6);
                }
                break;
            }
            case 6: {
                if (InputState.jumpHeld || InputState.fireHeld) {
                    decideNext();
                }
                break;
            }
            case 7: {
                if (InputState.jumpHeld || InputState.fireHeld) {
                    setState(5);
                }
                break;
            }
            case 8: {
                MenuScreen.handleInput();
                if (MenuScreen.isFinished()) {
                    resultValue = MenuScreen.pickResult(MenuScreen.getCursorIndices(), (int) targetValue);
                    setState(9);
                }
                break;
            }
            case 9: {
                // Leaves on a key press or once more than 3000 of summed delta has passed in this
                // state.
                if (elapsed > 3000 || InputState.jumpHeld || InputState.fireHeld) {
                    SaveSession.setPending(false);
                    SaveStore.save();
                    setState(11);
                }
                break;
            }
            case 10: {
                if (InputState.jumpHeld || InputState.fireHeld) {
                    setState(3);
                }
                break;
            }
            }
        }
        // Runs after any transition above in the same tick, so it already works on the new state's
        // setup.
        switch (state) {
        case 1: {
            GameScreen.update();
            break;
        }
        case 2:
        case 4: {
            SaveSession.update();
            break;
        }
        case 3: {
            // Linear ramp over 1000 of animTime: start 100, target 300, animTime 250 gives 150.
            // Clamping below by start and then above by target means a target lower than start
            // shows the target at once.
            animTime += (long) Clock.delta;
            long step = animTime * (targetValue - startValue) / 1000L;
            long eased = startValue + step;
            displayValue = eased;
            eased = Math.max(eased, startValue);
            displayValue = eased;
            eased = Math.min(eased, targetValue);
            displayValue = eased;
            BattleScreen.updateBattle();
            break;
        }
        case 5:
        case 10: {
            // No break: states 5 and 10 advance the animation, then run the scrolling of 6 and 9.
            if (animator != null) {
                animFrame = animator.resolveFrame(animFrame, Clock.delta);
            }
        }
        case 6:
        case 9: {
            SlotBar.setSlots((byte) 3, (byte) 0);
            Clock.setInterval((byte) 4);
            // Moves the text up 5376 / 256 = 21 pixels per 1000 of delta, e.g. 268 units (about
            // one pixel) for a delta of 50. The step runs only while fadeDone is false, and the
            // check happens once the top nears the upper margin.
            if (!fadeDone && (scrollPos -= (5376 * Clock.delta) / 1000) >> 8 < 1 + 2 * CharWriter.getSpacing()) {
                // If every remaining line fits above the bottom margin, the last step is undone
                // and scrolling stops; otherwise the first line is dropped and the top moved down
                // one line, so the text keeps scrolling without a jump.
                if ((scrollPos >> 8) + (layout[0] - cursor + 1) * CharWriter.getSpacing() < Clock.screenHeight - SlotBar.getWidth() - CharWriter.getSpacing()) {
                    scrollPos += (5376 * Clock.delta) / 1000;
                    fadeDone = true;
                } else {
                    ++cursor;
                    scrollPos += CharWriter.getSpacing() << 8;
                }
            }
            // Lines between the text's top and the slot bar: height 320, bar 20, top 40, spacing
            // 10 allows 26.
            maxVisible = (Clock.screenHeight - SlotBar.getWidth() - (scrollPos >> 8)) / CharWriter.getSpacing();
            break;
        }
        case 7: {
            SlotBar.setSlots((byte) 3, (byte) 0);
            break;
        }
        default: {
            break;
        }
        }
    }

    /** Per-frame render. Dispatches on state and overlay flags. */
    public static void render(Canvas canvas) {
        if (paused) {
            MenuScreen.paint();
            return;
        }
        if (menuOpen) {
            Clock.setInterval(defaultStyle);
            int y = baseY;
            int end = Math.min(layout[0], cursor - 1 + visibleCount);
            int i = cursor - 1;
            while (i < end) {
                // Every line but the last is drawn one character shorter.
                int offset = i == layout[0] - 1 ? 0 : -1;
                CharWriter.drawLine(sprite, layout[i + 1], layout[i + 2] - layout[i + 1] + offset, Clock.screenWidth / 2, y, 17);
                y += CharWriter.lineHeight();
                ++i;
            }
            if (scrollable) {
                MenuScreen.drawMenuItems(canScrollUp, highlightUp, canScrollDown, highlightDown, Clock.screenWidth / 2 - MenuScreen.getDetailWidth() / 2, 0, Clock.screenWidth / 2 - MenuScreen.getDetailWidth() / 2, Clock.screenHeight - SlotBar.getWidth() - MenuScreen.getDetailHeight(), true);
            }
            return;
        }
        // Any exception, such as from a model or animator left null after a failed load in
        // setState, ends this frame's drawing silently.
        try {
            switch (state) {
                case 1: {
                    GameScreen.render();
                    return;
                }
                case 3: {
                    BattleScreen.renderBattle(canvas);
                    return;
                }
                case 5:
                case 10: {
                    drawBackground();
                    animator.drawFrame(animFrame, content, offsetX, offsetY, 0);
                    drawRows(false);
                    return;
                }
                case 6: {
                    drawBackground();
                    drawRows(true);
                    return;
                }
                case 7:
                case 9: {
                    Clock.setInterval((byte) 4);
                    // Draws every line from cursor on, vertically centered for the whole text.
                    CharWriter.drawLines(sprite, layout, cursor, layout[0], Clock.screenWidth / 2, Clock.screenHeight / 2 - layout[0] * CharWriter.getSpacing() / 2, 17);
                    return;
                }
                case 8: {
                    if (!MenuScreen.isFinished()) {
                        MenuScreen.drawGameGraphics();
                        SlotBar.draw();
                    }
                    return;
                }
                case 2:
                case 4: {
                    SaveSession.draw();
                    break;
                }
            }
        }
        catch (Exception e) {
            return;
        }
    }

    /**
     * Enters state 11 without setState, so neither Clock.setDelay nor the screen 7 menu is
     * triggered.
     */
    public static void stopGame() {
        codes = null;
        grid = null;
        cleanupState(state);
        state = 11;
    }

    /** Centralized state transition. Calls cleanupState(oldState) then per-state init. */
    public static void setState(int newState) {
        // Cleanup runs against the old state, and state is only assigned at the end, so the setup
        // code below still sees the old value in state.
        cleanupState(state);
        SlotBar.clearSlots();
        switch (newState) {
            case 0: {
                slot = -1;
                turn = 0;
                grid = null;
                started = false;
                targetValue = 0L;
                break;
            }
            case 1: {
                GameScreen.initialize();
                break;
            }
            case 2: {
                // Builds three rows of 10, 8 and 6 entries (columns 2, 1, 0). Each ends with 6;
                // column 2 has -2 and then -1 before it, column 1 has -1, and the rest are
                // distinct draws.
                int[][] rows = new int[3][];
                int last = 9;
                int col = 2;
                while (col >= 0) {
                    rows[col] = new int[last + 1];
                    rows[col][0] = startRows[col];
                    int row = last;
                    while (row > 0) {
                        if (row == last) {
                            rows[col][row] = 6;
                        } else if (row == last - 1 && col > 0) {
                            if (col == 2) {
                                rows[col][row] = -2;
                            } else if (col == 1) {
                                rows[col][row] = -1;
                            }
                        } else if (row != last - 2 || col != 2) {
                            // Draw until the value differs from every later entry in the row.
                            boolean unique = false;
                            // Later entries include the fixed ones, so draws avoid those values
                            // too; column 2 needs six distinct draws for rows 1 to 6, so the loop
                            // ends only if Random.nextInt(0, 6) can give that many.
                            while (!unique) {
                                rows[col][row] = Random.nextInt(0, 6);
                                unique = true;
                                int k = last;
                                while (k > row) {
                                    if (rows[col][k] == rows[col][row]) {
                                        unique = false;
                                    }
                                    --k;
                                }
                            }
                        } else {
                            rows[col][row] = -1;
                        }
                        --row;
                    }
                    // The clamp at 3 is never reached with three columns (9, 7, 5).
                    last -= 2;
                    if (last < 3) {
                        last = 3;
                    }
                    --col;
                }
                grid = rows;
                // The new grid replaces any saved session; update then waits in state 2 until the
                // session reports it is loaded.
                SaveSession.clearSave();
                SaveSession.setGrid(grid);
                SaveSession.setLevel(pick);
                SaveSession.setMode(0);
                break;
            }
            case 3: {
                if (targetValue > bestValue && !muted) {
                    bestValue = targetValue;
                }
                // Muted mode passes the level itself as the second argument in place of pending.
                BattleScreen.startBattle(pick, muted ? pick : pending, pickStyle());
                if (!muted) {
                    displayValue = bestValue;
                    startValue = bestValue;
                }
                break;
            }
            case 4: {
                // Writes the current run into the session with mode 4; update waits in state 4
                // until it is loaded.
                SaveSession.clearSave();
                SaveSession.setGrid(grid);
                SaveSession.setSlot(slot);
                SaveSession.setTurn(turn);
                SaveSession.setLevel(pick);
                SaveSession.setMode(4);
                break;
            }
            case 5: {
                Clock.setInterval((byte) 4);
                try {
                    // Load failures are ignored, leaving content and animator as cleanupState left
                    // them.
                    content = ResourceReader.loadModel(GameData.modelIds[pick]);
                    animator = AnimFrame.readFrame(GameData.sequenceTable[pick][66], 0);
                    animFrame = 1;
                    sizeY = animator.getHeight(content);
                    sizeX = animator.getLastWidth(content);
                    offsetX = -animator.getLastMinX(content);
                    // Centers the model vertically above the slot bar: height 320, bar 20, spacing
                    // 10, sizeY 100 gives 300 - 189 / 2 = 206.
                    offsetY = Clock.screenHeight - SlotBar.getWidth() - (Clock.screenHeight - SlotBar.getWidth() - 1 - CharWriter.getSpacing() - sizeY) / 2;
                }
                catch (Exception ex) {
                }
                background = BattleScreen.getStatusGraphic().getText();
                loadLevel(GameData.textIds[pick]);
                ResourceReader.clearCache();
                break;
            }
            case 6: {
                background = CharWriter.loadMarkup(124, null);
                loadMenu(107);
                break;
            }
            case 7: {
                loadMenu(130);
                break;
            }
            case 8: {
                MenuScreen.loadGameGraphics();
                break;
            }
            case 9: {
                loadMenu(64);
                break;
            }
            case 10: {
                Clock.setInterval((byte) 4);
                try {
                    content = ResourceReader.loadModel(GameData.modelIds[pick]);
                    animator = AnimFrame.readFrame(GameData.sequenceTable[pick][0], 1);
                    animFrame = 1;
                    sizeY = animator.getHeight(content);
                    sizeX = animator.getWidth(content);
                    offsetX = -animator.getMinX(content);
                    offsetY = Clock.screenHeight - SlotBar.getWidth() - (Clock.screenHeight - SlotBar.getWidth() - 1 - CharWriter.getSpacing() - sizeY) / 2;
                }
                catch (Exception ex2) {
                }
                background = CharWriter.loadMarkup(GameData.titleIds[pick], null);
                loadLevel(GameData.hintIds[pick]);
                ResourceReader.clearCache();
                break;
            }
            case 11: {
                // After the result menu, screen 7 is opened once and the flag cleared.
                if (needsReset) {
                    Clock.setDelay(9);
                    MenuScreen.openScreen(7);
                    needsReset = false;
                    break;
                }
                Clock.setDelay(9);
                break;
            }
        }
        elapsed = 0;
        state = newState;
    }

    public static int getCode(int idx) {
        return codes[idx];
    }

    private static void decideNext() {
        // MenuScreen.setWrapped decides from the target whether the result menu (8) is shown
        // before state 9.
        if (MenuScreen.setWrapped((int) targetValue)) {
            needsReset = true;
            setState(8);
        } else {
            needsReset = false;
            setState(9);
        }
    }

    private static void loadLevel(int textId) {
        Clock.setInterval((byte) 4);
        // The text wraps in the space to the right of the model, starting sizeX + 2 from the left
        // edge.
        layout = CharWriter.layoutText(sprite = CharWriter.loadMarkup(textId, null), null, Clock.screenWidth - sizeX - 2, (short) 124);
        // Shift binds after subtraction, so this is (screenHeight - 32) << 8: the text starts 32
        // pixels above the bottom.
        scrollPos = Clock.screenHeight - 32 << 8;
        textWidth = sizeX + 2;
        cursor = 1;
        fadeDone = false;
    }

    private static void loadMenu(int textId) {
        Clock.setInterval((byte) 4);
        // Full-width layout with an 8-pixel left margin, for text without a model.
        layout = CharWriter.layoutText(sprite = CharWriter.loadMarkup(textId, null), null, Clock.screenWidth - 16, (short) 124);
        scrollPos = Clock.screenHeight - 32 << 8;
        textWidth = 8;
        cursor = 1;
        fadeDone = false;
    }

    /** Paints the scrolling text, either centered or from the left margin. */
    private static void drawRows(boolean centered) {
        Clock.setInterval((byte) 4);
        // Draws at most the lines that fit below the text's top, as measured in update.
        int count = Math.min(layout[0], maxVisible);
        int x = centered ? Clock.screenWidth / 2 : textWidth;
        int y = scrollPos >> 8;
        // Combines 16 with 1 for centered text or 4 for the left margin; other centered draws here
        // pass 17.
        int flags = 16 | (centered ? 1 : 4);
        CharWriter.drawLines(sprite, layout, cursor, count, x, y, flags);
    }

    /** Level style: random in muted mode, otherwise derived from the turn. */
    private static byte pickStyle() {
        if (muted) {
            return (byte) Random.nextInt(0, 4);
        }
        // The last turn always gets style 4. For turns 4 and up, (turn + turn / 4) % 5 equals turn
        // % 4, e.g. turn 9 gives (9 + 2) % 5 = 1, so style 4 appears only on the last turn or in
        // muted mode.
        if (turn == SaveSession.getTurnCount() - 1) {
            return 4;
        }
        if (turn == 0) {
            return 0;
        }
        byte style = (byte) (turn % 5);
        if (style == 4 || turn >= 4) {
            style = (byte) ((turn + turn / 4) % 5);
        }
        return style;
    }

    public static boolean isLastTurn() {
        return turn == SaveSession.getTurnCount() - 1;
    }

    private static void cleanupState(int oldState) {
        switch (oldState) {
            case 1: {
                GameScreen.release();
                break;
            }
            case 2:
            case 4: {
                SaveSession.release();
                break;
            }
            case 3: {
                BattleScreen.endBattle();
                break;
            }
            case 5:
            case 6:
            case 7:
            case 9:
            case 10: {
                // Text states drop the text, layout, model and animator, so setState must load
                // them again before the next text state draws.
                layout = null;
                content = null;
                animator = null;
                sprite = null;
                break;
            }
            case 8: {
                MenuScreen.releaseGameGraphics();
                break;
            }
        }
    }

    public static boolean isPaused() { return paused; }
}
