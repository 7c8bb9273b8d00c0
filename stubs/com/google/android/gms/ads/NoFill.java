// Stand-in for Google Mobile Ads (not served): called members only; no ad is ever shown.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Answers each load of this stand-in with a no-fill failure on the main looper. */
public final class NoFill {
    private NoFill() {}

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static <T> void answer(AdLoadCallback<T> callback) {
        post(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
    }
}
