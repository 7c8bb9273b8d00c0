// Stand-in for Facebook Audience Network (not served): called members only; no ad is ever shown.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() { return new AdViewLoadConfigBuilder(); }
    /**
     * Always answers no fill; the real view fetches an ad and may report it loaded.
     */
    public void loadAd(AdViewLoadConfig config) { AudienceNetworkAds.noFill(this, config.listener); }
    public boolean isAdLoaded() { return false; }
    public void destroy() {}

    public static class AdViewLoadConfig {
        final AdListener listener;
        AdViewLoadConfig(AdListener listener) { this.listener = listener; }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;
        public AdViewLoadConfigBuilder withAdListener(AdListener listener) { this.listener = listener; return this; }
        public AdViewLoadConfig build() { return new AdViewLoadConfig(listener); }
    }
}
