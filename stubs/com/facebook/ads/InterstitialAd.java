// Stand-in for Facebook Audience Network (not served): called members only; no ad is ever shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {}

    public InterstitialLoadConfigBuilder buildLoadAdConfig() { return new InterstitialLoadConfigBuilder(); }
    /**
     * Always answers no fill, so show never displays anything, unlike the real ad.
     */
    public void loadAd(InterstitialLoadAdConfig config) { AudienceNetworkAds.noFill(this, config.listener); }
    public boolean isAdLoaded() { return false; }
    public boolean show() { return false; }
    public void destroy() {}

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;
        InterstitialLoadAdConfig(InterstitialAdListener listener) { this.listener = listener; }
    }

    public static class InterstitialLoadConfigBuilder {
        private InterstitialAdListener listener;
        public InterstitialLoadConfigBuilder withAdListener(InterstitialAdListener listener) { this.listener = listener; return this; }
        public InterstitialLoadAdConfig build() { return new InterstitialLoadAdConfig(listener); }
    }
}
