/*
 * Wraps the ads SDK for one context: banner, interstitial, rewarded video and native ads, each
 * from its own unit id. Builder gathers the ids and settings, and its build() ends by calling
 * showAds, which hands the show callback to AdStarter. Interstitial and rewarded ads are held in
 * one field each. A load makes an ad only when that field is empty, a close or an error clears it,
 * and a close starts the next load at once. Listener fields are read when the SDK fires an event,
 * so each event reaches the listener set by the latest load or show call.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import com.garlevan.adsmanager.FanBannerListener
import com.garlevan.adsmanager.FanRewardedListener
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

/**
 * Only Builder creates instances, so each one has had showAds called before it is returned.
 */
class FanAdLoader private constructor(val context: Context) {

    /**
     * The banner view loaded last; loadBannerAd destroys it before making the next one.
     */
    var adView: AdView? = null
    private var interstitialAd: InterstitialAd? = null
    private var rewardedVideoAd: RewardedVideoAd? = null

    private var nativeAdView: FanNativeAdView? = null

    var bannerUnitId: String? = null
    var interstitialUnitId: String? = null
    var nativeUnitId: String? = null

    /**
     * The id that loadInterstitialAd checks and loads with; Builder's interstitialId sets this
     * field.
     */
    var interstitialUnitIdValue: String? = null
    var rewardedVideoUnitId: String? = null

    var isDebug: Boolean = false
    var debugPrefix: String? = null

    /**
     * Invoked from the block that showBannerAd passes to AdStarter.start.
     */
    private var onShowCallback: (() -> Unit)? = null

    private var interstitialListener: FanInterstitialListener? = null
    private var rewardedVideoListener: FanRewardedListener? = null

    var nativeTemplateStyle: NativeAdTemplateStyle? = null
    var adSize: AdSize = AdSize.BANNER_HEIGHT_50

    // In debug mode the unit id is wrapped into the given placement format
    fun String.debug(placementId: String) = if (isDebug) String.format(placementId, this) else this

    fun setOnShowCallback(callback: (() -> Unit)?) = this.apply {
        this.onShowCallback = callback
    }

    /**
     * Builder.build calls this as its last step.
     */
    fun showAds(): FanAdLoader = this.apply { showBannerAd() }

    fun destroy() {
        // The interstitial and rewarded fields are cleared so a later load builds new ads; the
        // native and banner views are destroyed but stay in their fields.
        interstitialAd?.let {
            it.destroy()
            interstitialAd = null
        }

        rewardedVideoAd?.let {
            it.destroy()
            rewardedVideoAd = null
        }

        nativeAdView?.destroy()
        adView?.destroy()
    }

    fun showBannerAd() {
        AdStarter.start(context, isDebug, debugPrefix) {
            onShowCallback?.invoke()
        }
    }

    fun loadBannerAd(
        layout: ViewGroup?,
        t: FanBannerListener?
    ) {
        // Throws before anything is destroyed or added, so a call with no id leaves the current
        // banner in place.
        if (TextUtil.isNullOrEmpty(bannerUnitId)) throw IllegalStateException("The ad unit ID must be set on BannerUnitId before loadAd is called.")

        val adListener = AdListenerAdapter(t)

        // The old view is destroyed before the new one is made. With a null layout the new ad
        // still loads but is placed in no view.
        adView?.destroy()
        AdView(context, bannerUnitId.toString().debug("IMG_16_9_LINK#%1s"), adSize).run {
            adView = this
            layout?.removeAllViews()
            layout?.addView(this)
            loadAd(this.buildLoadAdConfig().withAdListener(adListener).build())
        }
    }

