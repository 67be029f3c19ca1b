/*
 * Holds the program-wide static state and drives the top-level screen flow. It keeps the frame
 * timing, the settings flags, a small resource cache and the screen and camera geometry. The host
 * must call initialize once before update and render, because that call sets the screen size, the
 * sound manager and the first state. After that, update receives a timestamp each tick and
 * advances a state machine: three timed splash states, then the menus, an extra screen and the
 * game. render draws whatever the current state shows. changeState is the only place that moves
 * between states: it frees the assets of the state being left, loads those of the next one and
 * restarts the state timer.
 */
package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.io.InputStream;

public final class Clock {
   /**
    * Time passed to the previous update call; the next call measures its frame delta from it.
    */
   private static long lastTickTime = 0L;
   public static int rawFrameTime = 0;
   /**
    * Frame delta capped at 125 ms; rawFrameTime keeps the uncapped value.
    */
   public static int frameTime = 0;
   private static GameCanvas canvas;
   private static boolean fatalityEnabled = true;
   public static boolean cheatsEnabled = false;
   private static boolean bloodEnabled = true;
   private static boolean redBlood = true;
   private static boolean paused = false;
   private static boolean soundOn = true;
   public static String version;
   /**
    * Changing the mode stops all music and clears the stream cache; mode 2 also disables
    * displayManager.
    */
   private static int mode = 0;
   private static int lockLevel = 0;
   private static int savedSlot = -1;
   private static int scrollOffset = 0;
   private static int speed = 1;
   private static boolean initialized = false;
   /**
    * -1 means no state yet, so the first changeState(0) has nothing to release.
    */
   private static int gameState = -1;
   private static int nextState = 0;
   /**
    * Milliseconds since the last changeState, summed from the capped frameTime.
    */
   private static int stateTimer = 0;
   public static Canvas graphics;
   private static GameScreen2 activeScreen;
   /**
    * blinkFlag flips on every render and blinkState flips on every second render, giving two blink
    * rates.
    */
   public static boolean blinkFlag = false;
   public static boolean blinkState = false;
   public static SoundManager displayManager;
   /**
    * Indexed through ResourceTable.slots rather than by resource id; a null entry means not
    * loaded.
    */
   private static Object[] resourceCache = new Object[9];
   private static Sprite topImage;
   private static Sprite bottomImage;
   private static Sprite leftImage;
   private static Sprite rightImage;
   private static AnimFrame topSprite;
   private static AnimFrame bottomSprite;
   private static AnimFrame leftSprite;
   private static AnimFrame rightSprite;
   private static int topCount;
   private static int bottomCount;
   private static int leftCount;
   private static int rightCount;
   public static int screenWidth;
   public static int screenHeight;
   public static int cameraX;
   public static int cameraY;
   public static int scrollRangeX;
   public static int scrollRangeY;
   public static int centerX;
   public static int scrollSpanX;
   public static int scrollSpanY;
   public static int headerId;
   /**
    * Decides whether the last splash state moves on to state 5 or state 4.
    */
   private static boolean hasSavedGame = false;
   public static short[] frameTable;

   /**
    * Stores the canvas in a static field, so openResource and initialize only work after an
    * instance has been built.
    */
   public Clock(GameCanvas gameCanvas) {
      canvas = gameCanvas;
   }

   public static void setSoundOn(boolean on) {
      soundOn = on;
   }

   public static boolean isSoundOn() {
      return soundOn;
   }

   public static void setMode(int newMode) {
      if (newMode != mode) {
         mode = newMode;
         MusicPlayer.stopCurrent();
         MusicPlayer.stopAll();
         ResourceStream.clearCache();
         displayManager.setEnabled(mode != 2);
      }

   }

   public static int getMode() {
      return mode;
   }

   public static void setLockLevel(int level) {
      lockLevel = level;
   }

   public static int getLockLevel() {
      return lockLevel;
   }

   /**
    * Negative slots are ignored, so the stored slot and CharWriter's copy only ever hold
    * non-negative values.
    */
   public static void setSavedSlot(int slot) {
      if (slot >= 0) {
         savedSlot = slot;
         CharWriter.writeSlot(slot);
      }

   }

   public static int getSavedSlot() {
      return savedSlot;
   }

   public static void setScrollOffset(int offset) {
      scrollOffset = offset;
   }

   public static int getScrollOffset() {
      return scrollOffset;
   }

   public static void setSpeed(int newSpeed) {
      speed = newSpeed;
   }

   public static int getSpeed() {
      return speed;
   }

   /**
    * Dropping the cache entry makes the next loadResource rebuild it.
    */
   public static void clearResource(byte id) {
      resourceCache[ResourceTable.slots[id]] = null;
   }

