/*
 * Stores text as bytes with an encoding byte: low bits 0 mean two big-endian bytes per char, and
 * any other value means one byte per char. The high bit 0x80 marks a string that the append and
 * setCharAt methods may change in place. Strings from a Java String or from SDKUtils views are
 * 8-bit and fixed. The capacity constructor makes a mutable 16-bit buffer. replace and concatenate
 * always build a new fixed string, widening to 16-bit when the inputs mix encodings. copyChars
 * moves the bytes for every method that joins strings.
 */
package com.ea.sdk;

public final class SDKString {
    /**
     * data may be shared with other strings, because SDKUtils points strings at loaded chunk
     * bytes; offset is the first byte of this string inside it.
     */
    byte[] data;
    int offset;
    /**
     * Counts chars, not bytes: a 16-bit string uses length * 2 bytes of data.
     */
    short length;
    byte encoding;
    private byte[] scratch;

    /**
     * Returns the number of bytes written to dest: count * 2 for a 16-bit destination, otherwise
     * count. The bytes are copied unchanged when the encodings match, or when an 8-bit source goes
     * to an 8-bit destination. Otherwise each source byte is read as one char, codes above 127 go
     * through decodeChar, and each char is written as a big-endian pair.
     */
    private static int copyChars(final byte[] src, final int srcOffset, final byte[] dest, int destOffset, final short count, final int srcEncoding, final int destEncoding) {
        final int byteCount = (destEncoding == 0) ? (count << 1) : count;
        if (srcEncoding == destEncoding || (srcEncoding == 1 && destEncoding != 0)) {
            System.arraycopy(src, srcOffset, dest, destOffset, byteCount);
        }
        else {
            for (int i = srcOffset; i < srcOffset + count; ++i) {
                short ch = (short)(src[i] & 0xFF);
                if (ch > 127) {
                    ch = SDKUtils.decodeChar(ch);
                }
                dest[destOffset++] = (byte)(ch >> 8);
                dest[destOffset++] = (byte)ch;
            }
        }
        return byteCount;
    }

    public SDKString() {
    }

    public SDKString(final String s) {
        this.encoding = 1;
        this.offset = 0;
        // Each char keeps only its low 8 bits; the result is 8-bit and, lacking the 0x80 bit,
        // cannot be appended to.
        this.length = (short)s.length();
        this.data = new byte[this.length];
        for (int i = 0; i < this.length; ++i) {
            this.data[i] = (byte)s.charAt(i);
        }
    }

    public SDKString(final int capacity, final int unused) {
        // Byte.MIN_VALUE is 0x80: mutable with low bits 0, so each of the capacity chars takes two
        // bytes.
        this.encoding = Byte.MIN_VALUE;
        this.data = new byte[capacity << 1];
        this.offset = 0;
        this.length = 0;
    }

    private boolean isMutable() {
        return (this.encoding & 0x80) != 0x0;
    }

    public final SDKString append(final SDKString markupString) {
        if (!this.isMutable()) {
            return this;
        }
        final byte ownEncoding = (byte)(this.encoding & 0x7F);
        final byte otherEncoding = (byte)(markupString.encoding & 0x7F);
        // With only encodings 0 and 1 built here, the one combination refused is appending a
        // 16-bit string to an 8-bit one. The call is then a no-op and returns this.
        if (otherEncoding != ownEncoding && otherEncoding != 1 && ownEncoding != 0) {
            return this;
        }
        // Appended chars go right after the current last char; for a 16-bit string at offset 0
        // with length 3, that is byte 6.
        final int destOffset = this.offset + ((ownEncoding == 0) ? (this.length << 1) : this.length);
        copyChars(markupString.data, markupString.offset, this.data, destOffset, markupString.length, otherEncoding, ownEncoding);
        this.length += markupString.length;
        return this;
    }

    public final SDKString append(final String str) {
        if (!this.isMutable()) {
            return this;
        }
        final short length = this.length;
        // The length is raised first because setCharAt only computes positions, so each char lands
        // at old length + i.
        this.length += (short)str.length();
        for (int i = 0; i < str.length(); ++i) {
            this.setCharAt(length + i, str.charAt(i));
        }
        return this;
    }

