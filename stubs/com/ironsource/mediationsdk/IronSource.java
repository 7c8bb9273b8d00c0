// Stand-in for IronSource (not served): called members only; no ad is ever shown.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/** Init completes at once; each load fails with no fill; nothing is ever ready or available. */
public class IronSource {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;

    public enum AD_UNIT { BANNER, INTERSTITIAL, REWARDED_VIDEO, OFFERWALL }

    public static void init(Activity activity, String appKey, InitializationListener listener, AD_UNIT... units) {
        // The app key and ad units are ignored here.
        MAIN.post(listener::onInitializationComplete);
    }

    public static void setMetaData(String key, String value) {}
    /**
     * Always null here, where IronSource gives the device's advertising id.
     */
    public static String getAdvertiserId(Context context) { return null; }
    public static void shouldTrackNetworkState(Context context, boolean track) {}
    public static void setAdaptersDebug(boolean debug) {}
    public static void setOfferwallListener(OfferwallListener listener) {}
    public static void addImpressionDataListener(ImpressionDataListener listener) {}
    public static void setUserId(String userId) {}

    public static boolean isInterstitialReady() { return false; }
    public static void setInterstitialListener(InterstitialListener listener) { interstitialListener = listener; }
    public static void showInterstitial(String placement) {
        MAIN.post(() -> { if (interstitialListener != null) interstitialListener.onInterstitialAdShowFailed(IronSourceError.noFill()); });
    }
    public static void loadInterstitial() {
        MAIN.post(() -> { if (interstitialListener != null) interstitialListener.onInterstitialAdLoadFailed(IronSourceError.noFill()); });
    }

    public static boolean isRewardedVideoAvailable() { return false; }
    public static void setRewardedVideoListener(RewardedVideoListener listener) { rewardedVideoListener = listener; }
    public static void showRewardedVideo(String placement) {
        MAIN.post(() -> { if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdShowFailed(IronSourceError.noFill()); });
    }
    public static void loadRewardedVideo() {
        MAIN.post(() -> { if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(false); });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placement) {
        MAIN.post(() -> { if (banner.listener != null) banner.listener.onBannerAdLoadFailed(IronSourceError.noFill()); });
    }

    /**
     * Empty here, unlike IronSource, which removes and destroys the banner.
     */
    public static void destroyBanner(IronSourceBannerLayout banner) {}
    public static void onResume(Activity activity) {}
    public static void onPause(Activity activity) {}
}
