/*
 * Shows an About screen: a list of version, contact email, privacy policy and about text, plus an
 * animated ad icon in the toolbar menu. onCreate binds views, reveals the list while starting an
 * endless bounce on the ad icon, then configures the toolbar, fills the adapter and wires clicks.
 * List taps dispatch on the value passed to onItemClick to external launchers or adapter link
 * helpers. Tapping the ad icon shows an interstitial or rewarded ad one second later, depending on
 * the provider. Back navigation shows an interstitial and closes the screen from its callbacks,
 * while the lazily built ad manager follows pause, resume and destroy.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.animation.Animation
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
import com.garlevan.callrecorder.view.CenteredToolbar
import unnamed.AboutAdapter
import unnamed.AdConfig
import unnamed.AppConfig
import unnamed.AppLauncher
import unnamed.BaseActivity
import unnamed.CallEventAdapter
import unnamed.FacebookProfile
import unnamed.OnItemClickListener
import unnamed.OptionItem
import unnamed.ResourceResolver
import unnamed.RewardAdCallback
import unnamed.TwitterProfile
import unnamed.UiUtils
import unnamed.showBottomSheet

class AboutActivity : BaseActivity() {
    /**
     * Link targets handed to the adapter's openAboutLink and showOptionsSheet calls in
     * setupListeners.
     */
    enum class AboutLink {
        DEVELOPER_WEBSITE,
        OUR_WEBSITE,
        PRIVACY_POLICY,
    }

    private val adapter by lazy { AboutAdapter() }

    /**
     * Replaced with a fresh list on each setupRecyclerView call before being passed to the
     * adapter.
     */
    private var items: ArrayList<OptionItem> = arrayListOf()

    /**
     * Inflated once with no parent and shared by the bounce animation, its click listener and the
     * menu action view; first created in showContent during onCreate.
     */
    private val animatedAdView by lazy {
        (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.animated_ad_view, null) as ImageView
    }
    /**
     * Filled by ButterKnife.bind in onCreate; none of these may be read before that call.
     */
    @BindView(R.id.pb_loading)
    lateinit var mPbLoading: ProgressBar

    @BindView(R.id.toolbar)
    lateinit var mToolbar: CenteredToolbar

    @BindView(R.id.recycler_view)
    lateinit var mRecyclerView: RecyclerView

    private fun setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = LinearLayoutManager(hostActivity())

        val resolver = ResourceResolver

        items = arrayListOf()
        // The installed version name
        items.add(OptionItem(0, resolver.resolveString(hostActivity(), R.string.version_label), "v" + packageManager.getPackageInfo(packageName, 0).versionName, R.drawable.icon_about))
        items.add(OptionItem(R.id.about_contact_email, resolver.resolveString(hostActivity(), R.string.contact_email_label), "support@app.example", R.drawable.ic_email_black_24dp))

        items.add(OptionItem(R.id.about_privacy_policy, resolver.resolveString(hostActivity(), R.string.privacy_policy_label),
                resolver.resolveString(hostActivity(), R.string.information_collect_msg), R.drawable.ic_pan_tool_black_24dp))
        // This row passes no icon argument.
        items.add(OptionItem(0, resolver.resolveString(hostActivity(), R.string.about_label), getString(R.string.about_text)))

        // Items are added before the adapter is attached to the view.
        adapter.addItems(items)
        mRecyclerView.adapter = adapter
    }

    private fun setupListeners() {
        // The when compares viewType with R.id constants; null or any unmatched value only plays
        // the star animation.
        adapter.setClickListener(object :OnItemClickListener<Int> {
            override fun onItemClick(v: View, position: Int, viewType: Int?) {
                // The star animation runs first on every tap, before any action.
                UiUtils.showStarAnimation(hostActivity(), v)

                when(viewType) {
                    R.id.about_facebook -> {
                        AppLauncher.openFacebook(hostActivity(), FacebookProfile("100000000000000", "sample.page"))
                    }
                    R.id.about_instagram -> {
                        AppLauncher.openInstagram(hostActivity(), "sample_profile")
                    }
                    R.id.about_twitter -> {
                        AppLauncher.openTwitter(hostActivity(), TwitterProfile("1000000000", "sample_user"))
                    }
                    R.id.about_contact_email -> {
                        AppLauncher.sendEmail(hostActivity(), arrayOf("support@app.example"), getString(R.string.app_title), "")
                    }

                    R.id.about_our_site -> {
                        adapter.openAboutLink(hostActivity(), AboutLink.OUR_WEBSITE)
                    }
                    // The developer row shows an options sheet instead of opening the link
                    // directly.
                    R.id.about_developer_name -> {
                        adapter.showOptionsSheet(hostActivity(), AboutLink.DEVELOPER_WEBSITE)
                    }
                    R.id.about_privacy_policy -> adapter.openAboutLink(hostActivity(), AboutLink.PRIVACY_POLICY)
                }
            }
        })
        // Because the view is shared, this listener also applies once it becomes the menu action
        // view.
        animatedAdView.setOnClickListener {
            onAnimatedAdClicked(it)
        }
    }

    companion object {
        /**
         * Shared by all instances and bound to the main looper, so delayed ad calls run on the UI
         * thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    private fun onAnimatedAdClicked(view: View) {
        UiUtils.showStarAnimation(hostActivity(), view)
            // Runs 1000 ms after the tap; the provider is compared ignoring case, so "FAN" or
            // "Fan" also takes the interstitial branch.
            mainHandler.postDelayed({
                if (AdConfig.provider.equals("fan", true)) {
                    adsManager.showInterstitial(hostActivity(), false, AdDismissCallback(this@AboutActivity))
                } else {
                    adsManager.showRewardVideo(hostActivity(), AdFailedCallback(this@AboutActivity))
                }
            }, 1000)
    }

    /**
     * Rewarded-video callback: after the base handling of onNumberReceived, it opens the bottom
     * sheet on the activity's host.
     */
    class AdFailedCallback(private val activity: AboutActivity) : RewardAdCallback() {
        override fun onNumberReceived(number: String?) {
            super.onNumberReceived(number)
            showBottomSheet(activity.hostActivity())
        }
    }

    /**
     * Interstitial callback for the ad icon: after the base handling of onNumberReceived, it opens
     * the bottom sheet on the activity's host.
     */
    class AdDismissCallback(private val activity: AboutActivity) : CallEventAdapter() {
        override fun onNumberReceived(number: String?) {
            super.onNumberReceived(number)
            showBottomSheet(activity.hostActivity())
        }
    }

    /**
     * Reads mToolbar, so it must run after ButterKnife.bind; toolbar text is then recoloured to
     * the theme colour.
     */
    private fun setupToolbar() {
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_return_arrow)
        supportActionBar?.title = getString(R.string.about_label)

        AppUtils.deepChangeTextColor(hostActivity(), mToolbar, AppConfig.themeColor())
    }

    /**
     * Recolours all text in the window, starts a 700 ms bounce on the ad icon that repeats
     * forever, then swaps the loading bar for the list.
     */
    private fun showContent() {
        AppUtils.deepChangeTextColor(hostActivity(), window.decorView, AppConfig.themeColor())
        // A failure here is only printed, so the loading bar is still hidden afterwards.
        try {
            YoYo.with(Techniques.Bounce)
                    .duration(700)
                    .repeat(Animation.INFINITE)
                    .playOn(animatedAdView)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        mPbLoading.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
    }

    private fun closeActivity() {
        // The exit transition is set after the back dispatch and before finish, so the screen
        // slides out to the right.
        onBackPressedDispatcher.onBackPressed()

        overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
        finish()
    }

    // Closes the screen once the interstitial is done, whatever its outcome
    private fun showInterstitialAd() {
        adsManager.showInterstitial(hostActivity(), callback = object :CallEventAdapter() {
            // All three callbacks close the screen, each after running the base class handling.
            override fun onNumberDialed(number: String?) {
                super.onNumberDialed(number)
                closeActivity()
            }
            override fun onCallIdle() {
                super.onCallIdle()
                closeActivity()
            }
            override fun onNumberReceived(number: String?) {
                super.onNumberReceived(number)
                closeActivity()
            }
        })
    }

    /**
     * Back does not close the screen directly; closing waits for one of the interstitial
     * callbacks.
     */
    override fun onBackNavigation() {
        super.onBackNavigation()
        showInterstitialAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The entry transition is set before the layout is inflated.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        setContentView(R.layout.activity_about)
        // Every setup call below reads bound views, so binding comes first.
        ButterKnife.bind(hostActivity())

        showContent()
        setupToolbar()
        setupRecyclerView()
        setupListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        val menuItem = menu.findItem(R.id.action_ads)

        // When ads are disabled the item is hidden, but the animated view is still set as its
        // action view.
        menuItem.isVisible = AdConfig.isEnabled

        menuItem.actionView = animatedAdView
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager is destroyed after the base teardown.
        adsManager.destroy()
    }

    /**
     * First accessed in onResume, since no earlier step touches it. Creation also starts loading
     * an interstitial and an app-open ad.
     */
    private val adsManager by lazy {
        AdManager.getInstance(hostActivity()).apply {
            loadInterstitial()
            loadAppOpen()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are forwarded to the ad manager in step with the activity.
        adsManager.pauseIronSource()
    }

    override fun onResume() {
        super.onResume()
        adsManager.resumeIronSource()
    }
}
