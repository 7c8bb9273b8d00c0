// Stand-in for AppLovin MAX (not served): called members only; no ad is ever shown.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    /**
     * The listener is ignored, unlike in AppLovin.
     */
    public void setRevenueListener(MaxAdRevenueListener listener) {}
    public void setNativeAdListener(MaxNativeAdListener listener) { this.listener = listener; }

    /**
     * Every load posts a no-fill failure; AppLovin fetches an ad.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onNativeAdLoadFailed(adUnitId, MaxError.noFill());
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) { return false; }
    public void destroy(MaxAd ad) {}
    public void destroy() {}
}
