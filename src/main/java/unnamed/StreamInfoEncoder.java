/*
 * Packs the FLAC STREAMINFO fields into a 34-byte BitWriter, in their fixed order and widths:
 * 16+16+24+24+20+3+5+36 = 144 bits, or 18 bytes, followed by the MD5 bytes, so the size comes to
 * 34 only when md5 holds 16 bytes.
 */
package unnamed;

/** The body of the STREAMINFO block, 34 bytes. */
public class StreamInfoEncoder {
    public static BitWriter encode(EncoderConfig config, int minFrameSize, int maxFrameSize, long totalSamples, byte[] md5) {
        BitWriter info = new BitWriter(34, 0);
        info.writeBits(config.getBlockSize(), 16);
        info.writeBits(config.getMaxBlockSize(), 16);
        // Integer.MAX_VALUE means no frame size was recorded, and it is written as 0, the unknown
        // value.
        info.writeBits(minFrameSize == Integer.MAX_VALUE ? 0 : minFrameSize, 24);
        info.writeBits(maxFrameSize, 24);
        info.writeBits(config.getSampleRate(), 20);
        // Channels and sample width are stored minus one: stereo 16-bit audio writes 1 and 15.
        info.writeBits(config.getChannels() - 1, 3);
        info.writeBits(config.getBitsPerSample() - 1, 5);
        info.writeBits(totalSamples, 36);
        for (byte b : md5) {
            info.writeBits(b, 8);
        }
        return info;
    }
}
