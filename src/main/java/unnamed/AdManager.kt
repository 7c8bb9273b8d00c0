/*
 * Wraps the Google Mobile Ads SDK for banner, interstitial, rewarded and native ads. The nested
 * Builder copies its settings into a new AdManager, and its build() starts SDK initialization.
 * Interstitial and rewarded ads are each cached in one field: a load call either reports the
 * cached ad at once or requests a new one, and the full-screen callbacks clear that field and
 * reload after dismissal. Banner and native calls put a newly created view into the caller's
 * container. In test mode each format swaps its configured unit ID for a fixed one, but the
 * configured ID must still be non-empty because each load checks it first.
 */
package unnamed

import com.garlevan.adsmanager.AdmobNativeCallback
import com.garlevan.adsmanager.AdmobRewardedCallback
import com.garlevan.adsmanager.AdmobInterstitialCallback
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

open class AdManager(activity: Context) {

    /**
     * Used to create banner AdViews and for the SDK load and initialize calls; a Builder-made
     * manager holds the Activity passed to Builder.activity().
     */
    private val context: Context = activity

    var initListener: AdmobInitListener? = null

    private var testDeviceIds: List<String>? = null

    private var styles: NativeAdTemplateStyle? = null

    /**
     * Cached interstitial, where non-null means an ad ready to show; InterstitialCallback sets it
     * to null on dismissal, and a failed load also nulls it.
     */
    var interstitialAd: InterstitialAd? = null
    private var interstitialLoaded = false
    /**
     * Receives load results and, through InterstitialCallback, show events; showInterstitial
     * replaces it with its own listener.
     */
    var interstitialListener: AdmobInterstitialCallback? = null
    var interstitialUnitId: String? = null

    /**
     * Cached rewarded ad; RewardedCallback clears it after dismissal so that the next load fetches
     * a new one.
     */
    var rewardedAd: RewardedAd? = null
    private var rewardedLoaded = false
    /**
     * Gets load results only; show events go to the listener passed to showRewardedAd.
     */
    var rewardedListener: AdmobRewardedCallback? = null
    var rewardedUnitId: String? = null

    private var testMode = false

    var nativeUnitId: String? = null
    private var nativeListener: AdmobNativeCallback? = null

    var bannerUnitId: String? = null

    /**
     * Applied to each new banner AdView; the Builder maps a BannerSize into it.
     */
    var adSize: AdSize = AdSize.BANNER
    private var bannerView: AdView? = null
    private var nativeView: NativeTemplateView? = null

    private val handler = Handler(Looper.getMainLooper())

    fun showInterstitial(activity: Activity, listener: AdmobInterstitialCallback?) {
        // Replacing the field routes this show's events to listener, because InterstitialCallback
        // reads the field at the time each event fires.
        this.interstitialListener = listener

        Logger.instance.logDebug("ADMOB_SHOW_INTER", (interstitialAd != null).toString())

        if (interstitialAd != null) {
            // The content callback was attached when the ad loaded, so dismissal clears the cache
            // and starts a reload.
            interstitialAd?.show(activity)
        } else {
            // Reported without any show attempt when nothing is cached, for example before the
            // first load has finished or after a failed load.
            listener?.onAdFailedToShow("is not initialized yet")
        }
    }

    fun showRewardedAd(activity: Activity, listener: AdmobRewardedCallback?) {
        Logger.instance.logDebug("ADMANAGER_ERROR", "showRewardedAd()")

        if (rewardedAd != null) {
            // A new callback for each show binds this show's listener; on dismissal it clears
            // rewardedAd and starts the next load.
            rewardedAd?.fullScreenContentCallback = RewardedCallback(listener, this)
            // The reward lambda turns the SDK RewardItem into RewardData for the same listener.
            rewardedAd?.show(activity) { item -> handleReward(listener, item) }
        } else {
            listener?.onAdFailedToShow("is not initialized yet")
        }
    }

    // The facade calls these under its own names.
    fun showBanner(adContainer: ViewGroup, listener: BannerAdCallback?) = loadBannerAd(adContainer, listener)
    fun setInterstitialCallback(listener: AdmobInterstitialCallback?) { interstitialListener = listener }
    fun loadInterstitial() = loadInterstitialAd()
    fun setRewardedCallback(listener: AdmobRewardedCallback?) { rewardedListener = listener }
    fun loadRewarded() = loadRewardedAd()
    fun showRewarded(activity: Activity, listener: AdmobRewardedCallback?) = showRewardedAd(activity, listener)
    fun prepareNative(context: Context, adView: ViewGroup, templateType: TemplateType, listener: AdmobNativeCallback?) =
        loadNativeTemplate(context, adView, templateType, listener)
    fun loadNative(templateCount: Int) = loadNativeAd(templateCount)

    fun loadNativeAd(templateCount: Int) {
        // Does nothing until loadNativeTemplate has created nativeView; templateCount is passed to
        // that view unchanged.
        nativeView?.loadAd(templateCount)
    }

