/*
 * Reads tile positions from packed 64-bit rectangles and keeps transformed tile pixels in a
 * 500-slot ring cache. A tile's rectangle is found through tileIndex, and flag bit 0x4 swaps which
 * 16-bit half getTileX and getTileY read. cacheTile builds pixels for a (tileId, variant) pair
 * into the next ring slot and records the slot in cached and cacheSlot; findCached looks it up.
 * Any variant other than 0 is made from the cached variant-0 pixels, so variant 0 must be cached
 * first; otherwise findCached returns -1 and indexing the cache with it throws.
 */
package unnamed;

public final class TileLayer {
    public int[] tileIds;
    public Animation tileset;
    public long[] packedRects;
    public int tileWidth;
    public int tileCount;
    public int[] flags;
    public byte[] tileIndex;
    private short cacheNext;
    public int[][] cache;
    public int[] cacheW;
    public int[] cacheH;
    public short layerIndex;
    public boolean[][] cached;
    public short[][] cacheSlot;

    public final int getTileX(int nTile) {
        // The index byte is masked with 255 so values from 128 to 255 are read as positive
        // indices.
        long packedData = this.packedRects[this.tileIndex[nTile] & 255];
        // Without flag 0x4 the value comes from bits 16–31, and with it from bits 0–15; getTileY
        // reads the other half.
        return (flags[nTile] & 0x4) != 0 ? (int) (packedData & 0xFFFFL) : (int) (packedData >>> 16 & 0xFFFFL);
    }

    public final int getTileY(int nTile) {
        long packedData = this.packedRects[this.tileIndex[nTile] & 255];
        return (flags[nTile] & 0x4) != 0 ? (int) (packedData >>> 16 & 0xFFFFL) : (int) (packedData & 0xFFFFL);
    }

    public final short findCached(int tileId, int variant) {
        boolean[] variants = this.cached[tileId];
        // Returns -1 when the pair is not cached or its slot has since been reused.
        return variants[variant] ? this.cacheSlot[tileId][variant] : (short) -1;
    }

    public final short cacheTile(int tileId, int variant) {
        long packedRect = this.packedRects[tileId];
        // Bits 0–15 hold width, 16–31 height, 32–47 y and 48–63 x.
        int width = (int) (packedRect & 0xFFFFL);
        int height = (int) (packedRect >>> 16 & 0xFFFFL);
        int y = (int) (packedRect >>> 32 & 0xFFFFL);
        int x = (int) (packedRect >>> 48 & 0xFFFFL);
        // The cache is a ring of 500 slots
        if (this.cacheNext >= 500) {
            this.cacheNext = 0;
        }

        if (variant == 0) {
            // Variant 0 reads straight from tileIds with tileWidth as row stride; for example y 8,
            // x 48 and tileWidth 256 start at offset 2096.
            this.cache[this.cacheNext] = GameScreen.transformPixels(
                    this.tileIds,
                    y * this.tileWidth + x,
                    this.tileWidth,
                    height,
                    width,
                    variant
            );
        } else {
            this.cache[this.cacheNext] = GameScreen.transformPixels(
                    this.cache[findCached(tileId, 0)],
                    0,
                    this.cacheW[findCached(tileId, 0)],
                    this.cacheW[findCached(tileId, 0)],
                    this.cacheH[findCached(tileId, 0)],
                    variant
            );
        }

        // Any other pair still pointing at the slot being reused is marked uncached, so findCached
        // cannot return overwritten pixels.
        for (int t = 0; t < this.cached.length; t++) {
            boolean[] variants = this.cached[t];
            if (variants == null) {
                continue;
            }
            for (int v = 0; v < variants.length; v++) {
                if (variants[v] && this.cacheSlot[t][v] == this.cacheNext) {
                    variants[v] = false;
                }
            }
        }

        this.cached[tileId][variant] = true;
        this.cacheSlot[tileId][variant] = this.cacheNext;
        switch (variant) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Variants 0–3 store the size with width and height swapped, and 4–7 store it as
                // is; any other variant leaves the slot's stored size unchanged.
                this.cacheW[this.cacheNext] = height;
                this.cacheH[this.cacheNext] = width;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                this.cacheW[this.cacheNext] = width;
                this.cacheH[this.cacheNext] = height;
                break;
            default:
                break;
        }
        this.cacheNext++;
        return this.cacheSlot[tileId][variant];
    }
}
