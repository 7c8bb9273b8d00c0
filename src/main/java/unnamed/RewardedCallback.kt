/*
 * Relays full-screen events of one rewarded show to the listener bound at creation, and after
 * dismissal clears AdManager's cached ad and loads a new one.
 */
package unnamed

import com.garlevan.adsmanager.AdmobRewardedCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class RewardedCallback(private val listener: AdmobRewardedCallback?, private val adManager: AdManager) :
    FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        listener?.onAdClosed()

        // Without this reset, loadRewardedAd would find the shown ad still cached and only report
        // onAdLoaded instead of requesting a new ad.
        adManager.rewardedAd = null

        adManager.loadRewardedAd()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        super.onAdFailedToShowFullScreenContent(error)

        listener?.onAdFailedToShow(error.message)
    }

    override fun onAdImpression() {
        super.onAdImpression()

        listener?.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()

        listener?.onAdShown()
    }
}
