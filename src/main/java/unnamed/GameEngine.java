/*
 * Runs the game's top-level loop: init sets up loaders, the UI manager, a centered 176x180
 * viewport and the starting level, and reads the blood, fatality and cheat settings; after that,
 * update and render run each frame. A single gameState integer picks the work: timed image states
 * 1 to 3, menu states 4 to 9, a more-games screen in state 10 and gameplay in state 11.
 * changeState drops the old state's assets before loading the new state's assets, then resets the
 * state timer. While the screen is taller than wide, update pauses the game and render draws only
 * the tile blocks built in loadLevel. Loaded resources sit in a shared slot array, and pointer
 * events are written into TouchInput's static fields.
 */
package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.io.InputStream;

public final class GameEngine {

    /**
     * Milliseconds since the previous update, capped at 125 so one long stall cannot advance
     * timers by more than that; lastFrameTime keeps the uncapped value.
     */
    public static int frameTime;
    public static int lastFrameTime;
    private static long lastTime;


    /**
     * playSound only forwards feedback while this is 0.
     */
    private static int menuState = 0;

    private static int displayMode = 2;

    /**
     * Stays -1 until loadLevel is given a non-negative index; init passes this value to
     * findSaveSlot before any level is loaded.
     */
    private static int levelIndex = -1;
    private static int selectedItem = 0;
    private static int difficulty = 1;
    
    /**
     * -1 until init's changeState(0), so the first teardown switch matches no case.
     */
    private static int gameState = -1;
    /**
     * Milliseconds spent in the current gameState; changeState resets it to 0 and update adds the
     * capped frameTime.
     */
    private static int stateTimer;

    public static Canvas currentGraphics;
    private static MoreGamesScreen moreGamesScreen;
    public static boolean blinkPhase;
    public static boolean blinkState;

    public static UiManager uiManager;
    private static int nextState;

    private static Image frameImageA;
    private static Image frameImageB;
    private static Image frameImageC;
    private static Image frameImageD;

    private static Animator animA;
    private static Animator animB;
    private static Animator animC;
    private static Animator animD;

    private static int animIndexA;
    private static int animIndexB;
    private static int animIndexC;
    private static int animIndexD;

    private static GameDisplay canvas;

    /**
     * Holds one decoded object per cache slot; callers pass a byte index that is mapped through
     * ResourceIds.slots, so several indices may share a slot.
     */
    private static java.lang.Object[] resourceCache = new java.lang.Object[9];

    public static int screenWidth;
    public static int screenHeight;

    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static int centerX;
    public static int innerWidth;
    public static int innerHeight;

    public static int headerId;

    private static boolean hasSave;


    private static boolean fatalityEnabled = true;


    public static boolean cheatsEnabled = false;

    private static boolean bloodEnabled = true;
    private static boolean redBlood = true;
    private static boolean pausedFlag;
    public static String gameVersion;
    private static boolean active = true;

    public static short[] levelData;
    private static HudOverlay hudOverlay = null;
    /**
     * True while update has switched to the tall-screen mode; it lets pauseGame and resumeGame run
     * once on each transition instead of every frame.
     */
    private static boolean loadingScreen = false;
    private static Sprite loadingFrameA;
    private static short[] loadingTilesA;
    /**
     * Fixed once in init from the canvas size; setScreenSize does not change it.
     */
    private static boolean portrait = false;
    /**
     * -1 marks that the portrait timer has not started yet.
     */
    private static long startTime = -1L;
    private static Sprite loadingFrameB;
    private static short[] loadingTilesB;

    public GameEngine(GameDisplay canvas) {
        GameEngine.canvas = canvas;
    }

    public static void setActive(boolean active) {
        GameEngine.active = active;
    }

    public static boolean getActive() {
        return active;
    }

    /**
     * Only a real change does anything: all sounds are stopped and released, the archive is
     * closed, and touch is turned off for mode 1 and on for any other mode.
     */
    public static void setDisplayMode(int mode) {
        if (mode != displayMode) {
            displayMode = mode;
            SoundFx.stopAll();
            SoundFx.releaseAll();
            Archive.close();
            uiManager.setTouchEnabled(mode != 1);
        }
    }

    public static int getDisplayMode() {
        return displayMode;
    }

    public static void setMenuState(int state) {
        menuState = state;
    }

    public static int getMenuState() {
        return menuState;
    }

