/*
 * Wraps the IronSource mediation SDK for one Activity. A Builder collects the app key, placements,
 * banner size, ad units and flags, copies them into a manager through its setters, and ends
 * build() by initializing the SDK. Load and show calls for interstitials, rewarded videos and
 * banners register adapter objects. These adapters forward SDK callbacks to the app's own listener
 * interfaces and turn SDK errors into message strings. Readiness is reported through one callback,
 * fired when initialization completes and on every impression. All settings must be in place
 * before initSdk runs, since it reads the app key, flags and ad units once.
 */
package unnamed

import com.garlevan.adsmanager.IronSourceRewardedListener
import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InitializationListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.ironsource.mediationsdk.sdk.OfferwallListener
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

/**
 * The manager is itself the SDK's initialization listener, so onInitializationComplete below
 * receives the result of the init call made in initSdk.
 */
class IronSourceAdManager(private val activity: Activity):InitializationListener{
    /**
     * Holds the banner most recently created by loadBanner. It stays null until then and is the
     * only layout destroyBanner acts on.
     */
    private var bannerLayout: IronSourceBannerLayout? = null
    /**
     * Notified when initialization completes and on every impression. When it is null, both events
     * are dropped.
     */
    private var readyCallback: IronSourceInitListener? = null
    private var appKey: String? = null
    private var adSize: IronSourceBannerSize? = null
    private var advertiserId: String? = null

    //Flags
    private var adaptersDebug = false
    private var validateIntegration = false
    private var interstitialReady = false


    private var bannerPlacement = "DefaultBanner"
    private var interstitialPlacement = "DefaultInterstitial"
    private var rewardedPlacement = "DefaultRewardedVideo"
    private var offerwallPlacement = "DefaultOfferWall"

    /**
     * Filled by setAdUnits and spread into IronSource.init. Units added after initSdk has run are
     * not part of that call, and repeated setAdUnits calls append rather than replace.
     */
    private val adUnits: ArrayList<IronSource.AD_UNIT> = arrayListOf()

    /**
     * SDK banner size used by loadBanner. It starts at BANNER and changes only through
     * setBannerSize or setAdSize.
     */
    private var bannerSize: ISBannerSize = ISBannerSize.BANNER

    /**
     * Held in a field so initSdk registers one fixed instance. Each event goes to the companion's
     * onImpression extension, with this manager as receiver.
     */
    private val impressionListener = ImpressionDataListener {  onImpression(it)}
    /**
     * Registered in initSdk. Its callbacks do nothing, and onOfferwallAdCredited answers false.
     */
    private val offerwallListener = OfferwallListenerAdapter()

