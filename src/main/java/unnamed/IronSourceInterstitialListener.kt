package unnamed

/**
 * Every callback has an empty default body. Implementers override only the events they need, and
 * unhandled events are ignored.
 */
interface IronSourceInterstitialListener {
    /**
     * The interstitial ad is loaded and ready for showing.
     */
    fun onInterstitialAdReady() {
        //For overriding
    }

    /**
     * Loading the interstitial ad failed.
     *
     * @param errorMsg The error message why the interstitial ad failed to load.
     */
    fun onInterstitialAdLoadFailed(errorMsg: String?) {
        //For overriding
    }

    /**
     * The interstitial ad is shown successfully.
     */
    fun onInterstitialAdShowSucceeded() {
        //For overriding
    }

    /**
     * Showing the interstitial ad failed.
     *
     * @param errorMsg The error message why the interstitial ad failed to show.
     */
    fun onInterstitialAdShowFailed(errorMsg: String?) {
        //For overriding
    }

    /**
     * The interstitial ad is opened.
     */
    fun onInterstitialAdOpened() {
        //For overriding
    }

    /**
     * The interstitial ad is clicked.
     */
    fun onInterstitialAdClicked() {
        //For overriding
    }

    /**
     * The interstitial ad is closed.
     */
    fun onInterstitialAdClosed() {
        //For overriding
    }
}