    fun loadBannerAd(adContainer: ViewGroup, listener: BannerAdCallback?) {
        // TextUtils.isEmpty treats null as empty, so an unset or empty ID throws
        // IllegalStateException before any view is touched.
        check(!TextUtils.isEmpty(bannerUnitId)) { "The ad unit ID must be set on AdViewUnitId before loadAd is called." }

        // Each call builds a new AdView and replaces the stored one, which is removed and destroyed.
        bannerView?.let { adContainer.removeView(it); it.destroy() }
        bannerView = AdView(context)

        // Test mode takes precedence over the configured ID; toString() cannot produce "null" here
        // because the check above ruled out null.
        val unitId = when {
            testMode -> "ca-app-pub-3940256099942544/6300978111"
            else -> bannerUnitId.toString()
        }

        bannerView?.apply {
            id = R.id.BANNER_AD
            adUnitId = unitId
            setAdSize(this@AdManager.adSize)
            // Full width and wrapped height, centered when the container is a RelativeLayout.
            layoutParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
            // Banner events reach listener through BannerAdListener, which only logs load
            // failures.
            adListener = BannerAdListener(listener)

            adContainer.removeView(bannerView)
            adContainer.addView(bannerView)

            loadAd(AdRequest.Builder().build())
        }
    }

