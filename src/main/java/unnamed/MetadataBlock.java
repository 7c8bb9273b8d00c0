/*
 * Packs a 32-bit metadata block header: one last-block bit, a 7-bit type (0 for STREAMINFO, 1
 * otherwise) and a 24-bit length.
 */
package unnamed;

/** A FLAC metadata block header: last-block flag, block type and body length. */
public class MetadataBlock {
    public enum BlockType {
        STREAMINFO, PADDING
    }

    public static BitWriter create(boolean isLast, BlockType type, int length) {
        BitWriter header = new BitWriter(4, 0);
        header.writeBits(isLast ? 1 : 0, 1);
        header.writeBits(type == BlockType.STREAMINFO ? 0 : 1, 7);
        header.writeBits(length, 24);
        return header;
    }
}
