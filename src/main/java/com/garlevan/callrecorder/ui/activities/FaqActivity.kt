/*
 * Shows a FAQ screen: question and answer strings are paired by index into an ordered map, which a
 * RecyclerView adapter displays, with banner, interstitial and rewarded ads around it. onCreate
 * calls startAnimations first because it binds the ButterKnife views that the toolbar, list and
 * banner setup then use. The ad manager is created lazily and loads interstitial and rewarded ads
 * when first touched; it is paused, resumed and destroyed along with the activity. Back navigation
 * shows an interstitial, and that ad's callbacks call exitActivity to close the screen with a
 * slide-out transition.
 */
package com.garlevan.callrecorder.ui.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.adapter.FaqAdapter
import com.garlevan.callrecorder.view.CenteredToolbar
import unnamed.AppConfig
import unnamed.BannerHelper
import unnamed.BannerAdCallback
import unnamed.BaseActivity
import unnamed.CallEventAdapter
import unnamed.FaqItemFactory
import unnamed.ResourceResolver
import unnamed.RewardAdCallback
import unnamed.UiUtils
import unnamed.AdConfig
import unnamed.showBottomSheet

class FaqActivity : BaseActivity() {

    @BindView(R.id.recycler_view)
    lateinit var mRecyclerView: RecyclerView

    @BindView(R.id.toolbar)
    lateinit var mToolbar: CenteredToolbar

    @BindView(R.id.banner_ad_view)
    lateinit var mBannerView: FrameLayout

    @BindView(R.id.loading_progress_bar)
    lateinit var mPbLoading: ProgressBar

    /**
     * Inflated with no parent and used as the action view of the ads menu item; startAnimations
     * touches it first, when it starts the endless bounce.
     */
    private val animatedAdView: ImageView by lazy {
        (getSystemService(LAYOUT_INFLATER_SERVICE)
                    as LayoutInflater).inflate(R.layout.animated_ad_view, null) as ImageView
    }
    /**
     * Built on first access in setupRecyclerView, after onCreate has started, so the getString
     * calls in faqItems can resolve resources.
     */
    private val faqAdapter by lazy { FaqAdapter(activity(),faqItems()) }
    /**
     * Runs the delayed ad display from the ad icon's click listener on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The first access calls getInstance and also starts loading both full-screen ad types; in
     * onCreate that first access is loadBannerAd.
     */
    private val adManager by lazy {
        AdManager.getInstance(activity()).apply {
            loadInterstitial()
            loadRewarded()
        }
    }

    /**
     * Dispatches a back press, swaps in the slide-right exit transition, then finishes explicitly.
     */
    fun exitActivity() {
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        // Must come before the other setup calls: it runs ButterKnife.bind, and reading any
        // lateinit view field before that throws UninitializedPropertyAccessException.
        startAnimations()
        setupToolbar()
        setupRecyclerView()
        setupAdClickListener()
        loadBannerAd()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        val adMenuItem = menu.findItem(R.id.action_ads)
        // Hidden when ads are disabled; the animated view replaces the plain item so taps reach
        // the listener set in setupAdClickListener.
        adMenuItem.isVisible = AdConfig.isEnabled
        adMenuItem.actionView = animatedAdView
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
        // Shows an interstitial; the screen then closes from that ad's callbacks.
        loadInterstitialAd()

    }
    /**
     * Both arrays must have the same length and order, since they are paired by index; a shorter
     * answers array would throw ArrayIndexOutOfBoundsException. Keys are 0 to 8 however the
     * resource names skip, so key 4 maps faq_question5 to faq_answer5.
     */
    private fun faqItems() =
        arrayOf(
            getString(R.string.faq_question0),
            getString(R.string.faq_question1),
            getString(R.string.faq_question2),
            getString(R.string.faq_question3),
            getString(R.string.faq_question5),
            getString(R.string.faq_question7),
            getString(R.string.faq_question8),
            getString(R.string.faq_question9),
            getString(R.string.faq_question10)
        ).let { questions ->
            val answers = arrayOf(
                getString(R.string.faq_answer0),
                getString(R.string.faq_answer1),
                getString(R.string.faq_answer2),
                getString(R.string.faq_answer3),
                getString(R.string.faq_answer5),
                getString(R.string.faq_answer7),
                getString(R.string.faq_answer8),
                getString(R.string.faq_answer9),
                getString(R.string.faq_answer10)
            )
            // LinkedHashMap keeps insertion order, so the list shows the questions in the order
            // given above.
            LinkedHashMap<Int, HashMap<String,String>>().apply {
                for (index in questions.indices) {
                    this[index] = FaqItemFactory.create(questions[index], answers[index])
                }
            }
    }

