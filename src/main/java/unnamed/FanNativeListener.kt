/*
 * FanNativeAdView calls only onAdLoaded, onAdClicked and onError on this listener.
 */
package unnamed

/**
 * Every callback defaults to a no-op, so implementers override only the ones they need.
 */
interface FanNativeListener {
    fun onAdOpened() {}

    fun onAdClosed() {}

    fun onAdClicked() {}

    fun onAdLoaded() {}

    fun onError(message: String?) {}
}