    public final SDKString append(final int n) {
        if (!this.isMutable()) {
            return this;
        }
        if (this.scratch == null) {
            this.scratch = new byte[11];
        }
        int start = 10;
        // Negating as a long keeps Integer.MIN_VALUE positive: 2147483648 fits a long but not an
        // int.
        long magnitude = n;
        if (n < 0) {
            magnitude = -magnitude;
        }
        // All 11 slots are filled right to left, and start ends at the leftmost nonzero digit. For
        // n = -205, slots 8 to 10 hold 2, 0 and 5, start is 8, the sign goes in slot 7, and 4
        // chars are copied. For n = 0 start stays 10, so a single 0 is written.
        for (int i = 10; i >= 0; --i) {
            // Since the digit is 0 to 9, OR with 48 is the same as adding 48.
            this.scratch[i] = (byte)((long)48 | magnitude % 10L);
            magnitude /= 10L;
            if (this.scratch[i] != 48) {
                start = i;
            }
        }
        if (n < 0) {
            --start;
            this.scratch[start] = 45;
        }
        final short digitCount = (short)(11 - start);
        final byte ownEncoding = (byte)(this.encoding & 0x7F);
        final int destOffset = this.offset + ((ownEncoding == 0) ? (this.length << 1) : this.length);
        // The scratch digits are 8-bit, so copyChars widens them when this string is 16-bit.
        copyChars(this.scratch, start, this.data, destOffset, digitCount, 1, ownEncoding);
        this.length += digitCount;
        return this;
    }

    public final void setCharAt(int index, final char c) {
        if (!this.isMutable()) {
            return;
        }
        final byte ownEncoding = (byte)(this.encoding & 0x7F);
        short code = (short)c;
        // Only 8-bit storage maps chars above 127 through encodeChar; 16-bit storage keeps the
        // full char.
        if (code > 127 && ownEncoding != 0) {
            code = SDKUtils.encodeChar(code);
        }
        index = this.offset + ((ownEncoding == 0) ? (index << 1) : index);
        if (ownEncoding == 0) {
            this.data[index++] = (byte)(code >> 8);
        }
        this.data[index] = (byte)code;
    }

    final short charAt(final int i) {
        if ((this.encoding & 0x7F) == 0x0) {
            final int pos = this.offset + (i << 1);
            return (short)((this.data[pos] & 0xFF) << 8 | (this.data[pos + 1] & 0xFF));
        }
        // 8-bit codes come back raw, without decodeChar; toString applies it.
        return (short)(this.data[this.offset + i] & 0xFF);
    }

    // A backslash followed by '0'..'Z' is replaced by the matching argument; a doubled backslash keeps one
    public final SDKString replace(final SDKString[] args) {
        final byte srcEncoding = (byte)(this.encoding & 0x7F);
        final SDKString result;
        (result = new SDKString()).encoding = srcEncoding;
        result.offset = 0;
        // The first size estimate assumes each non-null argument replaces one two-char marker
        // once, so it adds length - 2 per argument and never goes below 0. Arguments used more
        // often make the buffer grow below, and the final copy trims any slack.
        int extra = 0;
        for (int i = 0; i < args.length; ++i) {
            if (args[i] != null) {
                final SDKString arg = args[i];
                extra += arg.length - 2;
                final byte argEncoding;
                // Any argument that is not 8-bit and differs from the source encoding makes the
                // result 16-bit.
                if ((argEncoding = (byte)(args[i].encoding & 0x7F)) != result.encoding && argEncoding != 1) {
                    result.encoding = 0;
                }
            }
        }
        final int shift = (result.encoding == 0) ? 1 : 0;
        if (extra < 0) {
            extra = 0;
        }
        // + binds tighter than <<, so this is (extra + length) chars, in bytes.
        result.data = new byte[extra + this.length << shift];
        int outPos = 0;
        int segmentStart = 0;
        final int srcShift = (srcEncoding == 0) ? 1 : 0;
        for (int j = 0; j < this.length; ++j) {
            final int pos = this.offset + (j << srcShift);
            int ch;
            if (srcEncoding == 0) {
                ch = ((this.data[pos] & 0xFF) << 8 | (this.data[pos + 1] & 0xFF));
            }
            else {
                ch = (this.data[pos] & 0xFF);
            }
            // 92 is the backslash. Before the escape is handled, the text since segmentStart is
            // flushed.
            if (ch == 92) {
                final short segmentLength = (short)(j - segmentStart);
                if (outPos + (segmentLength << shift) > result.data.length) {
                    final byte[] grown = new byte[outPos + (segmentLength << shift)];
                    System.arraycopy(result.data, 0, grown, 0, outPos);
                    result.data = grown;
                }
                outPos += copyChars(this.data, this.offset + (segmentStart << srcShift), result.data, outPos, segmentLength, srcEncoding, result.encoding);
                // segmentStart takes the backslash's index, so an unrecognised escape keeps the
                // backslash as text. j moves to the next char, which the loop's own increment then
                // skips.
                segmentStart = j++;
                if (j < this.length) {
                    final int nextPos = pos + (1 << srcShift);
                    int next;
                    if (srcEncoding == 0) {
                        next = ((this.data[nextPos] & 0xFF) << 8 | (this.data[nextPos + 1] & 0xFF));
                    }
                    else {
                        next = (this.data[nextPos] & 0xFF);
                    }
                    if (next == 92) {
                        // Starting the next segment at the second backslash keeps exactly one of
                        // the pair.
                        segmentStart = j;
                    }
                    else if (next >= 48 && next <= 90) {
                        // For example, "A\0B" with args[0] = "xy" copies "A", then "xy", then sets
                        // segmentStart to 3 so the tail "B" follows, giving "AxyB".
                        next -= 48;
                        if (outPos + (args[next].length << shift) > result.data.length) {
                            final byte[] grown = new byte[outPos + (args[next].length << shift)];
                            System.arraycopy(result.data, 0, grown, 0, outPos);
                            result.data = grown;
                        }
                        outPos += copyChars(args[next].data, args[next].offset, result.data, outPos, args[next].length, (byte)(args[next].encoding & 0x7F), result.encoding);
                        segmentStart = j + 1;
                    }
                }
            }
        }
        // The text after the last escape, or the whole string if there was none, is copied last.
        final short tailLength = (short)(this.length - segmentStart);
        if (outPos + (tailLength << shift) > result.data.length) {
            final byte[] grown = new byte[outPos + (tailLength << shift)];
            System.arraycopy(result.data, 0, grown, 0, outPos);
            result.data = grown;
        }
        final int total = outPos + copyChars(this.data, this.offset + (segmentStart << srcShift), result.data, outPos, tailLength, srcEncoding, result.encoding);
        if (total < result.data.length) {
            final byte[] trimmed = new byte[total];
            System.arraycopy(result.data, 0, trimmed, 0, total);
            result.data = trimmed;
        }
        // The length is the byte total divided by 2 for a 16-bit result.
        result.length = (short)(total >> shift);
        return result;
    }

