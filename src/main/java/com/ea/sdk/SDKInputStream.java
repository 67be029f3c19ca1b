/*
 * Reads numbered blocks out of packed data files, using an index that is read once from the
 * resource directory. loadIndex fills static tables that give each block a data file and a start
 * offset. findBlock turns a block id into a file number, offset and length, and each instance then
 * reads only that many bytes from the file. close keeps the underlying stream open in a one-slot
 * static cache, so the next instance for the same file at a later offset skips forward instead of
 * reopening. The static loaders build byte arrays and images from blocks, and a path-based
 * overload reads a whole named resource.
 */
package com.ea.sdk;

import java.io.IOException;
import java.io.InputStream;

public final class SDKInputStream extends InputStream {
    
    private static boolean initialized = false;
    /**
     * Bytes of this block consumed so far, counted from offset.
     */
    private int position = 0;

    // Resource index data
    private static int entryCount;        // number of resource entries in the index
    private static int offsetSize;        // byte width of offset/column fields
    private static int columnCount;       // number of resource columns
    private static int[] entryKeys;       // entry -> initial resource ID
    private static int[][] entryOffsets;  // entry -> resource ID offsets per column
    private static int blockCount;        // total resource count
    private static boolean[][] presence;  // block -> column presence flags
    private static int[] blockOffsets;    // block start offsets in data file
    private static int[][] blockValues;   // block -> column offsets when present

    // Stream left open by the last closed instance, reused for following reads in the same file
    private static InputStream cachedStream = null;
    private static int cachedIndex = -1;
    private static int cachedPosition = -1;
    private static int cachedVariant = -1;

    // Chunk type searched for when replacing part of an image's data
    private static final byte[] marker = {80, 76, 84, 69};

    /**
     * Entry number from findBlock, used as the data file number in path.
     */
    private int index;
    /**
     * Start of the block within the data file.
     */
    private int offset;
    /**
     * Block length in bytes; reads stop once position reaches it.
     */
    private int size;
    private int variant;
    private String path;
    private InputStream stream;

    /**
     * Counts the bytes in a first pass, then reopens the resource and copies them one at a time. A
     * missing or empty resource returns fallback, and an IOException after the array is allocated
     * returns that array partly filled.
     */
    public static synchronized byte[] loadResourceAsByteArray(String path, byte[] fallback, int expectedSize) {
        byte[] data = fallback;
        try {
            InputStream stream;
            if ((stream = openResource(path)) != null) {
                int size = 0;
                while (stream.read() != -1) size++;
                if (size > 0) {
                    data = new byte[size];
                    stream.close();
                    stream = openResource(path);
                    
                    int bytesRead = 0;
                    while (bytesRead < data.length) {
                        bytesRead += stream.read(data, bytesRead, 1);
                    }
                }
                stream.close();
            }
        } catch (IOException ioE) {
            // ignore
        }
        return data;
    }

    // Reads an unsigned little-endian value of fieldWidth bytes
    private static int readLittleEndian(InputStream in, int fieldWidth) throws IOException {
        // Bytes come least significant first: with fieldWidth 2, the bytes 0x34 then 0x12 give
        // 0x1234.
        int result = 0;
        int totalBits = fieldWidth << 3;
        for (int shift = 0; shift < totalBits; shift += 8) {
            result |= (in.read() & 255) << shift;
        }
        return result;
    }

    /**
     * Layout, in order: one skipped byte, a 2-byte entry count, a 1-byte offset width and a 1-byte
     * column count. Then each entry has a 2-byte key, columnCount + 1 offsets and one more skipped
     * offset. Then come a 2-byte block count and, per block, a column bit mask, the block's start
     * offset and one offset for each set bit.
     */
    private static void loadIndex() {
        InputStream indexStream = openResource(new StringBuffer().append("/").append(SDKUtils.resourceDir).append("index").toString());
        try {
            readLittleEndian(indexStream, 1);
            entryCount = readLittleEndian(indexStream, 2);
            offsetSize = readLittleEndian(indexStream, 1);
            columnCount = readLittleEndian(indexStream, 1);
            entryKeys = new int[entryCount];
            entryOffsets = new int[entryCount][columnCount + 1];
            for (int entry = 0; entry < entryCount; ++entry) {
                entryKeys[entry] = readLittleEndian(indexStream, 2);
                for (int column = 0; column < columnCount + 1; ++column) {
                    entryOffsets[entry][column] = readLittleEndian(indexStream, offsetSize);
                }
                readLittleEndian(indexStream, offsetSize);
            }
            blockCount = readLittleEndian(indexStream, 2);
            // One mask byte per eight columns, rounded up, so 10 columns need 2 bytes.
            int maskBytes = columnCount / 8;
            if (columnCount % 8 > 0) {
                ++maskBytes;
            }
            presence = new boolean[blockCount][columnCount];
            blockOffsets = new int[blockCount];
            blockValues = new int[blockCount][];
            for (int block = 0; block < blockCount; ++block) {
                int mask = readLittleEndian(indexStream, maskBytes);
                int presentCount = 0;
                for (int column = 0; column < columnCount; ++column) {
                    // Bit n marks column n, so the values read below arrive in ascending column
                    // order.
                    presence[block][column] = (mask & 1 << column) != 0;
                    if (presence[block][column]) {
                        ++presentCount;
                    }
                }
                blockOffsets[block] = readLittleEndian(indexStream, offsetSize);
                blockValues[block] = new int[presentCount];
                int valueIndex = 0;
                for (int column = 0; column < columnCount; ++column) {
                    if (presence[block][column]) {
                        blockValues[block][valueIndex++] = readLittleEndian(indexStream, offsetSize);
                    }
                }
            }
        } catch (IOException ex) {}
        try {
            indexStream.close();
        } catch (IOException ex) {}
        // Reached even after a caught IOException, so later constructors never retry loadIndex and
        // use whatever the tables hold.
        initialized = true;
    }

