/*
 * Static SDK services: the text system (language header, string chunks, bitmap fonts, drawing and
 * wrapping), image creation, the record store, the platform request, and the stream and char
 * helpers the other SDK classes share.
 */
package com.ea.sdk;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Text, fonts, images, records and platform requests. All members are static.
 */
public class SDKUtils {

	/** Number of string ids, shared by all chunks. */
	private static final int MAX_STRINGS = com.ea.game.IStringConstants.MAX_STRING_ARRAY_SIZE;

	/** Name of the record store holding the game's records. */
	private static final String RECORD_STORE = "save";

	///////////////////////////////////////////////////////////////////////// Data Members

	/** Folder of the resource index and data files: "" or ending in '/'. */
	static String resourceDir = "";

	/** The running MIDlet, set by init. */
	static MIDlet midlet;

	/** Bytes of /hdr: one line per language, its locale code, a space and its display name. */
	private static byte[] s_header;
	/** Start of each language's line in s_header. */
	private static int[] s_languageStart;
	private static int s_currentLanguage;

	/** Bit c is set once string chunk c has been loaded. */
	private static int s_loadedChunks;
	/** Per string id: the chunk bytes holding it, its offset there and its length. */
	private static byte[][] s_stringData = new byte[MAX_STRINGS][];
	private static int[] s_stringOffset = new int[MAX_STRINGS];
	private static short[] s_stringLength = new short[MAX_STRINGS];

	/* The current font, set by setFont. */
	private static SDKImage s_fontImage;
	private static int s_fontHeight;
	private static int s_fontBaseline;
	/** Advance of a char missing from the font: the space's width, or 0 without a space. */
	private static int s_fontSpace;
	private static short[] s_fontChars;
	private static short[] s_fontX;
	private static byte[] s_fontWidths;

	/** Target of the text drawing. */
	private static SDKGraphics s_graphics;

	private static boolean s_platformRequested;

	///////////////////////////////////////////////////////////////////////// Methods

	/**
	 * Stores the MIDlet, for the display, platform requests and properties.
	 */
	public static void init( MIDlet m ) {
		midlet = m;
	}

	//////////////////////////////////////////////////////////////// Text

	/**
	 * Reads the text header and returns the number of languages.
	 */
	public static int loadTextHeader( byte[] hdr ) {
		int count = 0;
		for ( int i = 0; i < hdr.length; i++ ) {
			if ( hdr[i] == '\n' ) {
				count++;
			}
		}

		s_header = hdr;
		s_languageStart = new int[count];
		for ( int i = 0, l = 1; l < count; i++ ) {
			if ( hdr[i] == '\n' ) {
				s_languageStart[l++] = i + 1;
			}
		}
		return count;
	}

	/**
	 * Returns the saved language if it is valid, else the language whose code starts the device
	 * locale, else 0 when there is only one language. Otherwise returns -1, which the caller reads
	 * as -1 - 0: the language screen shows with language 0 as its default.
	 */
	public static int chooseLanguage( int saved ) {
		int count = s_languageStart.length;
		if ( saved >= 0 && saved < count ) {
			return saved;
		}

		String locale = System.getProperty( "microedition.locale" );
		for ( int l = 0; locale != null && l < count; l++ ) {
			if ( locale.startsWith( getLanguageCode( l ) ) ) {
				return l;
			}
		}
		return ( count == 1 ) ? 0 : -1;
	}

	/**
	 * Makes lang the current language and reloads every chunk loaded so far in it.
	 */
	public static void setCurrentLanguage( int lang ) {
		s_currentLanguage = lang;
		for ( int c = 0; c < 32; c++ ) {
			if ( ( s_loadedChunks & ( 1 << c ) ) != 0 ) {
				readChunk( c );
			}
		}
	}

	/**
	 * Loads string chunk c of the current language. Chunks loaded before stay loaded.
	 */
	public static void loadStringsChunk( int c ) {
		s_loadedChunks |= 1 << c;
		readChunk( c );
	}

