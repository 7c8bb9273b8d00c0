// Stand-in for Google Mobile Ads (not served): called members only; no ad is ever shown.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoFill;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    /**
     * Always answers no fill, never handing an ad to the callback.
     */
    public static void load(Context context, String unitId, AdRequest request, RewardedAdLoadCallback callback) {
        NoFill.answer(callback);
    }

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
    public abstract FullScreenContentCallback getFullScreenContentCallback();
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}
