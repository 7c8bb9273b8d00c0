/*
 * Runs the launch screen. Once the network is up, it fetches an ad audience and loads an app-open
 * ad, then routes the user to the first unfinished setup screen or to the main screen.
 * Connectivity drives the start: onResume registers the activity with NetworkStateReceiver, and
 * both handle and the retry button hide the offline card and call requestAd. requestAd leads to
 * loadAppOpenAd, which waits for the app to initialize before building the AppOpenManager whose
 * load callback shows the ad. The adStarted and adDismissed flags keep the ad from showing after
 * navigation has begun and stop these callbacks from calling navigateNext twice.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.google.android.material.card.MaterialCardView
import com.garlevan.adsmanager.AdManager
import com.garlevan.adsmanager.AppOpenManager
import com.garlevan.callrecorder.CallRecorderApp
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.services.receiver.NetworkStateReceiver
import com.garlevan.callrecorder.view.TappableButton
import unnamed.AppConfig
import unnamed.AppGithubAuth
import unnamed.AppPreferences
import unnamed.BannerHelper
import unnamed.BaseActivity
import unnamed.BaseTask
import unnamed.CallEventAdapter
import unnamed.IntentHandler
import unnamed.Logger
import unnamed.NetworkChecker
import unnamed.PermissionHelper
import unnamed.PermissionList
import unnamed.SettingsStore

class SplashActivity : BaseActivity(), IntentHandler {

    private val noConnectionContainer by lazy {
        findViewById<MaterialCardView>(R.id.no_connection_container)
    }

    private val tryAgainButton by lazy {
        findViewById<TappableButton>(R.id.try_again_button)
    }

    /**
     * Both settings objects are built only on first access, which happens in navigateNext, so each
     * SettingsStore is created only when routing starts.
     */
    private val languageConfig by lazy {
        val settingsStore = SettingsStore()
        settingsStore.generalSettings
    }

    private val preferenceConfig by lazy {
        val settingsStore = SettingsStore()
        settingsStore.passcodeSettings
    }

    /**
     * onCreate gives this checker the permission list, and navigateNext later asks it whether
     * those permissions are granted.
     */
    private val permissionChecker: PermissionHelper<Any> by lazy {
        PermissionHelper.create(getActivityContext())
    }

    private var appOpenManager: AppOpenManager? = null

    private var networkReceiver: NetworkStateReceiver? = null

    private var adLoader: AdManager? = null

    /**
     * Set when showAd runs or when navigation starts; onAdLoaded checks it so that a loaded ad is
     * not shown after either has happened.
     */
    private var adStarted = false

    /**
     * Set only by navigateNext; the failure and call-event callbacks check it so that they trigger
     * navigation at most once.
     */
    private var adDismissed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // This must run before navigateNext, because the permissions step of the routing depends
        // on these models.
        permissionChecker.withPermissionModels(
            PermissionList.create(getActivityContext()).getPermissions()
        )

        // The receiver is created here, registered in every onResume and unregistered only in
        // onDestroy.
        networkReceiver = NetworkStateReceiver(getActivityContext())

        tryAgainButton.setOnClickListener {
            onRetryClicked(this, it)
        }
    }

    private fun requestAd() {
        val config = AppGithubAuth(
            AppConfig.getAppsGithubLfsHost(), AppConfig.getAppsGithubLfsUser(),
            AppConfig.getAppsGithubLfsRepository(), AppConfig.getAppsGithubLfsBranch(), "android/audiences"
        )

        // The callback ignores both arguments, so the app-open load starts the same way whatever
        // they hold. The previous AdManager is cleared first so that loadAppOpenAd can replace it.
        AdManager.fetchAudience(getActivityContext(), config) { _, _ ->
            adLoader?.clearInstance()
            adLoader = null
            loadAppOpenAd()
        }
    }

    private fun navigateNext() {
        // Setting both flags first stops any later onAdLoaded from showing the ad and any later
        // failure or call callback from navigating again.
        adStarted = true
        adDismissed = true

        appOpenManager = null
        AppPreferences.create().setAppOpenOpen(false)
        CallRecorderApp.setAppOpenEnabled(true)
        CallRecorderApp.instance.initAppOpenAds()

        // Checks run in order and the first unmet step wins. For example, with quick finish off,
        // language and consent done but permissions missing, PermissionsActivity opens. Quick
        // finish skips every step and goes to the passcode screen or, after 1500 ms, to the main
        // screen.
        if (languageConfig.isQuickFinishSetup) {
            if (preferenceConfig.isPasscodeEnabled) {
                startActivityAndFinish(PassCodeActivity::class.java)
            } else {
                mainHandler.postDelayed({ goToMainActivity() }, 1500)
            }
        } else if (!languageConfig.isQuickSetupLanguage) {
            startActivityAndFinish(LanguagesActivity::class.java)
        } else if (!languageConfig.isConsentAgreementConfirmed) {
            startActivityAndFinish(WelcomeActivity::class.java)
        } else if (!permissionChecker.arePermissionsGranted()) {
            startActivityAndFinish(PermissionsActivity::class.java)
        } else if (!languageConfig.isOptimizationWarning) {
            startActivityAndFinish(OptimizationsActivity::class.java)
        } else if (!languageConfig.isQuickSettingsRecording) {
            startActivityAndFinish(QuickSettingsActivity::class.java)
        } else if (!languageConfig.isNoPhoneNumber) {
            startActivityAndFinish(NoPhoneNumberActivity::class.java)
        } else {
            mainHandler.postDelayed({ goToMainActivityDelayed() }, 1500)
        }
    }

    private fun startActivityAndFinish(activity: Class<*>) {
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        startActivity(Intent(getActivityContext(), activity))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (null != networkReceiver) {
            networkReceiver?.unregisterListener()
        }
        appOpenManager = null
    }

    override fun onResume() {
        super.onResume()
        if (null != networkReceiver) {
            networkReceiver?.registerListener(this)
        }
    }

    /**
     * Called through the IntentHandler interface. The intent is ignored and connectivity is
     * checked directly. When online, each call clears any loader and restarts the whole ad chain;
     * when offline, the no-connection card is shown.
     */
    override fun handle(context: Context?, intent: Intent?) {
        val networkChecker = NetworkChecker.create(getActivityContext())

        if (networkChecker.checkConnectivity()) {
            noConnectionContainer.visibility = View.GONE

            adLoader?.clearInstance()
            adLoader = null

            requestAd()
        } else {
            noConnectionContainer.visibility = View.VISIBLE
        }
    }

    companion object {

        /**
         * One main-looper handler is shared by every instance and by the nested callbacks, so all
         * their posted work runs on the UI thread.
         */
        val mainHandler: Handler = Handler(Looper.getMainLooper())

        // Re-posts itself every 100 ms until the app is initialized, then runs the callback.
        class WaitForAppReadyRunnable(private val callback: Runnable) : Runnable {
            override fun run() {
                // If initialization finishes 250 ms after the first check, the checks at 0, 100
                // and 200 ms re-post, and the one at about 300 ms posts the callback.
                if (CallRecorderApp.isInitialized) {
                    mainHandler.post(callback)
                    // This drops any other pending copy of this runnable, so the callback is
                    // posted once for this runnable.
                    mainHandler.removeCallbacks(this)
                } else {
                    mainHandler.postDelayed(this, 100)
                }
            }
        }

        /**
         * A call event while the ad is up ends the splash through navigateNext, once: navigateNext
         * sets adDismissed.
         */
        class AppOpenAdDismissCallback(private val activity: SplashActivity) :
            CallEventAdapter() {

            override fun onCallRinging() {
                super.onCallRinging()
                if (activity.adDismissed) return
                activity.navigateNext()
            }

            override fun onNumberReceived(number: String?) {
                super.onNumberReceived(number)
                if (activity.adDismissed) return
                activity.navigateNext()
            }
        }

        /**
         * Receives the AppOpenManager load result. A failure moves on to navigateNext unless
         * navigation already ran; a success posts showAd unless the ad was already started or
         * navigation began.
         */
        class AppOpenAdLoadCallback(
            private val activity: SplashActivity,
            private val showAd: Runnable
        ) : BaseTask() {

            override fun onAdFailed(reason: String) {
                super.onAdFailed(reason)

                Logger.logDebug("APP_OPEN_ADS", "onAdFailed($reason)")

                if (!activity.adDismissed) {
                    activity.navigateNext()
                }
            }

            override fun onAdLoaded() {
                super.onAdLoaded()

                Logger.logDebug("APP_OPEN_ADS", "onAdLoaded(DONE)")

                if (!activity.adStarted) {
                    mainHandler.post(showAd)
                }
            }
        }

        /**
         * Repeats the steps of handle, but only after the click animation ends. When offline it
         * shows a toast and leaves the card as it is.
         */
        fun onRetryClicked(activity: SplashActivity, view: View) {
            BannerHelper.animateClick(view).onAnimationEnd {
                val networkChecker = NetworkChecker.create(activity.getActivityContext())

                if (networkChecker.checkConnectivity()) {
                    activity.noConnectionContainer.visibility = View.GONE

                    activity.adLoader?.clearInstance()
                    activity.adLoader = null

                    activity.requestAd()
                } else {
                    Toast.makeText(
                        activity.getActivityContext(),
                        activity.getString(R.string.no_network_found_txt),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

    }

    private fun loadAppOpenAd() {
        // This lambda builds showAd and defers creating the AppOpenManager until CallRecorderApp
        // reports that it is initialized.
        adLoader = AdManager.getInstance(getActivityContext(), true) {
            val showAd = Runnable {
                adStarted = true
                // If navigateNext has already run, appOpenManager is null here and nothing is
                // shown.
                appOpenManager?.showOnActivity(this, AppOpenAdDismissCallback(this))
            }

            mainHandler.post(WaitForAppReadyRunnable({
                // The manager reports its load result to AppOpenAdLoadCallback, which decides
                // whether to post showAd.
                appOpenManager = AppOpenManager(CallRecorderApp.instance, false,
                    AppOpenAdLoadCallback(this, showAd))
            }))
        }
    }

    /**
     * Both methods open MainActivity; the 1500 ms wait comes from the postDelayed calls in
     * navigateNext.
     */
    private fun goToMainActivity() {
        startActivityAndFinish(MainActivity::class.java)
    }

    private fun goToMainActivityDelayed() {
        startActivityAndFinish(MainActivity::class.java)
    }

}
