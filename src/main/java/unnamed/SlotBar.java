/*
 * Draws up to two slot icons in the bottom screen corners, each over a corner backing frame, and
 * turns taps in those corners into input bits. init loads the frames and derives the corner
 * geometry from the screen size, and must run before any drawing. setSlots chooses which slot
 * indices are shown, with 0 meaning that side is empty.
 */
package unnamed;

public final class SlotBar {
   /**
    * Indexed by slot number in step with slotOffsets; entry 0 is never drawn because index 0 marks
    * an empty side.
    */
   private static final byte[] slotKinds = new byte[]{2, 0, 1, 0, 1, 1, 0};
   private static final int[] slotOffsets = new int[]{0, 167772201, 167772200, 167772199, 167772195, 167772202, 167772198};
   private static Sprite image;
   private static AnimFrame[] sprites;
   private static AnimFrame cursorSprite;
   private static AnimFrame arrowSprite;
   /**
    * Passed as the first argument of every drawFrame call; it becomes 1 only after all frames load
    * without throwing.
    */
   private static int ready;
   private static byte leftSlot;
   private static byte rightSlot;
   private static int startX;
   private static int offsetX;
   private static int offsetY;
   private static int width;
   private static int count;
   private static int baseX;
   private static int baseY;

   public static void init() {
      try {
         image = ResourceReader.loadModel(167772266);
         cursorSprite = AnimFrame.readFrame(167772196, 1);
         arrowSprite = AnimFrame.readFrame(167772197, 1);
         sprites = new AnimFrame[slotOffsets.length];

         for(int i = 1; i <= 6; ++i) {
            sprites[i] = AnimFrame.readFrame(slotOffsets[i], 1);
         }

         ready = 1;
      } catch (Exception e) {
         e.printStackTrace();
      }

      baseX = 35;
      baseY = -25;
      startX = baseX;
      offsetX = Clock.screenWidth - baseX;
      offsetY = Clock.screenHeight + baseY;
      // Height of the tap zones: offsetY lies 25 above the bottom, so this is 25 plus half a slot
      // frame's height, e.g. 35 for a 20-pixel frame.
      width = Clock.screenHeight - offsetY + sprites[1].getHeight(image) / 2;
      // Tap zone width is the left backing frame's width and is used for both corners.
      count = cursorSprite.getWidth(image);
   }

   private static void drawSlot(byte slot, boolean active) {
      // kind 0 is drawn in the left corner, any other kind in the right corner
      if (slotKinds[slot] == 0) {
         cursorSprite.drawFrame(ready, image, 0, Clock.screenHeight, 0);
         sprites[slot].drawFrame(ready, image, startX, offsetY, 0);
      } else {
         arrowSprite.drawFrame(ready, image, Clock.screenWidth, Clock.screenHeight, 0);
         sprites[slot].drawFrame(ready, image, offsetX, offsetY, 0);
      }

   }

   public static void drawSlots() {
      if (leftSlot != 0) {
         drawSlot(leftSlot, true);
      }

      if (rightSlot != 0) {
         drawSlot(rightSlot, true);
      }

   }

   /**
    * Draws nothing: hit-tests the two bottom corners and marks bit 32 for the left one or 64 for
    * the right one as both pressed and held.
    */
   public static void drawArrows() {
      if (InputState.isClickIn(0, Clock.screenHeight - width, count, width)) {
         InputState.addPressed(32);
         InputState.addHeld(32);
      }

      if (InputState.isClickIn(Clock.screenWidth - count, Clock.screenHeight - width, count, width)) {
         InputState.addPressed(64);
         InputState.addHeld(64);
      }

   }

   public static void setSlots(byte left, byte right) {
      leftSlot = left;
      rightSlot = right;
   }

   public static int getWidth() {
      return width;
   }

   public static void clearSlots() {
      setSlots((byte)0, (byte)0);
   }
}
