// Stand-in for Google Mobile Ads (not served): called members only; no ad is ever shown.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static class Builder {
        /**
         * Options are ignored, unlike the real builder.
         */
        public Builder setVideoOptions(VideoOptions options) { return this; }
        public Builder setRequestCustomMuteThisAd(boolean request) { return this; }
        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}
