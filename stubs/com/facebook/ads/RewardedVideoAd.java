// Stand-in for Facebook Audience Network (not served): called members only; no ad is ever shown.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    public RewardedVideoAd(Context context, String placementId) {}

    public RewardedVideoLoadConfigBuilder buildLoadAdConfig() { return new RewardedVideoLoadConfigBuilder(); }
    /**
     * Always answers no fill, so no video plays and no completion is reported, unlike the real ad.
     */
    public void loadAd(RewardedVideoLoadAdConfig config) { AudienceNetworkAds.noFill(this, config.listener); }
    public boolean isAdLoaded() { return false; }
    public boolean show() { return false; }
    public void destroy() {}

    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;
        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) { this.listener = listener; }
    }

    public static class RewardedVideoLoadConfigBuilder {
        private RewardedVideoAdListener listener;
        public RewardedVideoLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) { this.listener = listener; return this; }
        public RewardedVideoLoadAdConfig build() { return new RewardedVideoLoadAdConfig(listener); }
    }
}