    /**
     * When an interstitial is ready, a fresh adapter for this listener is registered before
     * showing, so the show's callbacks reach it. Otherwise a load starts with the same listener
     * and onInterstitialAdLoadFailed is reported at once with the adNotReady text. The caller
     * therefore sees a failure even though that load may still succeed later and call
     * onInterstitialAdReady.
     */
    fun showInterstitial(listener: IronSourceInterstitialListener?) {
        if (IronSource.isInterstitialReady()) {
            IronSource.setInterstitialListener(InterstitialListenerAdapter(listener))
            IronSource.showInterstitial(interstitialPlacement)
        } else {
            loadInterstitial(listener)
            listener?.onInterstitialAdLoadFailed(getString(R.string.adNotReady))
        }
    }
    /**
     * Follows the same pattern for rewarded video: show on the rewarded placement when available,
     * or else start a load and report onRewardedVideoAdShowFailed with adNotReady at once.
     * loadRewardedVideo checks availability again on its own.
     */
    fun showRewardedVideo(listener: IronSourceRewardedListener?) {
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.setRewardedVideoListener(RewardedVideoListenerAdapter(listener))
            IronSource.showRewardedVideo(
                rewardedPlacement)
        } else {
            loadRewardedVideo(listener)
            listener?.onRewardedVideoAdShowFailed(getString(R.string.adNotReady))
        }
    }


    /**
     * Can be replaced at any time. The field is read when each event arrives, so the newest
     * callback receives later events.
     */
    fun setReadyCallback(readyCallback: IronSourceInitListener?) {
        this.readyCallback = readyCallback
    }

    /**
     * Builds the same item from constants on every call, for the rewarded adapter's click and
     * reward events.
     */
    fun createRewardItem(): IronSourcePlacement {
        return IronSourcePlacement(0, "", true, "reward",10)
    }


    /**
     * Runs initSdk and returns the same manager so Builder.build can return it directly. Any
     * exception from initSdk propagates to the caller.
     */
    fun initialize(): IronSourceAdManager {
        initSdk()
        return this
    }

    /**
     * Destroys only the layout kept in bannerLayout. The field is not cleared afterwards.
     */
    fun destroyBanner() {
        if (bannerLayout != null) {
            IronSource.destroyBanner(bannerLayout)
        }
    }

    /**
     * Resolves text from the host activity's resources. Used for the failure messages passed to
     * listeners.
     */
    fun getString(id: Int) = activity.resources.getString(id)

    /**
     *  Initialize IronSource Sdk
     */
    fun initSdk() {
        // Fails before any SDK call when StringUtil.isEmpty reports the key empty, so nothing is
        // registered with the SDK on that path.
        if (StringUtil.isEmpty(appKey))
            throw   IllegalStateException("The ad app key must be set on initialization SDK before load ads is called.")

        IronSource.setMetaData("Facebook_IS_CacheFlag", "IMAGE")
        // The advertiser id is read first so it can become the SDK user id below. When this
        // returns null, no user id is set.
        advertiserId = IronSource.getAdvertiserId(activity)
        IronSource.shouldTrackNetworkState(activity, true)
        IronSource.setAdaptersDebug(adaptersDebug)
        IronSource.setOfferwallListener(offerwallListener)

        IronSource.addImpressionDataListener(impressionListener)

        if (advertiserId != null)
            IronSource.setUserId(advertiserId)

        Logger.instance.logDebug("IRONSOURCE_INITIALIZE", appKey)

        // Passes this manager as the InitializationListener and the collected ad units as varargs.
        // With an empty adUnits list, no units are passed.
        IronSource.init(activity, appKey, this,*adUnits.toTypedArray())

        // Integration validation runs only after init, and only when the flag was set before this
        // call.
        if (validateIntegration) {
            IntegrationHelper.validateIntegration(activity)
        }
    }

    /**
     * Creates a banner and adds it to the given container before loading it
     */
    fun loadBanner(mAdContainer: ViewGroup,listener: IronSourceBannerListener?) {
        // The setters store placement.toString(), which turns null into the text "null", so a null
        // placement gets past this check.
        if (StringUtil.isEmpty(bannerPlacement))
            throw IllegalStateException("The ad placement tag must be set on banner ad before loadAd is called.")

        // Each call creates a new layout and overwrites bannerLayout, so destroyBanner later acts
        // only on this newest one.
        bannerLayout = IronSource.createBanner(activity, bannerSize)
        bannerLayout?.setBannerListener(BannerListenerAdapter(listener))

        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Copied to a local so the null check holds for both the add and the load call, even
        // though the field is mutable.
        val layout = bannerLayout
        if (layout != null) {
            // Index 0 puts the banner before the container's existing children, filling its width
            // and wrapping its height. It is attached before loading starts.
            mAdContainer.addView(layout, 0, layoutParams)
            IronSource.loadBanner(layout, bannerPlacement)
        }
    }

    /**
     * Load Interstitial ads
     * @param listener
     */
    fun loadInterstitial(listener: IronSourceInterstitialListener?) {
        if (StringUtil.isEmpty(interstitialPlacement))
            throw IllegalStateException("The ad placementName must be set on interstitial ad before loadAd is called.")

        // When an ad is already ready, nothing is registered or loaded and the listener gets no
        // callback. Otherwise the new adapter receives this load's events.
        if (!IronSource.isInterstitialReady()) {
            IronSource.setInterstitialListener(InterstitialListenerAdapter(listener))
            IronSource.loadInterstitial()
        }
    }

    /**
     * Load rewarded video
     * @param listener The Rewarded Video adListener
     */
    fun loadRewardedVideo(listener: IronSourceRewardedListener?) {
        if (StringUtil.isEmpty(rewardedPlacement))
            throw IllegalStateException("The ad placement tag must be set on rewarded video ad before loadAd is called.")

        // Unlike loadInterstitial, an already available video is reported through
        // onRewardedVideoAdShowFailed with the adAlreadyAvailable text, and the current SDK
        // listener is kept.
        if (!IronSource.isRewardedVideoAvailable()) {
            IronSource.setRewardedVideoListener(RewardedVideoListenerAdapter(listener))
            IronSource.loadRewardedVideo()
        } else {
            listener?.onRewardedVideoAdShowFailed(getString(R.string.adAlreadyAvailable))
        }
    }

    /**
     * Inner Class that exposes all of RewardedVideoListener method
     */
    private inner class RewardedVideoListenerAdapter(private val listener: IronSourceRewardedListener?) : RewardedVideoListener {
        override fun onRewardedVideoAdClosed() {
            listener?.onRewardedVideoAdClosed()
        }

        override fun onRewardedVideoAdClicked(placement: Placement?) {
            // The SDK's Placement argument is not read. The listener receives createRewardItem's
            // fixed item here and in onRewardedVideoAdRewarded.
            listener?.onRewardedVideoAdClicked(createRewardItem())
        }

        override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
            listener?.onRewardedVideoAvailabilityChanged(available)
        }

        override fun onRewardedVideoAdStarted() {
            listener?.onRewardedVideoAdStarted()
        }

        override fun onRewardedVideoAdShowFailed(ironSourceError: IronSourceError?) {
            // The !! operator throws NullPointerException if the SDK passes a null error.
            listener?.onRewardedVideoAdShowFailed(ironSourceError!!.errorMessage)
        }

        override fun onRewardedVideoAdOpened() {
            listener?.onRewardedVideoAdOpened()
        }

        override fun onRewardedVideoAdRewarded(placement: Placement?) {
            listener?.onRewardedVideoAdRewarded(createRewardItem())
        }

        override fun onRewardedVideoAdEnded() {
            listener?.onRewardedVideoAdEnded()
        }

    }

    /**
     * Inner Class that exposes all of InterstitialListener method
     */
    private inner class InterstitialListenerAdapter(private val listener: IronSourceInterstitialListener?) : InterstitialListener {
        override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError?) {
            // String concatenation turns a null errorMessage into the text "null". A null error
            // object still throws at !!.
            listener?.onInterstitialAdShowFailed("" + ironSourceError!!.errorMessage)
        }

        override fun onInterstitialAdClicked() {
            listener?.onInterstitialAdClicked()
        }

        override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError?) {
            listener?.onInterstitialAdLoadFailed("" + ironSourceError!!.errorMessage)
        }

        override fun onInterstitialAdClosed() {
            // Starts loading the next interstitial before telling the listener, so a later
            // showInterstitial can find one ready. That load reports to this same adapter unless
            // another one is registered first.
            IronSource.loadInterstitial()
            listener?.onInterstitialAdClosed()
        }

        override fun onInterstitialAdShowSucceeded() {
            listener?.onInterstitialAdShowSucceeded()
        }

        override fun onInterstitialAdReady() {
            interstitialReady=true
            listener?.onInterstitialAdReady()
        }

        override fun onInterstitialAdOpened() {
            listener?.onInterstitialAdOpened()
        }
    }
    /**
     * Inner Class that exposes all of banner listener method
     */
    private inner class BannerListenerAdapter(private val listener: IronSourceBannerListener?) : BannerListener {
        override fun onBannerAdLoaded() {
            listener?.onBannerAdLoaded()
        }

        //Called after a banner has attempted to load, but failed.
        override fun onBannerAdLoadFailed(ironSourceError: IronSourceError?) {
            // The SDK's load failure is reported as onBannerError with the message text. A null
            // error throws at !!.
            listener?.onBannerError(ironSourceError!!.errorMessage)
        }

        override fun onBannerAdClicked() {
            listener?.onBannerAdClicked()
        }

        override fun onBannerAdScreenPresented() {
            listener?.onBannerAdScreenPresented()
        }

        override fun onBannerAdScreenDismissed() {
            listener?.onBannerAdScreenDismissed()
        }

        override fun onBannerAdLeftApplication() {
            listener?.onBannerAdLeftApplication()
        }
    }

    /**
     * Inner Class that receives the offerwall events; they are not forwarded
     */
    private inner class OfferwallListenerAdapter : OfferwallListener {
        //Executed when there is a change in offerwall availability state.
        override fun onOfferwallAvailable(isAvailable: Boolean) {
        }

        //Executed when the Offerwall successfully loads for the user.
        override fun onOfferwallOpened() {
        }

        override fun onOfferwallShowFailed(ironSourceError: IronSourceError?) {
        }

        override fun onOfferwallAdCredited(credits: Int, totalCredits: Int, totalCreditsFlag: Boolean): Boolean {
            return false
        }

        override fun onGetOfferwallCreditsFailed(ironSourceError: IronSourceError?) {
        }

        override fun onOfferwallClosed() {
        }
    }
    companion object{
        /**
         * Class name used as the log tag for impression logging.
         */
        val tag = IronSourceAdManager::class.java.canonicalName

        /**
         * Declared as an extension on the manager so it can read the private readyCallback.
         * Besides logging, it fires onReady on every impression, so a callback can see onReady
         * many times.
         */
        fun IronSourceAdManager.onImpression(impressionData: ImpressionData?) {
            Logger.instance.logDebug(IronSourceAdManager.tag, "IMPRESSION_DATA  $impressionData")
            readyCallback?.onReady()
        }

    }

    /**
     * Called by the SDK after the init started in initSdk. Forwards to the ready callback if one
     * is set.
     */
    override fun onInitializationComplete() {
        readyCallback?.onReady()
    }

    /**
     * Releases only the banner. Listeners registered with the SDK stay in place.
     */
    fun destroy() = destroyBanner()

    /**
     * These forward the host activity's resume and pause to the SDK, using the activity given to
     * the constructor.
     */
    fun onResume() = IronSource.onResume(activity)
    fun onPause() = IronSource.onPause(activity)

    /**
     * Maps each IronSourceBannerSize one-to-one to the matching ISBannerSize.
     */
    fun setBannerSize(adSize: IronSourceBannerSize) {
        when (adSize) {
            IronSourceBannerSize.BANNER -> {
                bannerSize = ISBannerSize.BANNER
            }
            IronSourceBannerSize.SMART -> {
                bannerSize = ISBannerSize.SMART
            }
            IronSourceBannerSize.RECTANGLE -> {
                bannerSize = ISBannerSize.RECTANGLE
            }
            IronSourceBannerSize.LARGE -> {
                bannerSize = ISBannerSize.LARGE
            }
        }

    }

    /**
     * Maps the requested ad units to the IronSource ad units used on initialization
     */
    fun setAdUnits(units: ArrayList<IronSourceAdUnit>?) {
        // Null or empty input leaves adUnits as it is. Otherwise each unit is appended, so
        // duplicates in the input or repeated calls produce repeated entries passed to init.
        if (!units.isNullOrEmpty()) {
            for (unit in units) {
                when (unit) {
                    IronSourceAdUnit.BANNER -> {
                        adUnits.add(IronSource.AD_UNIT.BANNER)
                    }
                    IronSourceAdUnit.INTERSTITIAL -> {
                        adUnits.add(IronSource.AD_UNIT.INTERSTITIAL)
                    }
                    IronSourceAdUnit.REWARDED_VIDEO -> {
                        adUnits.add(IronSource.AD_UNIT.REWARDED_VIDEO)
                    }
                    IronSourceAdUnit.OFFERWALL -> {
                        adUnits.add(IronSource.AD_UNIT.OFFERWALL)
                    }
                }
            }
        }
    }

    fun setAppKey(appKey: String?) {
        this.appKey = appKey
    }

    fun setBannerPlacement(placement: String?) {
        // Kotlin's toString on a nullable value stores the text "null" for a null argument. The
        // same holds for the other placement setters.
        bannerPlacement = placement.toString()
    }

    /**
     * Updates the SDK size used by loadBanner and also keeps the requested enum in adSize.
     */
    fun setAdSize(adSize: IronSourceBannerSize) {
        setBannerSize(adSize)
        this.adSize = adSize
    }

    fun setInterstitialPlacement(placement: String?) {
        interstitialPlacement = placement.toString()
    }

    fun setOfferwallPlacement(placement: String?) {
        offerwallPlacement = placement.toString()
    }

    fun setRewardedPlacement(placement: String?) {
        rewardedPlacement = placement.toString()
    }

    fun setAdaptersDebug(adaptersDebug: Boolean) {
        this.adaptersDebug = adaptersDebug
    }

    fun setValidateIntegration(validateIntegration: Boolean) {
        this.validateIntegration = validateIntegration
    }

    /**
     * Collects settings with the same defaults as the manager. Every setter returns the builder
     * for chaining.
     */
    class Builder {
        private var readyCallback: IronSourceInitListener? = null
        /**
         * Must be set before build. Reading it while unset throws
         * UninitializedPropertyAccessException.
         */
        lateinit var activity: Activity
        private var appKey: String? = null
        private var adaptersDebug = false
        private var validateIntegration = false
        private var bannerPlacement = "DefaultBanner"
        private var interstitialPlacement = "DefaultInterstitial"
        private var rewardedPlacement = "DefaultRewardedVideo"
        private var offerwallPlacement = "DefaultOfferWall"
        private var adSize = IronSourceBannerSize.BANNER
        private var adUnits = arrayListOf<IronSourceAdUnit>()


        /**
         * Copies each setting through the manager's setters, with ad units set before initialize
         * so initSdk sees them, and then initializes. No builder method changes
         * offerwallPlacement, so its default is always passed. Fails with IllegalStateException
         * when StringUtil.isEmpty reports the app key empty.
         */
        fun build(): IronSourceAdManager {
            val manager = IronSourceAdManager(activity)
            manager.setAppKey(appKey)
            manager.setBannerPlacement(bannerPlacement)
            manager.setInterstitialPlacement(interstitialPlacement)
            manager.setRewardedPlacement(rewardedPlacement)
            manager.setOfferwallPlacement(offerwallPlacement)
            manager.setAdSize(adSize)
            manager.setAdaptersDebug(adaptersDebug)
            manager.setValidateIntegration(validateIntegration)
            manager.setAdUnits(adUnits)
            manager.setReadyCallback(readyCallback)
            return manager.initialize()
        }

        fun setActivity(activity: Activity) = apply {
            this.activity = activity
        }

        fun setAdUnits(unitIds: ArrayList<IronSourceAdUnit>) = apply {
            // Keeps the caller's list reference, so changes made to that list before build are
            // seen by it.
            this.adUnits = unitIds
        }

        /**
         * Set app key  for initialization sdk
         * @param appKey appKey
         */
        fun setAppKey(appKey: String?) = apply {
            this.appKey = appKey
        }


        /**
         * Set banner placement tag
         * @param placement  Placement Tag
         */
        fun setBannerPlacement(placement: String?) = apply {
            bannerPlacement = placement.toString()
        }

        /**
         * Set banner size
         * @param adSize as BANNER, SMART, RECTANGLE, LARGE
         */
        fun setAdSize(adSize: IronSourceBannerSize) = apply {
            this.adSize = adSize
        }

        /**
         * Set Interstitial placement tag
         * @param placement  Placement Tag
         */
        fun setInterstitialPlacement(placement: String?)= apply {
            interstitialPlacement = placement.toString()
        }

        /**
         * Set Rewarded video placement tag
         *
         * @param placement  Placement Tag
         */
        fun setRewardedPlacement(placement: String?)= apply {
            rewardedPlacement = placement.toString()
        }

        /**
         * Enable debug on adapter log
         * @param adaptersDebug
         */
        fun setAdaptersDebug(adaptersDebug: Boolean) = apply {
            this.adaptersDebug = adaptersDebug
        }

        /**
         * Enable validate integration
         * @param validateIntegration
         */

        fun setValidateIntegration(validateIntegration: Boolean) = apply {
            this.validateIntegration = validateIntegration
        }

        // The facade's names for the settings above.
        fun activity(activity: Activity) = setActivity(activity)
        fun appKey(appKey: String?) = setAppKey(appKey)
        fun adUnits(unitIds: ArrayList<IronSourceAdUnit>) = setAdUnits(unitIds)
        fun bannerPlacement(placement: String?) = setBannerPlacement(placement)
        fun interstitialPlacement(placement: String?) = setInterstitialPlacement(placement)
        fun rewardedPlacement(placement: String?) = setRewardedPlacement(placement)
        fun bannerSize(adSize: IronSourceBannerSize) = setAdSize(adSize)
        fun debugMode(adaptersDebug: Boolean) = setAdaptersDebug(adaptersDebug)
        fun validateIntegration(validate: Boolean) = setValidateIntegration(validate)
        fun initListener(listener: IronSourceInitListener?) = setListener(listener)

        /**
         * Stores the callback the manager fires on initialization and on impressions. initListener
         * delegates here.
         */
        fun setListener(listener: IronSourceInitListener?): Builder = this.apply {
            this.readyCallback = listener
        }
    }
}
