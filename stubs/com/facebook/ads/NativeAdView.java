// Stand-in for Facebook Audience Network (not served): called members only; no ad is ever shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView {
    /**
     * Returns an empty layout always.
     */
    public static View render(Context context, NativeAd ad) {
        return new FrameLayout(context);
    }
}
