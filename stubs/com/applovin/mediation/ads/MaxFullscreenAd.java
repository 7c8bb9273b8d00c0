// Stand-in for AppLovin MAX (not served): called members only; no ad is ever shown.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/** Shared part of the full-screen formats: each load fails with no fill, nothing is ever ready. */
abstract class MaxFullscreenAd {
    final String adUnitId;
    MaxAdListener listener;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoadFailed(adUnitId, MaxError.noFill());
        });
    }

    public boolean isReady() {
        return false;
    }
}
