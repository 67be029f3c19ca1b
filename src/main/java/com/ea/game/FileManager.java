package com.ea.game;

import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKImageMIDP2;
import com.ea.sdk.SDKUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * This class is used to read files from the game's volumes.
 */
public class FileManager {
    // Indicates that the files of a volume are stored as individual resources.
    final static int VOLUME_TYPE_FILESYSTEM = 0;
    // Indicates that a volume is packed into a single file with an index.
    final static int VOLUME_TYPE_BIGFILE = 1;
    // Contains the names of the volume files.
    private static String[]s_volumeNamesArray;
    // Contains the volume types.
    static int[]s_volumeTypesArray;
    // Contains the bytes of each loaded volume, indexed by volume ID.
    static byte[][]s_volumeBufferArray;
    // Contains the names of the files stored as individual resources.
    static String[]s_systemFileNamesArray;
    // Contains the sizes of each system file.
    private static int[]s_systemFileSizeArray;
    // Contains the last read file size.
    private static int s_lastFileSize;
    // Last image stats.
    public static int s_lastImageStart;
    public static int s_lastImageLength;
    public static int s_lastVolumeId;
    public static byte[] s_lastUsedPalette;

    // Variables used to read the values inside the file reference chunk.
    private final static int FILEREF_CHUNK_TYPE_UTF8 = 0x0;
    private final static int FILEREF_CHUNK_TYPE_UBYTE = 0x1;
    private final static int FILEREF_CHUNK_TYPE_USHORT = 0x2;
    private final static int FILEREF_CHUNK_TYPE_UINT = 0x4;

    // Variables to keep track of the palette effects.
    public final static byte PALETTE_EFFECT_CACHE_OFFSET = (byte)(24);
    public final static byte PALETTE_EFFECT_NONE = (byte)(0);
    public final static byte PALETTE_EFFECT_DARKER = (byte)(1);
    public final static byte PALETTE_EFFECT_LIGHTER = (byte)(2);
    public final static byte PALETTE_EFFECT_GREEN_BLOOD = (byte)(3);

    // Public variable used to indicate that a tileset must use the original file's palette.
    public static final int USE_ORIGINAL_PALETTE = -1;

    // Palette effects constants.
    private final static int DARKER_EFFECT_FACTOR = 5;
    private final static int LIGHTER_EFFECT_FACTOR = 16; // divide these by 10
    private final static int GREEN_EFFECT_RED_FACTOR = 4;
    private final static int GREEN_EFFECT_GREEN_FACTOR = 7; // divide these by 10
    private final static int EFFECTS_DIVIDER = 10;
    private final static int MAXIMUM_COLOUR_VALUE = 255;

    // PNG palette constants.
    private final static int PALETTE_OFFSET = 3;
    private final static int RED_OFFSET = 0;
    private final static int GREEN_OFFSET = 1;
    private final static int BLUE_OFFSET = 2;

    // Default pretransformation flag for created tilesets.
    private static final boolean DEFAULT_PRETRANSFORM = true;


    /**
     * Initializes the volumes and filenames found on the volumes.
     *
     * @param volumeNames Volume names to be stored on this file manager.
     * @param volumeTypes Volume types to be stored on this file manager.
     * @param systemFileNames System file names on the filesystem to be stored on this file manager.
     * @param systemSizes System file sizes on the filesystem to be stored on this file manager.
     */
    public static void initialize(String[] volumeNames, int[] volumeTypes, String[] systemFileNames, int[] systemSizes) {
        s_volumeNamesArray = volumeNames;
        s_volumeTypesArray = volumeTypes;
        // All arrays are indexed by volume ID. Buffers start null and are filled by openVolume on
        // first use.
        s_volumeBufferArray = new byte[volumeNames.length][];
        s_systemFileNamesArray = systemFileNames;
	s_systemFileSizeArray = systemSizes;
    }

    /**
     * Releases all loaded volume buffers.
     */
    public static void cleanup() {
      // Dropping the buffers makes the next openVolume reload from the resource. initialize must
      // have run first.
      for(int i = 0; i < s_volumeBufferArray.length; i++)
	s_volumeBufferArray[i] = null;

      GameImpl.forceGarbageCollector();
    }

