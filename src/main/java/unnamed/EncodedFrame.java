/*
 * Pairs one frame's writer chain with its sample count and number; the empty head adds no bits, so
 * getSize on it counts just the frame.
 */
package unnamed;

/** One encoded FLAC frame: bitWriter heads the chain whose next writers hold the frame. */
public class EncodedFrame {
    public BitWriter bitWriter;
    public int expectedSamples;
    public int samples;
    public long number;

    public EncodedFrame(BitWriter frame, int samples, long number) {
        this.bitWriter = new BitWriter(1, 0);
        this.bitWriter.next = frame;
        this.expectedSamples = samples;
        this.samples = samples;
        this.number = number;
    }
}
