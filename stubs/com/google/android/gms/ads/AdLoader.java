// Stand-in for Google Mobile Ads (not served): called members only; no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final AdListener listener;

    private AdLoader(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        NoFill.post(() -> { if (listener != null) listener.onAdFailedToLoad(LoadAdError.noFill()); });
    }

    /**
     * Ignores count and gives one no-fill answer; the real loader requests up to count ads.
     */
    public void loadAds(AdRequest request, int count) {
        loadAd(request);
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String unitId) {}
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { return this; }
        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }
        public Builder withAdListener(AdListener listener) { this.listener = listener; return this; }
        public AdLoader build() { return new AdLoader(listener); }
    }
}