    /**
     * Returns the ID of the volume from a filereference.
     *
     * @param fileRef Filereference to be processed.
     * @return Volume ID, taken from the top 8 bits.
     */
    static int getVolumeId(int fileRef) {
        // The unsigned shift keeps the ID in 0..255 even when the top bit is set.
        return (fileRef >>> 24);
    }
    /**
     * Returns the index of the file inside the volume.
     *
     * @param fileRef Filereference to be processed.
     * @return File index as an int.
     */
    static int getFileIndex(int fileRef) {
        // The index is the low 24 bits, so a volume can address up to 16,777,216 files.
        return (fileRef & 0x00FFFFFF);
    }
    /**
     * Makes sure the specified volume is loaded in memory.
     * If yes, then just returns. If not, loads it.
     *
     * @param volumeId Volume to be processed.
     */
    static void openVolume(int volumeId) throws IOException {
        // A volume is loaded once and kept until cleanup, so repeated opens read from memory.
        if (s_volumeBufferArray[volumeId]==null) { // Load the volume bytes into memory.
            DataInputStream dataInputStream = openFileAsStream(s_volumeNamesArray[volumeId]);
            // The volume file begins with a big-endian int giving the byte count that follows. The
            // buffer holds only those bytes, so offsets within it exclude this int.
            int indexLength = dataInputStream.readInt();
            s_volumeBufferArray[volumeId] = new byte[indexLength];
            dataInputStream.readFully(s_volumeBufferArray[volumeId]);
            dataInputStream.close();
            dataInputStream = null;
        }
    }
    /**
     * Opens a file either by an input stream from the name (for system files)
     * or by a filereference (for volume files).
     *
     * @param fileRef Filereference to be opened. This value is used to first get
     * the correct volume and then access the file within that volume using the
     * index value.
     * @return DataInputStream that can be used to operate on the file.
     */
    public static DataInputStream openFileAsStream(int fileRef) throws IOException {
        final int index = FileManager.getFileIndex(fileRef);
        final int volId = FileManager.getVolumeId(fileRef);
        DataInputStream dataStream = null;
        if(FileManager.s_volumeTypesArray[volId]==FileManager.VOLUME_TYPE_FILESYSTEM) {
	  s_lastFileSize = s_systemFileSizeArray[index];
	  dataStream = openFileAsStream(s_systemFileNamesArray[index]);
        } else
            if(FileManager.s_volumeTypesArray[volId]==FileManager.VOLUME_TYPE_BIGFILE) {
                FileManager.openVolume(volId);
                dataStream = new DataInputStream(new ByteArrayInputStream(FileManager.s_volumeBufferArray[volId]));
                int position = dataStream.readInt();
                dataStream.readInt();
                // Each index entry is eight bytes, a size and then an offset, so entry 3 starts 24
                // bytes after the two header ints.
                dataStream.skipBytes(index<<3);
                // Recorded for callers such as readResourcePalette, which size their buffer from
                // it.
                s_lastFileSize = dataStream.readInt();
                int offset = dataStream.readInt();
                // A ByteArrayInputStream with no mark set resets to the start of its array.
                dataStream.reset();
                // The stream is rewound to the start of the buffer, then moved past the leading
                // int, the position bytes and the second int to reach the file's data. For
                // example, position 80 and offset 100 put the data at byte 188.
                dataStream.skipBytes(4+position+4+offset);
            } 
        return dataStream;
    }
    /**
     * Opens a filename as an DataInputStream. This is used for individual files
     * in the system.
     *
     * @param name File to be opened.
     * @return DataInputStream with the fully opened file.
     */
    public static DataInputStream openFileAsStream(String name) throws IOException {
        StringBuffer toOpen = new StringBuffer(name.length() + 1);
        // Prepend a leading slash if the name has none.
	if(name.indexOf('/') != 0)
	  toOpen.append('/');

        toOpen.append(name);
        InputStream is = GameImpl.getResourceAsStream(toOpen.toString());
        return new DataInputStream(is);
    }
    /**
     * Reads an integer value from the filereference chunk, using the number
     * of bytes given by the chunk type.
     *
     * @param stream Input to be read.
     * @return Integer value read from this chunk, or -1 on unsupported types.
     */
    public static int readFilerefChunkIntegerValue(DataInputStream stream) throws IOException {
        int value = -1;
        switch(stream.readUnsignedByte()) {
            // A string chunk is not read and yields -1, leaving the stream just after the type
            // byte.
            case FILEREF_CHUNK_TYPE_UTF8: {
                break;
            }
            case FILEREF_CHUNK_TYPE_UBYTE: {
                int newIntValue = stream.readUnsignedByte();
                // One-byte refs keep the volume ID in the top two bits and the file index in the
                // low six, moved into fileref layout. For example, 0x85 becomes volume 2, index 5.
                value = ((newIntValue & 0xC0)<<18) |
                newIntValue & 0x3F;
                break;
            }
            case FILEREF_CHUNK_TYPE_USHORT: {
                int newIntValue = stream.readUnsignedShort();
                // Two-byte refs keep a four-bit volume ID and a twelve-bit index. For example,
                // 0x3012 becomes volume 3, index 18.
                value = ((newIntValue & 0xF000)<<12) |
                        newIntValue & 0xFFF;
                break;
            }
            case FILEREF_CHUNK_TYPE_UINT: {
                value = stream.readInt();
                break;
            }
        }
        return value;
    }
    /**
     * Creates an tileset from the input file, using the original palette and
     * performing pretransformation.
     *
     * @param fileRef Fileref to read the tileset from.
     * @return Tileset created from the information contained on the file.
     */
    public static Tileset createTileset(int fileRef) throws IOException {
        return createTileset(fileRef, USE_ORIGINAL_PALETTE, (byte)0, false, DEFAULT_PRETRANSFORM);
    }
    /**
     * Creates an tileset from the input file, using the original palette.
     *
     * @param fileRef Fileref to read the tileset from.
     * @param pretransform Pretransformation flag passed on to the tileset.
     * @return Tileset created from the information contained on the file.
     */
    public static Tileset createTileset(int fileRef, boolean pretransform) throws IOException {
        return createTileset(fileRef, USE_ORIGINAL_PALETTE, (byte)0, false, pretransform);
    }
    /**
     * Creates an tileset from the input file, performing pretransformation.
     *
     * @param fileRef Fileref to read the tileset from.
     * @param paletteId ID of the palette to read colors from.
     * @return Tileset created from the information contained on the file.
     */
    public static Tileset createTileset(int fileRef, int paletteId) throws IOException {
        return createTileset(fileRef, paletteId, (byte)0, false, DEFAULT_PRETRANSFORM);
    }
    /**
     * Creates an tileset from the input file, using the original palette and
     * performing pretransformation.
     *
     * @param fileRef Fileref to read the tileset from.
     * @param paletteEffect Effect to apply to the palette colors.
     * @return Tileset created from the information contained on the file.
     */
    public static Tileset createTileset(int fileRef, byte paletteEffect) throws IOException {
        return createTileset(fileRef, USE_ORIGINAL_PALETTE, paletteEffect, false, DEFAULT_PRETRANSFORM);
    }
    /**
     * Creates an tileset from the input file with a single palette and effect.
     *
     * @param fileRef Fileref to read the tileset from.
     * @param paletteId Palette ID to read colors from.
     * @param paletteEffect Effect to apply to the palette colors.
     * @param isDynamicPaletteSwapping Flag passed on to the tileset.
     * @param pretransform Pretransformation flag passed on to the tileset.
     * @return Tileset created from the information contained on the file.
     */
    public static Tileset createTileset(int fileRef, int paletteId, byte paletteEffect,
            boolean isDynamicPaletteSwapping, boolean pretransform) throws IOException {
        return createTileset(fileRef, new int[]{paletteId}, new byte[]{paletteEffect},
                isDynamicPaletteSwapping, pretransform);
    }
    /**
     * Creates an tileset from the input file.
     *
     * @param fileRef Fileref to read the tileset from.
     * @param paletteIds ID's of the palettes to read colors from.
     * @param paletteEffects Effect to apply to the palette colors.
     * @param isDynamicPaletteSwapping Flag passed on to the tileset.
     * @param pretransform Pretransformation flag passed on to the tileset.
     * @return Tileset created from the information contained on the file.
     */
    public static Tileset createTileset(int fileRef, int[] paletteIds,
            byte[] paletteEffects, boolean isDynamicPaletteSwapping, boolean pretransform) throws IOException {
        DataInputStream stream = openFileAsStream(fileRef);
        // File layout is an image ref chunk, then a one-byte count of longs, then a one-byte count
        // of interleaved byte pairs. Each list therefore holds at most 255 entries.
        int baseImageId = FileManager.readFilerefChunkIntegerValue(stream);
        int rectCount = stream.readUnsignedByte();
        long[] rectsLong = new long[rectCount];
        for(int i = 0; i < rectCount; i++)
	  rectsLong[i] = stream.readLong();
        int chunkSize = stream.readUnsignedByte();
        byte[] indexMap = new byte[chunkSize];
        byte[] transformTable = new byte[chunkSize];
        for(int i = 0; i < chunkSize; i++) {
            indexMap[i] = (byte)stream.readUnsignedByte();
            transformTable[i] = (byte)stream.readUnsignedByte();
        }
        stream.close();
        stream = null;
        return Tileset.createTileset(baseImageId, rectsLong, indexMap, transformTable, paletteIds,
                paletteEffects, isDynamicPaletteSwapping, pretransform);
    }