    fun loadInterstitialAd(listener: FanInterstitialListener? = null) {
        // Set before the id check, so even a call that throws replaces the listener that later
        // events reach.
        interstitialListener = listener

        if (TextUtil.isNullOrEmpty(interstitialUnitIdValue)) throw IllegalStateException("The ad unit ID must be set on InterstitialUnitId before loadAd is called.")

        when {
            // A new ad and its SDK listener are made only when no ad is held.
            interstitialAd == null -> {
                interstitialAd = InterstitialAd(
                    context,
                    interstitialUnitIdValue.toString().debug("PLAYABLE#%1s")
                )
                // Create listeners for the Interstitial Ad
                val interstitialAdListener = object : InterstitialAdListener {
                    override fun onLoggingImpression(ad: Ad) {
                        Logger.instance.logDebug(TAG, "Interstitial ad impression logged!")
                        interstitialListener?.onAdImpression()
                    }

                    override fun onAdLoaded(ad: Ad) {
                        Logger.instance.logDebug(TAG, "Interstitial ad is loaded and ready to be displayed!")
                        interstitialListener?.onAdLoaded()
                    }

                    override fun onAdClicked(ad: Ad) {
                        Logger.instance.logDebug(TAG, "Interstitial ad clicked!")
                        interstitialListener?.onAdClicked()
                    }

                    override fun onInterstitialDismissed(ad: Ad) {
                        interstitialListener?.onAdClosed()
                        // Cleared before the reload, so loadInterstitialAd takes its first branch
                        // and requests a new ad for the same listener.
                        interstitialAd = null
                        loadInterstitialAd(interstitialListener)
                    }

                    override fun onError(ad: Ad?, error: AdError?) {
                        // The next load makes a new ad.
                        interstitialAd = null
                        interstitialListener?.onError("Ad failed to load: " + error!!.errorMessage)
                    }

                    override fun onInterstitialDisplayed(ad: Ad?) {
                        interstitialListener?.onAdOpened()
                    }
                }

                interstitialAd?.apply {
                    loadAd(buildLoadAdConfig().withAdListener(interstitialAdListener).build())
                }
            }

            else -> {
                // An ad is already held, finished loading or not; the listener gets onAdLoaded and
                // no new request is made.
                interstitialListener?.onAdLoaded()
            }
        }
    }

    fun loadNativeAd(
        nativeLayout: ViewGroup,
        v: FanNativeListener?
    ) {
        if (TextUtil.isNullOrEmpty(nativeUnitId)) throw IllegalStateException("The ad unit ID must be set on NativeUnitId before loadAd is called.")

        // A new view replaces whatever the layout held, and nativeAdView then points at it, so
        // destroy and destroyNativeAd act on the latest one.
        FanNativeAdView(context).run {
            nativeAdView = this
            nativeLayout.removeAllViews()
            nativeLayout.addView(this)

            nativeAdView?.run {
                setAdUnitId(nativeUnitId.toString().debug("IMG_16_9_APP_INSTALL#%1s"))
                setTemplateStyle(nativeTemplateStyle)
                loadAd(v)
            }
        }
    }

    fun loadRewardedVideoAd2(listener: FanRewardedListener?) {
        // As with interstitials, the listener is replaced before the id check.
        rewardedVideoListener = listener

        if (TextUtil.isNullOrEmpty(rewardedVideoUnitId)) throw IllegalStateException("The ad unit ID must be set on RewardedVideoUnitId before loadAd is called.")

        Logger.instance.logDebug("FAN_LOAD_REWARD_VIDEO", "loadRewardedVideoAd($rewardedVideoUnitId)")

        when {
            rewardedVideoAd == null -> {
                rewardedVideoAd = RewardedVideoAd(
                    context,
                    rewardedVideoUnitId.toString().debug("VID_HD_9_16_39S_APP_INSTALL#%1s")
                )

                val rewardedVideoAdListener = object : RewardedVideoAdListener {
                    override fun onLoggingImpression(ad: Ad?) {
                        rewardedVideoListener?.onAdImpression()
                    }

                    override fun onAdLoaded(ad: Ad?) {
                        rewardedVideoListener?.onAdLoaded()
                    }

                    override fun onAdClicked(ad: Ad?) {
                        rewardedVideoListener?.onAdClicked()
                    }

                    override fun onRewardedVideoClosed() {
                        rewardedVideoListener?.onRewardedVideoClosed()
                        // Cleared first so the reload takes the branch that builds a new ad.
                        rewardedVideoAd = null
                        loadRewardedVideoAd2(rewardedVideoListener)
                    }

                    override fun onError(ad: Ad?, error: AdError?) {
                        // The next load makes a new ad.
                        rewardedVideoAd = null
                        rewardedVideoListener?.onError("Ad failed to load: " + error!!.errorMessage)
                    }

                    override fun onRewardedVideoCompleted() {
                        rewardedVideoListener?.onRewardedVideoCompleted()
                    }
                }

                rewardedVideoAd?.apply {
                    loadAd(
                        buildLoadAdConfig().withAdListener(rewardedVideoAdListener).build()
                    )
                }
            }
            else -> {
                // Same as the interstitial case: no new request, just onAdLoaded at once.
                rewardedVideoListener?.onAdLoaded()
            }
        }
    }

