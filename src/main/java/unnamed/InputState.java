/*
 * Double-buffers input. Code bits and clicks collect in pending fields between frames. latchInput
 * then copies them into the public flags once per frame, derives the key booleans from fixed bit
 * pairs, and clears whatever should last one frame.
 */
package unnamed;

public final class InputState {
    private static int pendingPressed;
    private static int pendingHeld;
    private static int pendingReleased;

    private static int heldFlags;

    public static int pressedFlags;

    public static int releasedFlags;

    public static boolean fireHeld;

    public static boolean jumpHeld;

    public static boolean menuHeld;

    public static boolean downHeld;

    public static boolean leftHeld;

    public static boolean rightHeld;

    public static boolean ctrlHeld;

    public static boolean shiftHeld;

    public static boolean upHeld;

    static int pendingX;

    static int pendingY;

    static boolean mouseActive;

    public static int mouseX;

    public static int mouseY;

    static boolean clickPending;

    private static boolean clickedFlag;
    private static int clickX;
    private static int clickY;

    /**
     * Sets the code in both pending sets; the second copy survives later latches until the same
     * code arrives through addHeld.
     */
    public static void addPressed(int code) {
        pendingPressed |= code;
        pendingReleased |= code;
    }

    public static void addHeld(int code) {
        pendingHeld |= code;
    }

    /**
     * Tests the live pointer position with inclusive edges, so a width of 10 covers 11 columns.
     */
    public static boolean isMouseOver(int x, int y, int width, int height) {
        if ((mouseActive) && (mouseX >= x) && (mouseX <= x + width) && (mouseY >= y) && (mouseY <= y + height)) {
            return true;
        }
        return false;
    }

    public static boolean isClickIn(int x, int y, int width, int height) {
        if ((clickedFlag) && (clickX >= x) && (clickX <= x + width) && (clickY >= y) && (clickY <= y + height)) {
            return true;
        }
        return false;
    }

    public static void latchInput() {
        pressedFlags = pendingPressed;
        heldFlags = pendingHeld;
        releasedFlags = pendingReleased;

        pendingPressed = 0;
        pendingHeld = 0;
        // Removes the codes just latched through addHeld. A code from addPressed therefore stays
        // in releasedFlags through the latch where its addHeld arrives and is gone from the next
        // one.
        pendingReleased &= ~heldFlags;

        // A click is seen by isClickIn for exactly one latch.
        clickedFlag = clickPending;
        clickX = pendingX;
        clickY = pendingY;

        clickPending = false;
        pendingX = 0;
        pendingY = 0;

        jumpHeld = (pressedFlags & 0x20) != 0;
        menuHeld = ((pressedFlags & 0x40) != 0) || ((pressedFlags & 0x80000) != 0);

        // Each boolean accepts either of two code bits, such as 0x200 or 0x1 for ctrlHeld.
        ctrlHeld = ((pressedFlags & 0x200) != 0) || ((pressedFlags & 0x1) != 0);
        downHeld = ((pressedFlags & 0x8000) != 0) || ((pressedFlags & 0x2) != 0);
        leftHeld = ((pressedFlags & 0x800) != 0) || ((pressedFlags & 0x4) != 0);
        rightHeld = ((pressedFlags & 0x2000) != 0) || ((pressedFlags & 0x8) != 0);
        fireHeld = ((pressedFlags & 0x1000) != 0) || ((pressedFlags & 0x10) != 0);

        // These two read the persistent releasedFlags rather than the one-frame pressedFlags.
        shiftHeld = ((releasedFlags & 0x200) != 0) || ((releasedFlags & 0x1) != 0);
        upHeld = ((releasedFlags & 0x8000) != 0) || ((releasedFlags & 0x2) != 0);
    }

    public static void resetInput() {
        pressedFlags = 0;
        heldFlags = 0;
        releasedFlags = 0;

        pendingPressed = 0;
        pendingHeld = 0;
        pendingReleased = 0;

        mouseX = 0;
        mouseY = 0;

        mouseActive = false;
        clickPending = false;
    }

    public static void fillLineFeed(byte[] values) {
        for (int i = 0; i < values.length; i++) {
            values[i] = 10;
        }
    }
}