    /**
     * Reads the data from an image file and returns the corresponding SDKImage,
     * optionally with a replaced or modified PNG palette.
     */
    public static SDKImage createSDKImage(int fileRef, int paletteId, byte paletteEffect) throws IOException {
        SDKImage result = null;
        DataInputStream dataInputStream = null;

        final int index = FileManager.getFileIndex(fileRef);
        final int volId = FileManager.getVolumeId(fileRef);

        // Individually stored files are loaded as they are. paletteId and paletteEffect are
        // ignored, and the s_last fields keep their old values.
        if(FileManager.s_volumeTypesArray[volId] == FileManager.VOLUME_TYPE_FILESYSTEM) {
                String filename = s_systemFileNamesArray[index];
                result = SDKUtils.createImage("/" + filename);
            }
        else { // bigfile
            int offset;
            int position;

            FileManager.openVolume(volId);
            dataInputStream = new DataInputStream(
                    new ByteArrayInputStream(FileManager.s_volumeBufferArray[volId]));
            position = dataInputStream.readInt();
            dataInputStream.readInt();
            dataInputStream.skipBytes(index<<3);
            int length = dataInputStream.readInt();
            offset = dataInputStream.readInt();
            offset = 4+position+4+offset;

            dataInputStream.close();
            dataInputStream = null;

            byte[] usedPalette = null;
            byte[] originalPalette = null;

            // The original palette is read only when something will replace it, because it is
            // needed to restore the shared buffer afterwards.
            if(paletteId != USE_ORIGINAL_PALETTE || paletteEffect != PALETTE_EFFECT_NONE) {
                originalPalette = FileManager.getPaletteData(
                        s_volumeBufferArray[volId], offset, length);
            }
            if(paletteId != USE_ORIGINAL_PALETTE) {
                // A failed read gives null. The original palette then stays in use, unless an
                // effect also applies.
                usedPalette = readResourcePalette(paletteId);
            }
            if(paletteEffect != PALETTE_EFFECT_NONE) {
                if(usedPalette == null) {
                    // An effect without a palette ID works on a copy, since originalPalette must
                    // stay unmodified for the restore.
                    usedPalette = new byte[originalPalette.length];
                    System.arraycopy(originalPalette, 0, usedPalette, 0, originalPalette.length);
                }
                FileManager.applyPaletteEffect(usedPalette, paletteEffect);
            }
            if(usedPalette != null) {
                // The palette is written into the shared volume buffer so the decoder sees it.
                // originalPalette was copied out before this, so it can be put back.
                changePalette(s_volumeBufferArray[volId], offset, length, usedPalette);
            }

            result = SDKUtils.createImage(s_volumeBufferArray[volId], offset, length);

            // Restore the original palette in the volume buffer.
            if(originalPalette != null) {
                // Writing the original bytes back keeps later loads from this volume unaffected by
                // this call's palette.
                changePalette(s_volumeBufferArray[volId], offset, length, originalPalette);
            }

            // These are set only for bigfile images. s_lastUsedPalette is null when the original
            // palette was kept.
            s_lastImageStart = offset;
            s_lastImageLength = length;
            s_lastVolumeId = volId;
            s_lastUsedPalette = usedPalette;
        } // bigfile

        return result;
    }

