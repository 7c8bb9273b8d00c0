// Stand-in for Google Mobile Ads (not served): called members only; no ad is ever shown.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        /**
         * Ignored, unlike the real builder.
         */
        public Builder setStartMuted(boolean muted) { return this; }
        public VideoOptions build() { return new VideoOptions(); }
    }
}