	/**
	 * Returns string id, filled into dest, or into a new string when dest is null.
	 */
	public static SDKString getString( int id, SDKString dest ) {
		return view( s_stringData[id], s_stringOffset[id], s_stringLength[id], dest );
	}

	/**
	 * Returns header string id of language lang. The header holds one string per language, its
	 * display name (id 0).
	 */
	public static SDKString getHeaderString( int lang, int id, SDKString dest ) {
		int space = find( s_header, s_languageStart[lang], ' ' );
		int end = find( s_header, space, '\n' );
		return view( s_header, space + 1, end - space - 1, dest );
	}

	/**
	 * Reads resource /<code>_<c>: the first line is the id of its first string, then one string
	 * per line with consecutive ids.
	 */
	private static void readChunk( int c ) {
		byte[] data = SDKInputStream.loadResourceAsByteArray( "/" + getLanguageCode( s_currentLanguage ) + "_" + c, null, 0 );
		int start = find( data, 0, '\n' ) + 1;
		int id = Integer.parseInt( new String( data, 0, start - 1 ) );
		for ( int i = start; i < data.length; i++ ) {
			if ( data[i] == '\n' ) {
				s_stringData[id] = data;
				s_stringOffset[id] = start;
				s_stringLength[id] = (short) ( i - start );
				id++;
				start = i + 1;
			}
		}
	}

	private static String getLanguageCode( int lang ) {
		int start = s_languageStart[lang];
		return new String( s_header, start, find( s_header, start, ' ' ) - start );
	}

	/**
	 * Returns the index of the first byte b at or after from.
	 */
	private static int find( byte[] data, int from, int b ) {
		while ( data[from] != b ) {
			from++;
		}
		return from;
	}

	/**
	 * Points dest (or a new string) at length 8-bit chars of data.
	 */
	private static SDKString view( byte[] data, int offset, int length, SDKString dest ) {
		if ( dest == null ) {
			dest = new SDKString();
		}
		dest.data = data;
		dest.offset = offset;
		dest.length = (short) length;
		dest.encoding = 1;
		return dest;
	}

	/**
	 * Char i of s, with 8-bit codes above 127 decoded.
	 */
	private static short getChar( SDKString s, int i ) {
		if ( ( s.encoding & 0x7F ) == 0 ) {
			int pos = s.offset + ( i << 1 );
			return (short) ( ( s.data[pos] & 0xFF ) << 8 | ( s.data[pos + 1] & 0xFF ) );
		}
		short c = (short) ( s.data[s.offset + i] & 0xFF );
		return ( c > 127 ) ? decodeChar( c ) : c;
	}

	/**
	 * Maps an 8-bit code above 127 to its char (Latin-1).
	 */
	static short decodeChar( short c ) {
		return c;
	}

	/**
	 * Maps a char above 127 to its 8-bit code (Latin-1).
	 */
	static short encodeChar( short c ) {
		return c;
	}

	//////////////////////////////////////////////////////////////// Fonts and text drawing

	/**
	 * Builds a font from its image and data (u8 baseline, u16 n, n times u16 char and u8 width).
	 * The glyphs stand left to right in the image in data order, each as tall as the image.
	 * Returns { image, { baseline, space width }, short[] chars, short[] glyph x, byte[] widths }.
	 */
	public static Object loadFont( Object image, byte[] data ) {
		int n = ( data[1] & 0xFF ) << 8 | ( data[2] & 0xFF );
		short[] chars = new short[n];
		short[] x = new short[n];
		byte[] widths = new byte[n];
		int space = 0;
		for ( int i = 0, pos = 3, left = 0; i < n; i++, pos += 3 ) {
			chars[i] = (short) ( ( data[pos] & 0xFF ) << 8 | ( data[pos + 1] & 0xFF ) );
			x[i] = (short) left;
			widths[i] = data[pos + 2];
			left += data[pos + 2] & 0xFF;
			if ( chars[i] == ' ' ) {
				space = data[pos + 2] & 0xFF;
			}
		}
		return new Object[] { image, new int[] { data[0] & 0xFF, space }, chars, x, widths };
	}

