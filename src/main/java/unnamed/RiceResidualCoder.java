/*
 * Adds only encode, which hands its arguments unchanged to encodeResiduals; the static header and
 * bit estimate come from RiceCoder.
 */
package unnamed;

/** RiceCoder under the name that the fixed-predictor encoder uses. */
public class RiceResidualCoder extends RiceCoder {
    public void encode(int[] values, int start, int stride, int count, BitWriter writer, int parameter, boolean extended) {
        encodeResiduals(values, start, stride, count, writer, parameter, extended);
    }
}
