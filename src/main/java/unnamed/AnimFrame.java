/*
 * Loads and plays a piece-based animation. readFrame fills a flat table of entries, each three
 * shorts (Sprite piece index, x offset, y offset), and groups them into frames with cumulative end
 * times. A playback position is carried in a packed int built by packIndex. resolveFrame advances
 * that position by a time delta and picks the frame whose time span covers it, using the end
 * behavior held in the low two bits of packedFlags. drawFrame and the bounds methods walk one
 * frame's inclusive entry range through computeFrameOffsets, and their results pass through two
 * static buffers that each call overwrites.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class AnimFrame {
    /**
     * Low two bits hold the end behavior read by resolveFrame; the constructor stores the header's
     * vertexCount from bit 8 up.
     */
    private int packedFlags;
    /**
     * Holds the last entry index of each frame, read back masked to 0-255. It is null when the
     * entry count equals the frame count, in which case frame i owns exactly entry i.
     */
    private byte[] groupEnds;
    /**
     * Holds the cumulative end time of each frame, so frame i spans from groupOffsets[i-1] (or 0)
     * up to groupOffsets[i].
     */
    private short[] groupOffsets;
    private short[] triangleIndices;
    private int totalLength;

    /**
     * Shared scratch buffer: computeFrameOffsets writes slots 0-1, and computeBounds collects
     * per-frame boxes in slots 2-5 so the two never overlap.
     */
    private static final int[] boundsBuffer = new int[6];
    private static final int[] boundsResult = new int[4];

    private AnimFrame(int groupCount, int triangleCount, int packedFlags, int vertexCount) {
        triangleIndices = new short[triangleCount * 3];
        if (groupCount != triangleCount) {
            groupEnds = new byte[groupCount];
        }
        groupOffsets = new short[groupCount];
        this.packedFlags = packedFlags | (vertexCount << 8);
    }

    public final void setAxisMode(int packedFlags) {
        // Keeps all bits but the low two and ORs in the argument, so the argument is expected in
        // 0-3; flags 0x305 with argument 2 give 0x306.
        this.packedFlags = this.packedFlags & 0xFFFFFFFC | packedFlags;
    }

    private boolean hasGroupEnds() {
        if (groupEnds != null) {
            return true;
        } else {
            return false;
        }
    }

    public final int getFrameCount() {
        return groupOffsets.length;
    }

    public final int getTotalLength() {
        return totalLength;
    }

    /**
     * Without groupEnds, frame i starts at entry i. Otherwise it starts one past the previous
     * frame's last entry, so groupEnds {2, 5} gives frame 1 the entries 3 to 5.
     */
    private int getGroupStart(int groupIndex) {
        int result = groupIndex;

        if (hasGroupEnds()) {
            if (groupIndex != 0) {
                result = (groupEnds[groupIndex - 1] & 0xFF) + 1;
            }
        }

        return result;
    }

    private int getGroupEnd(int groupIndex) {
        int result = groupIndex;

        if (hasGroupEnds()) {
            result = groupEnds[groupIndex] & 0xFF;
        }

        return result;
    }

    private void computeBounds(Sprite sprite, int mode, int[] out, int outOffset) {
        int frameCount = groupOffsets.length;
        int[] buf = boundsBuffer;
        // Seeds the running box with frame 0 and then widens it over every frame. Results go to
        // offset 2 because computeRangeBounds uses slots 0-1 of the same buffer as scratch.
        computeRangeBounds(0, sprite, 0, buf, 2);
        int minX = buf[2];
        int minY = buf[3];
        int maxX = buf[4];
        int maxY = buf[5];

        for (int i = 0; i < frameCount; i++) {
            computeRangeBounds(i, sprite, 0, buf, 2);
            minX = Math.min(minX, buf[2]);
            minY = Math.min(minY, buf[3]);
            maxX = Math.max(maxX, buf[4]);
            maxY = Math.max(maxY, buf[5]);
        }

        out[0] = minX;
        out[1] = minY;
        out[2] = maxX;
        out[3] = maxY;
    }

    public final int getWidth(Sprite sprite) {
        computeBounds(sprite, 0, boundsResult, 0);
        return boundsResult[2] - boundsResult[0];
    }

    public final int getHeight(Sprite sprite) {
        computeBounds(sprite, 0, boundsResult, 0);
        return boundsResult[3] - boundsResult[1];
    }

    public final int getLastWidth(Sprite sprite) {
        computeRangeBounds(groupOffsets.length - 1, sprite, 0, boundsResult, 0);
        return boundsResult[2] - boundsResult[0];
    }

    public final int getLastMinX(Sprite sprite) {
        computeRangeBounds(groupOffsets.length - 1, sprite, 0, boundsResult, 0);
        return boundsResult[0];
    }

    public final int getMinX(Sprite sprite) {
        computeBounds(sprite, 0, boundsResult, 0);
        return boundsResult[0];
    }

    public final int getMinY(Sprite sprite) {
        computeBounds(sprite, 0, boundsResult, 0);
        return boundsResult[1];
    }

    /**
     * Draws each entry of the frame in bits 2-15 of packedFrame. Mode both reorients the offsets
     * and is handed to drawTransformed, and each piece lands at the anchor minus its offset.
     */
    public final void drawFrame(int packedFrame, Sprite sprite, int x, int y, int mode) {
        int frameIndex = (packedFrame & 0xFFFC) >>> 2;
        int sliceStartF = getGroupStart(frameIndex);
        int sliceEndF = getGroupEnd(frameIndex);
        // Entry indices are scaled by three (n + 2n) to address each triple.
        int iidx = sliceEndF + (sliceEndF << 1);
        int[] buf = boundsBuffer;
        for (int i = sliceStartF + (sliceStartF << 1); i <= iidx; i += 3) {
            computeFrameOffsets(i, sprite, mode, buf, 0);
            sprite.drawTransformed(triangleIndices[i], mode, x - buf[0], y - buf[1]);
        }
    }

    // Position in the high 16 bits, frame index in bits 2-15, mode in bits 0-1.
    public static int packIndex(int position, int frame, int mode) {
        return position << 16 | frame << 2 | mode;
    }

    /**
     * Packs the frame's start time with mode 1, so resolveFrame plays it forward; packEnd uses
     * mode 2 for playing backward from the end.
     */
    public final int packStart(int groupIndex) {
        return packIndex(groupIndex == 0 ? 0 : groupOffsets[groupIndex - 1], groupIndex, 1);
    }

    public final int packEnd() {
        return packIndex(totalLength, groupOffsets.length - 1, 2);
    }

    public static int unpackIndex(int packedFrame) {
        return (packedFrame & 0xFFFC) >>> 2;
    }

    public static int unpackMode(int packedFrame) {
        return packedFrame & 3;
    }

    /**
     * Advances a packed position by delta and re-packs it. With groupOffsets {10, 25, 40},
     * position 8 at frame 0 in mode 1 plus delta 5 gives 13, which passes 10 but not 25, so the
     * result is frame 1.
     */
    public final int resolveFrame(int packedFrame, int delta) {
        int mode = packedFrame & 3;
        int frameIndex = (packedFrame & 0xFFFC) >>> 2;
        // The position is read as an unsigned 16-bit value.
        int offset = packedFrame >>> 16;
        switch (mode) {
            case 1:
                offset += delta;
                break;
            case 2:
                offset -= delta;
        }

        // End behavior: 0 stops by setting mode 0, 1 wraps around (43 with totalLength 40 becomes
        // 3 at frame 0), and 2 reverses direction at either end.
        switch (packedFlags & 3) {
            case 0:
                if ((offset >= totalLength) || (offset <= 0)) {
                    mode = 0;
                }
                break;
            case 1:
                if (offset >= totalLength) {
                    offset -= totalLength;
                    frameIndex = 0;
                } else if (offset < 0) {
                    offset += totalLength;
                    // Starting past the last frame lets the backward scan below walk down to the
                    // right one.
                    frameIndex = groupOffsets.length;
                }
                break;
            case 2:
                if (offset < 0) {
                    offset = -offset;
                    mode = 1;
                } else if (offset >= totalLength) {
                    mode = 2;
                }
                break;
            default:
                break;
        }
        // Steps frameIndex one frame at a time from its previous value; mode 0 leaves it
        // unchanged.
        switch (mode) {
            case 1:
                int upperBound = groupOffsets.length - 1;
                while ((frameIndex < upperBound) && (offset >= groupOffsets[frameIndex])) {
                    frameIndex++;
                }
                break;
            case 2:
                while ((frameIndex > 0) && (offset < groupOffsets[frameIndex - 1])) {
                    frameIndex--;
                }
        }

        return packIndex(offset, frameIndex, mode);
    }

    /**
     * Writes one frame's box (min x, min y, max x, max y) to out starting at outOffset, seeded
     * from the first entry's position.
     */
    public final void computeRangeBounds(int groupIndex, Sprite sprite, int mode, int[] out, int outOffset) {
        int iidx = getGroupStart(groupIndex) * 3;
        int endIndex = getGroupEnd(groupIndex) * 3;
        int[] buf = boundsBuffer;
        computeFrameOffsets(iidx, sprite, 0, buf, 0);
        int x0 = -buf[0];
        int y0 = -buf[1];
        int minX = x0;
        int minY = y0;
        int maxX = x0;
        int maxY = y0;

        for (; iidx <= endIndex; iidx += 3) {
            int vType = triangleIndices[iidx];
            computeFrameOffsets(iidx, sprite, 0, buf, 0);
            // Offsets are negated because drawFrame places a piece at the anchor minus its offset.
            int ox = -buf[0];
            int oy = -buf[1];
            // The far edges add the piece's getLeft and getRight extents, reached through getSpanX
            // and getSpanY with mode 0.
            int rx = ox + sprite.getSpanX(vType, 0);
            int by = oy + sprite.getSpanY(vType, 0);
            minX = Math.min(minX, ox);
            minY = Math.min(minY, oy);
            maxX = Math.max(maxX, rx);
            maxY = Math.max(maxY, by);
        }

        out[outOffset++] = minX;
        out[outOffset++] = minY;
        out[outOffset++] = maxX;
        out[outOffset] = maxY;
    }


    /**
     * Writes the entry's reoriented offset to out[0..1]. Modes 1-7 swap the offsets, subtract them
     * from the piece's getLeft or getRight extent, or both, and any other mode keeps them. In mode
     * 4 with dx 3 and getLeft 16, x becomes 13.
     */
    private void computeFrameOffsets(int pos, Sprite sprite, int mode, int[] out, int outOffset) {
        short dx = triangleIndices[pos + 1];
        short dy = triangleIndices[pos + 2];
        int x1 = dx;
        int y1 = dy;
        switch (mode) {
            case 1:
                x1 = dy;
                y1 = sprite.getLeft(triangleIndices[pos]) - dx;
                break;
            case 2:
                x1 = sprite.getLeft(triangleIndices[pos]) - dx;
                y1 = sprite.getRight(triangleIndices[pos]) - dy;
                break;
            case 3:
                x1 = sprite.getRight(triangleIndices[pos]) - dy;
                y1 = dx;
                break;
            case 4:
                x1 = sprite.getLeft(triangleIndices[pos]) - dx;
                y1 = dy;
                break;
            case 5:
                x1 = dy;
                y1 = dx;
                break;
            case 6:
                x1 = dx;
                y1 = sprite.getRight(triangleIndices[pos]) - dy;
                break;
            case 7:
                x1 = sprite.getRight(triangleIndices[pos]) - dy;
                y1 = sprite.getLeft(triangleIndices[pos]) - dx;
                break;
            default:
                break;
        }

        out[0] = x1;
        out[1] = y1;
    }

    /**
     * Reads three header bytes, then for each frame a short duration and an entry count followed
     * by entries of one byte and two shorts. Entries are stored in read order, so totalVertices
     * must cover the sum of all entry counts.
     */
    public static AnimFrame readFrame(int filenameHash, int packedFlags) throws IOException {
        DataInputStream inStream = ResourceReader.openStream(filenameHash);
        int vertexCount = inStream.readUnsignedByte();
        int frameCount = inStream.readUnsignedByte();
        int totalVertices = inStream.readUnsignedByte();

        AnimFrame result = new AnimFrame(frameCount, totalVertices, packedFlags, vertexCount);

        int vi = 0;
        for (int fi = 0; fi < frameCount; fi++) {
            short dt = inStream.readShort();
            int groupCount = inStream.readUnsignedByte();
            for (int gi = 0; gi < groupCount; gi++) {
                int vType = inStream.readUnsignedByte();
                short x = inStream.readShort();
                short y = inStream.readShort();
                int idxOffset = vi * 3;
                result.triangleIndices[idxOffset++] = (short) vType;
                result.triangleIndices[idxOffset++] = x;
                result.triangleIndices[idxOffset] = y;

                if (result.groupEnds != null) {
                    // Overwritten for every entry, so it ends holding the frame's last entry
                    // index.
                    result.groupEnds[fi] = (byte) vi;
                }

                // A still-zero slot marks the frame's first entry, which records the cumulative
                // end time and adds the duration to totalLength.
                if (result.groupOffsets[fi] == 0) {
                    result.groupOffsets[fi] = (short) (fi == 0 ? dt : result.groupOffsets[fi - 1] + dt);
                    result.totalLength += dt;
                }

                vi++;
            }
        }

        inStream.close();
        return result;
    }
}
