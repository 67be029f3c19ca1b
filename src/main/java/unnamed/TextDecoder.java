/*
 * Converts text between 8-bit and big-endian 16-bit forms and looks up glyph ids and widths in a
 * Config of font tables. loadCharmap reads one 128-entry page of 16-bit codes from the /charmap
 * resource into charmap, and may rebuild charIndex for codes 128..255. transcode and the direct
 * path of findGlyph read that state, so a page should be loaded before high bytes are converted or
 * looked up. formatInt builds zero-terminated decimal strings in a scratch buffer that is reused
 * across calls.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class TextDecoder
{
    private byte[] digitBuffer;

    public byte[] lookupBytes;

    public byte[][] lookupTables;

    public short[] mapping;

    public byte[] codeBytes;

    public byte[] escapeBytes;

    public short[][] shortTables;

    public short[] offsetTable;

    public byte[] countBytes;

    public byte[][] byteTables;

    public short[][] shortMatrix;

    public byte mode;

    public byte flags;

    public byte level;

    public short[] widths;

    public byte[] sizeBytes;

    public byte charset;

    public byte variant;

    public short[] charmap;

    public int pageMask;

    public short[] altMap;

    public int cursor;

    public Source input;

    public int[] statsA;

    public int[] statsB;

    public boolean ready;

    public boolean dirty;

    public Listener listener;

    public Config tables;

    public TextDecoder()
    {
        charmap = new short[128];
        statsA = null;
        statsB = null;
        tables = new Config(6);
        statsA = new int[2];
        statsB = new int[4];
        charset = 0;
    }

    // Returns the decimal digits of value as a zero-terminated byte array
    public final byte[] formatInt(int value)
    {
        if (digitBuffer == null)
        {
            digitBuffer = new byte[11];
        }
        // start ends at the leftmost nonzero digit. For a value of 0 it stays 10, so the result is
        // a single "0".
        int start = 10;
        int magnitude = value;
        if (value < 0)
        {
            magnitude = -value;
        }
        int i;
        // Fills all 11 slots from the right. For -42, slots 9 and 10 get '4' and '2' and start
        // becomes 9; the sign then goes in slot 8, len is 3 and the result is "-42" plus a 0.
        for (i = 10; i >= 0; i--)
        {
            // magnitude % 10 is 0..9 here, so OR with 0x30 yields ASCII '0'..'9'.
            digitBuffer[i] = (byte) ((magnitude % 10) | 0x30);
            magnitude /= 10;
            if (digitBuffer[i] != 48)
            {
                start = i;
            }
        }
        if (value < 0)
        {
            start--;
            digitBuffer[start] = 45;
        }
        short len = (short) (11 - start);
        // The extra byte holds the zero terminator; the returned array is a new copy, not the
        // scratch buffer.
        byte[] result = new byte[len + 1];
        System.arraycopy(digitBuffer, start, result, 0, len);
        result[len] = 0;
        return result;
    }

    public final int transcode(byte[] src, int srcOff, byte[] dst, int dstOff, short count, int fromMode, int toMode)
    {
        int i;
        // written counts output bytes: count when the target is a byte mode, twice count when
        // toMode is 0 (two bytes per char).
        int written = count;
        if (toMode == 0)
        {
            written = count << 1;
        }
        // A straight copy of written bytes covers equal modes and mode 1 going to any nonzero
        // mode.
        if ((fromMode == toMode) || ((fromMode == 1) && (toMode != 0)))
        {
            System.arraycopy(src, srcOff, dst, dstOff, written);
        }
        else
        {
            // Widen each byte to a big-endian 16-bit char, mapping the upper half through the charmap
            for (i = srcOff; i < srcOff + count; i++)
            {
                // Example: 0x41 becomes bytes 0x00 0x41. 0xC9 is above 127, so charmap[73] is
                // written high byte first.
                short ch = (short) (src[i] & 255);
                short out = ch;
                if (ch > 127)
                {
                    out = charmap[ch - 128];
                }
                int pos = dstOff;
                dstOff = pos + 1;
                dst[pos] = (byte) (out >> 8);
                pos = dstOff;
                dstOff = pos + 1;
                dst[pos] = (byte) out;
            }
        }
        return written;
    }

    public final int glyphWidth(short glyph)
    {
        // Width is the header[6] base plus a per-glyph width. A glyph of 65535 uses the header[5]
        // default, which also matches the -1 that findGlyph returns for an unmapped char.
        int base = tables.header[6] & 255;
        if (glyph == (short) 65535)
        {
            return base + (tables.header[5] & 255);
        }
        return base + (tables.glyphWidths[glyph & 65535] & 255);
    }

    public final short findGlyph(short ch, int mode)
    {
        int len = tables.charCodes.length;
        // Mode 0 binary-searches charCodes. Other modes index charIndex directly, and chars from
        // 128 up resolve only when mode equals lookupBytes[charset].
        if (mode == 0)
        {
            return tables.glyphIds[Util.binarySearch(tables.charCodes, ch, 0, len - 1, len, this)];
        }
        if (ch >= 128 && mode != lookupBytes[charset])
        {
            return (short) -1;
        }
        return tables.glyphIds[tables.charIndex[ch] & 65535];
    }

    public final void applyBonus(int[] values, int amount)
    {
        // header[8] selects one adjustment. 1 adds to values[0], 4 subtracts from values[0], 2
        // adds to values[1] and 8 subtracts from values[1]; any other kind leaves both unchanged.
        // Example: kind 8, amount 3, {5,10} gives {5,7}.
        byte kind = tables.header[8];
        if (kind == 1)
        {
            values[0] += amount;
        }
        else if (kind == 4)
        {
            values[0] -= amount;
        }
        else if (kind == 2)
        {
            values[1] += amount;
        }
        else if (kind == 8)
        {
            values[1] -= amount;
        }
    }

    public final void loadCharmap(byte limit)
    {
        // Counts set pageMask bits in positions 1..limit-1. Each earlier page is 128 entries of 2
        // bytes, so 256 bytes are skipped per bit. With bits 1 and 3 set and limit 5, 512 bytes
        // are skipped.
        int bits = 0;
        for (short i = 1; i < limit; i++)
        {
            if ((pageMask & (1 << i)) != 0)
            {
                bits++;
            }
        }
        byte[] pair = new byte[2];
        try {
            InputStream is = ((Object) Util.instance).getClass().getResourceAsStream("/charmap");
            // Each page holds 128 two-byte entries
            is.skip(bits << 8);
            for (int i = 0; i < 128; i++)
            {
                pair[0] = (byte) is.read();
                pair[1] = (byte) is.read();
                charmap[i] = Util.readShort(pair, 0);
            }
            is.close();
        }
        catch (IOException ignored)
        {
        }
        // Runs only with glyph data present and header[10] bit 4 clear. It maps each high byte's
        // charmap code to a charCodes index, then stores the lookup byte that findGlyph's direct
        // path compares against.
        if ((tables.glyphData != null) && ((tables.header[10] & 4) == 0))
        {
            int len = tables.charCodes.length;
            for (short ch = 128; ch < 256; ch++)
            {
                tables.charIndex[ch] = (short) Util.binarySearch(tables.charCodes, charmap[ch - 128], 0, len - 1, len, this);
            }
            tables.header[11] = lookupBytes[charset];
        }
    }
}