    fun setBannerUnitId(id: String?): FanAdLoader {
        bannerUnitId = id
        return this
    }

    fun setInterstitialUnitIdValue(id: String?): FanAdLoader {
        interstitialUnitIdValue = id
        return this
    }

    fun setInterstitialUnitId(id: String?): FanAdLoader {
        interstitialUnitId = id
        return this
    }

    fun setNativeTemplateStyle(id: NativeAdTemplateStyle?): FanAdLoader {
        nativeTemplateStyle = id
        return this
    }

    fun setNativeUnitId(id: String?): FanAdLoader {
        nativeUnitId = id
        return this
    }

    fun setRewardedVideoUnitId(id: String?): FanAdLoader {
        rewardedVideoUnitId = id
        return this
    }

    fun setDebug(id: Boolean, prefix: String?): FanAdLoader {
        isDebug = id
        debugPrefix = prefix
        return this
    }

    fun showInterstitialAd(listener: FanInterstitialListener?) {
        interstitialListener = listener

        when {
            // With no ad held this only starts a load; the ad is not shown when it arrives.
            interstitialAd == null -> loadInterstitialAd(listener)
            interstitialAd?.isAdLoaded == true -> interstitialAd?.show()
            else -> {
                listener?.onError("")
                loadInterstitialAd(listener)
            }
        }
    }

    // The facade calls these under its own names; a native ad is prepared first and loaded once
    // the SDK is ready.
    private var preparedNativeLayout: ViewGroup? = null
    private var preparedNativeListener: FanNativeListener? = null

    fun showBanner(layout: ViewGroup?, listener: FanBannerListener?) = loadBannerAd(layout, listener)
    fun loadInterstitial(listener: FanInterstitialListener?) = loadInterstitialAd(listener)
    fun showInterstitial(listener: FanInterstitialListener?) = showInterstitialAd(listener)
    fun loadRewarded(listener: FanRewardedListener?) = loadRewardedVideoAd2(listener)
    fun showRewarded(listener: FanRewardedListener?) = showRewardedVideoAd(listener)

    /**
     * Only stores the layout and listener; nothing loads until loadNative is called.
     */
    fun prepareNative(layout: ViewGroup, listener: FanNativeListener?) {
        preparedNativeLayout = layout
        preparedNativeListener = listener
    }

    /**
     * Does nothing if prepareNative was never called; otherwise loads into the layout prepared
     * last.
     */
    fun loadNative() {
        preparedNativeLayout?.let { loadNativeAd(it, preparedNativeListener) }
    }

    /**
     * Frees the ad but keeps the view and what it rendered; destroy also empties the view.
     */
    fun destroyNativeAd() {
        nativeAdView?.destroyNativeAd()
    }

    fun showRewardedVideoAd(listener: FanRewardedListener?) {
        rewardedVideoListener = listener

        when {
            // Unlike showInterstitialAd, an ad that is held but not yet loaded gives no error
            // here; both other cases just call the load.
            rewardedVideoAd == null -> loadRewardedVideoAd2(listener)
            rewardedVideoAd?.isAdLoaded == true -> rewardedVideoAd?.show()
            else -> loadRewardedVideoAd2(listener)
        }
    }

