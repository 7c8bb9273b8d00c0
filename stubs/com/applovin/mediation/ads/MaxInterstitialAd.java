// Stand-in for AppLovin MAX (not served): called members only; no ad is ever shown.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) { this.listener = listener; }

    /**
     * Shows nothing, unlike AppLovin's showAd.
     */
    public void showAd() {}
}
