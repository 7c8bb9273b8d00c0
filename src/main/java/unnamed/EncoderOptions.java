/*
 * Holds per-encoder choices: which subframe type and stereo mode to use, plus an order step, an
 * LPC order of 12 and a padding value. The subframe type defaults to EXHAUSTIVE and the stereo
 * mode to ENCODER_CHOICE. The copy constructor duplicates all five settings.
 */
package unnamed;

public class EncoderOptions implements Cloneable{
    public SubframeType subframeType;
    public StereoMode stereoMode;
    public int orderStep=1;
    public int lpcOrder=12;

    public int padding =0;

    public static final SubframeType defaultSubframeType = SubframeType.EXHAUSTIVE;
    public static final StereoMode defaultStereoMode = StereoMode.ENCODER_CHOICE;

    public EncoderOptions() {
        subframeType=defaultSubframeType;
        stereoMode = defaultStereoMode;
    }

    public StereoMode getStereoMode() {
        return stereoMode;
    }

    public int getLpcOrder(){
        return this.lpcOrder;
    }

    public int getOrderStep() {
        return orderStep;
    }

    public SubframeType getSubframeType() {
        return subframeType;
    }

    public void setStereoMode(StereoMode stereoMode) {
        this.stereoMode = stereoMode;
    }

    public void setSubframeType(SubframeType subframeType) {
        this.subframeType = subframeType;
    }

    /**
     * Copies all five fields. The enum references are shared, which is harmless since enum
     * constants are singletons, and the rest are primitives.
     */
    public EncoderOptions(EncoderOptions other) {
        this.subframeType = other.subframeType;
        this.stereoMode = other.stereoMode;
        this.orderStep = other.orderStep;
        this.lpcOrder = other.lpcOrder;
        this.padding = other.padding;
    }

    public static enum SubframeType{
        CONSTANT,
        FIXED,
        LPC,
        VERBATIM,
        EXHAUSTIVE

    }

    public static enum StereoMode{
        INDEPENDENT,
        LEFT_SIDE,
        RIGHT_SIDE,
        MID_SIDE,
        EXHAUSTIVE,
        ENCODER_CHOICE
    }
}
