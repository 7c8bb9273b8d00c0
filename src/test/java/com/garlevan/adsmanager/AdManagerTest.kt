/*
 * Runs Robolectric tests of the ad manager against a served content host: the audience config
 * fetch, start-up for each provider string, and the banner, interstitial, rewarded, native and
 * app-open paths, mostly ending in no fill. AdConfig is a process-wide object, so setUp resets it
 * with an empty AdSettings and tearDown drops the AdManager instance. Work the manager posts to
 * the main looper runs only at ShadowLooper.idleMainLooper, and remote fetches are awaited with
 * waitUntil, so assertions come after those calls.
 */
package com.garlevan.adsmanager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.widget.FrameLayout
import com.google.android.gms.ads.AdView
import com.obriria.inapp.InAppRecommended
import com.obriria.inapp.view.InAppNativeAdView
import contenthost.ContentHostRule
import contenthost.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.AdConfig
import unnamed.AdSettings
import unnamed.AppConfig
import unnamed.AppGithubAuth
import unnamed.BannerAdCallback
import unnamed.BaseCallback
import unnamed.CallEventAdapter
import unnamed.IntervalPreferences
import unnamed.NativeAdCallback
import unnamed.RewardAdCallback
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    @get:Rule
    val contentHost = ContentHostRule()

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdConfig.applyConfig(AdSettings(), null)
    }

    @After
    fun tearDown() {
        AdManager.getInstance(activity).clearInstance()
    }

    /**
     * Builds the request for one path on the served content host from AppConfig's base URL, token,
     * owner and repo.
     */
    private fun auth(path: String) = AppGithubAuth(AppConfig.baseUrl, AppConfig.token, AppConfig.owner, AppConfig.repo, path)

    /**
     * Fills every unit-id setter by reflection: admobBannerId becomes
     * setAdmobBannerId("unit-admobBannerId"). A name with no matching String setter on AdConfig
     * makes getMethod throw NoSuchMethodException and fails the test.
     */
    private fun enable(provider: String) {
        AdConfig.provider = provider
        AdConfig.isEnabled = true
        listOf("admobBannerId", "admobInterstitialId", "admobRewardedId", "admobNativeId", "admobId", "maxId",
            "maxKey", "maxBannerId", "maxInterstitialId", "unityId", "unityKey", "unityToken", "unityExtra",
            "ironsourceId", "ironsourceKey", "ironsourceSecret", "ironsourceToken", "maxRewardedId", "fanId", "fanKey", "fanBanner", "fanInterstitial").forEach {
            AdConfig::class.java.getMethod("set" + it.replaceFirstChar(Char::uppercase), String::class.java)
                .invoke(AdConfig, "unit-$it")
        }
    }

    /**
     * Records a CallEventAdapter's callbacks under the labels the assertions compare:
     * onNumberReceived as failed:<text>, onNumberDialed as network:<text>, onCallRinging as closed
     * and onCallEnded as showed.
     */
    private class Outcome : CallEventAdapter() {
        val events = mutableListOf<String>()
        override fun onCallRinging() { events += "closed" }
        override fun onNumberReceived(number: String?) { events += "failed:$number" }
        override fun onNumberDialed(number: String?) { events += "network:$number" }
        override fun onCallEnded() { events += "showed" }
    }

    @Test
    fun audienceFetchAppliesThisAppsEntry() {
        val result = AtomicReference<Pair<AdSettings?, Throwable?>>()
        AdManager.fetchAudience(activity, auth("android/audiences")) { config, error -> result.set(config to error) }
        // The fetch answers on another thread; waitUntil polls until the callback has stored its
        // pair.
        waitUntil { result.get() != null }

        // This app's entry is expected back and applied to AdConfig, with its provider, flags,
        // statusCode and banner id.
        assertEquals("com.garlevan.callrecorder", result.get().first!!.packageName)
        assertEquals("admob", AdConfig.provider)
        assertTrue(AdConfig.isEnabled && AdConfig.isDefault)
        assertEquals(3, AdConfig.statusCode)
        assertEquals("ca-app-pub-0000000000000000/1000000002", AdConfig.admobBannerId)
    }

    @Test
    fun audienceFetchFailureCallsBackWithTheError() {
        val result = AtomicReference<Pair<AdSettings?, Throwable?>>()
        AdConfig.provider = "max"
        // Closing the host makes the request fail.
        contentHost.host.close()
        AdManager.fetchAudience(activity, auth("android/audiences")) { config, error -> result.set(config to error) }
        waitUntil { result.get() != null }

        assertNull(result.get().first)
        assertNotNull(result.get().second)
        // A failed fetch leaves AdConfig as it was: the provider set before the fetch is still
        // max.
        assertEquals("max", AdConfig.provider)
    }

    @Test
    fun everyProviderAndNoAdsReportInitialised() {
        // For the empty entry the loop turns ads off instead of enabling a provider, and unknown
        // checks that an unlisted name still reaches the initialised callback.
        for (provider in listOf("ironsource", "max", "unity", "admob", "fan", "unknown", "")) {
            if (provider.isEmpty()) AdConfig.isEnabled = false else enable(provider)
            var initialised = false
            val manager = AdManager.getInstance(activity) { initialised = true }
            // The initialised callback arrives through the main looper, so the looper is idled
            // before the check.
            ShadowLooper.idleMainLooper()
            assertTrue(provider, initialised)
            // Pause, resume and destroy run for every provider, and none of them may throw.
            manager.pauseIronSource()
            manager.resumeIronSource()
            manager.destroy()
            // Cleared each round so the next provider starts without the previous manager.
            manager.clearInstance()
        }
    }

    @Test
    fun bannerReportsNoFillOrNoNetwork() {
        enable("max")
        AdConfig.isDefault = true
        val container = FrameLayout(activity)
        val events = mutableListOf<String>()
        val callback = object : BannerAdCallback() {
            override fun onAdFailedToLoad(message: String?) { events += "failed:$message" }
            override fun onNetworkError(message: String?) { events += "network:$message" }
        }
        val manager = AdManager.getInstance(activity)
        ShadowLooper.idleMainLooper()
        manager.showBanner(container, callback)
        ShadowLooper.idleMainLooper()
        // With a network present, the max banner reports no fill, and its view stays in the
        // container as the only child.
        assertEquals(listOf("failed:Failed to load ad : No Fill"), events)
        assertEquals(1, container.childCount)

        // With no active network, the next showBanner reports the network error at once, without
        // idling the looper.
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        manager.showBanner(container, callback)
        assertEquals("network:No network connection", events.last())
    }

    @Test
    fun admobBannerIsPlacedInTheContainer() {
        enable("admob")
        AdConfig.isDefault = true
        val container = FrameLayout(activity)
        val manager = AdManager.getInstance(activity)
        ShadowLooper.idleMainLooper()
        manager.showBanner(container)
        ShadowLooper.idleMainLooper()
        assertTrue(container.getChildAt(0) is AdView)
    }

    @Test
    fun interstitialShowsOnlyEveryStatusCodeTimes() {
        enable("admob")
        AdConfig.isActive = true
        AdConfig.statusCode = 3
        // loadAdsOnInit starts the interstitial load while the manager starts up, before the first
        // show.
        val manager = AdManager.getInstance(activity, loadAdsOnInit = true)
        ShadowLooper.idleMainLooper()
        val outcome = Outcome()
        repeat(3) {
            // The looper is idled after every call, so each result is recorded before the next
            // call is counted.
            manager.showInterstitial(activity, true, outcome)
            ShadowLooper.idleMainLooper()
        }
        // Without a fill the third call, the one that may show, fails so that the screen goes on.
        assertEquals(listOf("failed:No interval", "failed:No interval", "failed:Ad initialize error"), outcome.events)
        assertEquals(1, IntervalPreferences.create(activity).interval)
    }

    @Test
    fun aFailedInterstitialIsRequestedAgain() {
        enable("fan")
        AdConfig.isActive = true
        val manager = AdManager.getInstance(activity)
        ShadowLooper.idleMainLooper()
        repeat(2) {
            // Two loads in a row: the second comes after the first has failed.
            manager.loadInterstitial()
            ShadowLooper.idleMainLooper()
        }
        val outcome = Outcome()
        // Even after the repeated load, showing still ends in exactly one failure event.
        manager.showInterstitial(activity, false, outcome)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("failed:Ad initialize error"), outcome.events)
    }

    @Test
    fun rewardedFailureReachesTheScreen() {
        for (provider in listOf("admob", "ironsource")) {
            enable(provider)
            // isPaused is set before the manager is built for each provider.
            AdConfig.isPaused = true
            val manager = AdManager.getInstance(activity)
            ShadowLooper.idleMainLooper()
            var loadFailed = false
            // ironsource may never call this listener; the assertion below allows for that.
            manager.loadRewarded(object : unnamed.AdLoadListener() {
                override fun onAdFailedToLoad(message: String?) { loadFailed = true }
            })
            val events = mutableListOf<String>()
            manager.showRewardVideo(activity, object : RewardAdCallback() {
                override fun onNumberReceived(number: String?) { events += "failed:$number" }
            })
            ShadowLooper.idleMainLooper()
            assertTrue(provider, loadFailed || provider == "ironsource")
            // Without a fill every provider's wait ends, so that the screen goes on.
            assertEquals(provider, listOf("failed:Ad initialize error"), events)
            // Cleared so the second provider gets its own manager.
            manager.clearInstance()
        }
    }

    @Test
    fun nativeFallsBackToTheInAppAd() {
        enable("admob")
        AdConfig.isLocked = true
        val container = FrameLayout(activity)
        val manager = AdManager.getInstance(activity)
        ShadowLooper.idleMainLooper()
        var sdkFailed: String? = null
        manager.showNativeAd2(activity, container, callback = object : NativeAdCallback() {
            override fun onAdFailedToLoad(message: String?) { sdkFailed = message }
        })
        ShadowLooper.idleMainLooper()
        // The admob native request is expected to fail with the "No fill." message.
        assertEquals("No fill.", sdkFailed)

        // The in-app view loads its recommendation from the content host, so the load is awaited
        // with waitUntil.
        val inApp = InAppNativeAdView(activity)
        var loaded = false
        inApp.loadAd(auth("android/inappad/kallrekorder"), object : InAppNativeAdView.AdListener {
            override fun onAdLoaded() { loaded = true }
            override fun onAdFailedToLoad(errorMessage: String?) {}
            override fun onAdOpened() {}
            override fun onAdClosed(message: String?) {}
        })
        waitUntil { loaded }
        val card = inApp.getChildAt(0) as InAppRecommended
        assertEquals("Voice Notes", card.findViewById<android.widget.TextView>(com.garlevan.callrecorder.R.id.name)!!.text)
        // Clicking the card starts an activity whose data is a market details link for the
        // recommended app's package.
        card.performClick()
        assertEquals("market://details?id=com.garlevan.voicenotes",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
    }

    @Test
    fun appOpenLoadReportsItsOutcome() {
        val app = RuntimeEnvironment.getApplication() as Application
        val reasons = mutableListOf<String>()
        val callback = object : BaseCallback() {
            override fun onAdFailed(reason: String) { reasons += reason }
        }
        // Built before enable, while setUp's reset keeps ads off, so it reports Ad not enabled.
        AppOpenManager(app, false, callback)
        enable("admob")
        AdConfig.isCompleted = true
        // The second manager shares the callback, and its "No fill." arrives after the looper is
        // idled, so the list shows both reports in order.
        AppOpenManager(app, false, callback)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Ad not enabled", "No fill."), reasons)
    }
}
