/*
 * Declares the operations that game objects expose to each other, such as settling, stepping,
 * colliding and pausing, with bounds passed as int arrays.
 */
package unnamed;

public interface Interactable {

    boolean isSettled();

    int getParam(int paramIndex);

    int interact(Interactable other, int[] myBounds, int[] otherBounds);

    boolean canStep(int[] bounds);

    int[] bounds();

    void onFrame();

    boolean hitTest(int axisSelector, int[] bounds, int value);

    boolean canAct();

    boolean collidesWith(int[] otherBounds, int margin);

    void onPause(int delta);
}