    /**
     * Negative indices are ignored. Otherwise the level is selected and two sprites (variants 1
     * and 2) are built, each wrapped to the shorter screen side minus 2 so the same tiles fit
     * either orientation; render uses them for the tall-screen view.
     */
    public static void loadLevel(int index) {
        if(index < 0){
            return;
        }
        levelIndex = index;
        TextRenderer.selectLevel(levelIndex);
        // Resource index 4 is prepared before each sprite is created, and render prepares it again
        // before drawing these tiles.
        showResource((byte)4);
        loadingFrameA = TextRenderer.createSprite(levelIndex, 1, null);
        loadingTilesA = TextRenderer.buildTiles(loadingFrameA,null, Math.min(screenWidth, screenHeight) - 2, (short)124);
        showResource((byte)4);
        loadingFrameB = TextRenderer.createSprite(levelIndex, 2, null);
        loadingTilesB = TextRenderer.buildTiles(loadingFrameB,null, Math.min(screenWidth, screenHeight) - 2, (short)124);
    }

    public static int getLevelIndex() {
        return levelIndex;
    }

    public static void setSelectedItem(int item) {
        selectedItem = item;
    }

    public static int getSelectedItem() {
        return selectedItem;
    }

    public static void setDifficulty(int level) {
        difficulty = level;
    }

    public static int getDifficulty() {
        return difficulty;
    }

    public static void freeResource(byte index) {
       resourceCache[ResourceIds.slots[index]] = null;
    }

    /**
     * Loads only into an empty slot. For type 0 entries, column 1 names the data block and column
     * 2 the entry to decode; column 3 is a range argument unless it is -1, in which case the whole
     * entry is read. Type 1 entries load nothing, so their slot stays null.
     */
    public static void loadResource(byte index) {
        byte id = ResourceIds.slots[index];
        if (resourceCache[id] == null) {
            switch (ResourceIds.entries[id][0]) {
                case 0:
                    byte[] data = Archive.readBlock(ResourceIds.entries[id][1]);
                    if (ResourceIds.entries[id][3] == -1) {
                        resourceCache[id] = TextRenderer.decodeObjects(Archive.readEntry(ResourceIds.entries[id][2]), data);
                    } else {
                        resourceCache[id] = TextRenderer.decodeObjects(Archive.readRange(ResourceIds.entries[id][2], ResourceIds.entries[id][3]), data);
                    }
                // The type 0 case falls through into this break, which does nothing extra.
                case 1:
                    break;
            }
        }
    }

    /**
     * Loads the slot on demand, then passes the cached object of a type 0 entry to
     * TextRenderer.freeObject; type 1 entries only get the load attempt.
     */
    public static void showResource(byte index) {
        if (resourceCache[ResourceIds.slots[index]] == null) {
            loadResource(index);
        }
        switch (ResourceIds.entries[ResourceIds.slots[index]][0]) {
            case 0:
                TextRenderer.freeObject(resourceCache[ResourceIds.slots[index]]);
            case 1:
                break;
        }
    }

    public static boolean getPausedFlag() {
        return pausedFlag;
    }

    public static void setPausedFlag(boolean paused) {
        pausedFlag = paused;
    }

