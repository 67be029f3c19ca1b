/*
 * Holds a set of tiles cut from one source image and draws them in one of two ways: by taking a
 * sub-region of the image at draw time, or, in pretransformed mode, by drawing copies that were
 * already cut and transformed into a bounded cache. createTileset builds everything. It maps each
 * tile number through an index map to a packed rectangle, converts each tile's transformation code
 * to a MIDP one, and loads the image variants described by the palette and effect arrays.
 * setCurrentImageSlot picks which variant the drawTile and cache methods use. addImageToCache,
 * forgetCachedSlot and getCachedImageIndex all share the cache lookup arrays and the round-robin
 * slot counter.
 */
package com.ea.game;

import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKUtils;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Tileset {
    /**
     * Converts the tileset's transformation codes 0..7 into MIDP Sprite transform values for
     * drawRegion. It and the table below are inverse permutations, so TILESET_TO_MIDP[3] is 5 and
     * MIDP_TO_TILESET[5] is 3.
     */
    private static final int[] TILESET_TO_MIDP_TRANSFORMATION_TABLE = {0, 6, 3, 5, 2, 4, 1, 7};
    private static final int[] MIDP_TO_TILESET_TRANSFORMATION_TABLE = {0, 6, 4, 2, 5, 3, 1, 7};

    /**
     * Raw encoded bytes of the source image, kept only for dynamic palette swapping.
     * setCurrentImageSlot patches a palette into this array and decodes it again.
     */
    private byte[] m_imageDataArray;
    /**
     * One palette byte array per image variant, filled for slot 0 in createTileset and for the
     * other slots in loadNewImage.
     */
    private byte[][] m_imagePaletteArray;
    private boolean m_isDynamicPaletteSwapping;

    /**
     * Decoded image per variant. In dynamic palette mode only the current slot is non-null, and in
     * pretransformed mode the entries stay null because tiles come from m_rotatedImage.
     */
    private SDKImage[] m_image;
    private int[] m_imagePalette;
    private byte[] m_imageEffect;
    private int m_currentImage;

    private int m_baseImageId;
    /**
     * Full source image that addImageToCache cuts from. It is set just before caching and nulled
     * afterwards, so it is not held between draws.
     */
    private Image m_originalImage;
    private static final int ROTATED_CACHE_MAXIMUM_SIZE = 400;
    // Next free slot in the rotated image cache, wraps back to 0 when the cache is full
    private short m_rotatedImagesNumber;
    /**
     * Round-robin cache of cut and transformed tile images, sized in createTileset to seven
     * entries per distinct tile and capped at ROTATED_CACHE_MAXIMUM_SIZE.
     */
    private SDKImage [] m_rotatedImage;
    // Number of MIDP transformations a tile can be cached with
    private static final int NUMBER_OF_TRANSFORMS = 8;
    private short m_realTilesNumber; //Actual number of tiles in image
    /**
     * Lookup indexed [tile][MIDP transform][variant] telling whether a cached copy exists;
     * m_tileCacheIndex at the same position gives its slot in m_rotatedImage.
     */
    private boolean m_isTileInCache[][][];
    private short m_tileCacheIndex[][][];
    private static final int MISSING_CACHED_IMAGE = -1;

    private int[] m_midpTransMap; //[tile]
    /**
     * Maps each tile number to a distinct-tile index read as unsigned 0..255, so several tile
     * numbers can share one rectangle and differ only in transformation.
     */
    private byte[] m_indexMap;
    private int m_numTiles;
    private boolean m_isPretransformed;
    private int m_numberOfAlternativeImages;
    /**
     * Per distinct tile, a packed rectangle holding x in bits 48-63, y in 32-47, width in 16-31
     * and height in 0-15, each read as unsigned 16-bit. For example, 0x001000200008000C gives x
     * 16, y 32, width 8, height 12.
     */
    private long[] m_rectsLong; //[tile]

    /**
     * Create a Tileset object
     */
    public static Tileset createTileset(int baseImageId, long[] rectsLong, byte[] indexMap, byte[] transformTable, int[] imagePalettes, byte[] imageEffects, boolean isDynamicPaletteSwapping, boolean isPretransformed) throws IOException {
        Tileset tileset = new Tileset();
        // The palette array's length sets how many image variants exist; imageEffects is indexed
        // with the same slots, so it must be at least as long.
        tileset.m_numberOfAlternativeImages = imagePalettes.length;
        tileset.m_isPretransformed = isPretransformed;
        tileset.m_image = new SDKImage[tileset.m_numberOfAlternativeImages];
        tileset.m_imagePalette = imagePalettes;
        tileset.m_imageEffect = imageEffects;
        tileset.m_currentImage = 0;

        //Pretransformed tilesets draw their tiles from the rotated image cache instead
        if(!tileset.m_isPretransformed)
            tileset.m_image[tileset.m_currentImage] = FileManager.createSDKImage(baseImageId, imagePalettes[tileset.m_currentImage], imageEffects[tileset.m_currentImage]);

        tileset.m_isDynamicPaletteSwapping = isDynamicPaletteSwapping;
        if(tileset.m_isPretransformed)
            tileset.m_isDynamicPaletteSwapping = false;

        if(tileset.m_isDynamicPaletteSwapping && tileset.m_numberOfAlternativeImages > 1) {
            tileset.m_imageDataArray = new byte[FileManager.s_lastImageLength];
            // Copies the encoded bytes of the image that createSDKImage just loaded out of the
            // FileManager volume buffer. This must run right after that call, before any other
            // load changes FileManager's last-image fields.
            System.arraycopy(FileManager.s_volumeBufferArray[FileManager.s_lastVolumeId], FileManager.s_lastImageStart, tileset.m_imageDataArray, 0, FileManager.s_lastImageLength);
            tileset.m_imagePaletteArray = new byte[tileset.m_numberOfAlternativeImages][0];

            // Slot 0's palette is copied element by element from the palette FileManager last
            // applied, or, when there is none, parsed out of the copied image bytes.
            if(FileManager.s_lastUsedPalette != null) {
                tileset.m_imagePaletteArray[tileset.m_currentImage] = new byte[FileManager.s_lastUsedPalette.length];
                for(int i = 0; i < FileManager.s_lastUsedPalette.length; i++)
                    tileset.m_imagePaletteArray[tileset.m_currentImage][i] = FileManager.s_lastUsedPalette[i];
            } else
                tileset.m_imagePaletteArray[tileset.m_currentImage] = FileManager.getPaletteData(tileset.m_imageDataArray, 0, FileManager.s_lastImageLength);
        }

        tileset.m_indexMap = indexMap;
        tileset.m_numTiles = indexMap.length;

        tileset.m_rectsLong = rectsLong;
        tileset.m_midpTransMap = new int[transformTable.length];

         tileset.m_baseImageId = baseImageId;
        if(tileset.m_isPretransformed) {
            tileset.m_realTilesNumber = 0;
            // go through index map to check tiles number
            for(int i = 0; i< indexMap.length ; i++){
                if((indexMap[i] & 0xFF) > tileset.m_realTilesNumber)
                    tileset.m_realTilesNumber = (short)(indexMap[i] & 0xFF);
            }
            // The tile count is the largest index plus one, so indices 0, 3 and 7 give 8. An empty
            // index map also ends at 1.
            tileset.m_realTilesNumber++;
            if((tileset.m_realTilesNumber) > 1){
                //realTilesNumber* 7
                int cacheSize = (tileset.m_realTilesNumber << 3)-tileset.m_realTilesNumber;
                if(cacheSize > ROTATED_CACHE_MAXIMUM_SIZE)//Restriction on rotated images in cache
                    cacheSize = ROTATED_CACHE_MAXIMUM_SIZE;
                tileset.m_rotatedImage = new SDKImage[cacheSize]; //New rotated cache;
                tileset.m_isTileInCache = new boolean[tileset.m_realTilesNumber][NUMBER_OF_TRANSFORMS][tileset.m_numberOfAlternativeImages];
                tileset.m_tileCacheIndex = new short[tileset.m_realTilesNumber][NUMBER_OF_TRANSFORMS][tileset.m_numberOfAlternativeImages];
            }else{
                // With only one distinct tile the cache is skipped and the tileset falls back to
                // region drawing; the else branch below then loads the other variants as usual.
                tileset.m_isPretransformed = false;
                tileset.m_image[tileset.m_currentImage] = FileManager.createSDKImage(baseImageId, imagePalettes[tileset.m_currentImage], imageEffects[tileset.m_currentImage]);
            }
        }
        for(int i = 0; i < transformTable.length; i++)
            tileset.m_midpTransMap[i] = TILESET_TO_MIDP_TRANSFORMATION_TABLE[transformTable[i]];

        // Needs the transformation map filled above
        if(tileset.m_isPretransformed) {
            // Load tileset tiles cached rotated images.
            for(int imagesFor = 0; imagesFor < tileset.m_numberOfAlternativeImages; imagesFor++){
                tileset.m_originalImage = FileManager.createImage(baseImageId, tileset.m_imagePalette[imagesFor], tileset.m_imageEffect[imagesFor]);
                // Cache each tile with its transformation
                for(int j = 0; j < tileset.m_numTiles; j++){
                    // When entries outnumber the cache slots, later ones overwrite earlier slots,
                    // and getCachedImageIndex reloads those on demand.
                    tileset.addImageToCache(tileset.m_indexMap[j] & 0xFF, tileset.m_midpTransMap[j], imagesFor);
                }
            }
            tileset.m_originalImage = null; // Release it for garbage collection
        } else {
            // Load the alternative images
            for(int i = 1; i < tileset.m_numberOfAlternativeImages; i++)
                tileset.loadNewImage(i, tileset.m_imagePalette[i], tileset.m_imageEffect[i]);
        }
        return tileset;
    }

    /**
     * Records the palette and effect for a slot. In dynamic palette mode it only prepares the
     * palette bytes, copying slot 0's when the palette is -1 and then applying any non-zero
     * effect, and leaves decoding to setCurrentImageSlot. Otherwise it decodes the variant at once
     * unless tiles come from the cache.
     */
    private void loadNewImage(int newImageSlot, int newPalette, byte newEffect) throws IOException {
        m_imagePalette[newImageSlot] = newPalette;
        m_imageEffect[newImageSlot] = newEffect;

        if(m_isDynamicPaletteSwapping) {
            if(newPalette != -1)
                m_imagePaletteArray[newImageSlot] = FileManager.readResourcePalette(newPalette);
            else {
                m_imagePaletteArray[newImageSlot] = new byte[m_imagePaletteArray[0].length];
                System.arraycopy(m_imagePaletteArray[0], 0, m_imagePaletteArray[newImageSlot], 0, m_imagePaletteArray[0].length);
            }
            if(newEffect != 0)
                FileManager.applyPaletteEffect(m_imagePaletteArray[newImageSlot], newEffect);
        } else {
            if(!m_isPretransformed)
                m_image[newImageSlot] = FileManager.createSDKImage(m_baseImageId, newPalette, newEffect);
        }
    }

    public int getImagePalette(int alternateImageIndex) {
        return m_imagePalette[alternateImageIndex];
    }

    public int getImageEffect(int alternateImageIndex) {
        return m_imageEffect[alternateImageIndex];
    }

    public void setCurrentImageSlot(int alternateImageIndex) {
        // A request for the slot that is already current, or for one at or past the variant count,
        // changes nothing.
        if(alternateImageIndex == m_currentImage || alternateImageIndex >= m_image.length) return;

        if(m_isDynamicPaletteSwapping) {
            // Dropping the previous image first keeps only one decoded variant in memory; it is
            // rebuilt from m_imageDataArray when selected again.
            m_image[m_currentImage] = null;
            m_currentImage = alternateImageIndex;
            if(m_image[m_currentImage] == null) {
                FileManager.changePalette(m_imageDataArray, 0, m_imageDataArray.length, m_imagePaletteArray[m_currentImage]);
                m_image[m_currentImage] = SDKUtils.createImage(m_imageDataArray, 0, m_imageDataArray.length);
            }
        } else {
            // Without dynamic swapping a slot is selected only if its image was loaded, except in
            // pretransformed mode, where the cache is keyed by variant and missing tiles load on
            // demand.
            if(m_image[alternateImageIndex] != null || m_isPretransformed)
                m_currentImage = alternateImageIndex;
        }
    }

    public int getCurrentImageSlot() {
        return m_currentImage;
    }

    private SDKImage getCurrentSDKImage() {
        return m_image[m_currentImage];
    }

    public int getNbTiles() {
        return m_numTiles;
    }

    public int getTileWidth(int tileNo) {
        long rectangleLong = m_rectsLong[m_indexMap[tileNo] & 0xFF];
        // Among MIDP Sprite transform values, bit 4 is set exactly for the quarter and
        // three-quarter turns, so the stored width and height swap.
        if((m_midpTransMap[tileNo] & 4) != 0) {
            return (int)(rectangleLong & 0xFFFF);
        }
        return (int)((rectangleLong >>> 16) & 0xFFFF);
    }

    public int getTileHeight(int tileNo) {
        long rectangleLong = m_rectsLong[m_indexMap[tileNo] & 0xFF];
        if((m_midpTransMap[tileNo] & 4) != 0) {
            return (int)((rectangleLong >>> 16) & 0xFFFF);
        }
        return (int)(rectangleLong & 0xFFFF);
    }

    public void drawTile(int tileNo, int x, int y) {
        if(m_isPretransformed)
            displayCachedImage(getCachedImageIndex(m_indexMap[tileNo] & 0xFF, m_midpTransMap[tileNo]), x, y);
        else {
            long rectangleLong = m_rectsLong[m_indexMap[tileNo] & 0xFF];
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y give the tile's top-left
            // corner.
            GameImpl.s_currentGraphics.drawRegion(getCurrentSDKImage(), (int)((rectangleLong >>> 48) & 0xFFFF), (int)((rectangleLong >>> 32) & 0xFFFF),
                    (int)((rectangleLong >>> 16) & 0xFFFF), (int)(rectangleLong & 0xFFFF), m_midpTransMap[tileNo], x, y, 20);
        }
    }

    public int getTileWidth(int tileNo, int transformation) {
        // Bit 0x01 of the extra transformation swaps the result on top of any swap
        // getTileWidth(tileNo) already applied for the tile's own transformation.
        if((transformation & 0x01) != 0) {
            return getTileHeight(tileNo);
        }
        return getTileWidth(tileNo);
    }

    public int getTileHeight(int tileNo, int transformation) {
        if((transformation & 0x01) != 0) {
            return getTileWidth(tileNo);
        }
        return getTileHeight(tileNo);
    }

    //return -1(Missing); otherwise the cacheIndex
    public short checkCacheForImage(int tileIndex, int transformValue, int alternativeImageIndex) {
        short cacheIndex = MISSING_CACHED_IMAGE;
        if(m_isTileInCache[tileIndex][transformValue][alternativeImageIndex])
            cacheIndex = m_tileCacheIndex[tileIndex][transformValue][alternativeImageIndex];
        return cacheIndex;
    }

    //return the cacheIndex of the added image
    public short addImageToCache(int tileIndex, int transformValue, int alternativeImageIndex){
        // Needs m_originalImage, which is set during createTileset or while a missing tile is
        // loaded.
        long rectangleLong = m_rectsLong[tileIndex];
        int tileHeight = (int)(rectangleLong & 0xFFFF);
        int tileWidth = (int)((rectangleLong >>> 16) & 0xFFFF);
        int tileY = (int)((rectangleLong >>> 32) & 0xFFFF);
        int tileX = (int)((rectangleLong >>> 48) & 0xFFFF);

        // Cache full: start overwriting from the first slot
        if(m_rotatedImagesNumber >= m_rotatedImage.length){
            m_rotatedImagesNumber = 0;
        }
        //Bring new entries and forget older
        if(m_rotatedImage[m_rotatedImagesNumber] != null)
            forgetCachedSlot(m_rotatedImagesNumber);
        // The stored transform is the MIDP value, so each cached copy is already turned and is
        // later drawn with a plain drawImage.
        m_rotatedImage[m_rotatedImagesNumber] =  FileManager.createSDKImageFromImage(m_originalImage, tileX, tileY, tileWidth, tileHeight, transformValue);
        m_isTileInCache[tileIndex][transformValue][alternativeImageIndex] = true;
        // Set its index
        m_tileCacheIndex[tileIndex][transformValue][alternativeImageIndex] = m_rotatedImagesNumber;
        // Advance to the next free slot
        m_rotatedImagesNumber++;
        return (m_tileCacheIndex[tileIndex][transformValue][alternativeImageIndex]);
    }

    public void displayCachedImage(short index, int x, int y) {
        // A missing index draws nothing, which is the outcome when getCachedImageIndex fails to
        // load a tile.
        if(index != MISSING_CACHED_IMAGE)
            GameImpl.s_currentGraphics.drawImage(m_rotatedImage[index], x, y, 20);
    }

    // Clears every entry that points at the given cache slot
    private void forgetCachedSlot(short slot) {
        // Scans the whole lookup table, so each overwrite costs tiles × 8 × variants checks. The
        // m_isTileInCache test skips entries whose leftover index merely equals the slot.
        for(int t = 0; t < m_realTilesNumber; t++)
            for(int r = 0; r < NUMBER_OF_TRANSFORMS; r++)
                for(int a = 0; a < m_numberOfAlternativeImages; a++)
                    if(m_isTileInCache[t][r][a] && m_tileCacheIndex[t][r][a] == slot)
                        m_isTileInCache[t][r][a] = false;
    }

    // Returns the cache index of the tile, loading it into the cache when missing
    private short getCachedImageIndex(int tileIndex, int transformValue) {
        short cacheIndex = checkCacheForImage(tileIndex, transformValue, m_currentImage);
        if(cacheIndex == MISSING_CACHED_IMAGE) {
            try {
                // Every miss reloads the full image and releases it in finally, so only the cut
                // tile is kept. An exception leaves the index at -1, and displayCachedImage then
                // skips the draw.
                m_originalImage = FileManager.createImage(m_baseImageId, m_imagePalette[m_currentImage], m_imageEffect[m_currentImage]);
                cacheIndex = addImageToCache(tileIndex, transformValue, m_currentImage);
            } catch(Exception e) {
            } finally {
                m_originalImage = null;
            }
        }
        return cacheIndex;
    }

    public void drawTile(int tileNo, int mapTransformation, int x, int y) {
        // Convert the MIDP transformation back to the tileset one
        int midpTransform = MIDP_TO_TILESET_TRANSFORMATION_TABLE[m_midpTransMap[tileNo]];
        // Apply the map transformation on top of it to obtain the final tranformation
        int transform = ITransformations.TRANSFORMATION_TABLE[(mapTransformation << 3) + midpTransform];
        if(m_isPretransformed)
            displayCachedImage(getCachedImageIndex(m_indexMap[tileNo] & 0xFF, TILESET_TO_MIDP_TRANSFORMATION_TABLE[transform]), x , y);
        else {
            long rectangleLong = m_rectsLong[m_indexMap[tileNo] & 0xFF];
            GameImpl.s_currentGraphics.drawRegion(getCurrentSDKImage(), (int)((rectangleLong >>> 48) & 0xFFFF), (int)((rectangleLong >>> 32) & 0xFFFF),
                    (int)((rectangleLong >>> 16) & 0xFFFF), (int)(rectangleLong & 0xFFFF), TILESET_TO_MIDP_TRANSFORMATION_TABLE[transform], x, y, 20);
        }
    }
}