    private SDKString concatenate(final SDKString markupString) {
        final byte ownEncoding = (byte)(this.encoding & 0x7F);
        final byte otherEncoding = (byte)(markupString.encoding & 0x7F);
        final SDKString result;
        (result = new SDKString()).length = (short)(this.length + markupString.length);
        result.offset = 0;
        // Mixing an 8-bit string with a 16-bit one gives 16-bit; two 8-bit strings stay 8-bit.
        if (ownEncoding != otherEncoding && otherEncoding != 1) {
            result.encoding = 0;
        }
        else {
            result.encoding = ownEncoding;
        }
        // The result drops the 0x80 bit, so it is never mutable.
        result.data = new byte[(result.encoding == 0) ? (result.length << 1) : result.length];
        final int written = copyChars(this.data, this.offset, result.data, 0, this.length, ownEncoding, result.encoding);
        copyChars(markupString.data, markupString.offset, result.data, written, markupString.length, otherEncoding, result.encoding);
        return result;
    }

    public final String toString() {
        final StringBuffer sb = new StringBuffer(this.length);
        for (int i = 0; i < this.length; ++i) {
            final short ch;
            sb.append((ch = this.charAt(i)) > 127 && (this.encoding & 0x7F) != 0x0 ? (char)SDKUtils.decodeChar(ch) : (char)ch);
        }
        return sb.toString();
    }

    public final SDKString toSDKString() {
        // Joining with an empty 8-bit string yields a fixed copy in this string's encoding with
        // its own bytes, which no longer share data with a view or buffer.
        return this.concatenate(new SDKString(""));
    }

    public final int length() {
        return this.length;
    }

    public final int getEncoding() {
        // The mask hides the mutable bit, so callers see 0 or the 8-bit code.
        return this.encoding & 0x7F;
    }

    public final SDKString concat(final int i) {
        return this.concatenate(new SDKString(new StringBuffer().append("").append(i).toString()));
    }

    public final SDKString concat(final String s) {
        return this.concatenate(new SDKString(s));
    }

    public final SDKString replaceFirst(final int i) {
        // One argument at index 0, so every \0 marker takes the number's decimal text.
        return this.replace(new SDKString[] { new SDKString(new StringBuffer().append("").append(i).toString()) });
    }

    public final SDKString replaceFirst(final String s) {
        return this.replace(new SDKString[] { new SDKString(s) });
    }

    public final SDKString replaceFirst(final SDKString markupString) {
        return this.replace(new SDKString[] { markupString });
    }
}
