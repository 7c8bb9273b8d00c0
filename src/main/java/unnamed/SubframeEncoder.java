/*
 * Holds the stream settings and options shared by subframe encoders; validate accepts any options,
 * stores them and always returns true.
 */
package unnamed;

/** Base of the FLAC subframe encoders: the stream settings and the accepted encoding options. */
public class SubframeEncoder {
    public EncoderConfig config;
    public EncoderOptions options = new EncoderOptions();
    public int encodedSize;

    public SubframeEncoder(EncoderConfig config) {
        this.config = config;
    }

    public boolean validate(EncoderOptions options) {
        this.options = options;
        return true;
    }
}