    /**
     * Reads the data from an image file and returns the corresponding image,
     * optionally with a replaced or modified PNG palette.
     */
    public static Image createImage(int fileRef, int paletteId, byte paletteEffect) throws IOException {
        Image result = null;
        DataInputStream dataInputStream = null;

        final int index = FileManager.getFileIndex(fileRef);
        final int volId = FileManager.getVolumeId(fileRef);

        // Individually stored files are loaded as they are. The palette arguments are ignored, and
        // the s_last fields are left unchanged.
        if(FileManager.s_volumeTypesArray[volId] == FileManager.VOLUME_TYPE_FILESYSTEM) {
                String filename = s_systemFileNamesArray[index];
                result = Image.createImage("/" + filename);
            }
        else { // bigfile
            int offset;
            int position;

            FileManager.openVolume(volId);
            dataInputStream = new DataInputStream(
                    new ByteArrayInputStream(FileManager.s_volumeBufferArray[volId]));
            position = dataInputStream.readInt();
            dataInputStream.readInt();
            dataInputStream.skipBytes(index<<3);
            int length = dataInputStream.readInt();
            offset = dataInputStream.readInt();
            offset = 4+position+4+offset;

            dataInputStream.close();
            dataInputStream = null;

            byte[] usedPalette = null;
            byte[] originalPalette = null;

            // Same palette swap and restore as in createSDKImage.
            if(paletteId != USE_ORIGINAL_PALETTE || paletteEffect != PALETTE_EFFECT_NONE) {
                originalPalette = FileManager.getPaletteData(
                        s_volumeBufferArray[volId], offset, length);
            }
            if(paletteId != USE_ORIGINAL_PALETTE) {
                usedPalette = readResourcePalette(paletteId);
            }
            if(paletteEffect != PALETTE_EFFECT_NONE) {
                if(usedPalette == null) {
                    usedPalette = new byte[originalPalette.length];
                    System.arraycopy(originalPalette, 0, usedPalette, 0, originalPalette.length);
                }
                FileManager.applyPaletteEffect(usedPalette, paletteEffect);
            }
            if(usedPalette != null) {
                changePalette(s_volumeBufferArray[volId], offset, length, usedPalette);
            }

            result = Image.createImage(s_volumeBufferArray[volId], offset, length);

            // Restore the original palette in the volume buffer.
            if(originalPalette != null) {
                changePalette(s_volumeBufferArray[volId], offset, length, originalPalette);
            }

            s_lastImageStart = offset;
            s_lastImageLength = length;
            s_lastVolumeId = volId;
            s_lastUsedPalette = usedPalette;
        } // bigfile

        return result;
    }

