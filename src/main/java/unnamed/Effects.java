/*
 * Runs short-lived visual effects from a fixed pool of 50 particle objects. The load methods fill
 * static sprite and animation caches, and the spawn methods pass motion, lifetime and drawing
 * options to addParticle, which claims a free slot and registers the particle with MoveSystem.
 * updateAll advances each live particle's frame, ground landing and lifetime, and drawBack and
 * drawFront render the particles split by the airborne flag. stepPhysics hands out a one-shot
 * motion request and setAnimState reacts to event 8 with bounces or removal. initPool must run
 * before any spawn, update or draw, because particles stays null until then.
 */
package unnamed;

import java.io.IOException;

public final class Effects implements Interactable {
    /**
     * Rows of {dx, dy, dz}, with each row's horizontal sign mirrored in the next. largeBursts
     * feeds spawnWave case 0, mediumBursts feeds spawnSparks, and smallBursts feeds spawnWave
     * cases 1 and 2, where case 2 negates the first column.
     */
    private static int[][] largeBursts = {
            {32, 160, 1200},
            {-32, 160, 1200},
            {64, 128, 1200},
            {-64, 128, 1200},
            {96, 96, 1000},
            {-96, 96, 1000}
        },
        mediumBursts = {
            {32, 160, 900},
            {-32, 160, 900},
            {64, 128, 900},
            {-64, 128, 900},
            {96, 96, 900},
            {-96, 96, 900}
        },
        smallBursts = {
            {32, 32, 550},
            {64, 32, 650},
            {96, 32, 620},
            {64, 64, 610},
            {96, 64, 580},
            {64, 96, 590}
        };
    // triples of x offset, y offset, start delay
    private static final int[] trailOffsets = {17, -18, 0, -5, -17, 0, 6, -24, 0, 16, -35, 0, -4, -32, 0, 7, -44, 0, 13, -59, 100, -2, -56, 100, 26, -51, 100, -14, -50, 100, 21, -72, 200, 4, -73, 200, -11, -69, 200, 14, -86, 200, -3, -88, 200, 5, -101, 200, -18, -36, 200, 30, -36, 200};
    /**
     * A slot whose state is 0 is free; addParticle reuses free slots, so the array itself never
     * grows or shrinks.
     */
    private static Effects[] particles;
    /**
     * particleCount counts live slots; maxSlot is the highest live index, or -1 when none are
     * live, and is rescanned on every removal.
     */
    private static int particleCount, maxSlot;
    /**
     * After this, addParticle, updateAll and the draw methods need initPool to run again; clearAll
     * alone returns early on a null pool.
     */
    public static void releasePool(){particles=null;}
    /**
     * Live particles are removed first so that none keeps references to the caches, then every
     * cache is nulled so that each load method loads again on its next call.
     */
    public static void releaseAll() {
        clearAll();
        smokeBuffers = null;
        glowStrip = null;
        smokeFrame = null;
        whiteImg = null;
        smokeStrip = null;
        dustImage = null;
        dustAnims = null;
        fireImageBuffer = null;
        fireAnims = null;
        streakImage = null;
        streakFrame = null;
        dustImageB = null;
        releaseSparks();
        dotsImage = null;
        dotsAnim = null;
        dotsAnimB = null;
        fireImage = null;
        flashAnim = null;
    }
    /**
     * loadRing checks only dustImageB, so the next call reloads both the image and its animation.
     */
    public static void releaseRing(){dustImageB=null;}
    public static void releaseSparks(){sparkImage=null;sparkAnimB=null;sparkAnim=null;}
    /**
     * Each instance gets an 11-int position array: [0] and [1] hold x and y in 24.8 fixed point,
     * [2] holds the start delay, and [7] holds the slot value that stepPhysics passes on.
     */
    public static void initPool() {
        particles = new Effects[50];
        particleCount = 0;
        maxSlot = -1;

        // A byte counter is enough because the pool size of 50 fits in a byte.
        for (byte i = 0; i < 50; i++) {
            particles[i] = new Effects();
            particles[i].position = new int[11];
        }
    }
    /**
     * Fills layer 1 of smokeBuffers and glowStrip with the same first ids as layer 0 in loadSmoke,
     * but a different second argument. loadSmoke must run first, because both arrays are indexed
     * here; a failed load is swallowed and leaves a slot null.
     */
    public static void loadSecondSmoke() {
        if(smokeBuffers[1] == null) {
            try {
                smokeBuffers[1] = ResourceReader.loadModel(134217825, 134217822);
                glowStrip[1] = ResourceReader.loadModel(134217826, 134217823);
            } catch (Exception e) {
            }
        }

    }
    /**
     * Needs the arrays from loadSmoke; spawns that pass layer 1 will then get null sprites, which
     * drawParticle skips.
     */
    public static void unloadSecondSmoke() {
        smokeBuffers[1] = null;
        glowStrip[1] = null;
    }
    /**
     * Loads only while sparkImage is null; any exception is swallowed, so spawnSparks may later
     * run with null spark resources.
     */
    public static void loadSpark(){
        if(sparkImage == null) {
            try {
                sparkImage = ResourceReader.loadModel(134217843);
                sparkAnim = AnimFrame.readFrame(134217773, 1);
                sparkAnimB = AnimFrame.readFrame(134217774, 0);
            } catch (Exception e) {
            }
        }
    }
    public static void loadRing(){
        if(dustImageB == null) {
            try {
                dustImageB = ResourceReader.loadModel(134217841);
                dustAnimsB = AnimFrame.readFrame(134217771, 0);
            } catch (Exception e) {
            }
        }
    }
    /**
     * The second argument is 0 or 3, chosen by Clock.isRedBlood(), the same choice loadSmoke
     * makes.
     */
    public static void loadFlash(){
        if(fireImage == null) {
            try {
                fireImage = ResourceReader.loadModel(134217840, Clock.isRedBlood()?(byte)0:(byte)3);
                flashAnim = AnimFrame.readFrame(134217770, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only layer 0 of each two-slot array is filled here; layer 1 is left to loadSecondSmoke.
     */
    public static void loadSmoke() {
        if (smokeBuffers == null) {
            try {
                smokeBuffers = new Sprite[2];
                glowStrip = new Sprite[2];
                smokeBuffers[0] = ResourceReader.loadModel(134217825,
                        Clock.isRedBlood() ? (byte) 0 : (byte) 3);
                glowStrip[0] = ResourceReader.loadModel(134217826,
                        Clock.isRedBlood() ? (byte) 0 : (byte) 3);
                smokeFrame = AnimFrame.readFrame(134217729, 1);
                whiteImg = AnimFrame.readFrame(134217728, 0);
                smokeStrip = AnimFrame.readFrame(134217730, 0);
            } catch (Exception e) {
            }
        }

    }
    /**
     * A timed (mode 0), direction-framed (type 5) particle that lands on the ground, with a random
     * spread, and switches to whiteImg once landed. Its lifetime is dz plus a random 1000 to 2000;
     * for example, dz 1200 gives about 2200 to 3200 in Clock.frameTime units.
     */
    private static void spawnSmoke(int x, int y, int angle, int speed, int dz, int layer) {
        if (Clock.isBloodEnabled()) {
            addParticle(x, y, angle, speed, dz, 0, 5,
                    0,
                    dz+Random.range(1000, 2000), (byte) 5, false, true, false, false, true,
                    false, smokeBuffers[layer], smokeFrame, smokeBuffers[layer], whiteImg);
        }
    }
    /**
     * One particle per trailOffsets triple, 18 in all. The third value becomes the depth, which
     * addParticle also stores in position[2]; updateAll and drawParticle skip a particle while
     * that value is positive. Mode 1 removes each dot when its animation reports mode 0, and each
     * dot picks one of two animations at random.
     */
    public static void spawnDots(int x, int y){
        for (int i = 0; i < trailOffsets.length;i+=3){
            int xx= x+trailOffsets[i],yy = y + trailOffsets[i+1];
            int z = trailOffsets[i+2];
            AnimFrame p = Random.range(0, 1)==0?dotsAnim:dotsAnimB;
            addParticle(xx, yy, 1, 1, 1000, z, 5, 1, 0, (byte) 2, false, false, false, false, false, false, dotsImage, p, dotsImage, p);
        }
    }
    /**
     * Lives 500 time units at most. cHits culls the puff once it leaves the camera span, and
     * because hasGravity is false, hasTimeout makes event 8 remove it at once.
     */
    private static void spawnSmokePuff(int x, int y, int vx, int vy, int vz, int layer) {
        if (Clock.isBloodEnabled()) {
            addParticle(x, y, vx, vy, vz, 0, 5, 0, 500,
                    (byte) 5, false, false, true, true, true,
                    false, smokeBuffers[layer], smokeFrame, smokeBuffers[layer], smokeFrame);
        }
    }
    /**
     * Static (zero velocity) and in mode 1, so the flash lasts exactly as long as its animation.
     */
    public static void spawnFlash(int x,int y){
        if (Clock.isBloodEnabled()) {
            addParticle(x, y, 0, 0, 0, 0, 0, 1, 0, (byte) 2, false, false, false, false, false, false, fireImage, flashAnim, fireImage, flashAnim);
        }
    }
    /**
     * over picks type 3, which starts on the animation's packEnd frame, over type 2. airborne
     * routes drawing to drawBack. Unlike the smoke and flash spawns, this one ignores
     * Clock.isBloodEnabled().
     */
    public static void spawnRing(int x,int y, boolean airborne, boolean over){
        addParticle(x, y, 0, 0, 0, 0, 0, 1, 0, over?(byte) 3:(byte) 2, false, false, false, false, false, airborne, dustImageB, dustAnimsB, dustImageB, dustAnimsB);
    }
    /**
     * Six particles set up like spawnSmoke, taking velocities and lifetimes from mediumBursts,
     * with sparkAnimB shown after landing; loadSpark must have run.
     */
    public static void spawnSparks(int x, int y){
        for (int i = 0; i < mediumBursts.length; i++) {
            int dx = mediumBursts[i][0];
            int dy = mediumBursts[i][1];
            int dz = mediumBursts[i][2];
            addParticle(x, y, dx, dy, dz, 0, 5, 0, dz+Random.range(1000, 2000), (byte) 5, false,
                            true, false, false, true,
                            false, sparkImage, sparkAnim, sparkImage, sparkAnimB);
        }
    }

    /**
     * Index 0 gives a glow plus six large smoke bursts; 1 gives six puffs with positive dx plus
     * three equal smoke particles; 2 is the mirror of 1; any other index spawns nothing. layer
     * selects the smokeBuffers and glowStrip slot, so layer 1 needs loadSecondSmoke.
     */
    public static void spawnWave(int index, int x, int  y, int layer) {
        switch(index) {
            case 0:
                if (Clock.isBloodEnabled()) {
                    addParticle(x, y, 0, 0, 0,0, 0, 1, 0, (byte) 2, false, false, false, false, false, false, glowStrip[layer], smokeStrip, glowStrip[layer], smokeStrip);
                }
                // This loop sits outside the blood check, but spawnSmoke checks the setting
                // itself.
                for (int i = 0; i < largeBursts.length; i++) {
                    spawnSmoke(x, y, largeBursts[i][0], largeBursts[i][1],
                        largeBursts[i][2] , layer);
                }
                return;
            case 1:
                for (int i = 0; i < smallBursts.length; i++) {
                    spawnSmokePuff(x, y, smallBursts[i][0],
                        smallBursts[i][1], smallBursts[i][2], layer);
                }
                // Three identical calls still differ on screen, because each gets its own random
                // lifetime and, in stepPhysics, its own random velocity jitter.
                spawnSmoke(x, y, 64, 64, 600, layer);
                spawnSmoke(x, y, 64, 64, 600, layer);
                spawnSmoke(x, y, 64, 64, 600, layer);
                return;
            case 2:
                for (int i = 0; i < smallBursts.length; i++) {
                    // Negating the first column mirrors case 1 horizontally.
                    spawnSmokePuff(x, y, -smallBursts[i][0],
                        smallBursts[i][1], smallBursts[i][2], layer);
                }
                spawnSmoke(x, y, -64, 64, 600, layer);
                spawnSmoke(x, y, -64, 64, 600, layer);
                spawnSmoke(x, y, -64, 64, 600, layer);
                break;
            default:
                break;
        }
    }

    /**
     * p must be live, because the count is decremented unconditionally. Clearing the sprite
     * references lets the release methods drop the shared caches.
     */
    private static void removeParticle(Effects p) {
        MoveSystem.removeUnit(p, 2);
        p.state = 0;
        p.frontImage = null;
        p.frontSprite = null;
        p.backImage = null;
        p.backSprite = null;

        particleCount--;

        // Example: with live slots 0, 3 and 7, removing slot 7 leaves the scan at 3.
        byte last = -1;
        for (byte i = 0; i <= maxSlot; i++) {
            if (particles[i].state != 0) {
                last= i;
            }
        }
        maxSlot = last;
    }

    /**
     * Takes the lowest free slot and returns false when all 50 are live, so a spawn past capacity
     * is silently dropped. Mode 0 counts param down to removal, and mode 1 ends with the
     * animation. Types 0 to 4 set the start frame and axis mode, while type 5 picks frames from
     * the direction of motion; every type uses frontSprite.
     */
    public static boolean addParticle(int x, int y, int dx, int dy,
                int dz, int depth, int slot, 
                int mode, int param, byte type,
                boolean hasGravity, boolean hitsGround, boolean cHits,
                boolean hasTimeout, boolean clamp, boolean airborne, Sprite frontImage,
                AnimFrame frontSprite, Sprite backImg, AnimFrame backSprite) {
        byte slotIndex = -1;

        for (byte i = 0; i < 50; i++) {
            if (particles[i].state == 0) {
                slotIndex = i;
                break;
            }
        }

        if (slotIndex == -1) {
            return false;
        }
        // positions are kept in 24.8 fixed point
        particles[slotIndex].position[0] = x << 8;
        particles[slotIndex].position[1] = y << 8;
        particles[slotIndex].dx = dx;
        particles[slotIndex].dy = dy;
        particles[slotIndex].dz = dz;
        particles[slotIndex].depth = depth;
        // The depth is kept both as a field and in position[2]; a positive position[2] holds the
        // particle out of updates and drawing.
        particles[slotIndex].position[2]=depth;
        particles[slotIndex].position[7] = slot;
        particles[slotIndex].mode = mode;
        particles[slotIndex].param = param;
        particles[slotIndex].type = type;
        particles[slotIndex].hasGravity = hasGravity;
        particles[slotIndex].hitsGround = hitsGround;
        particles[slotIndex].cHits = cHits;
        particles[slotIndex].hasTimeout = hasTimeout;
        particles[slotIndex].clamp = clamp;
        particles[slotIndex].frontImage = frontImage;
        particles[slotIndex].frontSprite = frontSprite;
        particles[slotIndex].backImage = backImg;
        particles[slotIndex].backSprite = backSprite;
        particles[slotIndex].airborne = airborne;
        // State 1 means in flight with the front animation, state 2 means landed with the back
        // animation, and 0 means a free slot.
        particles[slotIndex].state = 1;
        // stripIndex counts bounces and also limits the clamp jitter in stepPhysics to the first
        // flight.
        particles[slotIndex].stripIndex = 0;
        switch (type) {
            case 0:
                particles[slotIndex].frame = 1;
                particles[slotIndex].frontSprite.setAxisMode(1);
                break;
            case 1:
                particles[slotIndex].frame = 2;
                particles[slotIndex].frontSprite.setAxisMode(1);
                break;
            case 2:
                particles[slotIndex].frame = 1;
                particles[slotIndex].frontSprite.setAxisMode(0);
                break;
            case 3:
                particles[slotIndex].frame = 2;
                particles[slotIndex].frontSprite.setAxisMode(0);
                // The value 2 set just above is replaced, so type 3 starts on the packEnd frame.
                particles[slotIndex].frame = particles[slotIndex].frontSprite.packEnd();
                break;
            case 4:
                particles[slotIndex].frame = 1;
                particles[slotIndex].frontSprite.setAxisMode(2);
                break;
            default:
                break;
        }

        // Registered under 2, the same value removeParticle passes when it unregisters the
        // particle.
        MoveSystem.addUnit(particles[slotIndex], 0x02);

        particleCount++;
        if (slotIndex > maxSlot) {
            maxSlot = slotIndex;
        }

        return true;
    }

    /**
     * Scans the whole array rather than stopping at maxSlot, and skips free slots and particles
     * whose position[2] is still positive.
     */
    public static void updateAll() {
        for (int i = 0; i < particles.length; i++) {
            Effects p;

            if ((p = particles[i]) == null || p.state == 0||p.position[2]>0) {
                continue;
            }
            // delta is the fixed-point movement since the last update; it picks the type 5 frame
            // and, through a positive delta[1], shows that the particle is moving down.
            p.delta[0] = p.position[0] - p.lastpos[0];
            p.delta[1] = p.position[1] - p.lastpos[1];
            p.lastpos[0] = p.position[0];
            p.lastpos[1] = p.position[1];
            switch (p.state) {
            case 1:
                if(p.type==5){
                    if (p.state == 1) {
                        // pick the frame from the direction of motion
                        int value = Random.angleOf(p.delta[0], p.delta[1]) * p.frontSprite.getFrameCount() / 360;
                        int previous = AnimFrame.unpackIndex(p.frame);
                        // Example: with 8 frames, direction true and previous frame 3, a computed
                        // 2 stays 3 and a computed 5 becomes 5.
                        if (value != previous) {
                            // the frame only advances in the facing direction
                            if (p.direction) {
                                if (value < previous) {
                                    value = previous;
                                }
                            } else if (value > previous) {
                                value = previous;
                            }
                            p.frame = p.frontSprite.packStart(value);
                        }
                    }
                }else{p.frame = p.frontSprite
                        .resolveFrame(p.frame, Clock.frameTime);}
                // The landing check runs only while the particle is moving down.
                if (p.hitsGround && p.delta[1] > 0) {
                    Effects gp = p;
                    int[] bbox = new int[4];
                    gp.frontSprite.computeRangeBounds(
                            AnimFrame.unpackIndex(gp.frame),
                            gp.frontImage, 0, bbox, 0);
                    // Subtraction binds tighter than shift, so the height is taken before the
                    // shift to fixed point; half of it is added to y. For example, a 20-pixel
                    // height gives 5120, and half of that puts the bottom edge 10 pixels below y.
                    int centeredBottom = bbox[3] - bbox[1] << 8;
                    int endY = centeredBottom / 2 + p.position[1];
                    if (endY >= MoveSystem.yMax) {
                        p.frame = 1;
                        p.state = 2;
                        p.position[1] = MoveSystem.yMax;

                        // The expression is (random(0, w) - w/2) << 8, where w comes from the
                        // current unit set, so the offset is centred on the ground line; w of 16
                        // gives roughly -8 to +8 pixels.
                        if (p.clamp) {
                            p.position[1] += Random.range(0,
                                    UnitTable.units[SceneRenderer.currentSet][21]) - UnitTable.units[SceneRenderer.currentSet][21] / 2 << 8;
                        }
                        // Landed particles move to the drawBack pass.
                        p.airborne = true;
                    }
                }
                break;
            case 2:
                p.frame = p.backSprite.resolveFrame(
                        p.frame, Clock.frameTime);
                break;
            default:
                break;
            }
            // Any other mode, such as the 2 used by the dust and fire spawns, leaves removal to
            // the cHits cull and to setAnimState.
            switch (p.mode) {
            case 0:
                p.param -= Clock.frameTime;
                if (p.param < 0) {
                    removeParticle(p);
                }
                break;
            case 1:
                if (AnimFrame.unpackMode(p.frame) == 0) {
                    removeParticle(p);
                }
                break;
            default:
                break;
            }
            // The left bound uses the same camera origin as drawParticle's screen x.
            if (p.cHits && p.state != 0 && (p.position[0] >> 8 < Camera.left
                    - Clock.cameraX
                    || p.position[0] >> 8 > Camera.right)) {
                removeParticle(p);
            }
        }
    }

    /**
     * Instances are created only by initPool.
     */
    private Effects() {
    }

    /**
     * Draws the airborne particles, which include every landed one, because landing sets airborne.
     */
    public static void drawBack() {
        for (int i = 0; i < particles.length; i++) {
            Effects p;

            if ((p = particles[i]) == null || p.state == 0 || p.airborne == false) {
                continue;
            }
            drawParticle(p);
        }
    }

    public static void drawFront() {
        for (int i = 0; i < particles.length; i++) {
            Effects p;

            if ((p = particles[i]) == null || p.state == 0 || p.airborne) {
                continue;
            }
            drawParticle(p);
        }
    }

    /**
     * Shifts the fixed-point position down to pixels and subtracts the camera origin. The state
     * picks the front or back animation; both use the same frame field, and null resources are
     * simply not drawn.
     */
    private static void drawParticle(Effects p) {
        if(p.position[2]>0)return;
        int x = p.position[0] >> 8;
        int y = p.position[1] >> 8;

        int screenX = x - (Camera.left - Clock.cameraX);
        int screenY = y - Camera.getOffsetY();

        switch (p.state) {
        case 1:
            if (p.frontImage != null && p.frontSprite != null) {
                p.frontSprite.drawFrame(p.frame, p.frontImage, screenX,
                        screenY, 0);
            }
            break;
        case 2:
            if (p.backImage != null && p.backSprite != null) {
                p.backSprite.drawFrame(p.frame, p.backImage, screenX, screenY, 0);
            }
            break;
        default:
            break;
        }
    }

    /**
     * True once the particle has landed.
     */
    public final boolean isPaused(){return state == 2;}
    public final int[] getPosition(){return position;}
    /**
     * Particles never collide or report hits, so these Interactable answers are constants.
     */
    public final boolean collidesWith(int[] bbox){return false;}
    public final boolean hitTest(int index, int[] bbox, int extent){return false;}
    public final int getParam(int type){return 0;}
    /**
     * Returns false when no velocity is pending. Otherwise it saves the velocity for later
     * bounces, fills motion ([0] slot value, [1] depth, [2] dz, [3] and [4] dx and dy in 24.8),
     * and zeroes dx and dy, so each velocity is handed out once until setAnimState sets a new one.
     */
    public final boolean stepPhysics(int[] motion, int dt) {
        Effects p = this;
        if (p.dx == 0 && p.dy == 0) {
            return false;
        }

        // The velocity is saved before the jitter is added, so bounces halve the unjittered
        // values.
        p.cDX = p.dx;
        p.cDY = p.dy;
        p.cDZ = p.dz;

        // Adds up to about ±16 to each axis on the first flight of a clamp particle only; for
        // example, dx 64 becomes about 48 to 80.
        if (p.stripIndex == 0 && p.clamp) {
            int rx = Random.range(0, 32) - 16;
            p.dx += rx;
            int ry = Random.range(0, 32) - 16;
            p.dy += ry;
        }

        motion[0] = p.position[7];
        motion[1] = 0;
        motion[2] = p.dz;
        motion[3] = p.dx << 8;
        motion[4] = p.dy << 8;
        motion[1] = p.depth;

        // Moving right starts at frame 0 with direction true, so updateAll only lets the index
        // rise; moving left starts at the last frame, so the index only falls.
        if(p.type==5){
            if (p.dx>0){
                p.direction=true;
                p.frame = p.frontSprite.packStart(0);
            }
            else{
                p.direction=false;
                p.frame = p.frontSprite.packStart(p.frontSprite.getFrameCount()-1);
            }
        }

        p.dx = 0;
        p.dy = 0;

        // Resetting lastpos makes the next delta in updateAll measure only the motion that starts
        // here.
        p.lastpos[0] = p.position[0];
        p.lastpos[1] = p.position[1];

        return true;
    }
    public final int getHitInfo(Interactable defender, int[] result, int[] info){return 0;}
    /**
     * Handles only event 8. A gravity particle bounces twice, and on a later event 8 it turns
     * gravity off and resets its frame; without gravity, hasTimeout removes the particle. Example:
     * a saved velocity of 60, 200, 1400 bounces with 30, 100, 700, then with 15, 50, 350.
     */
    public final void setAnimState(int event) {
        switch (event) {
        case 8:
            if (hasGravity) {
                Effects p = this;
                boolean allowed = false;

                // bounce at most twice, at half the last velocity
                if (p.stripIndex < 2) {
                    p.stripIndex++;
                    p.dx = (short) (p.cDX / 2);
                    // abs makes the bounce's vertical velocity non-negative whatever the sign of
                    // the saved dy.
                    p.dy = (short) (Math.abs(p.cDY) / 2);
                    p.dz = (short) (p.cDZ / 2);
                    // The next stepPhysics passes this 5 on as motion[0].
                    p.position[7] = 5;
                    allowed = true;
                }

                if (allowed == false) {
                    hasGravity = false;
                    p.frame = 0;
                    return;
                }
                break;
            }
            if (hasTimeout) {
                removeParticle(this);
            }
            break;
        default:
            break;
        }
    }
    public final void onFrame(){}
    /**
     * position is shared with MoveSystem through getPosition; see initPool for the meaning of its
     * entries.
     */
    private int[] position;
    private int stripIndex;
    /**
     * The velocity last handed out by stepPhysics, which setAnimState halves for each bounce.
     */
    private int cDX = 0;
    private int cDY = 0;
    private int cDZ = 0;

    private int[] lastpos = new int[] {
            0, 0
    };
    private int dx, dy, dz, depth, state, type, mode, param;
    private boolean hasGravity;
    private boolean hitsGround;
    private boolean clamp;
    private boolean hasTimeout;
    private Sprite frontImage;
    private Sprite backImage;
    private AnimFrame frontSprite;

    private AnimFrame backSprite;
    /**
     * A packed AnimFrame value: packStart, packEnd and resolveFrame produce it, and unpackIndex
     * and unpackMode read it.
     */
    private int frame;
    /**
     * For type 5, whether the frame index may only rise (true) or only fall (false).
     */
    private boolean direction;
    private int[] delta = new int[] {
            0, 0
    };

    /**
     * Chooses between the drawBack pass (true) and the drawFront pass (false).
     */
    private boolean airborne;
    private boolean cHits;

    // image id, then pairs of animation id and axis mode
    private static int[] dtable = new int[] {
            134217838, 134217759, 1,
            134217760, 1,
            134217761, 1,
            134217762, 1,
            134217763, 1,
            134217764, 1,
            134217765, 1,
            134217766, 1
    };
    /**
     * Same layout as dtable, with 11 pairs, each loaded into fireAnims by loadFireSprites.
     */
    private static int[] ftable = new int[] {
            134217827, 134217731, 1,
            134217732, 1,
            134217733, 1,
            134217734, 1,
            134217735, 1,
            134217736, 1,
            134217736, 1,
            134217737, 1,
            134217738, 1,
            134217738, 1,
            134217739, 1
    };

    private static Sprite streakImage;

    private static AnimFrame streakFrame;

    private static Sprite fireImageBuffer;
    private static AnimFrame[] fireAnims, dustAnims;
    private static Sprite fireImage;
    private static AnimFrame smokeFrame, sparkAnim;
    private static AnimFrame sparkAnimB, whiteImg, smokeStrip, flashAnim;

    private static Sprite dustImage, dustImageB;
    public static Sprite dotsImage;
    public static AnimFrame dotsAnim;
    private static AnimFrame dotsAnimB, dustAnimsB;
    private static Sprite smokeBuffers[], glowStrip[], sparkImage;

    /**
     * Reloads all three fields if any is missing; an IOException returns early and keeps whatever
     * was assigned before it.
     */
    public static void loadDots() {
        if (dotsImage == null || dotsAnim == null || dotsAnimB == null) {
            try {
                dotsImage = ResourceReader.loadModel(134217835);
                dotsAnim = AnimFrame.readFrame(134217755, 0);
                dotsAnimB = AnimFrame.readFrame(134217756, 0);
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * direction goes in as the depth, so a positive value also holds the particle back through
     * position[2]. Lives 1500 time units, with slot value 2.
     */
    public static void spawnArc(int playerX, int playerY, int endX, int direction) {
        addParticle(playerX, playerY,
                endX - playerX,
                playerY,
                400, direction, 2, 0, 1500, (byte) 0, false, false, false, false,
                false, false, dotsImage, dotsAnim, dotsImage, dotsAnim);
    }

    /**
     * Example: from (10, 50) toward (40, 20), dx is 30 and dy is 30.
     */
    public static void spawnStreak(int x, int y, int moveX, int moveY) {
        addParticle(x, y, moveX - x, y - moveY,
                1000, 0, 2, 0, 1000, (byte) 0, false, false, false, false,
                false, false, streakImage, streakFrame, streakImage, streakFrame);
    }

    /**
     * Loads into locals and assigns only after everything has loaded, so a failure leaves the
     * previous cache untouched rather than partly replaced.
     */
    public static void loadDustSprites() {
        if (dustImage == null || dustAnims == null) {
            Sprite newDustImage;
            AnimFrame[] newDustAnims;
            try {
                newDustImage = ResourceReader.loadModel(
                        dtable[0]);
                // With dtable's 17 entries, this gives 8 animations; i / 2 maps pair starts 1, 3,
                // 5 to indices 0, 1, 2.
                newDustAnims = new AnimFrame[(dtable.length - 1) / 2];
                for (int i = 1; i < dtable.length; i += 2) {
                    newDustAnims[i / 2] = AnimFrame.readFrame(dtable[i],
                            dtable[i + 1]);
                }
            } catch (IOException e) {
                return;
            }
            dustImage = newDustImage;
            dustAnims = newDustAnims;
        }
    }

    public static void loadFireSprites() {
        if (fireImageBuffer == null || fireAnims == null) {
            Sprite newFireImage;
            AnimFrame[] newFireAnims;
            try {
                newFireImage = ResourceReader.loadModel(
                        ftable[0]);
                newFireAnims = new AnimFrame[(ftable.length - 1) / 2];
                for (int i = 1; i < ftable.length; i += 2) {
                    newFireAnims[i / 2] = AnimFrame.readFrame(ftable[i],
                            ftable[i + 1]);
                }
            } catch (IOException e) {
                return;
            }
            fireImageBuffer = newFireImage;
            fireAnims = newFireAnims;
        }
    }

    public static void loadStreak() {
        if (streakImage == null || streakFrame == null) {
            try {
                streakImage = ResourceReader.loadModel(
                        134217837);
                streakFrame = AnimFrame.readFrame(
                        134217758, 0);
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Five columns times one particle per dust animation makes 40 gravity particles with clamp
     * jitter, in mode 2; if fewer than 40 slots are free, the extra particles are dropped.
     * loadDustSprites must have run, because dustAnims is read directly.
     */
    public static void spawnDustRing(int x, int y) {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < dustAnims.length; j++) {
                int dirOffset = 0;
                switch (i) {
                case 0:
                    dirOffset = -24;
                    break;
                case 1:
                    dirOffset = -12;
                    break;
                case 2:
                    dirOffset = 0;
                    break;
                case 3:
                    dirOffset = 12;
                    break;
                case 4:
                    dirOffset = 24;
                    break;
                default:
                    break;
                }

                // Each animation index starts 10 pixels higher than the one before.
                int yOffset = -j * 10;

                int dx = Random.range(0, 128) - 64;
                int dy = Random.range(160, 220);
                // dz is always seven times dy; dy 200 gives 1400.
                int dz = dy * 7;

                addParticle(x + dirOffset, y + yOffset, dx, dy, dz, 0, 5, 2, 0,
                        (byte) 0, true, false, false, false, true, false, dustImage,
                        dustAnims[j], dustImage, dustAnims[j]);
            }
        }
    }

    /**
     * One particle per fire animation, 11 after loadFireSprites. Depth i*100 staggers their starts
     * through position[2].
     */
    public static void spawnFire(int x, int y) {
        for (int i = 0; i < fireAnims.length; i++) {
            int xOffset = Random.range(0, 8);
            int dy = Random.range(160, 220);
            int dz = dy * 7;

            int side = Random.range(0, 1);

            if (side > 0) {
                xOffset += 8;
            } else {
                // Example: a random 5 becomes 13 on one side and -13 on the other; adding ±32
                // gives dx 45 or -45.
                xOffset = -xOffset - 8;
            }

            int dx1 = side > 0 ? 32 : -32;
            int dx = xOffset + dx1;

            addParticle(x, y, dx, dy, dz, i * 100, 5, 2, 0, (byte) 0, true,
                    false, false, false, true, false, fireImageBuffer, fireAnims[i],
                    fireImageBuffer, fireAnims[i]);
        }
    }

    /**
     * Returns early on a null pool; each removal also rescans maxSlot.
     */
    public static void clearAll() {
        if (particles == null) {
            return;
        }

        for (int i = 0; i < particles.length; i++) {
            if (particles[i] != null && particles[i].state != 0) {
                removeParticle(particles[i]);
            }
        }
    }

    public final boolean isSolid(){return false;}
}
