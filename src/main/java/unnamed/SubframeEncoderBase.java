/*
 * Adds configure, which only forwards to validate, and an encodedLength field kept apart from the
 * inherited encodedSize.
 */
package unnamed;

/** SubframeEncoder under the name that the fixed-predictor encoder uses. */
public class SubframeEncoderBase extends SubframeEncoder {
    public int encodedLength;

    public SubframeEncoderBase(EncoderConfig config) {
        super(config);
    }

    public boolean configure(EncoderOptions options) {
        return validate(options);
    }
}
