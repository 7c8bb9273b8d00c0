// Stand-in for Facebook Audience Network (not served): called members only; no ad is ever shown.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    public NativeAd(Context context, String placementId) {}

    public NativeLoadConfigBuilder buildLoadAdConfig() { return new NativeLoadConfigBuilder(); }
    /**
     * Always answers no fill; the real ad loads assets and reports onAdLoaded.
     */
    public void loadAd(NativeLoadAdConfig config) { AudienceNetworkAds.noFill(this, config.listener); }
    public boolean isAdLoaded() { return false; }
    public void destroy() {}

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;
        NativeLoadAdConfig(NativeAdListener listener) { this.listener = listener; }
    }

    public static class NativeLoadConfigBuilder {
        private NativeAdListener listener;
        public NativeLoadConfigBuilder withAdListener(NativeAdListener listener) { this.listener = listener; return this; }
        public NativeLoadAdConfig build() { return new NativeLoadAdConfig(listener); }
    }
}