    public final void init() {
        ImageLoader.names = ResourceNames.names;
        ImageLoader.strings = ResourceNames.strings;
        ImageLoader.ids = ResourceNames.ids;
        // One cache row per image name, left empty for ImageLoader to fill.
        ImageLoader.cache = new byte[ResourceNames.names.length][];
        headerId = TextRenderer.openHeader(Archive.openEntry("/hdr",null,0));
        uiManager = UiManager.create();
        uiManager.attach(this);
        uiManager.setDelay(30);

        // These three menu entries are marked visited before any menu is opened.
        MenuScreen.visited[15] = true;
        MenuScreen.visited[14] = true;
        MenuScreen.visited[28] = true;
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        // The insets equal the margins, so the view is a centered 176x180 box; for a 240x320
        // screen the margins are 32 and 70, viewWidth is 208, viewHeight is 250, innerWidth is
        // 176, innerHeight is 180 and centerX is 120.
        setViewport((this.screenWidth - 176) / 2, (this.screenHeight - 180) / 2, (this.screenWidth - 176) / 2, (this.screenHeight - 180) / 2);

        Menu.reset();

        // A non-negative result is a level with a save; a negative result n encodes level -1 - n
        // without one, so -3 loads level 2 and hasSave stays false.
        int saveIndex = TextRenderer.findSaveSlot(levelIndex); 
        if (saveIndex>=0) {
            loadLevel(saveIndex);
            hasSave = true;
        } else {
            loadLevel(-1 - saveIndex);
            hasSave = false;
        }
        // State 0 is entered here and turns into state 1 on the first update.
        changeState(0);

        String blood = SDKMIDlet.a("Blood");
        if (blood != null) {
            if (blood.equals("off")) {
                bloodEnabled = false;
            } else if (blood.equals("red")) {
                bloodEnabled = true;
                redBlood = true;
            } else if (blood.equals("green")) {
                bloodEnabled = true;
                redBlood = false;
            }
        }
        // With blood off, fatalities are forced off and the Fatality key is not read; otherwise a
        // present key enables them only when its value is "on".
        if (!bloodEnabled) {
            fatalityEnabled = false;
        } else {
            String fatality = SDKMIDlet.a("Fatality");
            if (fatality != null) {
                fatalityEnabled = fatality.equals("on");
            }
        }

        if (SDKMIDlet.a("Cheats") != null && SDKMIDlet.a("Cheats").equals("on")) {
            cheatsEnabled = true;
        }

        gameVersion = SDKMIDlet.a("MIDlet-Version");
        byte[] data = Archive.readBlock(11);
        // Decodes the resource-4 entry against data block 11 and keeps element 2 of the decoded
        // array as the level table.
        levelData = (short[]) ((Object[]) TextRenderer.decodeObjects(Archive.readEntry(ResourceIds.entries[ResourceIds.slots[4]][2]), data))[2];
        hudOverlay = TextRenderer.createHudOverlay(screenWidth, screenHeight);
        // A screen that is taller than wide at start-up arms the five-second timer in update.
        if(canvas.getHeight() > canvas.getWidth()) {
            portrait = true;
        }
    }

    /**
     * x and y are the top-left corner, while insetX and insetY are distances from the right and
     * bottom edges; viewWidth and viewHeight therefore hold the right and bottom edges, and
     * innerWidth and innerHeight hold the real size.
     */
    public static void setViewport(int x, int y, int insetX, int insetY) {
        viewX = x;
        viewY = y;
        viewWidth = screenWidth - insetX;
        viewHeight = screenHeight - insetY;
        innerWidth = viewWidth - viewX;
        innerHeight = viewHeight - viewY;
        centerX = (viewX + innerWidth / 2);
    }

    public static boolean getFatalityEnabled() {
        return fatalityEnabled;
    }

    public static boolean getBloodEnabled() {
        return bloodEnabled;
    }

    public static boolean getRedBlood() {
        return redBlood;
    }

    public static byte[] loadData(int index) {
        return Archive.readBlock(index);
    }

    public static InputStream openResource(String name) {
        return canvas.getClass().getResourceAsStream(name);
    }