    open fun loadRewardedAd() {
        check(!TextUtils.isEmpty(rewardedUnitId)) { "The ad unit ID must be set on RewardedVideoUnitId before loadAd is called." }

        // Only an ad that is already cached short-circuits, with the listener hearing onAdLoaded
        // again; each call made while a request is still in flight starts another request.
        if (rewardedAd != null) {
            rewardedListener?.onAdLoaded()
            return
        }

        val unitId = when {
            testMode -> "ca-app-pub-3940256099942544/5224354917"
            else -> rewardedUnitId.toString()
        }

        RewardedAd.load(
            context,
            unitId,
            AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                // On failure rewardedAd is left as it was, and only rewardedListener is told.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)

                    rewardedListener?.onAdFailedToLoad(loadAdError.message)
                    Logger.instance.logDebug("ADMANAGER_ERROR", "onAdFailedToLoad(${loadAdError.message})")
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    super.onAdLoaded(ad)
                    // Caching the ad here is what lets later showRewardedAd calls show it and lets
                    // later loads short-circuit.
                    rewardedAd = ad
                    rewardedLoaded = true

                    rewardedListener?.onAdLoaded()

                    Logger.instance.logDebug("ADMANAGER_ERROR", "onAdLoaded($ad)")
                }

            }
        )
    }

    fun initializeAds(): AdManager {
        // Test device IDs are registered only when test mode is on and a list was given, and they
        // are set before initialize is called.
        if (testMode && testDeviceIds != null) {
            val requestConfiguration = RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build()
            MobileAds.setRequestConfiguration(requestConfiguration)
        }

        // initListener is read when the SDK calls back, so a listener assigned after this call but
        // before completion is still notified.
        MobileAds.initialize(context) { status ->
            initListener?.onInitialized(status)
        }

        // Returning this lets Builder.build() hand the manager straight back.
        return this
    }

    open fun loadInterstitialAd() {
        check(!TextUtils.isEmpty(interstitialUnitId)) { "The ad unit ID must be set on InterstitialAd before loadAd is called." }

        // Same short-circuit as loadRewardedAd: a cached ad is reported as loaded without a new
        // request.
        if (interstitialAd != null) {
            interstitialListener?.onAdLoaded()
            return
        }

        val unitId = when {
            testMode -> "ca-app-pub-3940256099942544/1033173712"
            else -> interstitialUnitId.toString()
        }

        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            context,
            unitId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)

                    // Clearing the cache makes the next loadInterstitialAd call send a new
                    // request.
                    interstitialAd = null
                    interstitialListener?.onAdFailedToLoad(error.message)
                    Logger.instance.logDebug(TAG, "[loadInterstitialAd(){\nonAdFailedToLoad(" + error.message + ")}]")
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    super.onAdLoaded(ad)

                    interstitialAd = ad
                    interstitialLoaded = true

                    interstitialListener?.onAdLoaded()

                    // Attached at load time rather than show time, so every show of this ad
                    // reports through InterstitialCallback to whichever interstitialListener is
                    // current.
                    interstitialAd?.fullScreenContentCallback = InterstitialCallback(this@AdManager)

                    Logger.instance.logDebug(TAG, "[loadInterstitialAd(){\nonAdLoaded()}]")
                }
            })
    }

    fun loadNativeTemplate(
        context: Context,
        adView: ViewGroup,
        templateType: TemplateType,
        listener: AdmobNativeCallback?
    ) {
        // Stored before the check, so the listener is replaced even when the check throws.
        nativeListener = listener
        check(!TextUtils.isEmpty(nativeUnitId)) { "The ad unit ID must be set on Native Advanced Unit Id before loadAd is called." }

        val unitId = when {
            testMode -> "ca-app-pub-3940256099942544/2247696110"
            else -> nativeUnitId.toString()
        }

        // Each call replaces any earlier template view with a new one, and loadNativeAd acts on
        // this latest view.
        nativeView = NativeTemplateView(context, templateType)

        // Emptying the container first leaves the new template as its only child.
        adView.removeAllViews()
        adView.addView(nativeView)

        nativeView?.setUnitId(unitId)
        nativeView?.setListener(nativeListener)
        // The unit ID and listener are handed to the view before buildAdLoader; loading is
        // requested separately through loadNativeAd or loadNative.
        nativeView?.buildAdLoader()
    }

    /**
     * Collects settings and copies them into a new AdManager in build(); setters may be called in
     * any order, and a later call overwrites an earlier one.
     */
    class Builder {

        /**
         * activity() must be called before build(), because reading an unset lateinit property
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var mActivity: Activity

        private var testMode = false

        private var adSize: AdSize = AdSize.BANNER

        private var initListener: AdmobInitListener? = null

        private var testDeviceIds: List<String>? = null

        private var styles: NativeAdTemplateStyle? = null

        private var interstitialUnitId: String? = null
        private var rewardedUnitId: String? = null
        private var nativeUnitId: String? = null
        private var bannerUnitId: String? = null

        fun activity(context: Activity) = apply { this.mActivity = context }

        fun testMode(testMode: Boolean) = apply { this.testMode = testMode }

        fun testDeviceIds(testDeviceIds: List<String>?) = apply { this.testDeviceIds = testDeviceIds }

        fun styles(styles: NativeAdTemplateStyle) = apply { this.styles = styles }

        fun initListener(listener: AdmobInitListener) = apply { this.initListener = listener }

        fun bannerUnitId(unitId: String) = apply { this.bannerUnitId = unitId }

        fun interstitialUnitId(unitId: String) = apply { this.interstitialUnitId = unitId }

        fun nativeUnitId(unitId: String) = apply { this.nativeUnitId = unitId }

        fun rewardedUnitId(unitId: String) = apply { this.rewardedUnitId = unitId }

        // The facade's names for the settings above.
        fun debug(testMode: Boolean) = testMode(testMode)
        fun bannerId(unitId: String) = bannerUnitId(unitId)
        fun interstitialId(unitId: String) = interstitialUnitId(unitId)
        fun rewardedId(unitId: String) = rewardedUnitId(unitId)
        fun nativeId(unitId: String) = nativeUnitId(unitId)
        fun bannerSize(size: BannerSize) = size(size)
        fun templateStyle(styles: NativeAdTemplateStyle) = styles(styles)

        /**
         * Maps the BannerSize value to the SDK AdSize right away.
         */
        fun size(size: BannerSize) = apply { setAdSize(size) }

        /**
         * build() also runs initializeAds(), so each build starts SDK initialization; run returns
         * that call's result, which is the manager itself.
         */
        fun build() = AdManager(mActivity).run {
            this.testMode = this@Builder.testMode
            this.testDeviceIds = this@Builder.testDeviceIds
            this.styles = this@Builder.styles
            this.initListener = this@Builder.initListener
            this.adSize = this@Builder.adSize
            this.bannerUnitId = this@Builder.bannerUnitId
            this.interstitialUnitId = this@Builder.interstitialUnitId
            this.rewardedUnitId = this@Builder.rewardedUnitId
            this.nativeUnitId = this@Builder.nativeUnitId
            initializeAds()
        }

        /**
         * Public, so callers can also set the size directly; size() and bannerSize() both delegate
         * here.
         */
        fun setAdSize(v: BannerSize) {
            // The when expression must cover every BannerSize constant, so each new constant needs a
            // mapping here.
            adSize = when(v) {
                BannerSize.BANNER -> AdSize.BANNER
                BannerSize.LARGE_BANNER -> AdSize.LARGE_BANNER
                BannerSize.FULL_BANNER -> AdSize.FULL_BANNER
                BannerSize.MEDIUM_RECTANGLE -> AdSize.MEDIUM_RECTANGLE
                BannerSize.LEADERBOARD -> AdSize.LEADERBOARD
                BannerSize.WIDE_SKYSCRAPER -> AdSize.WIDE_SKYSCRAPER
                BannerSize.FLUID -> AdSize.FLUID
                BannerSize.INVALID -> AdSize.INVALID
                BannerSize.SEARCH -> AdSize.SEARCH
            }
        }
    }

    companion object {

        /**
         * Log tag shared by BannerAdListener and the load callbacks, set to the fully qualified
         * class name.
         */
        val TAG: String = AdManager::class.java.name

        /**
         * Copies amount and type from the SDK RewardItem into RewardData; with a null listener the
         * reward is dropped.
         */
        private fun handleReward(listener: AdmobRewardedCallback?, item: RewardItem) {
            listener?.onUserEarnedReward(RewardData(item.amount, item.type))
        }
    }
}
