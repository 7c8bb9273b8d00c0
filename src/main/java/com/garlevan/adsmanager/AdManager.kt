/*
 * Routes ad work for one activity to whichever network AdConfig.provider names, matched without
 * regard to case: "ironsource", "max", "unity", "admob" or "fan". The constructor reads AdConfig
 * once to start that network's SDK. The SDK callback sets initState, calls onInitialized and may
 * preload an interstitial or a rewarded ad. Load methods record their outcome in interstitialState
 * or rewardedState, and the show methods poll those states on the main looper before handing off
 * to the network-specific show code. The companion's fetchAudience loads the remote settings that
 * AudienceCallback writes into AdConfig, so the provider must be set before the first getInstance
 * call.
 */
package com.garlevan.adsmanager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkUtils
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import unnamed.AdConfig
import unnamed.AdLoadListener
import unnamed.FanAdLoader
import unnamed.FanInterstitialListener
import unnamed.FanNativeListener
import unnamed.AdReward
import com.adjust.sdk.AdjustAdRevenue
import unnamed.BannerSize
import unnamed.AdmobInitListener
import com.garlevan.adsmanager.AdmobInterstitialCallback
import com.garlevan.adsmanager.AdmobNativeCallback
import unnamed.RewardData
import com.garlevan.adsmanager.AdmobRewardedCallback
import unnamed.AdSettings
import unnamed.AppContext
import unnamed.AppGithubAuth
import unnamed.AudienceApi
import unnamed.BannerAdCallback
import unnamed.ColorHelper
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.garlevan.adsmanager.FanBannerListener
import com.garlevan.adsmanager.FanRewardedListener
import com.google.android.ump.FormError
import unnamed.HttpClientFactory
import unnamed.IntervalPreferences
import unnamed.IronSourceAdManager
import unnamed.IronSourceAdUnit
import unnamed.IronSourceBannerListener
import unnamed.IronSourceBannerSize
import unnamed.IronSourceInitListener
import unnamed.IronSourceInterstitialListener
import unnamed.IronSourcePlacement
import com.garlevan.adsmanager.IronSourceRewardedListener
import unnamed.LoadState
import unnamed.Logger
import unnamed.NativeAdCallback
import unnamed.NativeAdTemplateStyle
import unnamed.NetworkChecker
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import unnamed.RewardAdCallback
import unnamed.CallEventAdapter
import unnamed.TemplateType
import com.google.android.ump.UserMessagingPlatform

/**
 * Holds one network's SDK objects for the activity it was built with, along with the load states
 * its show methods wait on; the companion keeps a single shared instance.
 */
