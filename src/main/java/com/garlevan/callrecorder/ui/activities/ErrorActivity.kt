/*
 * Shows an error screen whose message and comment come from the launching intent's "EXT_MESSAGE"
 * and "EXT_COMMENT" extras. onCreate binds the views inside setupAdImageView, then sets up the
 * toolbar, wires the animated ads icon and loads the banner, so setupAdImageView has to stay
 * first. Back navigation shows an interstitial and closes from its callbacks. The ads icon leads
 * to a rewarded or interstitial ad, followed by a bottom sheet.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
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
import unnamed.BannerAdCallback
import unnamed.BaseActivity
import unnamed.CallEventAdapter
import unnamed.ResourceResolver
import unnamed.RewardAdCallback
import unnamed.UiUtils
import unnamed.showBottomSheet

class ErrorActivity : BaseActivity() {

    @BindView(R.id.toolbar)
    lateinit var mToolbar: CenteredToolbar

    @BindView(R.id.error_message_textview)
    lateinit var mErrorMessageTextView: TextView

    @BindView(R.id.error_comment_textview)
    lateinit var mErrorCommentTextView: TextView

    @BindView(R.id.banner_ad_view)
    lateinit var mBannerView: FrameLayout

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Created in setupAdImageView during onCreate. It is nullable, and setAdImageClickListener
     * skips wiring when it is null.
     */
    private var adImageView: ImageView? = null

    /**
     * loadBannerAd in onCreate is the first access, which starts preloading the interstitial and
     * the rewarded ad.
     */
    private val adManager: AdManager by lazy {
        AdManager.getInstance(hostActivity).apply {
            loadInterstitial()
            loadRewarded()
        }
    }

    private fun setAdImageClickListener() {
        if (adImageView != null) {
            adImageView!!.setOnClickListener { view ->
                UiUtils.showStarAnimation(hostActivity, view)
                // The one-second delay lets the star animation play before the ad appears.
                handler.postDelayed({ showAdAfterClick() }, 1000L)
            }
        }
    }

    private fun showAdAfterClick() {
        // When the provider is "fan" in any case, an interstitial is shown with false as its
        // second argument; any other provider gets a rewarded video. Both paths open the bottom
        // sheet from onNumberReceived.
        if (AdConfig.getProvider().equals("fan", ignoreCase = true)) {
            adManager.showInterstitial(
                hostActivity,
                false,
                object : CallEventAdapter() {

                    override fun onNumberReceived(number: String?) {
                        super.onNumberReceived(number)
                        showBottomSheet(hostActivity)
                    }
                }
            )
        } else {
            adManager.showRewardVideo(
                hostActivity,
                object : RewardAdCallback() {

                    override fun onNumberReceived(number: String?) {
                        super.onNumberReceived(number)
                        showBottomSheet(hostActivity)
                    }
                }
            )
        }
    }

    private fun setupToolbar() {
        // Recolours text across the whole window with the theme colour, not only the toolbar,
        // before the toolbar is installed as the action bar.
        AppUtils.deepChangeTextColor(
            hostActivity,
            window.decorView,
            AppConfig.getThemeColor()
        )
        setSupportActionBar(mToolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_return_arrow)
            supportActionBar?.setTitle(ResourceResolver.resolveString(this, R.string.error_title))
        }
    }

    private fun setupAdImageView() {
        // Besides building the icon, this sets the enter transition and runs ButterKnife.bind,
        // which every later step in onCreate depends on.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        ButterKnife.bind(hostActivity)

        adImageView = ((getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.animated_ad_view, null) as ImageView).also { imageView ->
            try {
                // repeat(-1) loops the bounce for as long as the view lives; any failure from the
                // animation library is only printed.
                YoYo.with(Techniques.Bounce)
                    .duration(700)
                    .repeat(-1)
                    .playOn(imageView)
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }

    private fun loadBannerAd() {
        // The banner container becomes visible only after a successful load and is hidden again on
        // failure or when the ad is hidden.
        adManager.showBanner(
            mBannerView,
            object : BannerAdCallback() {

                override fun onAdFailed(error: String?) {
                    super.onAdFailed(error)
                    mBannerView.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    mBannerView.visibility = View.VISIBLE
                }

                override fun onAdHidden() {
                    super.onAdHidden()
                    mBannerView.visibility = View.GONE
                }
            }
        )

        BannerHelper.loadBanner(mBannerView)
    }

    private fun closeWithTransition() {
        // Runs the default back handling, then sets a slide-right exit animation and finishes
        // explicitly.
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
        finish()
    }

    private fun showAdThenFinish() {
        // The activity closes only from one of these three callbacks, after the interstitial
        // reports back.
        adManager.showInterstitial(
            hostActivity,
            callback = object : CallEventAdapter() {

                override fun onCallRinging() {
                    super.onCallRinging()
                    closeWithTransition()
                }

                override fun onNumberReceived(number: String?) {
                    super.onNumberReceived(number)
                    closeWithTransition()
                }

                override fun onNumberDialed(number: String?) {
                    super.onNumberDialed(number)
                    closeWithTransition()
                }
            }
        )
    }

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)

        setupAdImageView()
        setupToolbar()
        setAdImageClickListener()
        loadBannerAd()

        // A missing extra yields null, which TextView shows as empty text.
        mErrorMessageTextView.text = intent.getStringExtra("EXT_MESSAGE")
        mErrorCommentTextView.text = intent.getStringExtra("EXT_COMMENT")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        val adsMenuItem = menu.findItem(R.id.action_ads)
        adsMenuItem.actionView = adImageView
        // Unlike the backup screen, this screen shows the ads icon without checking AdConfig.
        adsMenuItem.isVisible = true
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad manager built lazily in onCreate.
        adManager.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the ad manager while the screen is not in front; onResume resumes it.
        adManager.pauseIronSource()
    }

    override fun onResume() {
        super.onResume()
        adManager.resumeIronSource()
    }

    override fun onBackNavigation() {
        super.onBackNavigation()
        showAdThenFinish()
    }

    // endregion
}
