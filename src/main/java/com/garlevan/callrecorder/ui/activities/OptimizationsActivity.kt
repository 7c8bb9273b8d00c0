/*
 * Shows an optimizations checklist of four switches that must all be on before Continue is
 * enabled. Each switch locks itself once it is turned on, and every change re-runs
 * updateContinueButton. initViews binds the views and sets the starting states before
 * setupListeners attaches the listeners, so those starting values trigger no listener. Continue
 * sets a warning flag and, after a one-second progress display, opens QuickSettingsActivity and
 * finishes this screen. The ad icon, banner, back-navigation interstitial and ad lifecycle calls
 * wrap the checklist.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat

import butterknife.BindView
import butterknife.ButterKnife

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.prefs.MixerPathsPreferenceCompat
import com.garlevan.callrecorder.view.CenteredToolbar
import com.garlevan.callrecorder.view.TappableButton

import unnamed.AdConfig
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.BannerHelper
import unnamed.CallEventAdapter
import unnamed.ColorUtils
import unnamed.MixerPaths
import unnamed.RewardAdCallback
import unnamed.SettingsStore
import unnamed.UiUtils
import unnamed.showBottomSheet

class OptimizationsActivity : BaseActivity() {

    @BindView(R.id.toolbar)
    lateinit var mToolbar: CenteredToolbar

    @BindView(R.id.recording_switch)
    lateinit var mRecordingSwitch: SwitchCompat

    @BindView(R.id.call_without_disturbing_switch)
    lateinit var mQualitySwitch: SwitchCompat

    @BindView(R.id.detetor_locker_switch)
    lateinit var mTaskManagers: SwitchCompat

    @BindView(R.id.mixed_rec_switch)
    lateinit var mMixedPathsSwitch: SwitchCompat

    @BindView(R.id.continue_button)
    lateinit var mContinueButton: TappableButton

    @BindView(R.id.banner_view)
    lateinit var mBannerView: FrameLayout

    /**
     * Row holding the mixer paths switch. initViews hides it when the user has nothing to do
     * there.
     */
    @BindView(R.id.mixed_paths_parent)
    lateinit var mMixedPathsParent: LinearLayout

    /**
     * Single ImageView used both as the bounce animation target and as the menu item's action
     * view.
     */
    private val animatedAdView by lazy {
        val inflate = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflate.inflate(R.layout.animated_ad_view, null) as ImageView
        view
    }

    /**
     * Created with the activity. The mixer switch listener calls update() before reading
     * isApplied(), so the check uses fresh state.
     */
    private val mixerPathsState = MixerPaths()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Loading starts on first access, which in onCreate is setupAds.
     */
    private val adManager by lazy {
        AdManager.getInstance(getActivity()).also {
            it.loadInterstitial()
            it.loadRewarded()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_optimization)

        // initViews runs ButterKnife.bind, so it must precede every step that reads the bound
        // switches or buttons.
        initViews()

        setupToolbar()

        setupListeners()

        setupAds()
    }

    private fun setupListeners() {
        animatedAdView.setOnClickListener { view ->
            UiUtils.showStarAnimation(getActivity(), view)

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

        // Once a switch is on it stops taking taps, so the user cannot turn it back off. The
        // button state is recomputed either way.
        mRecordingSwitch.setOnCheckedChangeListener { _, b ->
            if (b) {
                mRecordingSwitch.isClickable = false
            }

            updateContinueButton()
        }

        mQualitySwitch.setOnCheckedChangeListener { _, b ->
            if (b) {
                mQualitySwitch.isClickable = false
            }

            updateContinueButton()
        }

        mTaskManagers.setOnCheckedChangeListener { _, b ->
            if (b) {
                mTaskManagers.isClickable = false
            }

            updateContinueButton()
        }

        mMixedPathsSwitch.setOnCheckedChangeListener { _, b ->
            if (b) {
                mMixedPathsSwitch.isClickable = false
            }

            // State is refreshed first so the check below reflects the current system. The confirm
            // dialog appears only when the switch is turned on while the paths are not yet
            // applied.
            mixerPathsState.update()

            if (b && !mixerPathsState.isApplied()) {
                MixerPathsPreferenceCompat.showConfirmDialog(getActivity())
            }

            updateContinueButton()
        }

        mContinueButton.setOnClickListener {
            // The button shows progress and stays disabled for the 1000 ms delay, which blocks a
            // second tap. It is re-enabled just before the next activity starts.
            mContinueButton.showProgress()
            mContinueButton.setEnableButton(false)

            // The flag is saved at tap time, before the delay.
            SettingsStore().generalSettings.isOptimizationWarning = true

            mainHandler.postDelayed({
                mContinueButton.hideProgress()
                mContinueButton.setEnableButton(true)

                startActivity(Intent(this, QuickSettingsActivity::class.java))
                finish()
            }, 1000)
        }
    }

    private fun initViews() {
        ButterKnife.bind(getActivity())
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)

        AppUtils.deepChangeTextColor(getActivity(), window.decorView, AppConfig.getTextColor())

        try {
            YoYo.with(Techniques.Bounce)
                .duration(700)
                .repeat(YoYo.INFINITE)
                .playOn(animatedAdView)
        } catch (e: Throwable) {
            e.printStackTrace()
        }


        // The button starts disabled and is enabled only through updateContinueButton.
        mContinueButton.setEnableButton(false)

        // When the device is unsupported or the paths are already applied, the row is hidden and
        // the switch is pre-checked. The four-way check then depends only on the three visible
        // switches. This runs before listeners are attached, so no confirm dialog appears.
        if (!mixerPathsState.isSupported() || mixerPathsState.isApplied()) {
            mMixedPathsParent.visibility = View.GONE
            mMixedPathsSwitch.isChecked = true
        } else {
            // This branch runs only when the isApplied() call above returned false, so the switch
            // normally starts unchecked.
            mMixedPathsSwitch.isChecked = mixerPathsState.isApplied()
        }
    }

    private fun setupToolbar() {
        // Unlike the title calls, the text colour below is applied even when supportActionBar is
        // null.
        setSupportActionBar(mToolbar)
        // Safe calls: when supportActionBar is null the title is skipped, but the text colour is still
        // applied.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.optimizations_recording_label))

        AppUtils.deepChangeTextColor(getActivity(), mToolbar, AppConfig.getTextColor())
    }

    private fun setupAds() {
        adManager.loadBanner(mBannerView)
        BannerHelper.setupBanner(mBannerView)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        menu.findItem(R.id.action_ads).apply {
            isVisible = AdConfig.isEnabled()
            actionView = animatedAdView
        }

        return true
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

        // The screen closes only from the interstitial callbacks in requestAd.
        requestAd()
    }

    // Shows an interstitial and closes the screen once it is done
    private fun requestAd() {

        // All three callbacks end in finishFromCallback, which runs the same close sequence.
        adManager.showInterstitial(getActivity(), callback = object : CallEventAdapter() {
            override fun onCallRinging() {
                super.onCallRinging()
                finishFromCallback()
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

    private fun updateContinueButton() {
        // All four switches must be on. For example, with three checked and the mixer switch
        // unchecked, the result is false and the button stays disabled.
        val enabled = mRecordingSwitch.isChecked && mQualitySwitch.isChecked && mTaskManagers.isChecked && mMixedPathsSwitch.isChecked

        mContinueButton.setEnableButton(enabled)

        // The text turns white only on the enabled path, and nothing here resets the colour when
        // the button is disabled.
        if (enabled) {
            mContinueButton.setTextColor(ColorUtils.getColor(getActivity(), R.color.colorWhite))
        }
    }
}
