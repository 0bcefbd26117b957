/*
 * Reads zero-terminated strings and big-endian longs from a byte array, and each read leaves the
 * shared position just past what it consumed.
 */
package unnamed;

/**
 * reads bytes of data from position up to limit
 */
public final class ByteReader {
    public final byte[] data;
    public final int limit;
    public int position;

    public ByteReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /**
     * the bytes up to the next zero, or up to limit; the zero is consumed
     */
    public final String readString() {
        int start = position;
        while (position < limit && data[position] != 0) {
            position++;
        }
        // Decodes with the UTF-8 charset from TextEncodings; the terminating zero is not part of
        // the string.
        String s = new String(data, start, position - start, TextEncodings.DEFAULT_CHARSET);
        // At limit there is no terminator to skip, so position stays at limit.
        if (position < limit) {
            position++;
        }
        return s;
    }

    /**
     * eight bytes, big-endian
     */
    public final long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Masking with 0xFF stops sign extension; the bytes 00 00 00 00 00 00 01 02 give 258.
            value = (value << 8) | (data[position++] & 0xFF);
        }
        return value;
    }
}