    companion object {
        /**
         * The class's full name, used as the log tag.
         */
        private val TAG: String = FanAdLoader::class.java.name
    }

    /**
     * Forwards banner ad events to the given listener.
     */
    private class AdListenerAdapter(
        private val adListener: FanBannerListener?
    ) : AdListener {
        override fun onLoggingImpression(ad: Ad?) {
            adListener?.onAdImpression()
        }

        override fun onAdClicked(ad: Ad?) {
            adListener?.onAdClicked()
        }

        override fun onAdLoaded(ad: Ad?) {
            adListener?.onAdLoaded()
        }

        override fun onError(ad: Ad?, error: AdError?) {
            // The message is read with !!, so this relies on the SDK passing a non-null error.
            adListener?.onError(error!!.errorMessage)
            error!!.errorMessage
        }
    }

    /**
     * Collects settings and applies them all in build(); each setter returns the builder for
     * chaining.
     */
    class Builder(private val context: Context) {
        private var bannerUnitId: String? = null
        private var interstitialUnitId: String? = null
        private var nativeUnitId: String? = null
        private var interstitialUnitIdValue: String? = null
        private var rewardedVideoUnitId: String? = null

        private var isDebug: Boolean = false
        private var debugPrefix: String? = null
        private var onShowCallback: (() -> Unit)? = null
        private var nativeTemplateStyle: NativeAdTemplateStyle? = null

        fun setBannerUnitId(id: String?): Builder {
            bannerUnitId = id
            return this
        }

        fun setOnShowCallback(callback: (() -> Unit)?): Builder {
            this.onShowCallback = callback
            return this
        }

        fun setInterstitialUnitIdValue(id: String?): Builder {
            interstitialUnitIdValue = id
            return this
        }

        fun setInterstitialUnitId(id: String?): Builder {
            interstitialUnitId = id
            return this
        }

        fun setNativeTemplateStyle(id: NativeAdTemplateStyle?): Builder {
            nativeTemplateStyle = id
            return this
        }

        fun setNativeUnitId(id: String?): Builder {
            nativeUnitId = id
            return this
        }

        fun setRewardedVideoUnitId(id: String?): Builder {
            rewardedVideoUnitId = id
            return this
        }

        fun setDebug(id: Boolean, prefix: String? = null): Builder {
            isDebug = id
            debugPrefix = prefix
            return this
        }

        // The facade's names for the settings above; the app id is read by the SDK itself.
        fun appId(id: String?) = this
        /**
         * Each maps a facade name onto a setter above; interstitialId sets
         * interstitialUnitIdValue, the id the interstitial loads use.
         */
        fun nativeId(id: String?) = setNativeUnitId(id)
        fun rewardedId(id: String?) = setRewardedVideoUnitId(id)
        fun bannerId(id: String?) = setBannerUnitId(id)
        fun interstitialId(id: String?) = setInterstitialUnitIdValue(id)
        /**
         * Always clears the debug prefix.
         */
        fun testMode(debug: Boolean) = setDebug(debug)
        fun nativeStyle(style: NativeAdTemplateStyle?) = setNativeTemplateStyle(style)
        fun onInitialized(callback: (() -> Unit)?) = setOnShowCallback(callback)

        /**
         * setOnShowCallback runs before showAds, so the callback is already in place when
         * AdStarter.start receives its block.
         */
        fun build(): FanAdLoader = FanAdLoader(context)
            .setBannerUnitId(bannerUnitId)
            .setInterstitialUnitId(interstitialUnitId)
            .setNativeUnitId(nativeUnitId)
            .setInterstitialUnitIdValue(interstitialUnitIdValue)
            .setRewardedVideoUnitId(rewardedVideoUnitId)
            .setDebug(isDebug, debugPrefix)
            .setNativeTemplateStyle(nativeTemplateStyle)
            .setOnShowCallback(onShowCallback)
            .showAds()
    }
}