	/**
	 * Makes font (from loadFont) the font of all text calls.
	 */
	public static void setFont( Object font ) {
		Object[] f = (Object[]) font;
		s_fontImage = (SDKImage) f[0];
		s_fontHeight = s_fontImage.image.getHeight();
		s_fontBaseline = ( (int[]) f[1] )[0];
		s_fontSpace = ( (int[]) f[1] )[1];
		s_fontChars = (short[]) f[2];
		s_fontX = (short[]) f[3];
		s_fontWidths = (byte[]) f[4];
	}

	public static void setGraphics( SDKGraphics g ) {
		s_graphics = g;
	}

	/**
	 * Height of a line, and the step between lines.
	 */
	public static int getLineSize() {
		return s_fontHeight;
	}

	public static int getBaselinePosition() {
		return s_fontBaseline;
	}

	/**
	 * Width of s in pixels.
	 */
	public static int getStringSize( SDKString s ) {
		return getSubStringSize( s, 0, s.length );
	}

	/**
	 * Draws s at x, y. anchor is TOP with LEFT, HCENTER or RIGHT; '|' starts a new line.
	 */
	public static void drawString( SDKString s, int x, int y, int anchor ) {
		drawSubString( s, 0, s.length, x, y, anchor );
	}

	/**
	 * Draws length chars of s from start, as drawString does.
	 */
	public static void drawSubString( SDKString s, int start, int length, int x, int y, int anchor ) {
		int end = start + length;
		for ( int i = start; i <= end; i++ ) {
			if ( i == end || getChar( s, i ) == '|' ) {
				drawLine( s, start, i - start, x, y, anchor );
				start = i + 1;
				y += s_fontHeight;
			}
		}
	}

	/**
	 * Splits s into lines no wider than width, breaking at spaces and at nl. Returns
	 * { n, start of each line, length of s }; the one char between two lines is the break.
	 * A word wider than width stays whole.
	 */
	public static short[] wrapString( SDKString s, Object unused, int width, short nl ) {
		short[] lines = new short[s.length + 3];
		int n = 0;
		int start = 0;
		int space = -1;
		int w = 0;
		for ( int i = 0; i < s.length; i++ ) {
			short c = getChar( s, i );
			if ( c == nl ) {
				lines[++n] = (short) start;
				start = i + 1;
				space = -1;
				w = 0;
				continue;
			}
			if ( c == ' ' ) {
				space = i;
			}
			w += getCharSize( c );
			if ( w > width && space >= 0 ) {
				lines[++n] = (short) start;
				start = space + 1;
				space = -1;
				w = getSubStringSize( s, start, i + 1 - start );
			}
		}
		lines[++n] = (short) start;
		lines[n + 1] = s.length;
		lines[0] = (short) n;

		short[] result = new short[n + 2];
		System.arraycopy( lines, 0, result, 0, n + 2 );
		return result;
	}

	/**
	 * Draws count lines of s from line first (1-based) as wrapString split them, at most up to
	 * the last line, one line size apart from y down.
	 */
	public static void drawWrappedString( SDKString s, short[] lines, int first, int count, int x, int y, int anchor ) {
		int last = Math.min( first + count - 1, lines[0] );
		for ( int l = first; l <= last; l++, y += s_fontHeight ) {
			int end = ( l < lines[0] ) ? lines[l + 1] - 1 : lines[l + 1];
			drawLine( s, lines[l], end - lines[l], x, y, anchor );
		}
	}

	/**
	 * Draws one line glyph by glyph from the font image.
	 */
	private static void drawLine( SDKString s, int start, int length, int x, int y, int anchor ) {
		if ( ( anchor & Graphics.HCENTER ) != 0 ) {
			x -= getSubStringSize( s, start, length ) / 2;
		}
		else if ( ( anchor & Graphics.RIGHT ) != 0 ) {
			x -= getSubStringSize( s, start, length );
		}

		for ( int i = start; i < start + length; i++ ) {
			int g = findGlyph( getChar( s, i ) );
			if ( g < 0 ) {
				x += s_fontSpace;
			}
			else {
				int w = s_fontWidths[g] & 0xFF;
				s_graphics.drawRegion( s_fontImage, s_fontX[g], 0, w, s_fontHeight, 0, x, y, Graphics.TOP | Graphics.LEFT );
				x += w;
			}
		}
	}

