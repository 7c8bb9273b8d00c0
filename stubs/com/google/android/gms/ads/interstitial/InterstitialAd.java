// Stand-in for Google Mobile Ads (not served): called members only; no ad is ever shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoFill;

public abstract class InterstitialAd {
    /**
     * Always answers no fill, never handing an ad to the callback.
     */
    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback callback) {
        NoFill.answer(callback);
    }

    public abstract void show(Activity activity);
    public abstract FullScreenContentCallback getFullScreenContentCallback();
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}
