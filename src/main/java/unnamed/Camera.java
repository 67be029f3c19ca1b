/*
 * Moves a view rectangle toward a target point and keeps it inside the scene limits. Horizontally
 * it moves at a fixed rate per second, and vertically it closes a third of the gap each update. A
 * blink-driven shake can be added. After clamping, the result is pushed to SceneRenderer and the
 * horizontal movement limits go to MoveSystem. snapToTarget copies Clock's camera geometry, so it
 * must run after Clock.updateCameraBounds.
 */
package unnamed;

public final class Camera {
    private static int viewX = 0;
    private static int viewY = 0;
    private static int viewSpan = 0;
    private static int viewHeight = 0;
    static int left = 0;
    private static int top = 0;
    static int right = 0;
    private static int bottom = 0;
    private static int clipLeft = 0;
    private static int clipRight = 0;

    private static int targetX = 0;
    
    private static int targetY = 0;
    
    /**
     * Milliseconds of shake left. While it is positive, shakeOffset follows blinkState between 5
     * and 0.
     */
    static int shakeTime = 0;
    
    private static int shakeOffset = 0;

    public static void snapToTarget() {
        viewX = Clock.cameraX;
        viewY = Clock.cameraY;
        viewSpan = Clock.scrollSpanX;
        viewHeight = Clock.scrollSpanY;
    }

    public static int getOffsetY() {
        return top - Clock.cameraY + shakeOffset;
    }

    public static void setTarget(int x, int y) {
        targetX = x;
        targetY = y;
    }

    public static void setTargetWithSnap(int x, int y, boolean snap) {
        targetX = x;
        targetY = y;
        if (snap) {
            viewX = x;
            viewY = y;
        }
    }

    /**
     * Call once per frame after Clock.update, because the step sizes use Clock.frameTime.
     */
    public static void update() {
        if (targetX != viewX) {
            if (targetX > viewX) {
                // 96 units per second: a 50 ms frame moves 4 units, while frames under about 11 ms
                // move nothing because of integer division.
                viewX += 96 * Clock.frameTime / 1000;
                if (targetX < viewX) {
                    viewX = targetX;
                }
            } else {
                viewX -= 96 * Clock.frameTime / 1000;
                if (targetX > viewX) {
                    viewX = targetX;
                }
            }
        }

        if (targetY != viewY) {
            // A gap of 30 closes by 10. Gaps smaller than 3 produce a step of 0, so the view can
            // stop up to 2 units short of the target.
            viewY += (targetY - viewY) / 3;
        }

        if (shakeTime > 0) {
            shakeTime -= Clock.frameTime;
            shakeOffset = ((Clock.blinkState) ? 5 : 0);
        } else {
            shakeOffset = 0;
        }

        left = viewX - viewSpan / 2;
        top = viewY - viewHeight / 2;
        right = left + viewSpan;
        int temp = top + viewHeight;
        bottom = temp;
        // keep the view inside the scene bounds
        temp -= Math.max(temp, 0);
        bottom -= temp;
        viewY -= temp;
        top -= temp;

        temp = top - Math.max(top, SceneRenderer.boundsLeft);
        bottom -= temp;
        viewY -= temp;
        top -= temp;

        temp = bottom - Math.min(bottom, SceneRenderer.boundsRight);
        bottom -= temp;
        viewY -= temp;
        top -= temp;

        temp = left - Math.max(left, SceneRenderer.offsetX);
        left -= temp;
        viewX -= temp;
        right -= temp;

        temp = right - Math.min(right, SceneRenderer.offsetY);
        left -= temp;
        viewX -= temp;
        right -= temp;

        SceneRenderer.updatePositions(viewX, viewY + shakeOffset + Clock.scrollSpanY / 2 - SceneRenderer.boundsRight);
        // The movement limits sit 36 units inside each side of the view and never go beyond
        // SceneRenderer.minX or maxX.
        clipLeft = left + 36;
        clipRight = right - 36;
        if (BattleScreen.subState == 4) {
            MoveSystem.setBounds(Math.max(clipLeft, SceneRenderer.minX), 0, -Clock.scrollSpanY, Math.min(clipRight, SceneRenderer.maxX));
        } else {
            MoveSystem.setBounds(Math.max(clipLeft, SceneRenderer.minX), 0, top + 78, Math.min(clipRight, SceneRenderer.maxX));
        }
    }
}
