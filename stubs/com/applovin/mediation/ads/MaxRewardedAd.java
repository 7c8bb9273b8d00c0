// Stand-in for AppLovin MAX (not served): called members only; no ad is ever shown.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxFullscreenAd {
    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) { this.listener = listener; }

    /**
     * Shows nothing, unlike AppLovin's showAd.
     */
    public void showAd() {}
}
