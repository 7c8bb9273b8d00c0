/*
 * Manages app open ads from either AppLovin MAX or AdMob, choosing the network from
 * AdConfig.provider. Construction runs initAds, which either creates and preloads a MaxAppOpenAd
 * with its listener or calls fetchAdmobAd. The first constructor also registers for activity
 * callbacks and the process lifecycle, so every process ON_START calls showAd. Activity callbacks
 * keep currentActivity pointing at the latest activity, which the AdMob show path needs. Load
 * results go to adStatusListener and loadState, and display events go to adEventListener. The
 * shared isAdShowing flag, also set by FullScreenCallback, stops a second ad from showing while
 * one is up.
 */
package com.garlevan.adsmanager

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import unnamed.AdConfig
import unnamed.BaseCallback
import unnamed.CallEventAdapter
import androidx.lifecycle.LifecycleOwner
import unnamed.LoadState
import unnamed.Logger

class AppOpenManager : LifecycleEventObserver, Application.ActivityLifecycleCallbacks {

    private lateinit var myApplication: Application
    /**
     * Most recent activity seen by the lifecycle callbacks or passed to showOnActivity; it is
     * cleared when any activity is destroyed.
     */
    private var currentActivity: Activity? = null
    private var adEventListener: CallEventAdapter? = null
    private val self: AppOpenManager
        get() = this
    private var maxAppOpenAd: MaxAppOpenAd? = null
    /**
     * Internal so FullScreenCallback can clear it after dismissal; non-null means a loaded AdMob
     * ad is held.
     */
    internal var admobAppOpenAd: AppOpenAd? = null
    private var useTestAds: Boolean = false
    private var adStatusListener: BaseCallback? = null
    /**
     * Only the AdMob load path writes it: WAITING when a fetch starts, then DONE or FAILED.
     */
    private var loadState = LoadState.NONE


    companion object {
        /**
         * Shared by all instances and written by both networks' callbacks; while it is true,
         * showAd loads instead of showing.
         */
        var isAdShowing = false
    }

    constructor(
        application: Application, useTestAds: Boolean = false
    ) {
        this.myApplication = application
        this.useTestAds = useTestAds
        initAds()
        this.myApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }


    /**
     * Unlike the other constructor, this one registers no activity callbacks or process observer,
     * so nothing shows on app start and currentActivity is set only through showOnActivity.
     */
    constructor(
        application: Application, useTestAds: Boolean = false, adStatusListener: BaseCallback?
    ) {
        this.myApplication = application
        this.useTestAds = useTestAds
        this.adStatusListener = adStatusListener
        initAds()

    }


    fun fetchAdmobAd() {
        loadState = LoadState.WAITING
        // A held ad or an empty AdMob id reports "Ad not available" and FAILED instead of loading.
        if (!isAdAvailable() && AdConfig.admobId.isNotEmpty()) {
            Logger.instance.logDebug("ADMOB_IS_INITIALIZED", "Open App fetchAd()")

            val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(appOpenAd: AppOpenAd) {
                    super.onAdLoaded(appOpenAd)
                    admobAppOpenAd = appOpenAd
                    loadState = LoadState.DONE
                    adStatusListener?.onLoaded()
                }


                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    loadState = LoadState.FAILED
                    adStatusListener?.onFailed(loadAdError.message)
                    // A failed load clears AdManager.isDone, as a dismissal does.
                    AdManager.isDone = false
                }

            }
            Logger.instance.logDebug("ADMOB_IS_INITIALIZED", "load()")

