/*
 * Runs a setup screen that records that the user has no phone number and then moves on to
 * MainActivity. onCreate binds the views first, then sets up the toolbar, the click handlers and
 * the banner. A bouncing ad icon sits in the menu, and tapping it shows an interstitial or a
 * reward video one second later, depending on the configured ad provider. Going back first
 * requests an interstitial, and the ad callbacks close the screen. The shared adManager is paused,
 * resumed and destroyed along with the activity.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.widget.FrameLayout
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.view.CenteredToolbar
import com.garlevan.callrecorder.view.TappableButton

import unnamed.AdConfig
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.BannerHelper
import unnamed.CallEventAdapter
import unnamed.RewardAdCallback
import unnamed.SettingsStore
import unnamed.UiUtils
import unnamed.showBottomSheet

class NoPhoneNumberActivity : BaseActivity() {

    @BindView(R.id.toolbar)
    lateinit var mToolbar: CenteredToolbar

    @BindView(R.id.continue_button)
    lateinit var mContinueButton: TappableButton

    @BindView(R.id.banner_ad_view)
    lateinit var mBannerView: FrameLayout

    private val generalSettings by lazy {
        SettingsStore().generalSettings
    }

    /**
     * Inflated once, with no parent. The same ImageView is the bounce target in setupAnimations
     * and the action view in onCreateOptionsMenu, so the animation started during onCreate plays
     * on the icon that the menu attaches later.
     */
    private val animatedAdView by lazy {
        val inflate = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflate.inflate(R.layout.animated_ad_view, null) as ImageView
        view
    }

    // Handler bound to the main looper
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The first access loads an interstitial and a rewarded ad. In onCreate that first access is
     * setupAds, because the click handlers only touch adManager inside their lambdas.
     */
    private val adManager by lazy {
        AdManager.getInstance(getActivity()).also {
            it.loadInterstitial()
            it.loadRewarded()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_phone_number)

        // setupAnimations also runs ButterKnife.bind. It must come before setupToolbar and
        // setupClickListeners, which read the @BindView lateinit fields and would throw if the
        // views were unbound.
        setupAnimations()

        setupToolbar()

        setupClickListeners()

        setupAds()

    }

    private fun setupClickListeners() {
        animatedAdView.setOnClickListener { view ->
            UiUtils.showStarAnimation(getActivity(), view)

            // The provider check ignores case, so "FAN" and "fan" both take the interstitial path
            // and any other value takes the reward video. The bottom sheet opens from
            // onNumberReceived on the first path and from onAdFailed on the second.
            mainHandler.postDelayed({
                if (AdConfig.getProvider().equals("fan", true)) {
                    adManager.showInterstitial(getActivity(), false, object : CallEventAdapter() {
                        override fun onNumberReceived(number: String?) {
                            super.onNumberReceived(number)

                            showBottomSheet(getActivity())
                        }
                    })
                } else {
                    adManager.showRewardVideo(getActivity(), object : RewardAdCallback() {

                        override fun onAdFailed(provider: String?) {
                            super.onAdFailed(provider)

                            showBottomSheet(getActivity())
                        }
                    })
                }
                }, 1000)
        }

        mContinueButton.setOnClickListener {
            // Both flags are written before navigating, so MainActivity starts with them already
            // set.
            generalSettings.isNoPhoneNumber = true
            generalSettings.isQuickFinishSetup = true
            navigateTo(MainActivity::class.java)
        }
    }

    private fun navigateTo(c: Class<*>) {
        startActivity(Intent(getActivity(), c))
        // Finishing here removes this screen from the back stack, so pressing back in the target
        // does not return to it.
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        menu.findItem(R.id.action_ads).apply {
            // The icon's item is shown only when ads are enabled. The action view is attached
            // either way.
            isVisible = AdConfig.isEnabled()
            actionView = animatedAdView
        }

        return true
    }

    private fun setupAnimations() {
        ButterKnife.bind(getActivity())
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)

        AppUtils.deepChangeTextColor(getActivity(), window.decorView, AppConfig.getTextColor())

        // Any Throwable from the animation library is only logged, so setup still goes on to the
        // toolbar and listeners.
        try {
            YoYo.with(Techniques.Bounce)
                .duration(700)
                .repeat(YoYo.INFINITE)
                .playOn(animatedAdView)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun setupAds() {
        adManager.loadBanner(mBannerView)
        BannerHelper.setupBanner(mBannerView)

    }

    override fun onDestroy() {
        super.onDestroy()
        adManager.destroy()
    }

    override fun onPause() {
        super.onPause()
        adManager.pauseIronSource()
    }

    override fun onResume() {
        super.onResume()
        adManager.resumeIronSource()
    }

    override fun onBackNavigation() {
        super.onBackNavigation()

        // After the base back handling, closing waits for one of the interstitial callbacks below.
        requestAd()
    }

    // Shows an interstitial and closes the screen once it is done
    private fun requestAd() {

        // onCallRinging calls closeScreen directly and the other two go through
        // finishFromCallback, so all three end in the same close sequence.
        adManager.showInterstitial(getActivity(), callback = object : CallEventAdapter() {
            override fun onCallRinging() {
                super.onCallRinging()
                closeScreen()
            }

            override fun onNumberReceived(number: String?) {
                super.onNumberReceived(number)

                finishFromCallback()
            }

            override fun onNumberDialed(number: String?) {
                super.onNumberDialed(number)

                finishFromCallback()
            }
        })

    }

    private fun finishFromCallback() {
        closeScreen()
    }

    private fun closeScreen() {
        // Dispatches a back press, then sets the exit transition and finishes the activity.
        onBackPressedDispatcher.onBackPressed()

        overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
        finish()
    }

    private fun setupToolbar() {
        setSupportActionBar(mToolbar)
        // The toolbar text colour is changed only when supportActionBar is non-null.
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setTitle(getString(R.string.no_phone_number_label))

            AppUtils.deepChangeTextColor(getActivity(), mToolbar, AppConfig.getTextColor())
        }
    }

}
