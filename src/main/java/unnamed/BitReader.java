/*
 * Walks a byte array with one bit cursor that every read, skip and seek moves; byte-level reads go
 * through the bit reader, so they need no byte alignment.
 */
package unnamed;

/**
 * reads bits of data, most significant first
 */
public final class BitReader {
    public final byte[] data;
    public final int limit;
    public int bitPosition;

    public BitReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public final void skip(int bits) {
        bitPosition += bits;
    }

    public final int readBits(int n) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            // Bit 0 of a byte is its top bit: at bitPosition 10 this reads byte 1 shifted right by
            // 5.
            int bit = (data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
            // Shifting left before adding keeps earlier bits higher, so reading the bits 1, 0, 1
            // gives 5.
            value = (value << 1) | bit;
            bitPosition++;
        }
        return value;
    }

    /**
     * the position in whole bytes
     */
    public final int getPosition() {
        // Truncates a partly read byte: at bit 13 this gives 1.
        return bitPosition >> 3;
    }

    public final void skipBytes(int n) {
        bitPosition += n * 8;
    }

    public final void readBytes(byte[] buffer, int n) {
        for (int i = 0; i < n; i++) {
            buffer[i] = (byte) readBits(8);
        }
    }

    public final void seekBits(int bitPosition) {
        this.bitPosition = bitPosition;
    }
}