    /**
     * Picks the first entry, past entry 0, whose key is not below blockId while the previous key
     * is; with keys 0, 5, 9 and blockId 7 that is entry 2. blockId 0 matches no candidate and
     * falls back to entry 0. A block whose id equals its entry's key ends at that entry's first
     * offset. Any other block ends where the next block starts, and the last block without a key
     * match gets length 0. The fourth value, the variant, is always 0.
     */
    private static int[] findBlock(int blockId) {
        int start = blockOffsets[blockId];

        int entry = 0;
        for (int candidate = 0; candidate < entryCount; ++candidate) {
            if (entryKeys[candidate] >= blockId && candidate > 0 && entryKeys[candidate - 1] < blockId) {
                entry = candidate;
                break;
            }
        }
        int length = 0;
        if (blockId == entryKeys[entry]) {
            length = entryOffsets[entry][0] - start;
        } else if (++blockId < blockCount) {
            length = blockOffsets[blockId] - start;
        }
        return new int[]{entry, start, length, 0};
    }

    /**
     * Closes the stream that close parked, so the next instance opens its file again.
     */
    public static synchronized void purgeCache() {
        if (cachedStream != null) {
            try {
                cachedStream.close();
            } catch (IOException ex) {}
            cachedStream = null;
        }
    }