   /**
    * Only entries of type 0 are built: column 1 names the byte data, column 2 the image, and
    * column 3 is either -1 for a plain image or an extra argument for loadImageAt. Entries of any
    * other type stay null, and a slot that is already filled is never reloaded.
    */
   public static void loadResource(byte id) {
      byte slot;
      if (resourceCache[slot = ResourceTable.slots[id]] == null) {
         switch(ResourceTable.entries[slot][0]) {
         case 0:
            byte[] data = ResourceStream.readBytes(ResourceTable.entries[slot][1]);
            if (ResourceTable.entries[slot][3] == -1) {
               resourceCache[slot] = CharWriter.decode(ResourceStream.loadImage(ResourceTable.entries[slot][2]), data);
            } else {
               resourceCache[slot] = CharWriter.decode(ResourceStream.loadImageAt(ResourceTable.entries[slot][2], ResourceTable.entries[slot][3]), data);
            }
         default:
         }
      }

   }

   /**
    * Loads the entry on demand, then marks it used, but only for entries of type 0.
    */
   public static void useResource(byte id) {
      if (resourceCache[ResourceTable.slots[id]] == null) {
         loadResource(id);
      }

      switch(ResourceTable.entries[ResourceTable.slots[id]][0]) {
      case 0:
         CharWriter.markUsed(resourceCache[ResourceTable.slots[id]]);
      default:
      }
   }

   public static boolean isPaused() {
      return paused;
   }

   public static void setPaused(boolean isPaused) {
      paused = isPaused;
   }

   /**
    * The order matters here. The string tables must reach ResourceReader before the header is
    * read, the screen size must be known before updateCameraBounds, and SaveStore.load must run
    * before findSlot looks up savedSlot.
    */
   public final void initialize() {
      String[] keys = StringTable.keys;
      int[] offsets = StringTable.offsets;
      String[] values = StringTable.values;
      ResourceReader.keys = keys;
      ResourceReader.offsets = offsets;
      ResourceReader.data = new byte[keys.length][];
      ResourceReader.values = values;
      headerId = CharWriter.readHeader(ResourceStream.readResource("/hdr", null, 0));
      (displayManager = SoundManager.getInstance()).setSound(this);
      displayManager.setVolume(100);
      initialized = true;
      screenWidth = canvas.getWidth();
      screenHeight = canvas.getHeight();
      // For example, a 480x320 screen gives scrollRangeX 280, scrollSpanX 80, centerX 240,
      // scrollRangeY 280 and scrollSpanY 240.
      updateCameraBounds(200, 40, 200, 40);
      SaveStore.load();
      int slot;
      // a negative result encodes a free slot as -1 - slot
      if ((slot = CharWriter.findSlot(savedSlot)) >= 0) {
         setSavedSlot(slot);
         hasSavedGame = true;
      } else {
         // For example, a result of -4 stores slot 3 and marks that there is no saved game.
         setSavedSlot(-1 - slot);
         hasSavedGame = false;
      }

      changeState(0);
      String property;
      // Values other than off, red or green leave the blood defaults unchanged.
      if ((property = SDKMIDlet.a("Blood")) != null) {
         if (property.equals("off")) {
            bloodEnabled = false;
         } else if (property.equals("red")) {
            bloodEnabled = true;
            redBlood = true;
         } else if (property.equals("green")) {
            bloodEnabled = true;
            redBlood = false;
         }
      }

      // With blood off, fatalities are forced off whatever the Fatality property says.
      if (!bloodEnabled) {
         fatalityEnabled = false;
      } else if ((property = SDKMIDlet.a("Fatality")) != null) {
         fatalityEnabled = property.equals("on");
      }

      if (SDKMIDlet.a("Cheats") != null && SDKMIDlet.a("Cheats").equals("on")) {
         cheatsEnabled = true;
      }

      version = SDKMIDlet.a("MIDlet-Version");
      byte[] data = ResourceStream.readBytes(11);
      // Decodes the image of resource slot 4 with data block 11 and keeps the third element of the
      // result as the frame table.
      frameTable = (short[])((Object[])CharWriter.decode(ResourceStream.loadImage(ResourceTable.entries[ResourceTable.slots[4]][2]), data))[2];
   }

   /**
    * The arguments are margins from each screen edge. The span fields hold the width and height
    * between the margins, and centerX is the horizontal middle of that area.
    */
   public static void updateCameraBounds(int left, int top, int right, int bottom) {
      cameraX = left;
      cameraY = top;
      scrollRangeX = screenWidth - right;
      scrollRangeY = screenHeight - bottom;
      scrollSpanX = scrollRangeX - cameraX;
      scrollSpanY = scrollRangeY - cameraY;
      centerX = cameraX + scrollSpanX / 2;
   }