    /**
     * Creates an SDKImage from an Image.
     */
    public static SDKImage createSDKImageFromImage(Image src, int x, int y,
	int width, int height, int transform) {
      // Copies the region with the transform applied, using the MIDP 2 region-copy form of
      // createImage.
      Image imgd = Image.createImage(src, x, y, width, height, transform);

      SDKImage sdkimage = null;
      sdkimage = new SDKImageMIDP2();
      ((SDKImageMIDP2)sdkimage).init(imgd);

      return sdkimage;
    }

    /**
     * Changes the palette of PNG files and updates the CRC of the palette chunk.
     *
     * @param filedata PNG file to be processed.
     * @param offset Offset inside the file where it starts.
     * @param length Length of the PNG file.
     * @param palette New palette to write to the PNG file.
     */
    public static void changePalette(byte[] filedata, int offset, int length, byte[] palette) {
        int start = FileManager.getPNGPaletteStart(filedata, offset, length);
        int end = FileManager.getPNGPaletteEnd(filedata, start);
        int totalLength = end - start;
        // Never writes past the span measured in the file, so the chunk's length field stays
        // valid. A shorter palette leaves the remaining bytes as they were.
        if (palette.length<totalLength)
            totalLength = palette.length;
        for (int i=0;i<totalLength;i++)
            filedata[start+i] = palette[i];
        // The chunk's data changed, so its CRC has to be recomputed to match.
        setPNGCRC(filedata, start);
    }
    /**
     * Extracts the palette colors of a PNG buffer and loads it into a new byte
     * array.
     *
     * @param filedata PNG file to be processed.
     * @param offset Offset inside the file when it starts.
     * @param length Length of the PNG file.
     * @return A byte array containing the palette of the input file.
     */
    public static byte[] getPaletteData(byte[] filedata, int offset, int length) {
        int start = getPNGPaletteStart(filedata, offset, length);
        int end = getPNGPaletteEnd(filedata, start);
        byte[] result = new byte[end - start];
        for (int i=0;i<result.length;i++)
            result[i] = filedata[start+i];
        return result;
    }
    /**
     * Applies a color effect to a palette. There are four effect types:
     * PALETTE_EFFECT_NONE = 0 (default)
     * PALETTE_EFFECT_DARKER = 1 (50% darker)
     * PALETTE_EFFECT_LIGHTER = 2 (60% lighter)
     * PALETTE_EFFECT_GREEN_BLOOD = 3 (color blending)
     *
     * @param palette Palette to be processed.
     * @param effect Effect family to apply. Use the static value for each effect.
     */
    public static void applyPaletteEffect(byte[] palette, byte effect) {
        int offset = 0;
        while (offset<palette.length-PALETTE_OFFSET) {
            int red = palette[offset+RED_OFFSET]&0xFF;
            int green = palette[offset+GREEN_OFFSET]&0xFF;
            int blue = palette[offset+BLUE_OFFSET]&0xFF;
            // Any other effect value writes the channels back unchanged.
            switch(effect) {
                case PALETTE_EFFECT_DARKER: {
                    // Halves each channel with integer division, so 201 becomes 100.
                    red = (red*DARKER_EFFECT_FACTOR)/EFFECTS_DIVIDER;
                    green = (green*DARKER_EFFECT_FACTOR)/EFFECTS_DIVIDER;
                    blue = (blue*DARKER_EFFECT_FACTOR)/EFFECTS_DIVIDER;
                    break;
                }
                case PALETTE_EFFECT_LIGHTER: {
                    // Scaling by 16/10 can exceed a byte, so values are clamped: 200 becomes 255,
                    // and 100 becomes 160.
                    red = Math.min(MAXIMUM_COLOUR_VALUE,
                            (red * LIGHTER_EFFECT_FACTOR)/EFFECTS_DIVIDER);
                    green = Math.min(MAXIMUM_COLOUR_VALUE,
                            (green * LIGHTER_EFFECT_FACTOR)/EFFECTS_DIVIDER);
                    blue = Math.min(MAXIMUM_COLOUR_VALUE,
                            (blue * LIGHTER_EFFECT_FACTOR)/EFFECTS_DIVIDER);
                    break;
                }
                case PALETTE_EFFECT_GREEN_BLOOD: {
                    // Green is computed from the old red before red is overwritten. Red 200 gives
                    // green 140 and red 80, and blue is kept.
                    green = (red * GREEN_EFFECT_GREEN_FACTOR)/EFFECTS_DIVIDER;
                    red = (red * GREEN_EFFECT_RED_FACTOR)/EFFECTS_DIVIDER;
                    break;
                }
            }
            palette[offset+RED_OFFSET] = (byte)red;
            palette[offset+GREEN_OFFSET] = (byte)green;
            palette[offset+BLUE_OFFSET] = (byte)blue;
            offset += PALETTE_OFFSET;
        }
    }
    /**
     * Reads a palette resource and returns it as a byte array.
     *
     * @param paletteId ID of the palette resource file to open.
     * @return A byte array containing the new palette read from the file. If an
     * error occured, it will return null.
     */
    public static byte[] readResourcePalette(int paletteId) {
        byte[] result = null;
        // Any failure, including a missing or short resource, leaves the result null.
        try {
            DataInputStream dis = FileManager.openFileAsStream(paletteId);
            // The size comes from s_lastFileSize, which openFileAsStream sets from the system
            // size array or from the index entry it just read.
            result = new byte[s_lastFileSize];
            dis.readFully(result);
            dis.close();
            dis = null;
        } catch(Exception exception) {
        }
        return result;
    }

