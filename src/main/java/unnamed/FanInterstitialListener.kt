/*
 * Receives interstitial events from FanAdLoader; onAdClosed and onAdOpened fall through to
 * onInterstitialDismissed and onInterstitialDisplayed, so either name works.
 */
package unnamed

/**
 * Every callback has an empty default, so implementers override only the events they need.
 */
interface FanInterstitialListener {
    fun onAdImpression() {}
    fun onAdClosed() = onInterstitialDismissed()
    fun onAdOpened() = onInterstitialDisplayed()
    fun onInterstitialDismissed() {}
    fun onInterstitialDisplayed() {}
    fun onAdClicked() {}
    fun onAdLoaded() {}
    fun onError(error: String?) {}
}