    /**
     * The array is sized from the block length found by findBlock; an IOException gives null.
     */
    public static synchronized byte[] loadResourceAsByteArray(int blockId) {
        try {
            SDKInputStream stream;
            byte[] data = new byte[(stream = new SDKInputStream(blockId)).size];
            stream.read(data);
            stream.close();
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Any Throwable, including one from decoding, yields null.
     */
    public static synchronized SDKImage loadImageObject(int blockId) {
        try {
            SDKInputStream stream;
            SDKImage loadedImage = SDKUtils.readImage((stream = new SDKInputStream(blockId)));
            stream.close();
            return loadedImage;
        } catch (Throwable exception) {
            return null;
        }
    }
    
    /**
     * Same as loadImages with one replacement block; with extraBlockId -1 the image is built from
     * the block's bytes unchanged.
     */
    public static synchronized SDKImage loadImageObjectWithPalette(int blockId, int extraBlockId) {
        SDKImage[] images = loadImages(blockId, new int[]{extraBlockId});
        return images == null ? null : images[0];
    }
    
    /**
     * Only the first -1 in additionalBlocks gets an unmodified image, and later -1 slots stay
     * null. Each other id writes its block into data before an image is made. The writes build up
     * in the same array, so image k also carries every earlier replacement.
     */
    private static SDKImage[] loadImages(int blockId, int[] additionalBlocks) {
        try {
            SDKInputStream stream;
            byte[] data = new byte[(stream = new SDKInputStream(blockId)).size];
            stream.read(data);
            stream.close();
            SDKImage[] images = new SDKImage[additionalBlocks.length];
            for (int index = 0; index < images.length; ++index) {
                if (additionalBlocks[index] == -1) {
                    images[index] = SDKUtils.createImage(data, 0, data.length);
                    break;
                }
            }
            for (int index = 0; index < images.length; ++index) {
                if (additionalBlocks[index] != -1) {
                    SDKInputStream extraStream;
                    byte[] extraData = new byte[(extraStream = new SDKInputStream(additionalBlocks[index])).size];
                    extraStream.read(extraData);
                    extraStream.close();
                    int searchIndex;
                    // Stops at the first occurrence of the four marker bytes, or at data.length -
                    // 4 when there is none.
                    for (searchIndex = 0; searchIndex < data.length - 4 && (data[searchIndex] != marker[0] || data[searchIndex + 1] != marker[1] || data[searchIndex + 2] != marker[2] || data[searchIndex + 3] != marker[3]); ++searchIndex) {
                    }
                    // The copy starts four bytes before the marker, so for a marker at 33 the
                    // replacement is written from index 29 on. With no marker it starts at
                    // data.length - 8.
                    searchIndex -= 4;
                    System.arraycopy(extraData, 0, data, searchIndex, extraData.length);
                    images[index] = SDKUtils.createImage(data, 0, data.length);
                }
            }
            return images;
        } catch (IOException ioE) {
            return null;
        }
    }

    /**
     * Loads the index on first use, then reuses the parked stream only for the same file and
     * variant, and only when that stream has not passed the new offset. For example, a stream
     * parked at 100 with offset 250 skips 150 bytes. Taking the stream clears cachedStream, so two
     * instances never share it.
     */
    private SDKInputStream(int blockId) throws IOException {
        if (!SDKInputStream.initialized) {
            loadIndex();
        }
        int[] blockInfo = findBlock(blockId);
        this.index = blockInfo[0];
        this.offset = blockInfo[1];
        this.size = blockInfo[2];
        this.variant = blockInfo[3];
        // Data files are named df<entry>_<variant> under the resource directory.
        this.path = new StringBuffer().append("/").append(SDKUtils.resourceDir).append("df").append(this.index).append("_").append(this.variant).toString();
        if (SDKInputStream.cachedStream != null && this.index == SDKInputStream.cachedIndex && this.variant == SDKInputStream.cachedVariant && SDKInputStream.cachedPosition <= this.offset) {
            this.stream = SDKInputStream.cachedStream;
            SDKInputStream.cachedStream = null;
            SDKUtils.skipBytes(this.stream, this.offset - SDKInputStream.cachedPosition);
        } else {
            this.stream = openResource(this.path);
            if (this.offset > 0) {
                SDKUtils.skipBytes(this.stream, this.offset);
            }
        }
        this.position = 0;
    }

    /**
     * Does not close this stream but parks it for reuse, recording its file position as offset
     * plus bytes consumed. A different stream parked earlier is closed first.
     */
    public final void close() throws IOException {
        if (SDKInputStream.cachedStream != null && SDKInputStream.cachedStream != this.stream) {
            SDKInputStream.cachedStream.close();
        }
        SDKInputStream.cachedStream = this.stream;
        SDKInputStream.cachedIndex = this.index;
        SDKInputStream.cachedPosition = this.offset + this.position;
        SDKInputStream.cachedVariant = this.variant;
    }

    public final int read() throws IOException {
        // Reads stop at the block's end even though the file continues past it.
        if (this.position >= this.size) {
            return -1;
        }
        ++this.position;
        return this.stream.read();
    }

    public final int read(byte[] data) throws IOException {
        return this.read(data, 0, data.length);
    }

    public final int read(byte[] data, int srcOffset, int length) throws IOException {
        if (this.position >= this.size) {
            return -1;
        }
        // Clamps to what is left of the block: with size 10, position 8 and length 5, only 2 bytes
        // are requested.
        if (this.position + length > this.size) {
            length = this.size - this.position;
        }
        InputStream stream = this.stream;
        int bytesToRead = length;
        int offset = srcOffset;
        
        int bytesRead;
        if ((bytesRead = SDKUtils.readInto(stream, data, offset, bytesToRead)) != -1) {
            this.position += bytesRead;
        }
        return bytesRead;
    }

    public final int available() {
        return this.size - this.position;
    }

    public final long skip(long n) throws IOException {
        long skipped;
        // position moves only when a positive count was skipped.
        if ((skipped = SDKUtils.skipBytes(this.stream, n)) > 0L) {
            this.position = (int) (this.position + skipped);
        }
        return skipped;
    }

    /**
     * Reopens the file and skips back to the block start, leaving open a stream that is the parked
     * one.
     */
    public final void reset() throws IOException {
        if (this.stream != null && this.stream != SDKInputStream.cachedStream) {
            this.stream.close();
        }
        this.stream = openResource(this.path);
        SDKUtils.skipBytes(this.stream, this.offset);
        this.position = 0;
    }

    private static InputStream openResource(String path) {
        // path.getClass() is String.class; the leading slash every caller adds makes the name
        // absolute, and a missing resource gives null.
        return path.getClass().getResourceAsStream(path);
    }
}
