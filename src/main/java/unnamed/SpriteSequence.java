/*
 * Holds a multi-frame sprite built from tile parts read from a resource stream, and moves a packed
 * cursor across its frames by position. load reads a per-frame length and a list of (tile, dx, dy)
 * parts into flat arrays; frameOffsets keeps each frame's cumulative end position and totalLength
 * their sum. entryAt and resolveEntry turn a position into a packed cursor whose frame paint then
 * draws through TileSprite, with applyOrientation turning each part's offset for one of eight
 * orientations. getWidth and getHeight join the bounds of all frames. The static scratch arrays
 * are shared by every instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteSequence {
    /**
     * Slots 0..1 receive applyOrientation's offset and slots 2..5 receive computeFrameBounds' box,
     * so computeBounds can pass this same array as both without one overwriting the other.
     */
    private static final int[] scratchBox = new int[6];
    private static final int[] boundsBuffer = new int[4];

    /**
     * Three bytes per part: the tile index (read unsigned), then signed dx and dy.
     */
    private byte[] frameInfo;
    /**
     * For each frame, the index of its last part; null when the frame count equals the part count,
     * meaning one part per frame.
     */
    private byte[] entryIndex;
    /**
     * Cumulative end position of each frame, so frame i spans from frameOffsets[i-1] (0 for frame
     * 0) up to frameOffsets[i].
     */
    private short[] frameOffsets;
    /**
     * The low two bits select the play mode read by resolveEntry; the header byte sits from bit 8
     * up.
     */
    private int flags;
    private int totalLength;

    private SpriteSequence(int numFrames, int numEntries, int playMode, int headerByte) {
        this.frameInfo = new byte[numEntries * 3];
        if (numFrames != numEntries) {
            this.entryIndex = new byte[numFrames];
        }
        this.frameOffsets = new short[numFrames];
        this.flags = playMode | (headerByte << 8);
    }

    private boolean hasEntryIndex() {
        return this.entryIndex != null;
    }

    public final int getFrameCount() {
        return this.frameOffsets.length;
    }

    public final int getTotalLength() {
        return this.totalLength;
    }

    private int firstEntry(int frame) {
        int result = frame;
        // Frame 0 starts at part 0; other frames start one past the previous frame's last part,
        // e.g. entryIndex {1, 4} gives frame 1 parts 2..4.
        if (this.hasEntryIndex() && frame != 0) {
            result = (this.entryIndex[frame - 1] & 255) + 1;
        }
        return result;
    }

    private int lastEntry(int frame) {
        int result = frame;
        if (this.hasEntryIndex()) {
            result = this.entryIndex[frame] & 255;
        }
        return result;
    }

    private int getEntryFrame(int entry) {
        return this.frameInfo[entry] & 255;
    }

    private void computeBounds(TileSprite tile, int[] out) {
        int length = this.frameOffsets.length;
        int[] scratch = scratchBox;
        // Seeding from frame 0 rather than zeros keeps a box lying wholly off the origin from
        // being stretched to include it.
        this.computeFrameBounds(0, tile, scratch);
        int minX = scratch[2];
        int minY = scratch[3];
        int maxX = scratch[4];
        int maxY = scratch[5];
        for (int frame = 0; frame < length; frame++) {
            this.computeFrameBounds(frame, tile, scratch);
            minX = Math.min(minX, scratch[2]);
            minY = Math.min(minY, scratch[3]);
            maxX = Math.max(maxX, scratch[4]);
            maxY = Math.max(maxY, scratch[5]);
        }
        out[0] = minX;
        out[1] = minY;
        out[2] = maxX;
        out[3] = maxY;
    }

    public final int getWidth(TileSprite tile) {
        this.computeBounds(tile, boundsBuffer);
        return boundsBuffer[2] - boundsBuffer[0];
    }

    public final int getHeight(TileSprite tile) {
        this.computeBounds(tile, boundsBuffer);
        return boundsBuffer[3] - boundsBuffer[1];
    }

    private void computeFrameBounds(int frame, TileSprite tile, int[] out) {
        // Part numbers are scaled by 3 to byte slots in frameInfo.
        int startEntry = this.firstEntry(frame) * 3;
        int endEntry = this.lastEntry(frame) * 3;

        int[] scratch = scratchBox;
        // Bounds use unrotated offsets; each part's box runs from minus its offset to that point
        // plus the tile's extent.
        this.applyOrientation(startEntry, tile, 0, scratch);
        int minX = -scratch[0];
        int minY = -scratch[1];
        int maxX = minX;
        int maxY = minY;

        for (int e = startEntry; e <= endEntry; e += 3) {
            int tileIndex = this.getEntryFrame(e);
            this.applyOrientation(e, tile, 0, scratch);
            int x = -scratch[0];
            int y = -scratch[1];
            int right = x + tile.getExtentX(tileIndex);
            int bottom = y + tile.getExtentY(tileIndex);
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, right);
            maxY = Math.max(maxY, bottom);
        }

        out[2] = minX;
        out[3] = minY;
        out[4] = maxX;
        out[5] = maxY;
    }

    /**
     * Writes the part's offset, turned for orientation 0..7, into out[0] and out[1]; a mirrored
     * axis is measured from the tile's primary or secondary size, e.g. case 4 with offX 3 and
     * primary 16 gives outX 13. Values outside 0..7 act as 0.
     */
    private void applyOrientation(int entry, TileSprite tile, int orientation, int[] out) {
        int offX = this.frameInfo[entry + 1];
        int offY = this.frameInfo[entry + 2];
        int outX = offX;
        int outY = offY;
        int frameTile;
        switch (orientation) {
            case 0:
            default:
                break;
            case 1:
                outX = offY;
                frameTile = this.getEntryFrame(entry);
                outY = tile.getPrimary(frameTile) - offX;
                break;
            case 2:
                frameTile = this.getEntryFrame(entry);
                outX = tile.getPrimary(frameTile) - offX;
                frameTile = this.getEntryFrame(entry);
                outY = tile.getSecondary(frameTile) - offY;
                break;
            case 3:
                frameTile = this.getEntryFrame(entry);
                outX = tile.getSecondary(frameTile) - offY;
                outY = offX;
                break;
            case 4:
                frameTile = this.getEntryFrame(entry);
                outX = tile.getPrimary(frameTile) - offX;
                outY = offY;
                break;
            case 5:
                outX = offY;
                outY = offX;
                break;
            case 6:
                outX = offX;
                frameTile = this.getEntryFrame(entry);
                outY = tile.getSecondary(frameTile) - offY;
                break;
            case 7:
                frameTile = this.getEntryFrame(entry);
                outX = tile.getSecondary(frameTile) - offY;
                frameTile = this.getEntryFrame(entry);
                outY = tile.getPrimary(frameTile) - offX;
        }
        out[0] = outX;
        out[1] = outY;
    }

    // Packed cursor: position in the upper 16 bits, frame index in bits 2..15, direction state in bits 0..1.
    public static int pack(int x, int index, int state) {
        // The index must fit in 14 bits and the state in 2, or they spill into the neighbouring
        // fields.
        return (x << 16) | (index << 2) | state;
    }

    public final int entryAt(int position) {
        // The cursor starts at the frame's start position with state 1, moving forward.
        int startFrom = position == 0 ? 0 : this.frameOffsets[position - 1];
        return pack(startFrom, position, 1);
    }

    public static int unpackIndex(int packed) {
        // 65532 keeps bits 2..15.
        return (packed & 65532) >>> 2;
    }

    public static int unpackFlags(int packed) {
        return packed & 3;
    }

    public final int resolveEntry(int startEntry, int position) {
        // x is read unsigned, so it starts in 0..65535.
        int state = startEntry & 3;
        int index = (startEntry & 65532) >>> 2;
        int x = startEntry >>> 16;

        // State 1 moves x forward by position, state 2 moves it back, state 0 leaves it.
        switch (state) {
            case 0:
            default:
                break;
            case 1:
                x += position;
                break;
            case 2:
                x -= position;
        }

        // Mode 0 stops at either end by setting state 0, mode 1 wraps x by totalLength and moves
        // the index to the matching end, mode 2 flips direction at the ends without pulling x back
        // in range.
        switch (this.flags & 3) {
            case 0:
                if (x >= this.totalLength || x <= 0) {
                    state = 0;
                }
                break;
            case 1:
                if (x >= this.totalLength) {
                    x -= this.totalLength;
                    index = 0;
                } else if (x < 0) {
                    x += this.totalLength;
                    index = this.frameOffsets.length;
                }
                break;
            case 2:
                if (x < 0) {
                    state = 1;
                } else if (x >= this.totalLength) {
                    state = 2;
                }
        }

        // Walks the index toward the frame holding x. Example: frameOffsets {10, 25, 40} and
        // entryAt(1) give x 10, index 1; position 20 makes x 30, and since 30 >= 25 the index
        // becomes 2, the last frame, where the walk stops.
        switch (state) {
            case 0:
                break;
            case 1:
                int lastFrame = this.frameOffsets.length - 1;
                while (index < lastFrame && x >= this.frameOffsets[index]) {
                    ++index;
                }
                break;
            case 2:
                while (index > 0 && x < this.frameOffsets[index - 1]) {
                    --index;
                }
        }

        return pack(x, index, state);
    }

    public final void paint(int position, TileSprite tile, int originX, int originY, int orientation) {
        // Only the frame index bits of the cursor are used here.
        int frame = (position & 65532) >>> 2;
        int first = this.firstEntry(frame);
        int last = this.lastEntry(frame);
        // Same as first * 3, written as a shift and an add.
        int startSlot = first + (first << 1);
        int endSlot = last + (last << 1);
        int[] scratch = scratchBox;

        for (int e = startSlot; e <= endSlot; e += 3) {
            this.applyOrientation(e, tile, orientation, scratch);
            // Offsets are subtracted from the origin, so a positive dx moves the tile left.
            int tileX = originX - scratch[0];
            int tileY = originY - scratch[1];
            int tileIndex = this.getEntryFrame(e);
            tile.draw(tileIndex, orientation, tileX, tileY);
        }
    }

    public static SpriteSequence load(int resourceId, int playMode) throws IOException {
        DataInputStream stream = GameEngine.openResourceStream(resourceId);
        // Header order: a byte stored into the upper bits of flags, then the frame count, then the
        // part count.
        int numFrames = stream.readUnsignedByte();
        int totalTiles = stream.readUnsignedByte();
        int tilesPerFrame = stream.readUnsignedByte();
        SpriteSequence seq = new SpriteSequence(totalTiles, tilesPerFrame, playMode, numFrames);

        int destIdx = 0;
        for (int frame = 0; frame < totalTiles; ++frame) {
            // Each frame record holds a signed 16-bit length, then its part count and that many
            // (tile, dx, dy) triples.
            short offset = stream.readShort();
            int partCount = stream.readUnsignedByte();
            for (int part = 0; part < partCount; ++part) {
                int partIdx = stream.readUnsignedByte();
                byte dx = stream.readByte();
                byte dy = stream.readByte();
                int pos = destIdx * 3;
                seq.frameInfo[pos++] = (byte) partIdx;
                seq.frameInfo[pos++] = dx;
                seq.frameInfo[pos] = dy;
                if (seq.entryIndex != null) {
                    // Rewritten for each part, so the frame's last part index is what remains.
                    seq.entryIndex[frame] = (byte) destIdx;
                }
                // The zero check limits accumulation to once per frame; a frame with no parts
                // keeps offset 0.
                if (seq.frameOffsets[frame] == 0) {
                    seq.frameOffsets[frame] = (short) (frame == 0 ? offset : seq.frameOffsets[frame - 1] + offset);
                    seq.totalLength += offset;
                }
                ++destIdx;
            }
        }

        stream.close();
        return seq;
    }
}