class AdManager(
    private val activity: Activity,
    private val loadAdsOnInit: Boolean,
    private val loadRewardedOnInit: Boolean,
    private val onInitialized: (() -> Unit)?
) {
    companion object {
        /**
         * Tag for the log lines written by the rewarded show listener and by AudienceCallback.
         */
        private val TAG = AdManager::class.java.canonicalName

        /**
         * The single shared manager. Because it keeps the Activity it was built with, the lint
         * annotation silences the warning about a static field that holds a context.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: AdManager? = null

        /**
         * Shared across every instance. While it is true, showInterstitial and showRewardVideo
         * report "Failed to load ad" at once and show nothing.
         */
        private var appOpenLoaded = false

        /**
         * Builds the manager on the first call only. Later calls return the same object and ignore
         * every argument. For example, a second call that passes loadAdsOnInit = true gets the
         * existing instance, and no interstitial preload starts.
         */
        fun getInstance(
            activity: Activity,
            loadAdsOnInit: Boolean = false,
            loadRewardedOnInit: Boolean = false,
            onInitialized: (() -> Unit)? = null
        ): AdManager {
            // Double-checked creation: the second null test runs inside the lock, so two threads
            // that both see null still construct only one manager.
            return instance ?: synchronized(this) {
                instance ?: AdManager(activity, loadAdsOnInit, loadRewardedOnInit, onInitialized).also { instance = it }
            }
        }

        /**
         * Despite its name, this sets up no AdManager instance; it only initializes Google Mobile
         * Ads for the application.
         */
        fun setInstance(application: Application) = initializeMobileAds(application)


        fun initializeMobileAds(context: Context) {
            MobileAds.initialize(context)
        }

        /**
         * Another view of appOpenLoaded, so isDone and setAppOpenLoaded read and write the same
         * flag.
         */
        var isDone: Boolean
            get() = appOpenLoaded
            set(value) { appOpenLoaded = value }

        fun setAppOpenLoaded(b: Boolean) {
            appOpenLoaded = b
        }

        /**
         * Builds a Retrofit client on every call, using the base URL from auth and an HTTP client
         * made with its token, and decodes the reply as JSON through Gson. The settings are then
         * requested for the owner, repo and path in auth. The call is enqueued, so this returns at
         * once, and the outcome arrives later through AudienceCallback, which may rewrite
         * AdConfig.
         */
        fun fetchAudience(context: Context, auth: AppGithubAuth, onResult: ((AdSettings?, Throwable?) -> Unit)?) {
            val clientFactory = HttpClientFactory.create(context)
            Retrofit.Builder()
                .baseUrl(auth.baseUrl)
                .client(clientFactory.createClient(auth.token))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(AudienceApi::class.java).getAppConfigs(
                    auth.owner,
                    auth.repo,
                    auth.path
                ).enqueue(AudienceCallback(onResult, context))
        }
    }

    /**
     * Every readiness poll and deferred show goes through this main-looper handler, so state
     * checks and SDK show calls run on the UI thread in the order they were posted.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The latest polling runnable. Interstitial, rewarded and native polls all store themselves
     * here, so a newer poll replaces the reference to an older one. The *WhenReady methods clear
     * it before showing.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * Failure count used for the MAX interstitial backoff. It is a Double so it can feed pow and
     * min directly.
     */
    private var retryCount = 0.0
    /**
     * Set by each showRewardVideo call. The MAX rewarded listener created at load time reports
     * playback through this field, so events go to whichever callback was passed most recently.
     */
    private var rewardCallback: RewardAdCallback? = null
    /**
     * The MAX native ad currently shown, kept so it can be destroyed when it is replaced or when
     * destroy runs.
     */
    private var nativeAd: MaxAd? = null
    private var interstitialAd: MaxInterstitialAd? = null
    private var rewardedAd: MaxRewardedAd? = null
    private var nativeAdLoader: MaxNativeAdLoader? = null
    /**
     * Assigned in requestConsent before the consent update is sent. Reading it on a path that
     * skipped consent, such as a non-AdMob provider, would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var consentInformation: ConsentInformation
    /**
     * Set only after a consent form has loaded; onConsentFormLoaded shows the form from this
     * field.
     */
    private lateinit var consentForm: ConsentForm
    /**
     * Written with its full package name because it shares its simple name with this class. It is
     * non-null only after initAdmob.
     */
    private var admobManager: unnamed.AdManager? = null
    private var fanAds: FanAdLoader? = null
    private var ironSourceManager: IronSourceAdManager? = null
    private var interstitialListener: AdLoadListener? = null
    private var rewardedListener: AdLoadListener? = null
    /**
     * The show paths treat DONE as ready and FAILED or NONE as giving up, and they keep waiting on
     * any other state, such as WAITING.
     */
    private var initState: LoadState = LoadState.NONE
    /**
     * Drives the showInterstitial poll. loadInterstitial sets it to WAITING, and the network's
     * load listener moves it to DONE or FAILED.
     */
    private var interstitialState: LoadState = LoadState.NONE
    /**
     * Drives the showRewardVideo poll. The network listeners from loadRewarded set it to DONE or
     * FAILED.
     */
    private var rewardedState: LoadState = LoadState.NONE

    init {
        Logger.logDebug("AD_MANAGER", "($onInitialized)")
        // The provider string is matched without regard to case. A value that matches none of the
        // five names starts nothing and calls onInitialized at once.
        if (AdConfig.isEnabled) {
            // Marked WAITING before any SDK starts, so a native-ad poll that begins during startup
            // waits instead of failing at once.
            initState = LoadState.WAITING
            when {
                AdConfig.provider.equals("ironsource", ignoreCase = true) -> initIronSource()
                AdConfig.provider.equals("max", ignoreCase = true) -> initMax()
                AdConfig.provider.equals("unity", ignoreCase = true) -> initUnity()
                AdConfig.provider.equals("admob", ignoreCase = true) -> initAdmob()
                AdConfig.provider.equals("fan", ignoreCase = true) -> initFan()
                else -> {
                    // No known provider: nothing to start, so the caller goes on as without ads.
                    initState = LoadState.NONE
                    onInitialized?.invoke()
                }
            }
        } else {
            initState = LoadState.NONE
            onInitialized?.invoke()
            Logger.logDebug("AD_MANAGER", "($initState)")
        }
    }

    /**
     * Builds the AdMob wrapper with fixed banner size, ids from AdConfig and a native template
     * style. Initialization is not complete when this returns. initState stays WAITING until the
     * SDK reports completion and the consent flow below has finished.
     */
    fun initAdmob() {
        admobManager = unnamed.AdManager.Builder()
            .activity(activity)
            .debug(false)
            .testDeviceIds(listOf("B3EEABB8EE11C2BE770B684D95219ECB"))
            .bannerId(AdConfig.admobBannerId)
            .interstitialId(AdConfig.admobInterstitialId)
            .rewardedId(AdConfig.admobRewardedId)
            .nativeId(AdConfig.admobNativeId)
            .bannerSize(BannerSize.BANNER)
            .templateStyle(
                NativeAdTemplateStyle.Builder()
                    .withMainBackgroundColor(ColorDrawable(Color.parseColor("#C8ffffff")))
                    .build()
            )
            .initListener(object : AdmobInitListener {
                // Consent is resolved first. Only then is the manager marked DONE, onInitialized
                // called and preloading started, so no ad request goes out before the consent form
                // has been handled.
                override fun onInitializationComplete(status: InitializationStatus) {
                    requestConsent {
                        initState = LoadState.DONE
                        onInitialized?.invoke()
                        // loadAdsOnInit takes priority: when both flags are true, only the
                        // interstitial is preloaded. The same rule holds in every provider's init
                        // callback.
                        if (loadAdsOnInit) {
                            loadInterstitial()
                        } else if (loadRewardedOnInit) {
                            loadRewarded()
                        }
                    }
                }
            })
            .build()
    }

    /**
     * The mediation provider is set before initializeSdk, and onMaxInitialized runs when the SDK
     * reports back.
     */
    fun initMax() {
        AppLovinSdk.getInstance(activity).setMediationProvider("max")
        AppLovinSdk.getInstance(activity).initializeSdk { configuration -> onMaxInitialized(configuration) }
    }

    private fun onMaxInitialized(appLovinSdkConfiguration: AppLovinSdkConfiguration?) {
        // Starts Adjust in its sandbox environment. It must be running before reportMaxRevenue
        // sends native-ad revenue to it.
        Adjust.onCreate(AdjustConfig(activity, "{YourAppToken}", "sandbox"))
        // Activity.registerActivityLifecycleCallbacks is only available from API 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // This Activity-level registration receives only this activity's lifecycle events, so
            // Adjust is paused and resumed together with it.
            activity.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                }

                override fun onActivityPaused(activity: Activity) {
                    Adjust.onPause()
                }

                override fun onActivityResumed(activity: Activity) {
                    Adjust.onResume()
                }

                override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

            })
        }
        // Unlike the AdMob and Unity paths, onInitialized is called before initState becomes DONE.
        // A check of initState made directly inside the callback would still read WAITING.
        onInitialized?.invoke()
        initState = LoadState.DONE
        if (loadAdsOnInit) {
            loadInterstitial()
        } else if (loadRewardedOnInit) {
            loadRewarded()
        }
    }

    /**
     * Starts Unity Ads with the application context and test mode off. Only the listener below
     * moves initState away from WAITING.
     */
    fun initUnity() {
        UnityAds.initialize(
            activity.applicationContext,
            AdConfig.unityId,
            false,
            object : IUnityAdsInitializationListener {
                override fun onInitializationComplete() {
                    initState = LoadState.DONE
                    onInitialized?.invoke()
                    if (loadAdsOnInit) {
                        loadInterstitial()
                    } else if (loadRewardedOnInit) {
                        loadRewarded()
                    }
                }

                override fun onInitializationFailed(
                    error: UnityAds.UnityAdsInitializationError,
                    message: String
                ) {
                    // A failed start still calls onInitialized so the app can continue. Setting
                    // FAILED makes a native-ad poll stop with "Ad initialize error" instead of
                    // waiting.
                    onInitialized?.invoke()
                    initState = LoadState.FAILED
                }
            })
    }

    /**
     * Configures the FAN loader with ids from AdConfig and a dark native template. Only a success
     * hook is registered, so initState stays WAITING until that hook fires.
     */
    fun initFan() {
        Logger.logDebug("AD_MANAGER_INITIALIZE", "initFANE")
        fanAds = FanAdLoader.Builder(activity)
            .appId(AdConfig.fanId)
            .nativeId(AdConfig.fanId)
            .rewardedId(AdConfig.fanKey)
            .bannerId(AdConfig.fanBanner)
            .interstitialId(AdConfig.fanInterstitial)
            .testMode(false)
            .nativeStyle(
                NativeAdTemplateStyle.Builder()
                    .backgroundColor(Color.parseColor("#2B2B2B"))
                    .textSize(25.0f)
                    .textColor(ColorHelper.getColor(activity, R.color.fan_native_text))
                    .build()
            )
            .onInitialized {
                onInitialized?.invoke()
                initState = LoadState.DONE
                if (loadAdsOnInit) {
                    loadInterstitial()
                } else if (loadRewardedOnInit) {
                    loadRewarded()
                }
            }
            .build()
    }

    /**
     * Asks ironSource for banner, offerwall, interstitial and rewarded units, using the placements
     * named in AdConfig. Only a completion listener is attached.
     */
    fun initIronSource() {
        ironSourceManager = IronSourceAdManager.Builder()
            .activity(activity)
            .appKey(AdConfig.ironsourceId)
            .adUnits(
                arrayListOf(
                    IronSourceAdUnit.BANNER,
                    IronSourceAdUnit.OFFERWALL,
                    IronSourceAdUnit.INTERSTITIAL,
                    IronSourceAdUnit.REWARDED_VIDEO
                )
            )
            .bannerPlacement(AdConfig.ironsourceKey)
            .interstitialPlacement(AdConfig.ironsourceSecret)
            .rewardedPlacement(AdConfig.ironsourceToken)
            .bannerSize(IronSourceBannerSize.BANNER)
            .debugMode(false)
            .validateIntegration(false)
            .initListener(object : IronSourceInitListener {
                override fun onInitializationComplete() {
                    initState = LoadState.DONE
                    onInitialized?.invoke()
                    if (loadAdsOnInit) {
                        loadInterstitial()
                    } else if (loadRewardedOnInit) {
                        loadRewarded()
                    }
                }

            })
            .build()
    }

    /**
     * Loads the placement named by AdConfig.unityToken; showInterstitialWhenReady shows the same
     * placement.
     */
    fun loadUnityInterstitial() {
        UnityAds.load(AdConfig.unityToken, object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String?) {
                interstitialState = LoadState.DONE
                interstitialListener?.onAdLoaded()
            }

            override fun onUnityAdsFailedToLoad(
                placementId: String?,
                error: UnityAds.UnityAdsLoadError?,
                message: String?
            ) {
                interstitialState = LoadState.FAILED
                interstitialListener?.onAdFailedToLoad("Failed to load ad : $error")
            }

        })
    }

    /**
     * Each load result calls the base implementation first, then notifies interstitialListener and
     * records the state.
     */
    fun loadIronSourceInterstitial() {
        ironSourceManager?.loadInterstitial(object : IronSourceInterstitialListener {
            override fun onInterstitialAdLoadFailed(message: String?) {
                super.onInterstitialAdLoadFailed(message)
                interstitialListener?.onAdFailedToLoad(message)
                interstitialState = LoadState.FAILED
            }

            override fun onInterstitialAdReady() {
                super.onInterstitialAdReady()
                interstitialListener?.onAdLoaded()
                interstitialState = LoadState.DONE
            }
        })
    }

    /**
     * Reports errors with a "Failed to load ad : " prefix, the same as the Unity and AdMob paths.
     */
    fun loadFanInterstitial() {
        fanAds?.loadInterstitial(object : FanInterstitialListener {
            override fun onError(message: String?) {
                super.onError(message)
                interstitialState = LoadState.FAILED
                interstitialListener?.onAdFailedToLoad("Failed to load ad : $message")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                interstitialState = LoadState.DONE
                interstitialListener?.onAdLoaded()
            }

        })
    }

    /**
     * The callback is registered before loadInterstitial, so the wrapper has somewhere to deliver
     * the load result.
     */
    fun loadAdmobInterstitial() {
        admobManager?.setInterstitialCallback(object : AdmobInterstitialCallback() {
            override fun onAdFailedToLoad(message: String?) {
                super.onAdFailedToLoad(message)
                interstitialState = LoadState.FAILED
                interstitialListener?.onAdFailedToLoad("Failed to load ad : $message")
            }

            override fun onAdClicked() {
                super.onAdClicked()
                interstitialListener?.onAdClicked()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                interstitialState = LoadState.DONE
                interstitialListener?.onAdLoaded()
                "loadInterstitialAd($interstitialState)"
            }
        })
        admobManager?.loadInterstitial()
    }

    /**
     * rewardedState follows availability: when availability turns true, a waiting showRewardVideo
     * proceeds, and when it turns false, that show fails. rewardedListener hears onAdLoaded only
     * when the video opens.
     */
    fun loadRewardedForIronSource() {
        ironSourceManager?.loadRewardedVideo(object : IronSourceRewardedListener {
            override fun onRewardedVideoAdOpened() {
                super.onRewardedVideoAdOpened()
                rewardedListener?.onAdLoaded()
            }

            override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
                super.onRewardedVideoAvailabilityChanged(available)
                rewardedState = if (available) LoadState.DONE else LoadState.FAILED
            }
        })
    }

    /**
     * Creates a new MaxInterstitialAd on each call, with the id in AdConfig.maxBannerId, and
     * replaces the previous reference. The load listener set here is swapped out in
     * showInterstitialWhenReady just before showing.
     */
    private fun loadMaxInterstitial() {
        interstitialAd = MaxInterstitialAd(AdConfig.maxBannerId, activity)
        interstitialAd?.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd?) {
                interstitialState = LoadState.DONE
                interstitialListener?.onAdLoaded()
            }

            override fun onAdDisplayed(ad: MaxAd?) {

            }

            override fun onAdHidden(ad: MaxAd?) {

            }

            override fun onAdClicked(ad: MaxAd?) {

            }

            // The delay doubles with each failure and stops growing after six. The first failure
            // waits 2 s and the third waits 8 s. From the sixth failure on, min keeps the exponent
            // at 6, so each retry waits 64 s.
            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                retryCount++
                // Exponential backoff, capped at 2^6 seconds
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryCount)).toLong())
                // The retry reuses this listener, so a later success still sets DONE. The state is
                // set to FAILED straight away, however, so a show that is already waiting gives up
                // without waiting for the retry.
                mainHandler.postDelayed({ interstitialAd?.loadAd() }, delayMillis)
                interstitialState = LoadState.FAILED
                interstitialListener?.onAdFailedToLoad("Failed load ad : ${error?.message}")
            }

            // A display failure starts a fresh load on the same ad object, but this listener
            // reports nothing to any caller.
            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                interstitialAd?.loadAd()
            }
        })
        interstitialAd?.loadAd()
    }

    /**
     * Gets the rewarded ad for the id in AdConfig.maxInterstitialId. Load results go to
     * rewardedListener, and playback events go to whatever rewardCallback is at the time they
     * fire.
     */
    fun loadMaxRewarded() {
        rewardedAd = MaxRewardedAd.getInstance(AdConfig.maxInterstitialId, activity)
        rewardedAd?.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd?) {
                rewardedState = LoadState.DONE
                rewardedListener?.onAdLoaded()
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                rewardCallback?.onAdShowed()
            }

            // Starts loading the next rewarded ad before reporting that this one closed, so the
            // following show may find it ready.
            override fun onAdHidden(ad: MaxAd?) {
                rewardedAd?.loadAd()
                rewardCallback?.onRewardedAdClosed()
            }

            override fun onAdClicked(ad: MaxAd?) {
                rewardCallback?.onAdClicked()
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                rewardedState = LoadState.FAILED
                rewardedListener?.onAdFailedToLoad("Failed to load ad : ${error?.message}")
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                rewardCallback?.onAdFailed("Failed to show ad : ${error?.message}")
            }

            override fun onRewardedVideoStarted(ad: MaxAd?) {

            }

            override fun onRewardedVideoCompleted(ad: MaxAd?) {
                rewardCallback?.onAdCompleted(true)
            }

            override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
                // When MAX gives no reward object, the amount falls back to 0 and the label to
                // null.
                val amount = reward?.amount ?: 0
                rewardCallback?.onUserEarnedReward(AdReward(reward?.label, amount))
            }
        })
        rewardedAd?.loadAd()
    }

    /**
     * Sends the load to the configured network. An unknown provider leaves the state at NONE, so a
     * later showInterstitial fails at once instead of polling.
     */
    fun loadInterstitial() {
        // A show that polls meanwhile waits for the result of a request that is made.
        interstitialState = LoadState.WAITING
        when {
            AdConfig.provider.equals("ironsource", ignoreCase = true) -> loadIronSourceInterstitial()
            AdConfig.provider.equals("max", ignoreCase = true) -> loadMaxInterstitial()
            AdConfig.provider.equals("unity", ignoreCase = true) -> loadUnityInterstitial()
            AdConfig.provider.equals("admob", ignoreCase = true) -> loadAdmobInterstitial()
            AdConfig.provider.equals("fan", ignoreCase = true) -> loadFanInterstitial()
            else -> interstitialState = LoadState.NONE
        }
    }

    /**
     * Replaces any earlier listener with the one given, which may be null. With ads disabled, it
     * fails at once with an empty message. A provider that matches none of the branches does
     * nothing and notifies no one.
     */
    fun loadRewarded(listener: AdLoadListener? = null) {
        rewardedListener = listener
        if (!AdConfig.isEnabled) {
            rewardedListener?.onAdFailedToLoad("")
            return
        }
        when {
            AdConfig.provider.equals("ironsource", ignoreCase = true) -> loadRewardedForIronSource()
            AdConfig.provider.equals("max", ignoreCase = true) -> loadMaxRewarded()
            AdConfig.provider.equals("unity", ignoreCase = true) -> loadUnityRewarded()
            AdConfig.provider.equals("admob", ignoreCase = true) -> loadAdmobRewarded()
            AdConfig.provider.equals("fan", ignoreCase = true) -> loadFanRewarded()
        }
    }

    /**
     * Loads the placement in AdConfig.unityExtra, the same one the rewarded Unity show uses.
     */
    fun loadUnityRewarded() {
        UnityAds.load(AdConfig.unityExtra, object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String?) {
                rewardedState = LoadState.DONE
                rewardedListener?.onAdLoaded()
            }

            override fun onUnityAdsFailedToLoad(
                placementId: String?,
                error: UnityAds.UnityAdsLoadError?,
                message: String?
            ) {
                rewardedState = LoadState.FAILED
                rewardedListener?.onAdFailedToLoad("Failed to load ad : $error")
            }
        })
    }

    /**
     * Registers the load callback first and then starts the load, as the interstitial path does.
     */
    fun loadAdmobRewarded() {
        admobManager?.setRewardedCallback(object : AdmobRewardedCallback() {
            override fun onAdFailedToLoad(message: String?) {
                super.onAdFailedToLoad(message)
                Logger.logDebug("ADMANAGER_ERROR", message.toString())
                rewardedState = LoadState.FAILED
                rewardedListener?.onAdFailedToLoad("Failed to load ad : $message")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                rewardedState = LoadState.DONE
                rewardedListener?.onAdLoaded()
            }
        })
        admobManager?.loadRewarded()
    }

    fun loadFanRewarded() {
        fanAds?.loadRewarded(object : FanRewardedListener {
            override fun onError(message: String?) {
                super.onError(message)
                rewardedState = LoadState.FAILED
                rewardedListener?.onAdFailedToLoad("Failed to load ad : $message")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                rewardedState = LoadState.DONE
                rewardedListener?.onAdLoaded()
            }

        })
    }

    /**
     * Asks the consent platform for the current consent state. Success moves on to
     * onConsentInfoUpdated. An error goes to onConsentInfoError, which still calls onFinished, so
     * initialization completes even when consent cannot be checked.
     */
    private fun requestConsent(onFinished: (() -> Unit)?) {
        val paramsBuilder = ConsentRequestParameters.Builder()
        paramsBuilder.setTagForUnderAgeOfConsent(false)
            .setTagForUnderAgeOfConsent(false)
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            paramsBuilder.build(),
            { onConsentInfoUpdated(onFinished) }) { e -> onConsentInfoError(onFinished, e) }
    }

    /**
     * Shows the form only when the platform says one is available; otherwise the flow finishes
     * here.
     */
    private fun onConsentInfoUpdated(onFinished: (() -> Unit)?) {
        if (consentInformation.isConsentFormAvailable) {
            showConsentForm(onFinished)
        } else {
            onFinished?.invoke()
        }
    }

    private fun onConsentInfoError(onFinished: (() -> Unit)?, formError: FormError?) {
        onFinished?.invoke()
    }

    /**
     * Loads a form. A loaded form goes to onConsentFormLoaded, and a load error ends the flow by
     * calling onFinished.
     */
    fun showConsentForm(onFinished: (() -> Unit)?) {
        UserMessagingPlatform.loadConsentForm(
            activity,
            { loadedForm ->
                onConsentFormLoaded(
                    onFinished,
                    loadedForm
                )
            }) { formError -> onConsentFormError(onFinished, formError) }
    }

    /**
     * Keeps the form and shows it only while consent status is REQUIRED. Any other status finishes
     * the flow immediately.
     */
    private fun onConsentFormLoaded(onFinished: (() -> Unit)?, loadedForm: ConsentForm) {
        consentForm = loadedForm
        var consentStatus: Int = consentInformation.consentStatus
        if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            consentForm.show(activity) { formError ->
                onConsentFormDismissed(
                    onFinished,
                    formError
                )
            }
        } else {
            onFinished?.invoke()
        }
    }

    /**
     * After the form closes, it loads the form again. That pass calls onFinished once the status
     * is no longer REQUIRED and shows the form again while it still is.
     */
    private fun onConsentFormDismissed(onFinished: (() -> Unit)?, formError: FormError?) {
        val consentStatus: Int = consentInformation.consentStatus
        showConsentForm(onFinished)
    }

    private fun onConsentFormError(onFinished: (() -> Unit)?, formError: FormError?) {
        onFinished?.invoke()
    }

    /**
     * Drops the shared instance without releasing anything. The next getInstance builds a new
     * manager and starts the provider SDK again.
     */
    fun clearInstance() {
        instance = null
    }

    /**
     * Releases the ironSource manager, the MAX native ad and its loader (the current ad before the
     * loader), and the FAN loader.
     */
    fun destroy() {
        ironSourceManager?.destroy()
        if (nativeAd != null) {
            nativeAdLoader?.destroy(nativeAd)
        }
        nativeAdLoader?.destroy()
        fanAds?.destroy()
    }

    /**
     * Binds the MAX native template layout to its view ids. A new view is made for each loaded ad.
     */
    private fun createNativeAdView(): MaxNativeAdView {
        val nativeAdViewBinder = MaxNativeAdViewBinder.Builder(R.layout.max_native_ad_view)
            .setTitleTextViewId(R.id.title_text_view)
            .setBodyTextViewId(R.id.body_text_view)
            .setAdvertiserTextViewId(R.id.advertiser_text_view)
            .setIconImageViewId(R.id.icon_image_view)
            .setMediaContentViewGroupId(R.id.media_view_container)
            .setOptionsContentViewGroupId(R.id.options_view)
            .setStarRatingContentViewGroupId(R.id.star_rating_view)
            .setCallToActionButtonId(R.id.cta_button)
            .build()
        return MaxNativeAdView(nativeAdViewBinder, activity)
    }

    /**
     * Checks the network, then the flags; appOpenLoaded also blocks the show. It then polls
     * rewardedState every 100 ms. DONE posts the show, FAILED reports "Ad initialize error", and
     * any other state keeps polling with no limit. For example, if the ad becomes ready 250 ms
     * later, the poll runs at 0, 100, 200 and 300 ms, and the show is posted on the fourth run.
     */
    fun showRewardVideo(activity: Activity, callback: RewardAdCallback?) {
        rewardCallback = callback
        Logger.logDebug("ADMANAGER_ERROR", "showRewardVideo(${AdConfig.isRewardedEnabled})")
        if (NetworkChecker.create(this.activity).checkConnectivity()) {
            if (!AdConfig.isEnabled || !AdConfig.isRewardedEnabled || appOpenLoaded) {
                rewardCallback?.onAdFailed("Failed to load ad")
                return
            }
            Logger.logDebug("ADMANAGER_ERROR", "showRewardVideo(AFTER)")
            val showRewardedRunnable = Runnable { showRewardedWhenReady(activity) }
            // Stores itself in pendingRunnable on every run so that showRewardedWhenReady can
            // cancel a repost that is still queued.
            mainHandler.post(object : Runnable {
                override fun run() {
                    pendingRunnable = this
                    when (rewardedState) {
                        LoadState.DONE -> mainHandler.post(showRewardedRunnable)
                        LoadState.FAILED -> {
                            rewardCallback?.onAdFailed("Ad initialize error")
                            mainHandler.removeCallbacks(this)
                        }

                        else -> mainHandler.postDelayed(this, 100)
                    }
                }
            })
        } else {
            rewardCallback?.onNetworkError(this.activity.getString(R.string.no_network_connection))
        }
    }

    /**
     * Cancels any poll that is still queued, then shows the ad through the provider chosen in
     * AdConfig. Each branch turns that network's events into RewardAdCallback calls.
     */
    private fun showRewardedWhenReady(activity: Activity) {
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable!!)
            pendingRunnable = null
        }
        when {
            AdConfig.provider.equals("ironsource", ignoreCase = true) -> {
                ironSourceManager?.showRewardedVideo(object : IronSourceRewardedListener {
                    override fun onRewardedVideoAdClosed() {
                        super.onRewardedVideoAdClosed()
                        rewardCallback?.onRewardedAdClosed()
                    }

                    override fun onRewardedVideoAdShowFailed(message: String?) {
                        super.onRewardedVideoAdShowFailed(message)
                        rewardCallback?.onAdFailed("Failed to show ad : $message")
                        Logger.logDebug(TAG, "RewardedVideo  onRewardedVideoAdShowFailed($message)")
                    }

                    override fun onRewardedVideoAdEnded() {
                        super.onRewardedVideoAdEnded()
                        rewardCallback?.onAdCompleted(true)
                        Logger.logDebug(TAG, "RewardedVideo  onRewardedVideoAdEnded()")
                    }

                    override fun onRewardedVideoAdRewarded(placement: IronSourcePlacement?) {
                        super.onRewardedVideoAdRewarded(placement)
                        rewardCallback?.onUserEarnedReward(AdReward(placement!!.rewardName, placement.rewardAmount))
                        Logger.logDebug(
                            TAG,
                            "RewardedVideo  onRewardedVideoAdRewarded(User earned the reward : ${placement!!.rewardAmount})"
                        )
                    }
                })
            }
            // MAX shows only when the ad reports ready. Its events come from the listener attached
            // in loadMaxRewarded.
            AdConfig.provider.equals("max", ignoreCase = true) -> {
                if (rewardedAd != null && rewardedAd!!.isReady) {
                    rewardedAd!!.showAd()
                }
            }
            AdConfig.provider.equals("unity", ignoreCase = true) -> {
                UnityAds.show(
                    activity,
                    AdConfig.unityExtra,
                    UnityAdsShowOptions(),
                    object : IUnityAdsShowListener {
                        override fun onUnityAdsShowFailure(
                            placementId: String?,
                            error: UnityAds.UnityAdsShowError?,
                            message: String?
                        ) {
                            rewardCallback?.onAdFailed("Failed to load ad : $message")
                        }

                        override fun onUnityAdsShowStart(placementId: String?) {
                        }

                        override fun onUnityAdsShowClick(placementId: String?) {
                            rewardCallback?.onAdClicked()
                        }

                        override fun onUnityAdsShowComplete(
                            placementId: String?,
                            state: UnityAds.UnityAdsShowCompletionState?
                        ) {
                            // A completed Unity view grants a fixed reward of 10 labelled
                            // "reward". A skipped view only reports a close, and any other
                            // completion state reports nothing.
                            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                                rewardCallback?.onUserEarnedReward(AdReward("reward", 10))
                            } else if (state == UnityAds.UnityAdsShowCompletionState.SKIPPED) {
                                rewardCallback?.onRewardedAdClosed()
                            }
                        }
                    })
            }
            AdConfig.provider.equals("admob", ignoreCase = true) -> {
                // The show callback passes on dismissal, load failure and earned reward. Load
                // success is ignored here.
                admobManager?.showRewarded(activity, object : AdmobRewardedCallback() {
                    override fun onAdDismissed() {
                        super.onAdDismissed()
                        rewardCallback?.onRewardedAdClosed()
                    }

                    override fun onAdFailedToLoad(message: String?) {
                        super.onAdFailedToLoad(message)
                        rewardCallback?.onAdFailed("Failed to load ad : $message")
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                    }

                    override fun onUserEarnedReward(rewardItem: RewardData?) {
                        super.onUserEarnedReward(rewardItem)
                        rewardCallback?.onUserEarnedReward(AdReward(rewardItem!!.type, rewardItem.amount))
                    }
                })
            }
            AdConfig.provider.equals("fan", ignoreCase = true) -> {
                // FAN completion grants the same fixed reward of 10. A close is reported through
                // onAdClosed, not onRewardedAdClosed as in the other branches.
                fanAds?.showRewarded(object : FanRewardedListener {
                    override fun onAdClicked() {
                        super.onAdClicked()
                        rewardCallback?.onAdClicked()
                    }

                    override fun onError(message: String?) {
                        super.onError(message)
                        rewardCallback?.onAdFailed("Failed to show ad : $message")
                    }

                    override fun onRewardedVideoClosed() {
                        super.onRewardedVideoClosed()
                        rewardCallback?.onAdClosed()
                    }

                    override fun onRewardedVideoCompleted() {
                        super.onRewardedVideoCompleted()
                        rewardCallback?.onUserEarnedReward(AdReward("reward", 10))
                    }
                })
            }
        }

    }

    /**
     * Clears the container, requires ads to be enabled and AdConfig.isLocked to be true, then
     * prepares the provider's native view. ironSource and Unity reach the else branch and fail
     * with an empty message. The actual load starts only after the initState poll below sees DONE.
     */
    fun showNativeAd2(
        context: Context, adContainer: ViewGroup,
        templateType: TemplateType = TemplateType.MEDIUM_BOTTOM, bgColor: Int = -1, callback: NativeAdCallback? = null
    ) {
        adContainer.removeAllViews()
        if (!AdConfig.isEnabled || !AdConfig.isLocked) {
            callback?.onAdFailedToLoad("")
            return
        }
        when {
            // The AdMob wrapper gets the container and template now. The ad is requested later by
            // loadNative in showNativeWhenReady.
            AdConfig.provider.equals("admob", ignoreCase = true) -> {
                admobManager?.prepareNative(context, adContainer, templateType, object : AdmobNativeCallback() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        callback?.onAdLoaded()
                    }

                    override fun onAdFailedToLoad(message: String?) {
                        super.onAdFailedToLoad(message)
                        callback?.onAdFailedToLoad(message)
                    }
                })
            }
            // A 220 dp placeholder goes into the container first. The rendered ad view is added
            // after it once loading succeeds.
            AdConfig.provider.equals("max", ignoreCase = true) -> {
                adContainer.addView(
                    LayoutInflater.from(activity).inflate(R.layout.native_ad_placeholder, null),
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        AppContext.dpToPx(220).toInt()
                    )
                )

                // A new loader is created on every call with AdConfig.maxKey. Its paid impressions
                // are forwarded to Adjust through reportMaxRevenue.
                nativeAdLoader = MaxNativeAdLoader(AdConfig.maxKey, activity)
                nativeAdLoader?.setRevenueListener { maxAd: MaxAd? ->
                    this.reportMaxRevenue(
                        maxAd
                    )
                }
                nativeAdLoader?.setNativeAdListener(object : MaxNativeAdListener() {
                    override fun onNativeAdLoaded(view: MaxNativeAdView?, ad: MaxAd) {
                        // Clean up any pre-existing native ad to prevent memory leaks.
                        if (nativeAd != null) {
                            nativeAdLoader?.destroy(nativeAd)
                        }

                        // Save ad for cleanup.
                        nativeAd = ad
                        callback?.onAdLoaded()

                        // Add ad view to view.
                        val nativeAdView = createNativeAdView()
                        // Rendering fills the bound template with the saved ad before the view is
                        // attached to the container.
                        nativeAdLoader?.render(nativeAdView, nativeAd)
                        adContainer.addView(nativeAdView)
                    }

                    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                        callback?.onAdFailedToLoad(error.message)
                    }

                    override fun onNativeAdClicked(ad: MaxAd) {
                        callback?.onAdClicked()
                    }

                    // An expired ad triggers a fresh load on the same loader. The listener above
                    // then replaces and destroys the old ad.
                    override fun onNativeAdExpired(ad: MaxAd?) {
                        nativeAdLoader?.loadAd()
                    }

                })
            }
            // FAN builds its view inside the container here; loadNative later fills it.
            AdConfig.provider.equals("fan", ignoreCase = true) -> {
                fanAds?.prepareNative(adContainer, object : FanNativeListener {
                    override fun onError(message: String?) {
                        super.onError(message)
                        callback?.onAdFailedToLoad("Failed to load ad : $message")
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        callback?.onAdClicked()
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        callback?.onAdLoaded()
                    }
                })
            }
            else -> {
                callback?.onAdFailedToLoad("")
                return
            }
        }

        // The load is deferred until initialization is known to have succeeded, so no native
        // request reaches an SDK that is still starting.
        val showNativeAdRunnable = Runnable { showNativeWhenReady(bgColor, callback) }
        // Counts the one-second retries taken while initState is still WAITING.
        var checkCount = 0
        mainHandler.post(object : Runnable {
            override fun run() {
                pendingRunnable = this
                // With initState stuck at WAITING, the poll runs at 0, 1, 2 and 3 s. checkCount
                // reaches 3 on the third run, so the fourth run reports "Ad initialize error".
                // DONE at any check posts the load, and FAILED or NONE fails at once.
                when (initState) {
                    LoadState.DONE -> mainHandler.post(showNativeAdRunnable)
                    LoadState.FAILED, LoadState.NONE -> {
                        Logger.logDebug("ADMOB_LOAD_NATIVE", "showNativeAd($initState)")
                        callback?.onAdFailedToLoad("Ad initialize error")
                        mainHandler.removeCallbacks(this)
                    }

                    else -> {
                        Logger.logDebug("ADMOB_LOAD_NATIVE", "showNativeAd($initState)")
                        if (checkCount < 3) {
                            mainHandler.postDelayed(this, 1000)
                            checkCount++
                        } else {
                            callback?.onAdFailedToLoad("Ad initialize error")
                            mainHandler.removeCallbacks(this)
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends one impression's revenue to Adjust in USD, with the network, ad unit and placement
     * taken from the MAX ad. A null ad sends nulls for all four.
     */
    private fun reportMaxRevenue(ad: MaxAd?) {
        val data = AdjustAdRevenue("applovin_max_sdk")
        data.setRevenue(if (ad != null) ad.revenue else null, "USD")
        data.setAdRevenueNetwork(if (ad != null) ad.networkName else null)
        data.setAdRevenueUnit(if (ad != null) ad.adUnitId else null)
        data.setAdRevenuePlacement(if (ad != null) ad.placement else null)
        Adjust.trackAdRevenue(data)
    }

    /**
     * Cancels the queued poll, then asks the provider prepared in showNativeAd2 to load. The
     * result comes through the callbacks registered there.
     */
    private fun showNativeWhenReady(bgColor: Int, callback: NativeAdCallback?) {
        Logger.logDebug("AD_MANAGER_LOAD_NATIVE", "showNativeAd($initState)")
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable!!)
            pendingRunnable = null
        }
        when {
            AdConfig.provider.equals("admob", ignoreCase = true) -> {
                admobManager?.loadNative(bgColor)
            }
            AdConfig.provider.equals("max", ignoreCase = true) -> {
                nativeAdLoader?.loadAd()
            }
            AdConfig.provider.equals("fan", ignoreCase = true) -> {
                fanAds?.loadNative()
            }
            else -> {
                callback?.onAdFailedToLoad("")
            }
        }
    }

    /**
     * Checks the network, then requires ads to be enabled and AdConfig.isDefault to be true. It
     * then loads a banner into the container through the configured network. Most branches clear
     * the container first, so calling again replaces the previous banner.
     */
    fun showBanner(adContainerView: ViewGroup, callback: BannerAdCallback? = null) {
        if (NetworkChecker.create(activity).checkConnectivity()) {
            if (!AdConfig.isEnabled || !AdConfig.isDefault) {
                callback?.onAdFailedToLoad("Failed to load ad")
                return
            }
            when {
                AdConfig.provider.equals("ironsource", ignoreCase = true) -> {
                    adContainerView.removeAllViews()
                    ironSourceManager?.loadBanner(adContainerView, object : IronSourceBannerListener {
                        override fun onBannerAdLoaded() {
                            super.onBannerAdLoaded()
                            callback?.onAdLoaded()
                        }

                        override fun onBannerError(message: String?) {
                            super.onBannerError(message)
                            callback?.onAdFailedToLoad("Failed to load ad : $message")
                        }
                    })
                }
                AdConfig.provider.equals("max", ignoreCase = true) -> {
                    // A new banner view for the id in AdConfig.maxId is made on each call. Only
                    // load success and load failure reach the callback.
                    val view = MaxAdView(AdConfig.maxId, activity)
                    view.setListener(object : MaxAdViewAdListener {
                        override fun onAdLoaded(maxAd: MaxAd) {
                            callback?.onAdLoaded()
                        }

                        override fun onAdDisplayed(maxAd: MaxAd) {

                        }

                        override fun onAdHidden(maxAd: MaxAd) {

                        }

                        override fun onAdClicked(maxAd: MaxAd) {

                        }

                        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                            callback?.onAdFailedToLoad("Failed to load ad : ${error?.message}")
                        }

                        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {

                        }

                        override fun onAdExpanded(maxAd: MaxAd) {

                        }

                        override fun onAdCollapsed(maxAd: MaxAd) {

                        }

                    })
                    // Stretch to the width of the screen for banners to be fully functional
                    val isTablet = AppLovinSdkUtils.isTablet(activity)
                    // The height is 90 dp on tablets and 50 dp on phones, converted to pixels for
                    // this device. At a density of 2.0, a phone banner is 100 px tall.
                    val heightPx = AppLovinSdkUtils.dpToPx(activity, if (isTablet) 90 else 50)
                    val params: FrameLayout.LayoutParams =
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx)
                    params.gravity = Gravity.CENTER
                    view.setLayoutParams(params)
                    view.setBackgroundColor(Color.TRANSPARENT)
                    adContainerView.removeAllViews()
                    adContainerView.addView(view)
                    view.loadAd()
                }
                AdConfig.provider.equals("unity", ignoreCase = true) -> {
                    // A fixed 320 by 50 Unity banner, centred across the full width. It is
                    // attached to the container before load is called.
                    val bannerView = BannerView(activity, AdConfig.unityKey, UnityBannerSize(320, 50))
                    val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.gravity = Gravity.CENTER
                    bannerView.layoutParams = layoutParams
                    adContainerView.removeAllViews()
                    adContainerView.addView(bannerView)
                    bannerView.listener = object : BannerView.IListener {
                        override fun onBannerClick(view: BannerView?) {
                            callback?.onAdClicked()
                        }

                        override fun onBannerFailedToLoad(
                            view: BannerView?,
                            errorInfo: BannerErrorInfo?
                        ) {
                            callback?.onAdFailedToLoad("Failed to load ad : ${errorInfo!!.errorCode} ==> ${errorInfo.errorMessage}")
                        }

                        override fun onBannerLeftApplication(view: BannerView?) {

                        }

                        override fun onBannerLoaded(view: BannerView?) {
                            callback?.onAdLoaded()
                        }
                    }
                    bannerView.load()
                }
                AdConfig.provider.equals("admob", ignoreCase = true) -> {
                    // The AdMob wrapper places the banner in the container itself. Load success,
                    // clicks and closes are passed on.
                    admobManager?.showBanner(adContainerView, object : BannerAdCallback() {
                        override fun onAdClosed() {
                            super.onAdClosed()

                            callback?.onAdClosed()
                        }

                        override fun onAdClicked() {
                            super.onAdClicked()
                            callback?.onAdClicked()
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            callback?.onAdLoaded()
                        }
                    })
                }
                AdConfig.provider.equals("fan", ignoreCase = true) -> {
                    // FAN load errors get the same "Failed to load ad : " prefix as the other
                    // banner paths.
                    fanAds?.showBanner(adContainerView, object : FanBannerListener {
                        override fun onError(message: String?) {
                            super.onError(message)
                            callback?.onAdFailedToLoad("Failed to load ad : $message")
                        }

                        override fun onAdClicked() {
                            super.onAdClicked()
                            callback?.onAdClicked()
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            callback?.onAdLoaded()
                        }

                    })
                }
            }
        } else {
            callback?.onNetworkError(activity.getString(R.string.no_network_connection))
        }
    }

    // The screens' names for the calls above and below.
    fun prepare() = loadInterstitial()
    /**
     * Every preload name here starts the same interstitial load.
     */
    fun preload() = loadInterstitial()
    fun preloadAds() = loadInterstitial()
    fun initialize() = loadInterstitial()
    /**
     * Shows an interstitial with the interval counter on. When both adapters are given, listener
     * is used and callback is ignored.
     */
    fun showExitInterstitial(activity: Activity, listener: CallEventAdapter? = null, callback: CallEventAdapter? = null) =
        showInterstitial(activity, true, listener ?: callback)
    /**
     * A native request under another name: it uses the default medium template and a background
     * value of -1.
     */
    fun loadNativeAd(context: Context, adContainer: ViewGroup, callback: NativeAdCallback?) =
        showNativeAd2(context, adContainer, callback = callback)
    fun showInterstitial(activity: Activity, listener: CallEventAdapter? = null, callEventAdapter: CallEventAdapter? = null) =
        showInterstitial(activity, true, listener ?: callEventAdapter)
    fun showNativeAd(context: Context, adContainer: ViewGroup, callback: NativeAdCallback?) =
        showNativeAd2(context, adContainer, callback = callback)
    /**
     * Passes counter through, so a caller can skip the interval gate. Despite the name, it uses
     * whichever provider is configured.
     */
    fun showFanInterstitial(activity: Activity, counter: Boolean, listener: CallEventAdapter?) =
        showInterstitial(activity, counter, listener)

    /** App-open ads are loaded app-wide, by CallRecorderApp.initAppOpenAds. */
    fun loadAppOpen() {}
    /**
     * Same as showBanner, under the loading name.
     */
    fun loadBanner(container: ViewGroup, callback: BannerAdCallback? = null) = showBanner(container, callback)

    /**
     * Forwards the host's resume to ironSource, which does nothing when ironSource is not the
     * provider.
     */
    fun resumeIronSource() {
        ironSourceManager?.onResume()
    }

    fun pauseIronSource() {
        ironSourceManager?.onPause()
    }

    /**
     * Applies the stored interval counter, then waits for the interstitial as showRewardVideo
     * waits for the rewarded ad. With statusCode 3 and the counter at 1, the first call saves 2
     * and fails with "No interval", and the second saves 3 and fails. The third finds 3 ≥ 3,
     * resets the counter to 1 and shows. So with counter true, one call in three reaches the ad.
     */
    fun showInterstitial(activity: Activity, counter: Boolean = true, callback: CallEventAdapter? = null) {
        if (NetworkChecker.create(this.activity).checkConnectivity()) {
            // The counter is read once, and both checks below use this value.
            val i = IntervalPreferences.create(this.activity).readInterval()
            Logger.logDebug(
                "AD_MANAGER_INTER",
                "StoreInterval: $i ServerInterval: ${AdConfig.statusCode} Network: ${AdConfig.provider} LoadState: $interstitialState AppOpenLoaded: ${appOpenLoaded}"
            )
            // Disabled ads, an inactive interstitial or an app-open ad on screen all end the call
            // before the counter changes.
            if (!AdConfig.isEnabled || !AdConfig.isActive || appOpenLoaded) {
                callback?.onAdFailed("Failed to load ad")
                return
            }

            // With counter false this gate is skipped, so the show proceeds whatever the stored
            // count is.
            if (counter && i < AdConfig.statusCode) {
                IntervalPreferences.create(this.activity).saveInterval(i + 1)
                callback?.onAdFailed("No interval")
                return
            }
            // Resets the count to 1 once the threshold has been reached, whether or not counter
            // was set.
            if (i >= AdConfig.statusCode) {
                IntervalPreferences.create(this.activity).saveInterval(1)
            }

            val showInterstitialRunnable = Runnable { showInterstitialWhenReady(activity, callback) }

            mainHandler.post(object : Runnable {
                override fun run() {
                    pendingRunnable = this
                    // DONE posts the show, and FAILED or NONE fail at once. WAITING re-checks
                    // every 100 ms, with no limit on the number of checks.
                    when (interstitialState) {
                        LoadState.DONE -> mainHandler.post(showInterstitialRunnable)
                        LoadState.FAILED, LoadState.NONE -> {
                            callback?.onAdFailed("Ad initialize error")
                            mainHandler.removeCallbacks(this)
                        }

                        else -> mainHandler.postDelayed(this, 100)
                    }
                }
            })
        } else {
            callback?.onNetworkError(this.activity.getString(R.string.no_network_connection))
        }
    }

    /**
     * Cancels the queued poll, then shows through the configured network and turns its events into
     * CallEventAdapter calls.
     */
    private fun showInterstitialWhenReady(activity: Activity, callback: CallEventAdapter?) {
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable!!)
            pendingRunnable = null
        }
        when {
            AdConfig.provider.equals("ironsource", ignoreCase = true) -> {
                ironSourceManager?.showInterstitial(object : IronSourceInterstitialListener {
                    override fun onInterstitialAdShowFailed(message: String?) {
                        super.onInterstitialAdShowFailed(message)
                        callback?.onAdFailed(message)
                    }

                    override fun onInterstitialAdClosed() {
                        super.onInterstitialAdClosed()
                        callback?.onAdClosed()
                    }

                    override fun onInterstitialAdLoadFailed(message: String?) {
                        super.onInterstitialAdLoadFailed(message)
                        callback?.onAdFailed(message)
                    }

                    override fun onInterstitialAdShowSucceeded() {
                        super.onInterstitialAdShowSucceeded()
                        callback?.onAdShowed()
                    }

                })
            }
            // The load listener is swapped for one that reports display, hide and display failure.
            // If the ad is not ready, nothing is shown.
            AdConfig.provider.equals("max", ignoreCase = true) -> {
                if (interstitialAd != null && interstitialAd!!.isReady) {
                    interstitialAd!!.setListener(object : MaxAdListener {

                        override fun onAdDisplayed(ad: MaxAd?) {
                            callback?.onAdShowed()
                        }

                        override fun onAdHidden(ad: MaxAd?) {
                            // Closing the ad starts loadMaxInterstitial, which makes a new ad
                            // object with the load listener, so the next showInterstitial can find
                            // DONE.
                            loadMaxInterstitial()
                            callback?.onAdClosed()
                        }

                        override fun onAdLoaded(ad: MaxAd?) {

                        }

                        override fun onAdClicked(ad: MaxAd?) {

                        }

                        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {

                        }

                        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                            callback?.onAdFailed(error?.message)
                        }

                    })
                    interstitialAd!!.showAd()
                }
            }
            AdConfig.provider.equals("unity", ignoreCase = true) -> {
                UnityAds.show(activity, AdConfig.unityToken, object : IUnityAdsShowListener {
                    override fun onUnityAdsShowFailure(
                        placementId: String?,
                        error: UnityAds.UnityAdsShowError?,
                        message: String?
                    ) {
                        callback?.onAdFailed("Failed to load ad : $message")
                    }

                    override fun onUnityAdsShowStart(placementId: String?) {

                    }

                    override fun onUnityAdsShowClick(placementId: String?) {
                        callback?.onAdClicked()
                    }

                    override fun onUnityAdsShowComplete(
                        placementId: String?,
                        state: UnityAds.UnityAdsShowCompletionState?
                    ) {
                        // A completed or skipped Unity interstitial has closed.
                        callback?.onAdClosed()
                    }

                })
            }
            AdConfig.provider.equals("admob", ignoreCase = true) -> {
                // A load failure reported during the show only reaches the base implementation;
                // the caller is told about dismissal, show failure and successful display.
                admobManager?.showInterstitial(activity, object : AdmobInterstitialCallback() {
                    override fun onAdFailedToLoad(message: String?) {
                        super.onAdFailedToLoad(message)
                    }

                    override fun onAdDismissed() {
                        super.onAdDismissed()
                        callback?.onAdClosed()
                    }

                    override fun onAdFailedToShow(message: String?) {
                        super.onAdFailedToShow(message)
                        callback?.onAdFailed("Failed to show ad : $message")
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                    }

                    override fun onAdShowed() {
                        super.onAdShowed()
                        callback?.onAdShowed()
                    }
                })
            }
            AdConfig.provider.equals("fan", ignoreCase = true) -> {
                // FAN dismissal, errors and display map to onAdClosed, onAdFailed with a "Failed
                // to show ad : " prefix, and onAdShowed.
                fanAds?.showInterstitial(object : FanInterstitialListener {
                    override fun onInterstitialDismissed() {
                        super.onInterstitialDismissed()
                        callback?.onAdClosed()
                    }

                    override fun onError(message: String?) {
                        super.onError(message)
                        callback?.onAdFailed("Failed to show ad : $message")
                    }

                    override fun onInterstitialDisplayed() {
                        super.onInterstitialDisplayed()
                        callback?.onAdShowed()
                    }

                })
            }
        }
    }

    /**
     * Read-only access to the constructor's callback and preload flags and to the current
     * listeners.
     */
    fun getOnInitialized(): (() -> Unit)? {
        return onInitialized
    }

    fun getLoadAdsOnInit(): Boolean {
        return loadAdsOnInit
    }

    fun getInterstitialListener(): AdLoadListener? {
        return interstitialListener
    }

    fun getRewardedListener(): AdLoadListener? {
        return rewardedListener
    }

    fun getRewardCallback(): RewardAdCallback? {
        return rewardCallback
    }

    fun isLoadRewardedOnInitPublic(): Boolean {
        return loadRewardedOnInit
    }

    /**
     * Handles the settings request made by fetchAudience. Every entry whose package name equals
     * this app's package is applied to AdConfig in the order it arrives. The last match is passed
     * to onResult, with a null error. A failed HTTP status or an empty body leaves AdConfig
     * unchanged and delivers (null, null). A transport failure delivers (null, error).
     */
    class AudienceCallback(
        private val onResult: ((AdSettings?, Throwable?) -> Unit)?,
        private val context: Context
    ) : Callback<List<AdSettings>> {
        override fun onResponse(call: Call<List<AdSettings>>, response: Response<List<AdSettings>>) {
            var device: AdSettings? = null
            // response.body() is used only for a successful status, and orEmpty turns a null list
            // into no iterations.
            for (it in (if (response.isSuccessful) response.body() else null).orEmpty()) {
                // The package name is turned into a string before comparing, so a null name
                // compares as the text "null" and does not match the app's package.
                if (it.packageName.toString().equals(context.packageName)) {
                    // Writes this entry into AdConfig, passing a mapper that turns each state
                    // value into its ordinal.
                    AdConfig.applyConfig(it, { adsState -> adsState.ordinal })
                    device = it
                }
            }
            Logger.logDebug("AUDIENCE_RESPONSE", "onResponse ${AdConfig.provider}")
            onResult?.invoke(device, null)
        }

        /**
         * Logs the failure under two tags and passes the throwable on, with no settings.
         */
        override fun onFailure(call: Call<List<AdSettings>>, t: Throwable) {
            Logger.logDebug(TAG, "onFailure(Message(${t.message}))")
            Logger.logDebug("AUDIENCE_RESPONSE", "onFailure ${t.message}")
            onResult?.invoke(null, t)
        }
    }

}
