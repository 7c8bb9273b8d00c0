// Stand-in for Unity Ads (not served): called members only; no ad is ever shown.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    private IListener listener;

    /**
     * The placement id and size are ignored here, unlike Unity Ads.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
    }

    public IListener getListener() { return listener; }
    public void setListener(IListener listener) { this.listener = listener; }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onBannerFailedToLoad(this, new BannerErrorInfo("NO_FILL", "No fill"));
        });
    }

    public interface IListener {
        void onBannerClick(BannerView view);
        void onBannerFailedToLoad(BannerView view, BannerErrorInfo errorInfo);
        void onBannerLeftApplication(BannerView view);
        void onBannerLoaded(BannerView view);
    }
}