            // If the application is not set, no request is sent and loadState stays WAITING.
            if (this::myApplication.isInitialized) {
                // With useTestAds, the fixed id literal replaces AdConfig.admobId.
                AppOpenAd.load(
                    myApplication,
                    if (useTestAds)
                        "ca-app-pub-3940256099942544/6300978111"
                    else AdConfig.admobId,
                    buildAdRequest(),
                    loadCallback
                )
            }
        } else {
            adStatusListener?.onFailed("Ad not available")
            loadState = LoadState.FAILED
        }
    }

    /**
     * Records the activity and listener; showAd then stores the same listener again.
     */
    fun showOnActivity(activity: Activity, adEventListener: CallEventAdapter?) {

        this.currentActivity = activity
        this.adEventListener = adEventListener

        showAd(adEventListener)
    }



    private fun buildAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }


    //----Load Ads----//
    private fun initAds() {
        Logger.instance.logDebug("APP_OPEN_INITIALIZED", "Open App Init()")
        // Both flags must be true; otherwise only the "Ad not enabled" failure is reported and
        // nothing is created.
        if (AdConfig.isEnabled && AdConfig.isCompleted) {
            when (AdConfig.provider) {
                "max" -> {

                    // The MAX app open ad uses AdConfig.maxRewardedId as its unit. An empty id
                    // leaves maxAppOpenAd null, so showAd does nothing for MAX.
                    if (AdConfig.maxRewardedId.isNotEmpty()) {

                        maxAppOpenAd =
                            MaxAppOpenAd(
                                AdConfig.maxRewardedId,
                                myApplication
                            )

                        // Maps MAX events onto the call-style listener: displayed to onCallEnded,
                        // hidden to onCallRinging, clicked to onCallIdle, and display failure to
                        // onNumberReceived with the error message.
                        maxAppOpenAd?.setListener(object : MaxAdListener {
                            override fun onAdLoaded(ad: MaxAd) {
                                adStatusListener?.onLoaded()
                            }

                            override fun onAdDisplayed(ad: MaxAd) {
                                isAdShowing = true
                                adEventListener?.onCallEnded()
                            }

                            override fun onAdHidden(ad: MaxAd) {
                                AdManager.isDone=false
                                admobAppOpenAd = null
                                isAdShowing = false
                                // Preloads the next ad as soon as the current one closes.
                                maxAppOpenAd?.loadAd()
                                adEventListener?.onCallRinging()
                            }

                            override fun onAdClicked(ad: MaxAd) {
                                adEventListener?.onCallIdle()
                            }

                            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                                adStatusListener?.onFailed(error.message)
                            }

                            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                                // After a failed display, a fresh load is requested so a later
                                // showAd can find a ready ad.
                                maxAppOpenAd?.loadAd()
                                adEventListener?.onNumberReceived(error.message)
                            }
                        })
                        maxAppOpenAd?.loadAd()


                    }
                }

                "admob" -> {
                    fetchAdmobAd()
                }

                else -> return
            }
        } else {
            adStatusListener?.onFailed("Ad not enabled")
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
    }

    /**
     * Clears the reference whichever activity is destroyed, even if another one is still current.
     */
    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
        currentActivity = activity
    }


    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Each return of the process to the foreground tries to show an ad, with no event
            // listener.
            Lifecycle.Event.ON_START -> {
                showAd()
            }

            else -> {}
        }
    }


    fun isAdAvailable(): Boolean {
        // For MAX this is true once the object exists, loaded or not; readiness is checked through
        // isReady in showAd.
        return admobAppOpenAd != null || maxAppOpenAd != null
    }


    fun showAd(adEventListener: CallEventAdapter? = null) {

        // Overwrites any earlier listener, including with null from the ON_START path.
        this.adEventListener = adEventListener
        if (AdConfig.isEnabled) {
            when (AdConfig.provider) {
                "max" -> {
                    if (maxAppOpenAd != null) {
                        // Nothing happens for MAX until the AppLovin SDK reports it is
                        // initialized.
                        if (AppLovinSdk.getInstance(myApplication).isInitialized) {
                            if (!isAdShowing && isAdAvailable()) {
                                // A ready ad is shown. A not-ready ad, or a show blocked by
                                // isAdShowing, triggers loadAd so the next attempt can succeed.
                                if (maxAppOpenAd!!.isReady)
                                    maxAppOpenAd?.showAd(AdConfig.maxRewardedId)
                                else
                                    maxAppOpenAd?.loadAd()
                            } else
                                maxAppOpenAd?.loadAd()

                        }
                    }
                }

                "admob" -> {
                    if (!isAdShowing && isAdAvailable()) {
                        // A new callback per show binds this listener; on dismissal it clears
                        // admobAppOpenAd.
                        val callback = FullScreenCallback(adEventListener, self)

                        admobAppOpenAd?.fullScreenContentCallback = callback
                        // Needs currentActivity set by the lifecycle callbacks or by
                        // showOnActivity.
                        admobAppOpenAd?.show(currentActivity!!)
                    } else {
                        // When an ad is already showing, fetchAdmobAd finds one held and only
                        // reports "Ad not available".
                        fetchAdmobAd()
                    }
                }

                else -> return
            }
        } else {
            adStatusListener?.onFailed("Ad not enabled")
        }
    }


}