    /**
     * Gets the end point of the PNG palette.
     *
     * @param filedata PNG file to be processed.
     * @param start Starting point of the PNG palette.
     * @return Ending point of the PNG palette.
     */
    private static int getPNGPaletteEnd(byte[] filedata, int start) {
        int result = start;
        // Stops at the first position whose bytes two to five ahead spell tRNS or IDAT. One of
        // these must follow start in the buffer for the loop to end inside it.
        while ((((filedata[result+2]!='t')
                ||(filedata[result+3]!='R'))
                ||((filedata[result+4]!='N')
                ||(filedata[result+5]!='S')))
                &&(((filedata[result+2]!='I')
                ||(filedata[result+3]!='D'))
                ||((filedata[result+4]!='A')
                ||(filedata[result+5]!='T'))))
            result++;
        return result;
    }
    /**
     * Gets the start point of the PNG palette.
     *
     * @param filedata PNG file to be processed.
     * @param offset Offset where the file starts inside the byte array.
     * @param length Length of the PNG file.
     * @return Starting point of the PNG palette, or 0 if none was found.
     */
    private static int getPNGPaletteStart(byte[] filedata, int offset, int length) {
        // Returns the index just past the PLTE type, which is the first palette byte. 0 means the
        // name was not found in the range.
        for (int i=offset;i<(offset+length)-4;i++)
            if (filedata[i+0]=='P')
                if (filedata[i+1]=='L')
                    if (filedata[i+2]=='T')
                        if (filedata[i+3]=='E')
                            return i+4;
        return 0;
    }
    /**
     * Sets the PNG palette CRC.
     *
     * @param filedata PNG file to be processed.
     * @param paletteStart Start point of the palette in the filedata array.
     */
    private static void setPNGCRC(byte[] filedata, int paletteStart) {
        // The chunk length is the big-endian int eight bytes before the data, ahead of the four
        // type bytes.
        int length = ((filedata[paletteStart-8]&0xFF)<<24)|
                ((filedata[paletteStart-7]&0xFF)<<16)|
                ((filedata[paletteStart-6]&0xFF)<<8)|
                (filedata[paletteStart-5]&0xFF);
        // This builds the standard CRC-32 table with the reflected polynomial. Longs hold the
        // unsigned 32-bit values, so right shifts bring in no sign bits.
        long[] crc_table = new long[256];
        for(int n = 0; n < 256; n++) {
            long c = (long)n;
            for(int k = 0; k < 8; k++)
                if((c&1L)!=0L)
                    c = (long)(0xedb88320L^(c>>1));
                else
                    c = (long)(c>>1);
            crc_table[n] = c;
        }
        long c = 0xffffffffL;
        // The CRC covers the four type bytes plus the data, and is stored big-endian immediately
        // after the data.
        for(int n = 0; n < length+4; n++)
            c = (long)(crc_table[(int)((c^(long)(filedata[(paletteStart-0x04)+n]&0xFF))&0xFF)]^(c>>8));
        c = (long)(c^0xffffffffL);
        filedata[(paletteStart+length)+0] = (byte)((byte)((c>>24)&0xFF));
        filedata[(paletteStart+length)+1] = (byte)((byte)((c>>16)&0xFF));
        filedata[(paletteStart+length)+2] = (byte)((byte)((c>>8)&0xFF));
        filedata[(paletteStart+length)+3] = (byte)((byte)(c&0xFF));
    }
}
