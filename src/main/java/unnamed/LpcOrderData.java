/*
 * Estimates linear-prediction coefficients for blocks of integer samples. Callers run applyWindow,
 * then computeAutocorr up to the wanted order, then computeLpc. The order must be at most 32, the
 * highest index coeffs holds.
 */
package unnamed;

/** Linear prediction of one order: coeffs[1..order] of the error filter x[n] + sum coeffs[k] x[n-k]. */
public class LpcOrderData {
    public int order;
    public double[] coeffs = new double[33];

    public LpcOrderData(int order) {
        this.order = order;
    }

    /** Copies count samples (start, start+stride, ...) into out, shaped by a Welch window. */
    public static void applyWindow(int[] samples, int count, int start, int stride, int[] out) {
        // For count 5, half is 2 and x runs from -2/3 to 2/3, giving weights 5/9, 8/9, 1, 8/9,
        // 5/9; the int cast truncates toward zero.
        double half = (count - 1) / 2.0;
        for (int i = 0; i < count; i++) {
            double x = (i - half) / (half + 1);
            out[i] = (int) (samples[start + i * stride] * (1 - x * x));
        }
    }

    public static void computeAutocorr(long[] autocorr, int[] samples, int count, int start, int stride, int maxOrder) {
        for (int lag = 0; lag <= maxOrder; lag++) {
            long sum = 0;
            for (int i = lag; i < count; i++) {
                sum += (long) samples[start + i * stride] * samples[start + (i - lag) * stride];
            }
            autocorr[lag] = sum;
        }
    }

    /** Levinson-Durbin recursion up to this order; stops where the prediction error vanishes. */
    public static void computeLpc(LpcOrderData data, long[] autocorr) {
        double[] a = data.coeffs;
        java.util.Arrays.fill(a, 0.0);
        double error = autocorr[0];
        double[] previous = new double[a.length];
        // A zero autocorr[0] skips the loop and leaves every coefficient zero. Example: autocorr
        // {4, 2} at order 1 gives reflection -0.5, a[1] = -0.5 and error 3.
        for (int m = 1; m <= data.order && error > 0; m++) {
            double acc = autocorr[m];
            for (int k = 1; k < m; k++) {
                acc += a[k] * autocorr[m - k];
            }
            double reflection = -acc / error;
            // a[k] and a[m-k] are both rewritten in this pass, so each update must read the values
            // from before it.
            System.arraycopy(a, 0, previous, 0, a.length);
            for (int k = 1; k < m; k++) {
                a[k] = previous[k] + reflection * previous[m - k];
            }
            a[m] = reflection;
            error *= 1 - reflection * reflection;
        }
    }
}