    private fun setupRecyclerView() {
        mRecyclerView.run {
            layoutManager = LinearLayoutManager(activity())
            adapter = faqAdapter
        }
    }
    private fun setupAdClickListener() {
        animatedAdView.setOnClickListener { view ->
            UiUtils.showStarAnimation(activity(), view)
            // The ad opens 1000 ms after the star animation starts; showAd picks the ad type.
            mainHandler.postDelayed({ showAd(this) }, 1000)
        }
    }
    private fun setupToolbar() {
        AppUtils.deepChangeTextColor(activity(),
            window.decorView, AppConfig.instance.getThemeColor())
        // The loading bar is hidden, since the list content comes from local strings.
        mPbLoading.visibility = View.GONE
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_return_arrow)
        supportActionBar?.title = ResourceResolver.resolveString(this, R.string.faq_title)
    }
    private fun startAnimations() {
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        ButterKnife.bind(activity())
        // Animation errors are caught and printed, so the screen still opens without the bounce.
        try {
            YoYo.with(Techniques.Bounce)
                .duration(700)
                .repeat(YoYo.INFINITE)
                .playOn(animatedAdView)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    /**
     * The banner container is shown only once an ad loads, and is hidden again on failure or after
     * a click.
     */
    private fun loadBannerAd() {
        adManager.showBanner(
            mBannerView,
            object : BannerAdCallback() {
                override fun onAdFailedToLoad(errorCode: String?) {
                    super.onAdFailedToLoad(errorCode)
                    mBannerView.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    mBannerView.visibility = View.VISIBLE
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    mBannerView.visibility = View.GONE
                }
            })
        BannerHelper.setup(mBannerView)
    }
    private fun loadInterstitialAd() {
        // The second argument of showInterstitial is left at its default here.
        adManager.showInterstitial(activity(), callback = object : CallEventAdapter() {
            override fun onCallIdle() {
                super.onCallIdle()
                finishActivity(this@FaqActivity)
            }

            override fun onNumberReceived(number: String?) {
                super.onNumberReceived(number)
                finishActivity(this@FaqActivity)
            }

            override fun onNumberDialed(number: String?) {
                super.onNumberDialed(number)
                finishActivity(this@FaqActivity)
            }
        })
    }
    companion object {
        private fun finishActivity(activity: FaqActivity) {
            activity.exitActivity()
        }
        private fun showAd(activity: FaqActivity) {
            // A provider equal to "fan", with any letter case (so "FAN" also matches), gets an
            // interstitial that opens the bottom sheet on onNumberReceived; any other provider
            // gets a rewarded video that opens the bottom sheet only if it fails.
            if (AdConfig.getProvider().equals("fan", ignoreCase = true)) activity.adManager.showInterstitial(activity.activity(), false, object : CallEventAdapter() {
                override fun onNumberReceived(number: String?) {
                    super.onNumberReceived(number)
                    showBottomSheet(activity.activity())
                }
            }) else activity.adManager.showRewardVideo(activity.activity(), object : RewardAdCallback() {
                override fun onAdFailed(errorCode: String?) {
                    super.onAdFailed(errorCode)
                    showBottomSheet(activity.activity())
                }
            })
        }
    }

}
