// Stand-in for AppLovin MAX (not served): called members only; no ad is ever shown.
package com.applovin.mediation.ads;

import android.content.Context;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends MaxFullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) { this.listener = listener; }

    /**
     * Shows nothing, unlike AppLovin's showAd.
     */
    public void showAd(String placement) {}
}
