// Stand-in for Facebook Audience Network (not served): called members only; no ad is ever shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    /** Completes at once, on the main looper. */
    public static void initialize(Context context, Runnable onInitialized) {
        new Handler(Looper.getMainLooper()).post(onInitialized);
    }

    /** Answers a load with no fill, on the main looper. */
    static void noFill(Ad ad, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onError(ad, AdError.NO_FILL); });
    }
}
