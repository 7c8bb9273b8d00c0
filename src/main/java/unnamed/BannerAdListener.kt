/*
 * Adapts the SDK banner AdListener to an optional BannerAdCallback, forwarding click, close,
 * impression, load and open events and logging each one under AdManager.TAG.
 */
package unnamed

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * AdManager.loadBannerAd creates one of these for each new banner view.
 */
class BannerAdListener(private val listener: BannerAdCallback?) : AdListener() {

    /**
     * Each override calls the SDK base method first, then the callback, then the logger; with a
     * null listener only the log remains.
     */
    override fun onAdClicked() {
        super.onAdClicked()
        listener?.onAdClicked()

        Logger.instance.logDebug(AdManager.TAG, "[loadCustomAdView(){\nonAdClicked()}]")
    }

    override fun onAdClosed() {
        super.onAdClosed()
        listener?.onAdClosed()

        Logger.instance.logDebug(AdManager.TAG, "[loadCustomAdView(){\nonAdClosed()}]")
    }

    /**
     * Load failures are only logged; BannerAdCallback has no failure callback here.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        Logger.instance.logDebug(AdManager.TAG, "[loadCustomAdView(){\nonAdFailedToLoad(" + loadAdError.message + ")}]")
    }

    override fun onAdImpression() {
        super.onAdImpression()
        listener?.onAdImpression()

        Logger.instance.logDebug(AdManager.TAG, "[loadCustomAdView(){\nonAdImpression()}]")
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        listener?.onAdLoaded()

        Logger.instance.logDebug(AdManager.TAG, "[loadCustomAdView(){\nonAdLoaded()}]")

    }

    override fun onAdOpened() {
        super.onAdOpened()
        listener?.onAdOpened()

        Logger.instance.logDebug(AdManager.TAG, "[loadCustomAdView(){\nonAdOpened()}]")
    }

}
