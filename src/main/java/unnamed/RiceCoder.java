/*
 * Counts and writes the Rice-coded residual section of a FLAC subframe with one partition. Each
 * residual is zigzag-mapped to a non-negative number; its quotient by 2^parameter goes out in
 * unary, as zeros and then a one, and the remainder goes out in parameter bits.
 */
package unnamed;

/** Rice coding of FLAC residuals, in one partition. */
public class RiceCoder {
    /** Bits of the residual section: method and partition order, parameter and coded values. */
    public static int estimateBits(int[] values, int start, int stride, int count, int parameter) {
        // Example: with parameter 2, residual -3 maps to 5, whose quotient is 1, so it takes 1 + 1
        // + 2 = 4 bits.
        long bits = 6 + 5 + (long) count * (parameter + 1);
        for (int i = 0; i < count; i++) {
            bits += zigzag(values[start + i * stride]) >>> parameter;
        }
        return (int) Math.min(bits, Integer.MAX_VALUE);
    }

    /** Coding method (4- or 5-bit parameters) and partition order. */
    public static void writeHeader(boolean extended, byte partitionOrder, BitWriter writer) {
        writer.writeBits(extended ? 1 : 0, 2);
        writer.writeBits(partitionOrder, 4);
    }

    public void encodeResiduals(int[] values, int start, int stride, int count, BitWriter writer, int parameter, boolean extended) {
        writer.writeBits(parameter, extended ? 5 : 4);
        for (int i = 0; i < count; i++) {
            long value = zigzag(values[start + i * stride]);
            long quotient = value >>> parameter;
            for (long q = 0; q < quotient; q++) {
                writer.writeBits(0, 1);
            }
            writer.writeBits(1, 1);
            writer.writeBits(value, parameter);
        }
    }

    /**
     * 0, -1, 1 and -2 map to 0, 1, 2 and 3; working in long keeps Integer.MIN_VALUE from
     * overflowing.
     */
    private static long zigzag(int value) {
        return value >= 0 ? 2L * value : -2L * value - 1;
    }
}
