/*
 * Packs fixed-width fields into bytes, most significant bit first. Writers can be chained through
 * next. getSize sums the bits of a writer and of all writers after it, and append copies another
 * writer's bits one at a time. The buffer grows on demand and writeBits only ever sets 1-bits, so
 * it relies on new bytes being zero.
 */
package unnamed;

/**
 * Bits written most significant first into a growing byte buffer. The first bits of the buffer
 * may be left free (offset), for the partial byte of the writer before it in a chain: the stream
 * writer ORs a writer's first byte into that partial byte.
 */
public class BitWriter {
    public byte[] buffer;
    /** Bits used in the buffer, counting the free offset bits at its start. */
    public int bitPosition;
    public int byteCount;
    public int offset;
    public int length;
    public BitWriter next;

    public BitWriter() {
        this(16, 0);
    }

    public BitWriter(int size, int offset) {
        prepare(size, offset);
    }

    /** Empties the writer, with room for size bytes and offset free bits at the start. */
    public void prepare(int size, int offset) {
        // At least one byte, so the doubling in writeBits always makes the buffer larger.
        this.buffer = new byte[Math.max(size, 1)];
        this.length = this.buffer.length;
        this.offset = offset;
        this.bitPosition = offset;
        // Counts only the whole bytes of the offset; writeBits later sets it to every byte touched
        // so far, a partial last byte included.
        this.byteCount = offset / 8;
    }

    public byte[] getBytes() {
        return buffer;
    }

    public int getBitCount() {
        return bitPosition;
    }

    public int getBitPosition() {
        return bitPosition;
    }

    /** Bits written in this writer and the ones chained after it. */
    public int getSize() {
        return bitPosition - offset + (next == null ? 0 : next.getSize());
    }

    public BitWriter next() {
        return next;
    }

    /** Writes the low count bits of value. */
    public void writeBits(long value, int count) {
        // Grows when the new bits would pass the end. Example: a 16-byte buffer at bitPosition 120
        // writing 16 bits needs 17 bytes, so it becomes max(32, 136/8 + 8 = 25) = 32 bytes.
        if ((bitPosition + count + 7) / 8 > buffer.length) {
            buffer = java.util.Arrays.copyOf(buffer, Math.max(buffer.length * 2, (bitPosition + count) / 8 + 8));
            length = buffer.length;
        }
        // Example: value 5 with count 3 from bit 0 writes 1, 0, 1, setting masks 0x80 and 0x20, so
        // byte 0 becomes 0xA0.
        for (int i = count - 1; i >= 0; i--, bitPosition++) {
            if (((value >>> i) & 1) != 0) {
                buffer[bitPosition >> 3] |= (byte) (0x80 >>> (bitPosition & 7));
            }
        }
        byteCount = (bitPosition + 7) / 8;
    }

    /** Writes count samples, taken at start, start+skip+1, ..., in bitsPerSample bits each. */
    public void writeSamples(int[] samples, int bitsPerSample, int start, int skip, int count) {
        for (int i = 0; i < count; i++) {
            // Example: start 1, skip 1, count 3 reads samples[1], samples[3] and samples[5].
            writeBits(samples[start + i * (skip + 1)], bitsPerSample);
        }
    }

    public void writeWarmup(int[] samples, int bitsPerSample, int start, int skip, int count) {
        writeSamples(samples, bitsPerSample, start, skip, count);
    }

    /** Appends the written bits of another writer. */
    public void append(BitWriter other) {
        for (int i = other.offset; i < other.bitPosition; i++) {
            // The byte widens to int with its sign, but the shift followed by & 1 still isolates
            // bit i. Starting at other.offset skips the other writer's free leading bits.
            writeBits((other.buffer[i >> 3] >>> (7 - (i & 7))) & 1, 1);
        }
    }
}