	private static int getSubStringSize( SDKString s, int start, int length ) {
		int w = 0;
		for ( int i = start; i < start + length; i++ ) {
			w += getCharSize( getChar( s, i ) );
		}
		return w;
	}

	private static int getCharSize( short c ) {
		int g = findGlyph( c );
		return ( g < 0 ) ? s_fontSpace : s_fontWidths[g] & 0xFF;
	}

	/**
	 * Index of c's glyph in the current font, or -1.
	 */
	private static int findGlyph( short c ) {
		for ( int g = 0; g < s_fontChars.length; g++ ) {
			if ( s_fontChars[g] == c ) {
				return g;
			}
		}
		return -1;
	}

	//////////////////////////////////////////////////////////////// Images

	/**
	 * Decodes the image file at path.
	 */
	public static SDKImage createImage( String path ) throws IOException {
		return wrapImage( Image.createImage( path ) );
	}

	/**
	 * Decodes len bytes of data from off. No reference to data is kept.
	 */
	public static SDKImage createImage( byte[] data, int off, int len ) {
		return wrapImage( Image.createImage( data, off, len ) );
	}

	/**
	 * Decodes an image read from in.
	 */
	static SDKImage readImage( InputStream in ) throws IOException {
		return wrapImage( Image.createImage( in ) );
	}

	private static SDKImage wrapImage( Image image ) {
		SDKImageMIDP2 result = new SDKImageMIDP2();
		result.init( image );
		return result;
	}

	//////////////////////////////////////////////////////////////// Records

	/**
	 * Returns record id, or null if it does not exist. Record store ids start at 1, so record id
	 * is stored as id + 1.
	 */
	public static byte[] loadRecord( int id ) {
		try {
			RecordStore store = RecordStore.openRecordStore( RECORD_STORE, false );
			try {
				return store.getRecord( id + 1 );
			} finally {
				store.closeRecordStore();
			}
		} catch ( Exception e ) {
			return null;
		}
	}

	/**
	 * Creates or overwrites record id.
	 */
	public static void saveRecord( int id, byte[] data ) throws RecordStoreException {
		RecordStore store = RecordStore.openRecordStore( RECORD_STORE, true );
		try {
			while ( store.getNumRecords() <= id ) {
				store.addRecord( null, 0, 0 );
			}
			store.setRecord( id + 1, data, 0, data.length );
		} finally {
			store.closeRecordStore();
		}
	}

	//////////////////////////////////////////////////////////////// Platform

	/**
	 * Hands url to the platform once and then ends the application. Later calls do nothing.
	 */
	public static void platformRequest( String url ) {
		if ( s_platformRequested ) {
			return;
		}
		s_platformRequested = true;
		try {
			midlet.platformRequest( url );
		} catch ( Exception e ) {
		}
		SDKMIDlet.exit();
	}

	//////////////////////////////////////////////////////////////// Streams

	/**
	 * Skips n bytes of in, or up to its end. Returns the number skipped.
	 */
	static long skipBytes( InputStream in, long n ) throws IOException {
		long skipped = 0;
		while ( skipped < n ) {
			long k = in.skip( n - skipped );
			if ( k <= 0 ) {
				break;
			}
			skipped += k;
		}
		return skipped;
	}

	/**
	 * Reads len bytes of in into data from off, or up to its end. Returns the number read, or -1
	 * if in was already at its end.
	 */
	static int readInto( InputStream in, byte[] data, int off, int len ) throws IOException {
		int done = 0;
		while ( done < len ) {
			int k = in.read( data, off + done, len - done );
			if ( k < 0 ) {
				return ( done > 0 ) ? done : -1;
			}
			done += k;
		}
		return done;
	}
}
