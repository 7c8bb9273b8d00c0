/*
 * Adapts the ad facade's native and banner callbacks to the main screen's own listeners, so the
 * screen never subclasses the facade's callback classes itself.
 */
package com.garlevan.callrecorder.ui.activities

/** The main screen's native-ad load result; a failure always carries a message. */
abstract class NativeAdLoadListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: String) {}
}

/** The facade's native ad under the main screen's listener. */
fun com.garlevan.adsmanager.AdManager.loadNativeAd(context: android.content.Context, container: android.view.ViewGroup, listener: NativeAdLoadListener) =
    showNativeAd2(context, container, callback = object : unnamed.NativeAdCallback() {
        override fun onAdLoaded() = listener.onAdLoaded()
        // A null message arrives as the text "null", which keeps the listener's parameter
        // non-null.
        override fun onAdFailed(message: String?) = listener.onAdFailedToLoad(message.toString())
    })

/** The facade's banner under the main screen's load listener. */
fun com.garlevan.adsmanager.AdManager.loadBanner(container: android.view.ViewGroup, listener: unnamed.AdLoadListener) =
    showBanner(container, object : unnamed.BannerAdCallback() {
        // Overriding onAdFailed and onAdHidden also catches onAdFailedToLoad and onAdClosed, which
        // BannerAdCallback forwards to them; a hidden banner reaches the listener as unavailable,
        // with no message.
        override fun onAdLoaded() = listener.onAdLoaded()
        override fun onAdFailed(message: String?) = listener.onAdFailedToLoad(message)
        override fun onAdHidden() = listener.onAdUnavailable(null)
    })
