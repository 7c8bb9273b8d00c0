/*
 * Shows a four-digit keypad that either unlocks the app into MainActivity, checks the old passcode
 * before a change, or stores a new one. The mode comes from the "fromChangeIntent" and "fromAgain"
 * extras and from whether a passcode is stored, all settled in initViews. onClick sends each digit
 * to appendDigit, which fills the four check boxes and acts on the fourth digit. A correct code in
 * change mode relaunches this activity with "fromAgain" set, so the next four digits are saved. A
 * toolbar icon that bounces opens an ad through a lazily built AdManager, which the pause, resume
 * and destroy callbacks also drive.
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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.view.CenteredToolbar
import unnamed.AdConfig
import unnamed.AppConfig
import unnamed.BannerHelper
import unnamed.BaseActivity
import unnamed.SettingsStore
import unnamed.UiUtils

class PassCodeActivity : BaseActivity(), View.OnClickListener {

    @BindView(R.id.checkFour)
    lateinit var mCheckFour: CheckBox

    @BindView(R.id.checkOne)
    lateinit var mCheckOne: CheckBox

    @BindView(R.id.checkThree)
    lateinit var mCheckThree: CheckBox

    @BindView(R.id.checkTwo)
    lateinit var mCheckTwo: CheckBox

    @BindView(R.id.btn_delete)
    lateinit var mDeleteButton: TextView

    @BindView(R.id.btn8)
    lateinit var mEightButton: Button

    @BindView(R.id.btn5)
    lateinit var mFiveButton: Button

    @BindView(R.id.btn4)
    lateinit var mForButton: Button

    @BindView(R.id.lblPasscode)
    lateinit var mLblPassCode: TextView

    @BindView(R.id.llPassCode)
    lateinit var mLlPassCode: LinearLayout

    @BindView(R.id.btn9)
    lateinit var mNineButton: Button

    @BindView(R.id.btn1)
    lateinit var mOneButton: Button

    @BindView(R.id.btn7)
    lateinit var mSevenButton: Button

    @BindView(R.id.btn6)
    lateinit var mSixButton: Button

    @BindView(R.id.btn3)
    lateinit var mThreeButton: Button

    @BindView(R.id.toolbar)
    lateinit var mToolbar: CenteredToolbar

    @BindView(R.id.btn2)
    lateinit var mTwoButton: Button

    @BindView(R.id.btn0)
    lateinit var mZeroButton: Button

    @BindView(R.id.banner_ad_view)
    lateinit var mBannerView: FrameLayout

    /**
     * Digits typed so far; only the moment it reaches a length of exactly four triggers the save
     * or compare step.
     */
    private var enteredPasscode: String = ""

    /**
     * Stored passcode as text, read once in initViews and compared with enteredPasscode.
     */
    private var realPasscode: String = ""

    /**
     * When true, the fourth digit saves the entry as the new passcode instead of checking it.
     */
    private var isFromAgain: Boolean = false

    /**
     * Set from the "fromChangeIntent" extra; a correct code then relaunches this screen to take
     * the new code instead of opening MainActivity.
     */
    private var isFromChange: Boolean = false

    /**
     * True only when nothing is stored and the screen was not opened for a change; after saving,
     * MainActivity is started.
     */
    private var isFirstCode: Boolean = false

    private var shakeAnimation: Animation? = null

    /**
     * Replaced by intent.extras in initViews, which can be null; the flags then stay false,
     * meaning plain unlock checking.
     */
    private var intentExtras: Bundle? = Bundle()

    /**
     * Inflated with no parent, then used as the action view of the ads menu item; its first use is
     * the bounce animation in initViews.
     */
    private val adView by lazy {
        (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.animated_ad_view, null) as ImageView
    }

    fun initViews() {
        // Binding must come before any @BindView field is read, so onCreate calls this only after
        // setContentView.
        ButterKnife.bind(getActivity())
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        AppUtils.deepChangeTextColor(getActivity(), window.decorView, AppConfig.getControlColor())
        realPasscode = SettingsStore().passcodeSettings.getPasscode().toString()

        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake)
        intentExtras = intent.extras
        intentExtras?.let {
            isFromChange = it.getBoolean("fromChangeIntent")
            isFromAgain = it.getBoolean("fromAgain")
        }
        // With no passcode stored yet there is nothing to check: the first one typed is stored,
        // and on the lock screen the app then opens.
        if (SettingsStore().passcodeSettings.getPasscode() == null) {
            isFromAgain = true
            // If a change is requested while nothing is stored, isFirstCode stays false, so saving
            // just closes this screen.
            isFirstCode = !isFromChange
        }
        if (isFromAgain) {
            // Only the label changes; the toolbar title set in setupToolbar is the same in every
            // mode.
            mLblPassCode.text = getString(R.string.entre_new_passcode_label)
        }
        // The check boxes get no listener; they only show how many digits have been entered.
        setClickListeners(arrayOf<View?>(mZeroButton, mOneButton, mTwoButton, mThreeButton, mForButton, mFiveButton, mSixButton, mSevenButton, mEightButton, mNineButton, mDeleteButton))
        try {
            // Bounces the ad icon forever; any failure is caught and printed so the rest of the
            // screen still works.
            YoYo.with(Techniques.Bounce)
                    .duration(700)
                    .repeat(YoYo.INFINITE)
                    .playOn(adView)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun setupToolbar() {
        setSupportActionBar(mToolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setTitle(getString(R.string.change_passcode_label))
            AppUtils.deepChangeTextColor(getActivity(), mToolbar, AppConfig.getControlColor())
        }
    }

    /**
     * Matches the clicked view against the bound buttons; any other view falls through and is
     * ignored.
     */
    override fun onClick(v: View) {
        when (v) {
            mOneButton -> appendDigit("1")
            mTwoButton -> appendDigit("2")
            mThreeButton -> appendDigit("3")
            mForButton -> appendDigit("4")
            mFiveButton -> appendDigit("5")
            mSixButton -> appendDigit("6")
            mSevenButton -> appendDigit("7")
            mEightButton -> appendDigit("8")
            mNineButton -> appendDigit("9")
            mZeroButton -> appendDigit("0")
            // Delete clears the whole entry, not just the last digit.
            mDeleteButton -> {
                enteredPasscode = ""
                mCheckOne.isChecked = false
                mCheckTwo.isChecked = false
                mCheckThree.isChecked = false
                mCheckFour.isChecked = false
            }
            else -> Unit
        }
    }

    /**
     * Each length case re-checks all lower boxes, so typing "1" then "2" gives "12" with two boxes
     * ticked; only length four acts further.
     */
    fun appendDigit(digit: String) {
        enteredPasscode += digit
        when (enteredPasscode.length) {
            1 -> mCheckOne.isChecked = true
            2 -> {
                mCheckOne.isChecked = true
                mCheckTwo.isChecked = true
            }
            3 -> {
                mCheckOne.isChecked = true
                mCheckTwo.isChecked = true
                mCheckThree.isChecked = true
            }
            4 -> {
                mCheckOne.isChecked = true
                mCheckTwo.isChecked = true
                mCheckThree.isChecked = true
                mCheckFour.isChecked = true
                // In "fromAgain" mode the fourth digit saves the entry as the new passcode without
                // comparing it to the old one. This mode is reached through the relaunch below,
                // after the old code matched in change mode, or with no code stored yet.
                if (isFromAgain) {
                    SettingsStore().passcodeSettings.setPasscode(enteredPasscode)
                    // Disabling the keypad before finish keeps further taps from adding digits to
                    // a code already saved.
                    setButtonsEnabled(false)
                    if (isFirstCode) startActivity(Intent(getActivity(), MainActivity::class.java))

                    finish()
                } else if (enteredPasscode == realPasscode) {
                    setButtonsEnabled(false)
                    if (isFromChange) {
                        // The new instance gets only "fromAgain", so isFromChange is false there
                        // and its fourth digit is saved directly.
                        val intent = Intent(getActivity(), PassCodeActivity::class.java)
                        val bundle = Bundle()
                        bundle.putBoolean("fromAgain", true)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        // No transition, so the relaunch looks like the same screen resetting its
                        // label.
                        overridePendingTransition(0, 0)
                        finish()
                    } else {
                        startActivity(Intent(getActivity(), MainActivity::class.java))
                        overridePendingTransition(0, 0)
                        finish()
                    }
                } else {
                    mLlPassCode.startAnimation(shakeAnimation)
                    // The listener is set again on every wrong attempt; start locks the keypad and
                    // end unlocks it and clears the entry and boxes.
                    shakeAnimation?.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            setButtonsEnabled(false)
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            setButtonsEnabled(true)
                            enteredPasscode = ""
                            mCheckOne.isChecked = false
                            mCheckTwo.isChecked = false
                            mCheckThree.isChecked = false
                            mCheckFour.isChecked = false
                        }
                    })
                }
            }
        }
    }

    /**
     * Toggles all eleven keypad buttons together; the check boxes are left as they are.
     */
    fun setButtonsEnabled(isEnabled: Boolean) {
        mOneButton.isEnabled = isEnabled
        mTwoButton.isEnabled = isEnabled
        mThreeButton.isEnabled = isEnabled
        mForButton.isEnabled = isEnabled
        mFiveButton.isEnabled = isEnabled
        mSixButton.isEnabled = isEnabled
        mSevenButton.isEnabled = isEnabled
        mEightButton.isEnabled = isEnabled
        mNineButton.isEnabled = isEnabled
        mZeroButton.isEnabled = isEnabled
        mDeleteButton.isEnabled = isEnabled
    }

    fun loadBanner() {
        // First use of adsManager here builds it, which preloads ads and loads an interstitial
        // before the banner is shown.
        adsManager.showBanner(mBannerView)
        BannerHelper.setup(mBannerView)
    }

    /**
     * Built on first access in loadBanner during onCreate, so the later lifecycle callbacks reuse
     * that one instance.
     */
    private val adsManager by lazy {
        val m = AdManager.getInstance(getActivity())
        m.preloadAds()
        m.loadInterstitial()
        m
    }

    /**
     * Order matters: the layout must exist before binding, and binding before the toolbar and ad
     * icon are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passcode)
        initViews()
        setupToolbar()
        setAdClickListener()
        loadBanner()
    }

    fun setClickListeners(views: Array<View?>) {
        // Null entries are skipped.
        for (v in views) v?.setOnClickListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.menu_home, menu)
        val adsMenuItem = menu.findItem(R.id.action_ads)
        // The ads item is hidden when ads are disabled, but its action view is always the bouncing
        // icon.
        adsMenuItem.isVisible = AdConfig.isEnabled
        adsMenuItem.actionView = adView
        return true
    }

    /**
     * Main-looper handler so the delayed ad call runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun setAdClickListener() {
        // A tap plays the star animation, then waits 1000 ms before showAd so the animation can be
        // seen first.
        adView.setOnClickListener {
            UiUtils.showStarAnimation(getActivity(), it)
            handler.postDelayed({
                showAd(this)
            }, 1000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adsManager.destroy()
    }

    override fun onPause() {
        super.onPause()
        adsManager.pauseIronSource()
    }

    override fun onResume() {
        super.onResume()
        adsManager.resumeIronSource()
    }

    /**
     * Dispatches back, sets the slide-out exit animation, then finishes.
     */
    override fun onBackNavigation() {
        super.onBackNavigation()
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
        finish()
    }

    companion object {
        /**
         * The provider "fan", in any letter case, shows an interstitial with PasscodeFanCallback;
         * any other value shows a rewarded video with PasscodePlainCallback.
         */
        private fun showAd(passcodeActivity: PassCodeActivity) {
            if (AdConfig.provider.equals("fan", true))
                passcodeActivity.adsManager.showInterstitial(passcodeActivity.getActivity(), false, PasscodeFanCallback(passcodeActivity))
            else passcodeActivity.adsManager.showRewardVideo(passcodeActivity.getActivity(), PasscodePlainCallback(passcodeActivity))
        }
    }
}
