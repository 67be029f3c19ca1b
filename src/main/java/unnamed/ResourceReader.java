/*
 * Resolves packed resource ids to streams and decoded assets: the top 8 bits pick an archive, the
 * low 24 bits an entry. Kind-0 archives keep each entry as its own named resource, while kind-1
 * archives pack all entries into one blob cached whole in archiveData. openStream positions a
 * stream at an entry and records its length for readEntryBytes; loadModel parses model data from
 * such a stream. loadImage can recolour a PNG entry by overwriting its palette inside the cached
 * blob, fixing the chunk CRC, decoding, and then writing the saved palette back.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

// Reads entries from the game's resource archives.
public final class ResourceReader {

	static String[] paths;
	/**
	 * Indexed by archive number: 0 means entries are separate resources named in entryNames, 1
	 * means entries are packed into one blob.
	 */
	static int[] archiveKinds;
	/**
	 * Filled lazily by loadArchive and emptied by clearCache; loadImage patches these bytes in
	 * place while decoding.
	 */
	static byte[][] archiveData;
	static String[] entryNames;
	/**
	 * Set by each openStream call; readEntryBytes sizes its buffer from it, so it must read right
	 * after opening.
	 */
	private static int lastLength;

	/**
	 * Describe the last image decoded from a packed archive; lastData holds the palette bytes
	 * applied to it, or null.
	 */
	public static int lastOffset;
	public static int lastSize;
	public static int lastIndex;
	public static byte[] lastData;

	/**
	 * Dropping the cached blobs makes the next loadArchive reread them from their resources.
	 */
	public static void clearCache() {
		for (int i = 0; i < archiveData.length; i++) {
			archiveData[i] = null;
		}
		Clock.releaseResources();
	}

	private static void loadArchive(int archiveIdx) throws IOException {
		if (archiveData[archiveIdx] == null) {
			DataInputStream in = openResource(paths[archiveIdx]);
			// An archive resource starts with its byte length, followed by that many bytes.
			int length = in.readInt();

			archiveData[archiveIdx] = new byte[length];
			in.readFully(archiveData[archiveIdx]);
			in.close();
		}
	}

	// Returns a DataInputStream positioned at the entry data.
	public static DataInputStream openStream(int id) throws IOException {
		// For example, id 0x01000005 is entry 5 of archive 1.
		int entryIdx = id & 0xffffff;
		int archiveIdx = id >>> 24;
		int archiveKind = archiveKinds[archiveIdx];
		DataInputStream in = null;
		if (archiveKind == 0) {
			String path = entryNames[entryIdx];
			String fullPath = null;
			in = openResource(path);
			// For a single resource, the entry length is taken from available().
			lastLength = in.available();
		} else if (archiveKind == 1) {
			loadArchive(archiveIdx);
			in = new DataInputStream(new ByteArrayInputStream(archiveData[archiveIdx]));
			// Header is the entry count, an ignored int, then an 8-byte length/offset record per
			// entry; offsets count from byte numEntries+8, so with 10 entries and offset 100 the
			// data starts at byte 118.
			int numEntries = in.readInt();
			in.readInt();
			int skipBytes = numEntries + 4 + 4;
			in.skipBytes(entryIdx * 8);
			lastLength = in.readInt();
			int offset = in.readInt();
			// Returns to byte 0, since no mark was set on the byte-array stream.
			in.reset();
			in.skipBytes(skipBytes + offset);
		}
		return in;
	}

	/**
	 * Prefixes "/" unless the name already starts with one, then opens it through Clock.
	 */
	private static DataInputStream openResource(String resName) {
		StringBuffer sb = new StringBuffer(resName.length() + 1);

		if (resName.indexOf('/') != 0) {
			sb.append('/');
		}

		sb.append(resName);
		InputStream res = Clock.getResourceStream(sb.toString());
		return new DataInputStream(res);
	}

	// Reads a packed integer: first byte is the size of the value (1, 2 or 4 bytes), then the value.
	public static int readPackedInt(DataInputStream in) throws IOException {
		// A size byte other than 1, 2 or 4 yields -1.
		int value = -1;
		switch (in.readUnsignedByte()) {
			case 1:
				int b1 = in.readUnsignedByte();
				// The top two bits move to bits 24-25, matching the id layout: byte 0xC5 gives
				// 0x3000005, archive 3, entry 5.
				value = (b1 & ~0x3f) << 18 | (b1 & 0x3f);
				break;
			case 2:
				int s1 = in.readUnsignedShort();
				// The top nibble moves to bits 24-27: 0x2ABC gives 0x2000ABC, archive 2, entry
				// 0xABC.
				value = (s1 & 0xf000) << 12 | (s1 & 0xfff);
				break;
			case 4:
				value = in.readInt();
		}
		return value;
	}

	public static Sprite loadModel(int modelId) throws IOException {
		return loadModel(modelId, -1, (byte) 0, false, false);
	}

	public static Sprite loadModel2(int modelId) throws IOException {
		return loadModel(modelId, -1, (byte) 0, false, false);
	}

	public static Sprite loadModel(int modelId, int altColor) throws IOException {
		return loadModel(modelId, altColor, (byte) 0, false, false);
	}

	public static Sprite loadModel(int modelId, byte state) throws IOException {
		return loadModel(modelId, -1, state, false, false);
	}

	public static Sprite loadModel(int modelId, int altColor, byte state, boolean greyscale, boolean transparent) throws IOException {
		return loadModel(modelId, new int[]{altColor}, new byte[]{state}, greyscale, false);
	}

	/**
	 * Layout: packed vertex count, a byte count of 8-byte face words, then a byte count of (type,
	 * edge) byte pairs.
	 */
	public static Sprite loadModel(int modelId, int[] altColors, byte[] states, boolean greyscale, boolean forceFlip) throws IOException {
		DataInputStream in = openStream(modelId);
		int vertexCount = readPackedInt(in);

		long[] faces = new long[in.readUnsignedByte()];
		for (int i = 0; i < faces.length; i++) {
			faces[i] = in.readLong();
		}

		byte[] faceTypes = new byte[in.readUnsignedByte()];
		byte[] edgeTypes = new byte[faceTypes.length];

		for (int i = 0; i < faceTypes.length; i++) {
			faceTypes[i] = (byte) in.readUnsignedByte();
			edgeTypes[i] = (byte) in.readUnsignedByte();
		}

		in.close();
		return Sprite.create(vertexCount, faces, faceTypes, edgeTypes, altColors, states, greyscale);
	}

	public static ImageHolder loadImage(int imageId, int altColor, byte state) throws IOException {
		int imageOffset = 0;
		ImageHolder image = null;

		int entryIdx = imageId & 0xffffff;
		int archiveIdx = imageId >>> 24;
		if (archiveKinds[archiveIdx] == 0) {
			String imageName = ResourceReader.entryNames[entryIdx];
			image = CharWriter.loadImage(new StringBuffer().append("/").append(imageName).toString());
		} else {
			loadArchive(archiveIdx);

			DataInputStream in = new DataInputStream(new ByteArrayInputStream(archiveData[archiveIdx]));
			int numEntries = in.readInt();
			in.readInt();

			in.skipBytes(entryIdx * 8);

			int imageLength = in.readInt();
			// Same offset base as in openStream: numEntries+8 bytes from the start of the blob.
			imageOffset = numEntries + 4 + 4 + in.readInt();

			in.close();

			byte[] modifiedPixels = null;
			byte[] extraData = null;

			// extraData keeps the original palette so it can be written back after decoding.
			if (altColor != -1 || state != 0) {
				extraData = copySection(archiveData[archiveIdx], imageOffset, imageLength);
			}

			if (altColor != -1) {
				// altColor names another entry whose raw bytes become the replacement palette.
				modifiedPixels = readEntryBytes(altColor);
			}

			if (state != 0) {
				// Without a replacement palette, the brightness change is applied to a copy of the
				// original.
				if (modifiedPixels == null) {
					modifiedPixels = new byte[extraData.length];
					System.arraycopy(extraData, 0, modifiedPixels, 0, extraData.length);
				}
				adjustBrightness(modifiedPixels, state);
			}

			if (modifiedPixels != null) {
				// Patching the shared cached blob is undone after decode, so later loads of this
				// entry still see the original palette.
				writeCrc(archiveData[archiveIdx], imageOffset, imageLength, modifiedPixels);
			}

			image = CharWriter.decodeImage(archiveData[archiveIdx], imageOffset, imageLength);

			if (extraData != null) {
				writeCrc(archiveData[archiveIdx], imageOffset, imageLength, extraData);
			}

			lastOffset = imageOffset;
			lastSize = imageLength;
			lastIndex = archiveIdx;
			lastData = modifiedPixels;
		}

		return image;
	}

	/**
	 * Copies replacement over the bytes after the PLTE marker, up to the span findChunkEnd
	 * returns, then recomputes the standard CRC-32 over the chunk type and data and stores it
	 * big-endian right after the data. The chunk length is the 4-byte big-endian value 8 bytes
	 * before clutStart.
	 */
	public static void writeCrc(byte[] data, int imageOffset, int size, byte[] replacement) {
		int clutStart = findPaletteOffset(data, imageOffset, size);
		int clutEnd = findChunkEnd(data, clutStart);
		int len = clutEnd - clutStart;

		// A shorter replacement overwrites only its own length, and the remaining palette bytes
		// stay as they were.
		if (replacement.length < len) {
			len = replacement.length;
		}
		for (int i = 0; i < len; i++) {
			data[i + clutStart] = replacement[i];
		}

		byte[] bytes = data;
		int chunkLength = ((bytes[clutStart - 8] & 0xFF) << 24) | ((bytes[clutStart - 7] & 0xFF) << 16) | ((bytes[clutStart - 6] & 0xFF) << 8) | (bytes[clutStart - 5] & 0xFF);
		long[] table = new long[256];

		for (int i = 0; i < 256; i++) {
			long entry = (long) i;
			for (int bit = 0; bit < 8; bit++) {
				if ((entry & 1L) != 0L) {
					entry = 0xEDB88320L ^ entry >> 1;
				} else {
					entry >>= 1;
				}
			}
			table[i] = entry;
		}

		// The CRC starts at all ones and is inverted at the end, as in PNG.
		long crc = 4294967295L;
		for (int i = 0; i < chunkLength + 4; i++) {
			crc = table[(int) (crc ^ (long) bytes[clutStart - 4 + i] & 0xFFL) & 0xFF] ^ crc >> 8;
		}

		crc ^= 4294967295L;
		bytes[clutStart + chunkLength] = (byte) ((int) (crc >> 24 & 0xFFL));
		bytes[clutStart + chunkLength + 1] = (byte) ((int) (crc >> 16 & 0xFFL));
		bytes[clutStart + chunkLength + 2] = (byte) ((int) (crc >> 8 & 0xFFL));
		bytes[clutStart + chunkLength + 3] = (byte) ((int) (crc & 0xFFL));
	}

	public static byte[] copySection(byte[] sourceData, int sectionStart, int sectionLength) {
		// Copies from just after "PLTE" up to the stop offset from findChunkEnd.
		int start = findPaletteOffset(sourceData, sectionStart, sectionLength);
		int end = findChunkEnd(sourceData, start);
		byte[] result = new byte[end - start];

		for (int i = 0; i < result.length; i++) {
			result[i] = sourceData[start + i];
		}

		return result;
	}

	// RGB adjustment: 1=halve, 2=brighten by 60%, 3=tint derived from red, other=unchanged.
	public static void adjustBrightness(byte[] pixelData, byte state) {
		for (int i = 0; i < pixelData.length - 3; i += 3) {
			int r = pixelData[i] & 0xff;
			int g = pixelData[i + 1] & 0xff;
			int blue = pixelData[i + 2] & 0xff;
			switch (state) {
				case 2:
					// Multiplying by 16 and dividing by 10 scales by 1.6: a value of 100 becomes
					// 160, and 200 is capped at 255.
					r = Math.min(255, (r << 4) / 10);
					g = Math.min(255, (g << 4) / 10);
					blue = Math.min(255, (blue << 4) / 10);
					break;
				case 3:
					// Green is derived from the old red: red 200 gives green 140 and red 80, with
					// blue left unchanged.
					g = r * 7 / 10;
					r = (r << 2) / 10;
					break;
				case 1:
					r = r * 5 / 10;
					g = g * 5 / 10;
					blue = blue * 5 / 10;
			}
			pixelData[i] = (byte) r;
			pixelData[i + 1] = (byte) g;
			pixelData[i + 2] = (byte) blue;
		}
	}

	/**
	 * Returns null if opening or reading the entry throws.
	 */
	public static byte[] readEntryBytes(int entryId) {
		byte[] result = null;
		try {
			DataInputStream in = openStream(entryId);
			result = new byte[lastLength];
			in.readFully(result);
			in.close();
		} catch (Exception e) {
		}
		return result;
	}

	// Scans forward for the "tRNS" or "IDAT" chunk type that follows the palette.
	private static int findChunkEnd(byte[] data, int offset) {
		// The returned offset sits two bytes before the matching chunk type name.
		while (data[offset + 2] != 0x74 || data[offset + 3] != 0x52 || data[offset + 4] != 0x4e || data[offset + 5] != 0x53) {
			if (data[offset + 2] == 0x49 && data[offset + 3] == 0x44 && data[offset + 4] == 0x41 && data[offset + 5] == 0x54) {
				break;
			}
			offset++;
		}
		return offset;
	}

	// Scans for "PLTE" chunk marker and returns the position after it.
	private static int findPaletteOffset(byte[] data, int start, int length) {
		// Returns 0 when no PLTE marker lies within the range.
		for (int i = start; i < start + length - 4; i++) {
			if (data[i] == 0x50 && data[i + 1] == 0x4C && data[i + 2] == 0x54 && data[i + 3] == 0x45) {
				return i + 4;
			}
		}
		return 0;
	}
}
