/*
 * Returns a new writer holding the four marker bytes as 32 bits, with no free offset.
 */
package unnamed;

/** The FLAC stream marker. */
public class BitWriterFactory {
    public static BitWriter create() {
        BitWriter marker = new BitWriter(4, 0);
        for (byte b : "fLaC".getBytes()) {
            marker.writeBits(b, 8);
        }
        return marker;
    }
}
