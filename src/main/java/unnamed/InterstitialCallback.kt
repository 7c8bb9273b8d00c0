/*
 * Relays full-screen events of a loaded interstitial to AdManager.interstitialListener, reading it
 * at event time, and after dismissal clears the cached ad and starts the next load.
 */
package unnamed

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialCallback(private val adManager: AdManager) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()

        adManager.interstitialListener?.onAdClosed()

        // Clearing the ad first is required, because loadInterstitialAd only reports onAdLoaded
        // without sending a request while interstitialAd is non-null.
        adManager.interstitialAd = null

        adManager.loadInterstitialAd()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)

        adManager.interstitialListener?.onAdFailedToShow(adError.message)
    }

    override fun onAdImpression() {
        super.onAdImpression()

        adManager.interstitialListener?.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()

        adManager.interstitialListener?.onAdShown()
    }
}
