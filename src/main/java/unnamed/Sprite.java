/*
 * Holds a multi-frame sprite sheet and draws rectangular pieces of it. create decodes frame 0 at
 * once. When compressed, the sprite keeps one shared pixel buffer plus per-frame bytes, and
 * setFrame decodes a frame only when it is selected, holding one image at a time. Otherwise every
 * frame is loaded up front. Each piece index maps through indexData to a 64-bit lookupTable entry
 * of four 16-bit fields and carries an orientation code 0-7.
 */
package unnamed;

import java.io.IOException;

public final class Sprite {
    private int frameCount;
    private ImageHolder[] frames;
    private byte[] pixelData;
    private byte[][] frameData;
    private int[] orientations;
    private byte[] indexData;
    private long[] lookupTable;
    private byte[] frameFlags;
    private int colorMode;
    private boolean compressed;
    private int currentFrame;
    private int[] frameIds;

    private static final int[] rotationTable = {0, 6, 3, 5, 2, 4, 1, 7};

    /**
     * This is the inverse permutation of rotationTable (rotationTable[2] is 3 and mirrorTable[3]
     * is 2), so drawTransformed can undo the stored mapping.
     */
    private static final int[] mirrorTable = {0, 6, 4, 2, 5, 3, 1, 7};

    public static Sprite create(int mode, long[] lookupTable, byte[] indexData, byte[] sigId, int[] ids, byte[] sigParams, boolean compressed) throws IOException {
        Sprite sprite = new Sprite();
        sprite.frameCount = ids.length;

        sprite.frames = new ImageHolder[sprite.frameCount];
        sprite.frameIds = ids;
        sprite.frameFlags = sigParams;
        sprite.currentFrame = 0;
        sprite.frames[sprite.currentFrame] = ResourceReader.loadImage(mode, ids[sprite.currentFrame], sigParams[sprite.currentFrame]);
        sprite.compressed = compressed;
        // Must run right after loadImage, because it copies the archive bytes that this load left
        // in ResourceReader's last* fields. With one frame nothing is kept, since setFrame can
        // never switch.
        if (sprite.compressed && (sprite.frameCount > 1)) {
            sprite.pixelData = new byte[ResourceReader.lastSize];
            System.arraycopy(ResourceReader.archiveData[ResourceReader.lastIndex], ResourceReader.lastOffset, sprite.pixelData, 0, ResourceReader.lastSize);
            sprite.frameData = new byte[sprite.frameCount][0];
            if (ResourceReader.lastData != null) {
                sprite.frameData[sprite.currentFrame] = new byte[ResourceReader.lastData.length];

                for (int i = 0; i < ResourceReader.lastData.length; ++i) {
                    sprite.frameData[sprite.currentFrame][i] = ResourceReader.lastData[i];
                }
            } else {
                sprite.frameData[sprite.currentFrame] = ResourceReader.copySection(sprite.pixelData, 0, ResourceReader.lastSize);
            }
        }

        sprite.indexData = indexData;
        sprite.lookupTable = lookupTable;
        sprite.orientations = new int[sigId.length];

        sprite.colorMode = mode;

        for (int i = 0; i < sigId.length; ++i) {
            sprite.orientations[i] = rotationTable[sigId[i]];
        }

        // Starts at 1 because frame 0 is already loaded. An id of -1 reuses a copy of frame 0's
        // bytes, and a nonzero flag passes the bytes through adjustBrightness.
        for (int i = 1; i < sprite.frameCount; ++i) {
            sprite.frameIds[i] = sprite.frameIds[i];
            sprite.frameFlags[i] = sprite.frameFlags[i];
            if (sprite.compressed) {
                if (sprite.frameIds[i] != -1) {
                    sprite.frameData[i] = ResourceReader.readEntryBytes(sprite.frameIds[i]);
                } else {
                    sprite.frameData[i] = new byte[sprite.frameData[0].length];
                    System.arraycopy(sprite.frameData[0], 0, sprite.frameData[i], 0, sprite.frameData[0].length);
                }

                if (sprite.frameFlags[i] != 0) {
                    ResourceReader.adjustBrightness(sprite.frameData[i], sprite.frameFlags[i]);
                }
            } else {
                // Uncompressed frames are decoded now and kept for the sprite's lifetime.
                sprite.frames[i] = ResourceReader.loadImage(sprite.colorMode, sprite.frameIds[i], sprite.frameFlags[i]);
            }
        }

        return sprite;
    }

    public final void setFrame(int frame) {
        // Ignores a request for the current frame or an index past the end.
        if ((frame != this.currentFrame) && (frame < this.frames.length)) {
            if (compressed) {
                // Drops the previous image, so a compressed sprite holds one decoded frame at a
                // time.
                this.frames[this.currentFrame] = null;
                this.currentFrame = frame;
                if (this.frames[this.currentFrame] == null) {
                    // Hands the selected frame's bytes to writeCrc over the shared buffer, then
                    // decodes that buffer into the new frame's image.
                    ResourceReader.writeCrc(this.pixelData, 0, this.pixelData.length, frameData[currentFrame]);
                    this.frames[this.currentFrame] = CharWriter.decodeImage(this.pixelData, 0, this.pixelData.length);
                }
            } else if (this.frames[frame] != null) {
                this.currentFrame = frame;
            }
        }

    }

    public final int getFrame() {
        return this.currentFrame;
    }

    private ImageHolder currentFrameData() {
        return this.frames[this.currentFrame];
    }

    public final int getLeft(int index) {
        // Orientation bit 4 selects which of the two low 16-bit fields is returned; getRight
        // returns the other one.
        long entry = this.lookupTable[this.indexData[index] & 255];
        return ((this.orientations[index] & 4) != 0 ? (int) (entry & 0xFFFFL) : (int) ((entry >>> 16) & 0xFFFFL));
    }

    public final int getRight(int index) {
        long entry = this.lookupTable[this.indexData[index] & 255];
        return ((this.orientations[index] & 4) != 0 ? (int) ((entry >>> 16) & 0xFFFFL) : (int) (entry & 0xFFFFL));
    }

    public final void drawSprite(int index, int x, int y) {
        long entry = this.lookupTable[this.indexData[index] & 255];
        Clock.renderer.drawRegion(this.currentFrameData(), (int) ((entry >>> 48) & 0xFFFFL), (int) ((entry >>> 32) & 0xFFFFL), (int) ((entry >>> 16) & 0xFFFFL), (int) (entry & 0xFFFFL), this.orientations[index], x, y, 20);
    }

    /**
     * Mode bit 0 swaps which extent getSpanX and getSpanY return.
     */
    public final int getSpanX(int rotationCode, int mode) {
        return ((mode & 1) != 0 ? getRight(rotationCode) : getLeft(rotationCode));
    }

    public final int getSpanY(int rotationCode, int mode) {
        return ((mode & 1) != 0 ? getLeft(rotationCode) : getRight(rotationCode));
    }

    public final void drawTransformed(int index, int mode, int x, int y) {
        // Recovers the raw code through mirrorTable, combines it with mode in row mode*8 of
        // OrientationTable.combined, then maps the result back through rotationTable.
        int orientation = mirrorTable[this.orientations[index]];
        orientation = OrientationTable.combined[(mode << 3) + orientation];
        long entry = this.lookupTable[this.indexData[index] & 255];
        Clock.renderer.drawRegion(this.currentFrameData(), (int) ((entry >>> 48) & 0xFFFFL), (int) ((entry >>> 32) & 0xFFFFL), (int) ((entry >>> 16) & 0xFFFFL), (int) (entry & 0xFFFFL), rotationTable[orientation], x, y, 20);
    }
}