    /**
     * time is expected in milliseconds; frameTime is the difference from the previous call.
     */
    public final void update(long time) {
        if(portrait) {
            if (startTime == -1L) {
                startTime = System.currentTimeMillis();
            }
            // Five seconds after the first update on a portrait start, SDKMIDlet.a() is called on
            // each later update.
            if (System.currentTimeMillis() - startTime > 5000L) {
                SDKMIDlet.a();
            }
        }
        // Taller than wide: pause and show the text screen instead of the game.
        if (screenHeight > screenWidth) {
            // pauseGame runs only on the first frame of this mode; lastTime is not updated while
            // here, so the first frame back gets the whole gap, capped to 125 ms.
            if(!loadingScreen){
                pauseGame();

            }
            loadingScreen = true;
            return;
        }
        // Leaving the tall-screen mode resumes sound and input once.
        if(loadingScreen) {
            resumeGame();
        }
        loadingScreen = false;
        lastFrameTime = frameTime = (int)(time - lastTime);
        if (frameTime > 125) {
            frameTime = 125;
        }
        lastTime = time;
        SoundFx.update();
        stateTimer += frameTime;
        TouchInput.update();
        Panel.update();

        switch (gameState) {
            case 0:
                // Resets lastTime so the time spent in init is not counted.
                lastTime = time;
                changeState(1);
                break;
            case 1:
                // Timing works out to about 3 s in state 1, then 2 s each in states 2 and 3; the
                // next state after that is 5 when a save was found and 4 when none was.
                if (stateTimer > 3000) {
                    changeState(2);
                }
                break;
            case 2:
                if (stateTimer > (short)2000) {
                    changeState(3);
                }
                break;
            case 3:
                if (stateTimer > (short)2000) {
                    if (hasSave) {
                        changeState(5);
                    } else {
                        changeState(4);
                    }
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                MenuScreen.processInput();
                break;
            case 9:
                MenuScreen.processInput();
                break;
            case 10:
                // When the more-games screen finishes, control returns to state 9 with the
                // selection put on the menu entry whose id is 20.
                if (moreGamesScreen.isActive()) {
                    moreGamesScreen.update();
                } else {
                    changeState(9);
                    MenuScreen.setSelection(MenuScreen.findIndex(20));
                }
                break;
            case 11:
                GameState.update();
                break;
        }
    }

    public final void render(Canvas target) {
        if (loadingScreen) {
           target.setColor(0x000000);
           // The clip is a square of the longer side so the whole screen is covered in either
           // orientation.
           target.setClip(0,0, Math.max(screenWidth, screenHeight), Math.max(screenWidth, screenHeight));
           target.clipRect(0,0,Math.max(screenWidth, screenHeight), Math.max(screenWidth, screenHeight));
           showResource((byte)4);
           if(portrait) {
               // The first element of each tile array is used as its line count; in portrait,
               // block A is drawn at the top center and block B ends 20 pixels above the bottom.
               TextRenderer.drawTiles(loadingFrameA, loadingTilesA, 1, loadingTilesA[0], screenWidth / 2, 0, 17);
               TextRenderer.drawTiles(loadingFrameB, loadingTilesB, 1, loadingTilesB[0], screenWidth / 2, screenHeight - 20 - (loadingTilesB[0]*TextRenderer.getLineHeight()), 17);
           } else {
               // In landscape only block A is drawn, centered vertically by half its line count
               // times the line height.
               TextRenderer.drawTiles(loadingFrameA, loadingTilesA, 1, loadingTilesA[0], screenWidth / 2, screenHeight / 2 - ((loadingTilesA[0] * TextRenderer.getLineHeight()) / 2), 17);
           }
            return;
        }
        // The real target is kept so the HUD overlay can be drawn onto it at the end.
        Canvas g = target;
        if (hudOverlay != null) {
            target = hudOverlay.getCanvas();
        }

        currentGraphics = target;
        target.setColor(0x000000);
        currentGraphics.clipRect(0, 0, screenWidth, screenHeight);
        TextRenderer.setTarget(currentGraphics);
        // blinkPhase flips every frame and blinkState flips on every second frame, giving a slower
        // blink for drawing code that reads it.
        if (blinkPhase = !blinkPhase) {
            blinkState = !blinkState;
        }

        switch (gameState) {
            case 1:
                animC.draw(animIndexC, frameImageC, screenWidth / 2, screenHeight / 2, 0);
                break;
            case 2:
                animD.draw(animIndexD, frameImageD, screenWidth / 2, screenHeight / 2, 0);
                break;
            case 3:
                animA.draw(animIndexA, frameImageA, screenWidth / 2, screenHeight / 2, 0);
                animB.draw(animIndexB, frameImageB, screenWidth / 2, screenHeight / 2, 0);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                MenuScreen.render();
                Panel.draw();
                break;
            case 9:
                MenuScreen.render();
                Panel.draw();
                break;
            case 10:
                if (moreGamesScreen.isActive()) {
                    moreGamesScreen.render(currentGraphics);
                }
                break;
            case 11:
                GameState.render(currentGraphics);
                Panel.draw();
        }
        if (hudOverlay != null) {
            g.drawOverlay(hudOverlay,0,0,20);
        }
    }

    /**
     * Gameplay (state 11) is paused and its session closed; sounds are paused in every state.
     */
    public static void pauseGame() {
        TouchInput.clear();
        if (gameState == 11) {
            GameState.pause();
            Session.close();
        }
        SoundFx.pauseAll();
    }

    /**
     * Does the same steps as pauseGame, then resumes all sounds.
     */
    public static void resumeGame() {
        TouchInput.clear();

        if (gameState == 11) {
            GameState.pause();
            Session.close();
        }
        SoundFx.pauseAll();
        SoundFx.resumeAll();
    }

    public static void refreshScreen() {
        SoundFx.stopAll();
    }

    public static void resetClip() {
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public static void clipToView() {
        // Clips to the centered view box set up by setViewport.
        currentGraphics.setClip(viewX, viewY, innerWidth, innerHeight);
    }

    /**
     * Only the size changes; the viewport stays as init computed it, while update compares these
     * values to enter or leave the tall-screen mode.
     */
    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }


    public final void pointerPressed(int x, int y) {
        // While the more-games screen is active it receives presses directly, and TouchInput is
        // not changed.
        if (gameState == 10) {
            moreGamesScreen.pointerPressed(x, y);
        } else {
            TouchInput.down = true;
            TouchInput.active = true;
            TouchInput.startX = x;
            TouchInput.startY = y;
            TouchInput.x = x;
            TouchInput.y = y;
        }

    }

    public static void pointerReleased() {
        if (gameState != 10) {
                TouchInput.down = false;
                TouchInput.active = false;
        }
    }

    public final void pointerDragged(int x, int y) {
        // A drag moves both the start and the current position to the new point.
        TouchInput.startX = x;
        TouchInput.startY = y;
        TouchInput.x = x;
        TouchInput.y = y;
    }

    /**
     * Tear down, clear input, set up, then commit: assets of the state being left are dropped
     * before the new state loads its own, and gameState changes only after setup, so setup code
     * still sees the old state.
     */
    public static void changeState(int state) {
        nextState = state;


        switch (gameState) {
            case 1:
                frameImageC = null;
                animC = null;
                break;
            case 2:
                frameImageD = null;
                animD = null;
                break;
            case 3:
                frameImageA = null;
                frameImageB = null;
                animA = null;
                animB = null;
                break;
            case 9:
                MenuScreen.initMenu();
                freeResource((byte)8);
                freeResource((byte)7);
                freeResource((byte)6);
                // The more-games screen is kept when going to state 10, which keeps using it; any
                // other target drops it.
                if (nextState != 10) {
                    moreGamesScreen = null;
                }
                break;
            case 11:
                GameState.exit();
                break;
        }
        state = nextState;
        TouchInput.clear();

        switch (state) {
            case 0:
                TextRenderer.setMode(1);
                Panel.reset();
                break;
            case 1:
                // A load failure is caught and ignored, leaving the image or animator as it was.
                try {
                    frameImageC = ImageLoader.loadImage(167772261);
                    animC = Animator.create(167772181, 1);
                    animIndexC = 1;
                } catch (Exception e) {

                }
                break;
            case 2:
                try {
                    frameImageD = ImageLoader.loadImage(167772271);
                    animD = Animator.create(167772195, 1);
                    animIndexD = 1;
                } catch (Exception e) {
                }
                break;
            case 3:
                try {
                    frameImageA = ImageLoader.loadImage(167772269);
                    frameImageB = ImageLoader.loadImage(167772270);
                    animA = Animator.create(167772193, 1);
                    animB = Animator.create(167772194, 1);
                    animIndexA = 1;
                    animIndexB = 1;
                } catch (Exception e) {
                }
                break;
            case 4:
                MenuScreen.loadLayout();
                MenuScreen.openScreen(11);
                break;
            case 5:
                if (hasSave) {
                    MenuScreen.loadLayout();
                }
                MenuScreen.openScreen(13);
                break;
            case 6:
                MenuScreen.openScreen(15);
                break;
            case 7:
                MenuScreen.openScreen(17);
                break;
            case 8:
                MenuScreen.openScreen(19);
                break;
            case 9:
                // Builds a new more-games screen and loads resources 8 and 7 to use as its five
                // items; menu entry 20 is marked visited only while that screen is not done.
                moreGamesScreen = new MoreGamesScreen(screenWidth, screenHeight);
                moreGamesScreen.load(Archive.openEntry("/moregames", null, 0));
                loadResource((byte)8);
                loadResource((byte)7);
                moreGamesScreen.setItems(new Object[]{resourceCache[ResourceIds.slots[8]],resourceCache[ResourceIds.slots[8]],resourceCache[ResourceIds.slots[7]],resourceCache[ResourceIds.slots[8]],resourceCache[ResourceIds.slots[8]]});
                MenuScreen.loadLayout();
                MenuScreen.visited[20] = !moreGamesScreen.isDone();
                MenuScreen.openScreen(0);
                // Input is read and processed once right away, so the menu reacts in the same
                // call.
                TouchInput.update();
                MenuScreen.processInput();
                break;
            case 10:
                TextRenderer.setMode(2);
                moreGamesScreen.setSource("mnu");
                SoundFx.stopAll();
                break;
            case 11:
                Panel.show((byte)0, (byte)5);
                GameState.start();
        }
        // Set from nextState, not from the parameter, which was overwritten earlier.
        gameState = nextState;
        stateTimer = 0;

    }

    public static void playSound(int id) {
        if (menuState == 0) {
            uiManager.playFeedback(id);
        }
    }

    /**
     * Asks for garbage collection, then sleeps 10 ms; an interrupt or any other exception is
     * ignored.
     */
    public static void collectGarbage() {
        try {
            System.gc();
            Thread.sleep(10L);
        } catch (final Exception e) {
        }
    }
}
