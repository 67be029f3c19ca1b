/*
 * Keeps one actor's pending movement and animation state, and turns that movement into a five-int
 * frame record. fillFrame consumes dx and dy into the caller's buffer, remembers them in prevB,
 * prevC and prevD, then clears dx and dy. onEvent with type 8 reads those remembered values back
 * to build halved bounces. A bounce therefore only has sensible values after at least one
 * fillFrame call has stored a movement.
 */
package unnamed;

public final class Actor implements Actor2 {
    /**
     * Indices 0 and 1 give the animation range set on each emitted frame, and index 7 is copied
     * into buffer[0]; a bounce sets index 7 to 5.
     */
    public int[] values;
    /**
     * prevB, prevC and prevD hold the last movement that fillFrame consumed, so onEvent can halve
     * it into a bounce.
     */
    private int prevB = 0;
    private int prevC = 0;
    private int prevD = 0;
    public int dx;
    public int dy;
    public int dz;
    public int speed;
    public int state;
    public int mode;
    public int flag;
    public boolean moving;
    public boolean pressed;
    public boolean shaking;
    public int counter;
    public boolean visible;
    public TileLayer map;
    public TileLayer collision;
    public TileLayer2 trackX;
    public TileLayer2 trackY;
    public int trackPos;
    public boolean trackForward;
    public int frameTime;
    public int timer;
    public int animStart;
    public int animEnd;
    public boolean finished;
    public boolean airborne;
    public int jumpCount;

    public final boolean isJumping() {
        return this.state == 2;
    }

    public final int[] getValues() {
        return this.values;
    }

    public final boolean tryMove(int[] arr) {
        return false;
    }

    public final boolean tryMoveTo(int n, int[] arr, int timer) {
        return false;
    }

    public final int getLayerValue(int variant) {
        return 0;
    }

    public final boolean isBlocked() {
        return false;
    }

    public final boolean fillFrame(int[] buffer) {
        // Only dx or dy trigger output; a nonzero dz alone returns false and writes nothing into
        // the buffer.
        if (this.dx != 0 || this.dy != 0) {
            // Saved before the jitter is added, so later bounces halve the intended movement and
            // not the shaken one.
            this.prevB = this.dx;
            this.prevC = this.dy;
            this.prevD = this.dz;

            // Random jitter while shaking on the ground
            if (this.jumpCount == 0 && this.shaking) {
                this.dx += GameScreen.randomRange(0, 24) - 12;
                this.dy += GameScreen.randomRange(0, 24) - 12;
            }

            buffer[0] = this.values[7];
            buffer[1] = 0;
            buffer[2] = this.dz;
            // Shifting left by 8 scales by 256, so dx 3 is written as 768.
            buffer[3] = this.dx << 8;
            buffer[4] = this.dy << 8;

            buffer[1] = this.speed;

            // A positive dx starts at the first offset of trackX going forward; zero or negative
            // dx starts at the last offset going backward.
            if (this.mode == 5) {
                if (this.dx > 0) {
                    this.trackForward = true;
                    this.trackPos = this.trackX.getOffset(0);
                } else {
                    this.trackForward = false;
                    this.trackPos = this.trackX.getOffset(this.trackX.offsets.length - 1);
                }
            }

            // Clearing dx and dy consumes the movement, so the next call returns false unless new
            // movement is set; dz is kept.
            this.dx = 0;
            this.dy = 0;
            this.animStart = values[0];
            this.animEnd = values[1];
            return true;
        }
        return false;
    }

    public final int checkCollision(Actor2 other, int[] results) {
        return 0;
    }

    public final void reset() {
    }

    public final void onEvent(int eventType) {
        switch (eventType) {
            case 8:
                // Type 8 bounces only while airborne; otherwise, if pressed, it hands the actor to
                // GameScreen.reset.
                if (this.airborne) {
                    boolean becameGrounded = false;

                    // Bounce with half the previous movement, at most twice
                    if (this.jumpCount < 2) {
                        this.jumpCount++;
                        // For example, prevB 40 and prevC -30 give dx 20 and dy 15; once fillFrame
                        // stores those, a second bounce gives 10 and 7. dy is always made
                        // non-negative.
                        this.dx = (short) (this.prevB / 2);
                        this.dy = (short) (Math.abs(this.prevC) / 2);
                        this.dz = (short) (this.prevD / 2);
                        this.values[7] = 5;
                    } else {
                        // A third type-8 event after two bounces lands the actor; jumpCount is not
                        // cleared here.
                        becameGrounded = true;
                    }

                    if (becameGrounded) {
                        this.airborne = false;
                        this.trackPos = 0;
                    }
                } else if (this.pressed) {
                    GameScreen.reset(this);
                }
        }
    }
}