   public static boolean isInitialized() {
      return initialized;
   }

   public static boolean isFatalityEnabled() {
      return fatalityEnabled;
   }

   public static boolean isBloodEnabled() {
      return bloodEnabled;
   }

   public static boolean isRedBlood() {
      return redBlood;
   }

   public static byte[] loadResourceBytes(int id) {
      return ResourceStream.readBytes(id);
   }

   public static InputStream openResource(String name) {
      return canvas.getClass().getResourceAsStream(name);
   }

   /**
    * A gap of 400 ms gives rawFrameTime 400 but frameTime 125, so one long stall advances the
    * timers by at most 125 ms. Input is latched before the state code runs, so every state sees
    * the same input for the whole tick.
    */
   public static void update(long now) {
      rawFrameTime = frameTime = (int)(now - lastTickTime);
      if (frameTime > 125) {
         frameTime = 125;
      }

      lastTickTime = now;
      MusicPlayer.update();
      stateTimer += frameTime;
      InputState.latchInput();
      SlotBar.drawArrows();
      switch(gameState) {
      case 0:
         lastTickTime = now;
         changeState(1);
         return;
      case 1:
         // The splash states last 3000 ms, then 2000 ms, then 2000 ms, measured by stateTimer.
         if (stateTimer > 3000) {
            changeState(2);
         }
         break;
      case 2:
         if (stateTimer > 2000) {
            changeState(3);
         }
         break;
      case 3:
         if (stateTimer > 2000) {
            if (hasSavedGame) {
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
         MenuScreen.update();
         return;
      case 9:
         MenuScreen.update();
         return;
      case 10:
         // The screen keeps updating while isDismissed returns true. Once it returns false,
         // control goes back to the menu state with the entry of id 20 selected.
         if (activeScreen.isDismissed()) {
            activeScreen.update();
         } else {
            changeState(9);
            MenuScreen.selectIndex(MenuScreen.indexOfId(20));
         }

         return;
      case 11:
         GameController.update();
         return;
      default:
         return;
      }

   }

   /**
    * Each frame starts from a black full-screen fill, so a state that draws nothing shows a blank
    * screen.
    */
   public final void render(Canvas target) {
      graphics = target;
      target.setColor(0);
      target.fillRect(0, 0, screenWidth, screenHeight);
      CharWriter.drawScreen(target);
      blinkFlag = !blinkFlag;
      if (blinkFlag) {
         blinkState = !blinkState;
      }

      switch(gameState) {
      case 0:
      default:
         break;
      case 1:
         // Splash frames are drawn centred on the screen.
         topSprite.drawFrame(topCount, topImage, screenWidth / 2, screenHeight / 2, 0);
         break;
      case 2:
         bottomSprite.drawFrame(bottomCount, bottomImage, screenWidth / 2, screenHeight / 2, 0);
         break;
      case 3:
         leftSprite.drawFrame(leftCount, leftImage, screenWidth / 2, screenHeight / 2, 0);
         rightSprite.drawFrame(rightCount, rightImage, screenWidth / 2, screenHeight / 2, 0);
         break;
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
         MenuScreen.paint();
         SlotBar.drawSlots();
         break;
      case 9:
         MenuScreen.paint();
         SlotBar.drawSlots();
         break;
      case 10:
         if (activeScreen.isDismissed()) {
            activeScreen.render(target);
         }
         break;
      case 11:
         GameController.render(target);
         SlotBar.drawSlots();
      }

   }

   /**
    * Only an active game (state 11) is paused in GameController; in every state input is cleared
    * and playback deferred.
    */
   public static void pauseGame() {
      InputState.resetInput();
      if (gameState == 11) {
         GameController.pauseGame();
         BattleScreen.refreshUnits();
      }

      MusicPlayer.deferPlayback();
   }

   /**
    * Same as pauseGame, plus a reset of the music delay.
    */
   public static void destroyGame() {
      InputState.resetInput();
      if (gameState == 11) {
         GameController.pauseGame();
         BattleScreen.refreshUnits();
      }

      MusicPlayer.deferPlayback();
      MusicPlayer.resetDelay();
   }

   public static void releaseAudio() {
      MusicPlayer.stopCurrent();
   }

   public static void paintFullScreen() {
      graphics.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * Limits drawing to the area set by updateCameraBounds.
    */
   public static void paintCamera() {
      graphics.setClip(cameraX, cameraY, scrollSpanX, scrollSpanY);
   }

   /**
    * In state 10 the press goes straight to the active screen. Otherwise it is stored in
    * InputState and picked up at the next latchInput.
    */
   public final void onPointerPressed(int x, int y) {
      if (gameState == 10) {
         activeScreen.onPointerPressed(x, y);
      } else {
         InputState.clickPending = true;
         InputState.mouseActive = true;
         InputState.pendingX = x;
         InputState.pendingY = y;
         InputState.mouseX = x;
         InputState.mouseY = y;
      }
   }

   public static void onPointerReleased() {
      if (gameState != 10) {
         InputState.clickPending = false;
         InputState.mouseActive = false;
      }
   }

   /**
    * Updates the stored position in every state, without setting clickPending.
    */
   public final void onPointerDragged(int x, int y) {
      InputState.pendingX = x;
      InputState.pendingY = y;
      InputState.mouseX = x;
      InputState.mouseY = y;
   }

   /**
    * Cleanup is chosen by the old gameState and setup by nextState. gameState is only updated at
    * the end, so the switches see the correct old and new values.
    */
   public static void changeState(int state) {
      nextState = state;
      // release whatever the state being left still holds
      switch(gameState) {
      case 1:
         topImage = null;
         topSprite = null;
         break;
      case 2:
         bottomImage = null;
         bottomSprite = null;
         break;
      case 3:
         leftImage = null;
         rightImage = null;
         leftSprite = null;
         rightSprite = null;
         break;
      case 9:
         MenuScreen.releaseImages();
         clearResource((byte)8);
         clearResource((byte)7);
         clearResource((byte)6);
         // State 10 reuses the screen built for state 9, so it is kept when moving there.
         if (nextState != 10) {
            activeScreen = null;
         }
         break;
      case 11:
         GameController.stopGame();
      }

      state = nextState;
      InputState.resetInput();
      switch(state) {
      case 0:
         CharWriter.setBank(1);
         SlotBar.init();
         break;
      case 1:
         try {
            // If loading throws, the error is swallowed and whatever was already assigned stays in
            // place.
            topImage = ResourceReader.loadModel(167772256);
            topSprite = AnimFrame.readFrame(167772181, 1);
            topCount = 1;
         } catch (Exception e) {
         }
         break;
      case 2:
         try {
            bottomImage = ResourceReader.loadModel(167772265);
            bottomSprite = AnimFrame.readFrame(167772194, 1);
            bottomCount = 1;
         } catch (Exception e) {
         }
         break;
      case 3:
         try {
            leftImage = ResourceReader.loadModel(167772263);
            rightImage = ResourceReader.loadModel(167772264);
            leftSprite = AnimFrame.readFrame(167772192, 1);
            rightSprite = AnimFrame.readFrame(167772193, 1);
            leftCount = 1;
            rightCount = 1;
         } catch (Exception e) {
         }
         break;
      case 4:
         MenuScreen.initGraphics();
         MenuScreen.openScreen(11);
         break;
      case 5:
         // Graphics are set up only when a saved game exists.
         if (hasSavedGame) {
            MenuScreen.initGraphics();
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
         // Builds the extra screen from the /moregames data, giving it resource slot 8 at item
         // positions 0, 1, 3 and 4 and slot 7 at position 2.
         activeScreen = new GradientBackground(screenWidth, screenHeight);
         byte[] screenData = ResourceStream.readResource("/moregames", null, 0);
         activeScreen.load(screenData);
         loadResource((byte)8);
         loadResource((byte)7);
         Object[] items = new Object[5];
         items[0] = resourceCache[ResourceTable.slots[8]];
         items[2] = resourceCache[ResourceTable.slots[7]];
         items[3] = resourceCache[ResourceTable.slots[8]];
         items[4] = resourceCache[ResourceTable.slots[8]];
         items[1] = resourceCache[ResourceTable.slots[8]];
         activeScreen.setItems(items);
         MenuScreen.initGraphics();
         // The menu entry with id 20 is enabled only while the active screen reports that it is
         // not finished.
         MenuScreen.itemFlags[20] = !activeScreen.isFinished();
         MenuScreen.openScreen(0);
         // Latches input and runs one menu update so the menu is ready before the first render in
         // this state.
         InputState.latchInput();
         MenuScreen.update();
         break;
      case 10:
         CharWriter.setBank(2);
         activeScreen.open("mnu");
         MusicPlayer.stopCurrent();
         break;
      case 11:
         SlotBar.setSlots((byte)0, (byte)5);
         GameController.reset();
      }

      gameState = nextState;
      // Resetting the timer here makes each timed state count from the moment it was entered.
      stateTimer = 0;
   }

   /**
    * Notifications are passed on only while lockLevel is 0.
    */
   public static void notifyDisplay(int value) {
      if (lockLevel == 0) {
         displayManager.onSoundEnded(value);
      }

   }

   public static void collectGarbage() {
      try {
         System.gc();
         Thread.sleep(10L);
      } catch (Exception e) {
      }

   }
}
