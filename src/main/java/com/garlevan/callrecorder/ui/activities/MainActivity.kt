/*
 * Runs the main screen of the call recorder. It shows four call-list pages in a ViewPager that
 * stays in step with a bottom navigation bar, a drawer whose header switch turns automatic
 * recording on and off, a search box that passes queries to SearchableActivity, and banner and
 * interstitial ads. onCreate runs a fixed sequence: initViews binds every view field first, then
 * the toolbar, pager, drawer, listeners and bottom bar are built, and the update checks and banner
 * load start last. Two update checks run side by side: the in-app update manager, whose install
 * events reach onStateUpdate, and a Retrofit version lookup that can post a dialog. A back press
 * closes search, then the drawer, then returns to the first page, and only then opens an exit
 * sheet that tries several ad sources in turn.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.obriria.inapp.view.InAppNativeAdView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.review.ReviewInfo
import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.recorder.services.CallRecService
import com.garlevan.callrecorder.recorder.services.PrepareCallService
import com.garlevan.callrecorder.services.AndroidOBootStarterService
import com.garlevan.callrecorder.ui.fragments.AllCallFragment
import com.garlevan.callrecorder.ui.fragments.FavoritesFragment
import com.garlevan.callrecorder.ui.fragments.InCallFragment
import com.garlevan.callrecorder.ui.fragments.OutCallFragment
import com.garlevan.callrecorder.view.MaterialSearchView
import com.garlevan.callrecorder.view.TappableButton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.AdLoadListener
import unnamed.AdConfig
import unnamed.BannerHelper
import unnamed.AppConfig
import unnamed.AppDialog
import unnamed.AppLogger
import unnamed.AppVersion
import unnamed.AutoStartHelper
import unnamed.ShapeBuilder
import unnamed.ClickFeedback
import unnamed.ConfigRepository
import unnamed.CallEventAdapter
import unnamed.HouseAdLauncher
import unnamed.HttpClientFactory
import com.garlevan.callrecorder.ui.activities.NativeAdLoadListener
import unnamed.NetworkHelper
import unnamed.PageSelectionListener
import unnamed.ResourceUtils
import unnamed.ShareData
import unnamed.StoreUtils
import unnamed.TabSelectionListener
import unnamed.VersionService
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import unnamed.AppGithubAuth
import com.google.android.play.core.install.InstallStateUpdatedListener
import unnamed.BaseActivity
import androidx.core.content.ContextCompat
import com.google.android.play.core.review.ReviewManagerFactory
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.tabs.TabLayout
import java.util.Locale

/**
 * The activity registers itself for each of these interfaces: drawer item clicks, pager page
 * changes, install state events, tab selection and search query events.
 */
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
    PageSelectionListener, InstallStateUpdatedListener, TabSelectionListener, MaterialSearchView.OnQueryTextListener
{

    // Because mainHandler sits in the companion, one main-looper Handler is shared by every
    // instance of this activity, and all delayed drawer, ad-click and dialog work goes through it.
    companion object
    {
        private val TAG = MainActivity::class.java.canonicalName

        // A main handler
        private val mainHandler: Handler = Handler(Looper.getMainLooper())
    }

    // A banner ads view
    @BindView(R.id.ads_container_fl)
    lateinit var mBannerView: FrameLayout

    // The bottom navigation view
    @BindView(R.id.bottomNavigation)
    lateinit var mBottomNavigation: AHBottomNavigation

    // The drawer layout view
    @BindView(R.id.drawer_layout)
    lateinit var mDrawerLayout: DrawerLayout

    // The menu drawer view
    @BindView(R.id.nav_view)
    lateinit var mNavigationView: NavigationView

    // The toolbar object
    @BindView(R.id.toolbar)
    lateinit var mToolbar: Toolbar

    // The view pager adapter
    val fragmentAdapter: ViewPagerAdapter by lazy { ViewPagerAdapter(supportFragmentManager) }

    // The activity view
    @BindView(R.id.app_bar_layout)
    lateinit var mAppBarLayout: AppBarLayout

    // The animated action view
    private val animatedAdView: ImageView by lazy {
        (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.animated_ad_view, null
        ) as ImageView
    }

    // The main view pager
    @BindView(R.id.view_pager_vp)
    lateinit var mViewPager: ViewPager

    // The search view object
    @BindView(R.id.material_search_view)
    lateinit var mSearchView: MaterialSearchView

    // To update application label
    var recordingSwitch: SwitchCompat? = null
    // Both fields are looked up in the drawer header by setupDrawer, so they stay null until then;
    // the safe calls in updateRecordingLabel and setupListeners allow for that.
    var autoCallRecordingText: TextView? = null

    // The app config
    private val inAppConfig: ConfigRepository.Config by lazy { ConfigRepository().getConfig() }

    // The update manager to check for new version
    private val updateManager: AppUpdateManager by lazy { AppUpdateManagerFactory.create(self) }

    // The first read fetches the AdManager instance and calls initialize on it once; during
    // onCreate that first read happens in loadBannerAd, the last step.
    private val adsManager: AdManager by lazy {
        AdManager.getInstance(self).apply {
            initialize()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Must come before the other setup calls, because it performs the ButterKnife binding that
        // fills every @BindView field they use.
        initViews()
        setupToolbar()
        setupViewPager()
        setupDrawer()
        // setupDrawer has to run before this, because setupListeners attaches the click handler to
        // recordingSwitch, which setupDrawer assigns; in the other order the safe call would leave
        // the switch without a handler.
        setupListeners()
        setupBottomNavigation()
        // Both checks return at once; their results arrive later through the update manager's
        // listeners and the Retrofit callbacks.
        checkForAppUpdate()
        checkAppVersion()
        loadBannerAd()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_home, menu)
        // The ads action is shown only when AdConfig.isAdMobActivated is set, and its view is
        // replaced by animatedAdView, the image that initViews sets bouncing and setupListeners
        // wires to show an interstitial.
        val rAds = menu.findItem(R.id.action_ads)
        rAds.isVisible = AdConfig.isAdMobActivated
        rAds.actionView = animatedAdView
        // setup search view
        val item = menu.findItem(R.id.action_search)
        item?.isVisible = true
        item.tintMenuIcon(0)
        // Links mSearchView to the toolbar search action so that the action opens this search
        // view.
        mSearchView.setMenuItem(item)
        return true
    }


    override fun onBackNavigation()
    {
        super.onBackNavigation()
        // Only the first matching branch runs, so each back press undoes one layer: open search,
        // then an open drawer, then a page such as index 2 returns to index 0; the exit sheet
        // appears only on page 0 with nothing open.
        when
        {
            // checking search view
            mSearchView.isSearchOpen() -> mSearchView.closeSearch()
            // checking is drawer open
            mDrawerLayout.isDrawerOpen(GravityCompat.START) ->
            {
                // close the drawer
                mDrawerLayout.closeDrawer(GravityCompat.START)
            }
            // check current tab pos
            mViewPager.currentItem > 0 ->
            {
                // go to first pos
                mViewPager.currentItem = 0
            }
            else -> showExitDialog()
        }
    }

    override fun onQueryTextSubmit(query: String?): Boolean
    {
        // Any query other than the empty string, null included, clears focus and opens
        // SearchableActivity with the text under KEY_EXTRA_QUERY.
        if (query != "")
        {
            mSearchView.clearFocus()
            val intent = Intent(self, SearchableActivity::class.java)
            intent.putExtra("KEY_EXTRA_QUERY", query)
            startActivity(intent)
        }
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean
    {
        return false
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle methods
    ///////////////////////////////////////////////////////////////////////////

    override fun onDestroy()
    {
        super.onDestroy()
        // Releases the ad manager and stops AndroidOBootStarterService through its stopServiceNow
        // helper when the activity goes away.
        adsManager.destroy()
        AndroidOBootStarterService.stopServiceNow(self)
    }


    override fun onResume()
    {
        super.onResume()
        // The ad manager's resume and pause hooks are forwarded from the activity's own onResume
        // and onPause, so the ad SDK follows the activity's lifecycle.
        adsManager.resumeIronSource()
    }

    override fun onPause()
    {
        super.onPause()
        adsManager.pauseIronSource()
    }

    override fun onStop()
    {
        super.onStop()
        // The listener is registered only in checkForAppUpdate during onCreate; onStateUpdate also
        // removes it when the status is 4.
        updateManager.unregisterListener(this)
    }


    override fun onNavigationItemSelected(item: MenuItem): Boolean
    {
        // The chosen action is posted 300 ms later, while closeDrawer below starts at once, so the
        // drawer begins closing before the next screen, share sheet or review flow appears.
        mainHandler.postDelayed({
            when (item.itemId)
            {
                R.id.nav_share -> shareApp()

                R.id.nav_settings -> startActivity(
                    Intent(self, SettingsAppActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )

                R.id.nav_recycle_bin -> startActivity(
                    Intent(self, RecycleBinActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                R.id.nav_backup -> startActivity(
                    Intent(self, BackupActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )

                R.id.nav_faq -> startActivity(Intent(self, FaqActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

                R.id.nav_issues -> startActivity(
                    Intent(self, FeedbackActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                R.id.nav_about -> startActivity(Intent(self, AboutActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

                R.id.nav_moreApps -> StoreUtils.openMoreApps(self)
                // Tries the in-app review flow first; requestInAppReview falls back to the store
                // rating page if the request fails.
                R.id.nav_rateIt -> requestInAppReview()
            }
        }, 300)
        // close the drawer
        mDrawerLayout.closeDrawer(GravityCompat.START)
        // Returning true makes the navigation view show the clicked item as selected.
        return true
    }

    // current pager position
    override fun onPageSelected(position: Int)
    {
        super.onPageSelected(position)
        // A swipe puts the adapter's page title in the toolbar and highlights the matching bottom
        // bar icon. The bar's own listener sets mViewPager.currentItem back to the same index, and
        // ViewPager does not dispatch onPageSelected again for an unchanged item, so the two never
        // loop.
        supportActionBar?.setTitle(fragmentAdapter.getPageTitle(position))
        mBottomNavigation.setCurrentItem(position)
    }

    // On tab selected listener
    override fun onTabSelected(tab: TabLayout.Tab)
    {
        super.onTabSelected(tab)
        // Maps the tab index straight to a pager index, so tab order must match the order in which
        // setupViewPager adds the fragments.
        mViewPager.currentItem = tab.position
    }

    // An install listener for update manager
    override fun onStateUpdate(state: InstallState)
    {
        // Status 11 brings up the snackbar with the install action, and status 4 removes this
        // activity as a listener; every other status is ignored.
        when (state.installStatus())
        {
            11 -> showUpdateSnackbar()
            4 -> updateManager.unregisterListener(this)
            else -> "InstallStateUpdatedListener: state: ${state.installStatus()}"
        }
    }

    // The snackbar is anchored to snack_container and has LENGTH_INDEFINITE, so it stays until the
    // user taps the install action, which calls completeUpdate.
    private fun showUpdateSnackbar()
    {
        //notify after update is downloaded
        Snackbar.make(
            findViewById<View>(R.id.snack_container),
            getString(R.string.new_version_ready_msg),
            Snackbar.LENGTH_INDEFINITE
        ).apply {
            setAction(getString(R.string.install_label)) {
                updateManager.completeUpdate()
            }
            this.setActionTextColor(ResourceUtils.getColor(
                self,
                R.color.colorAccent
            ))
        }.show()

    }

    //Initialize the views of activity

    private fun initViews()
    {
        // Binding must happen before any lateinit view field is read, here and in every later
        // setup method.
        ButterKnife.bind(self)
        // Walks the view tree from window.decorView, passing AppConfig.appFont.
        AppUtils.deepChangeTextColor(
            self,
            window.decorView,
            AppConfig.appFont
        )
        mAppBarLayout.visibility = View.VISIBLE
        mViewPager.visibility = View.VISIBLE
        // initViews runs on the main thread, and runOnUiThread runs the action at once when called
        // from that thread, so the recording prompts are built synchronously here.
        runOnUiThread { startRecordingServices() }
        PrepareCallService.start(self)
        run {
            try
            {
                // This first read of animatedAdView inflates it, so the view already exists when
                // onCreateOptionsMenu installs it. It bounces for 700 ms per cycle without end,
                // and any failure is only printed, so onCreate carries on.
                YoYo.with(Techniques.Bounce)
                    .duration(700)
                    .repeat(YoYo.INFINITE)
                    .playOn(animatedAdView)
            }
            catch (e: Throwable)
            {
                e.printStackTrace()
            }
        }

    }

    // Load banner ads
    private fun loadBannerAd()
    {
        // load the ad banner
        adsManager.loadBanner(mBannerView, object : AdLoadListener()
        {
            // The banner container is visible only while an ad is loaded; a failed load or a
            // closed ad hides it again.
            override fun onAdFailedToLoad(error: String?)
            {
                super.onAdFailedToLoad(error)
                mBannerView.visibility = View.GONE
            }

            override fun onAdLoaded()
            {
                super.onAdLoaded()
                mBannerView.visibility = View.VISIBLE
            }

            override fun onAdClosed()
            {
                super.onAdClosed()
                mBannerView.visibility = View.GONE
            }
        })
        // The container animation starts right after the load request, not when an ad arrives.
        BannerHelper.animateAdContainer(mBannerView)
    }

    //Setup the bottom navigation with all tablayout values

    private fun setupBottomNavigation()
    {
        // The four items are added in the same order as the pager pages (all, outgoing, incoming,
        // favourites), because bar positions are used directly as pager indexes in both
        // directions.
        mBottomNavigation.addItem(
            AHBottomNavigationItem(
                R.string.all_label, R.drawable.ic_all_calls,
                R.color.colorPrimary
            )
        )
        mBottomNavigation.addItem(
            AHBottomNavigationItem(
                R.string.outgoing_label, R.drawable.ic_outgoing_call,
                R.color.colorPrimary
            )
        )
        mBottomNavigation.addItem(
            AHBottomNavigationItem(
                R.string.incoming_label, R.drawable.ic_incoming_call,
                R.color.colorPrimary
            )
        )
        mBottomNavigation.addItem(
            AHBottomNavigationItem(
                R.string.favorite_label,
                R.drawable.ic_favorite_50dp, R.color.colorPrimary
            )
        )
        mBottomNavigation.setAccentColor(ResourceUtils.getColor(
            self, R.color.colorAccent
        ))
        // Inactive icons are grey. Titles are always hidden, so only icons show, tinted by force
        // in the accent or inactive color.
        mBottomNavigation.setInactiveColor(Color.parseColor("#747474"))
        mBottomNavigation.setForceTint(true)
        mBottomNavigation.setTranslucentNavigationEnabled(true)
        mBottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE)
        mBottomNavigation.setColored(true)
        // Set the current item, so it ll load first page
        mBottomNavigation.setCurrentItem(0)
        // On tab select listener to select from bottom navigation tabs
        mBottomNavigation.setOnTabSelectedListener { position, _ ->
            mViewPager.currentItem = position
            // The tab listener copies the tapped position into the pager, which in turn fires
            // onPageSelected to update the toolbar title.
            true
        }
        // bottom navigation position listener
        mBottomNavigation.setOnNavigationPositionListener { }

    }

    //Initialize the actionbar to show menu, changing title

    private fun setupToolbar()
    {
        // set the support action bar
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Shows ic_side_menu as the home icon. The drawer toggle in setupDrawer sets the same
        // drawable and routes taps on it to opening the drawer.
        supportActionBar?.setHomeAsUpIndicator(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_side_menu
            )
        )
        // The title starts as the app name; onPageSelected replaces it with a page title once the
        // page changes.
        supportActionBar?.setTitle(getString(R.string.app_name))
        AppUtils.deepChangeTextColor(
            self, mToolbar, AppConfig.appFont
        )

    }

    // Setup the viewpager for fragments

    private fun setupViewPager()
    {
        fragmentAdapter.setFragmentsRetained(true)
        fragmentAdapter.addFragment(AllCallFragment(), getString(R.string.all_calls))
        // the same order as the bottom bar: all, outgoing, incoming, favourites
        fragmentAdapter.addFragment(OutCallFragment(), getString(R.string.outgoing_calls))
        fragmentAdapter.addFragment(InCallFragment(), getString(R.string.incoming_calls))
        // After this line the adapter holds four pages, so the offscreen limit set below to the
        // count keeps every page's fragment attached instead of rebuilding it on swipes.
        fragmentAdapter.addFragment(FavoritesFragment(), getString(R.string.favorite_calls))
        // Setting the adapter to pager
        mViewPager.adapter = fragmentAdapter
        // Setting up offscreen limit
        mViewPager.offscreenPageLimit = fragmentAdapter.count
        // Setting up the page change listener
        mViewPager.addOnPageChangeListener(this)
    }

    private fun setupDrawer()
    {
        // The toggle is synced and then its drawer indicator is turned off. The toolbar therefore
        // shows the home-as-up drawable, and taps on it go to the toolbar navigation click
        // listener set further down, which opens the drawer.
        val drawerToggle =
            ActionBarDrawerToggle(
                self, mDrawerLayout,
                mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
            )
        mDrawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
        drawerToggle.isDrawerIndicatorEnabled = false
        mNavigationView.setNavigationItemSelectedListener(this)
        mNavigationView.setBackgroundColor(
            ContextCompat.getColor(
                self,
                R.color.colorPrimary
            )
        )
        // Icons and item text are painted white so they contrast with the colorPrimary background
        // set just above.
        mNavigationView.itemIconTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                self,
                R.color.colorWhite
            )
        )
        mNavigationView.itemTextColor = ColorStateList.valueOf(
            ContextCompat.getColor(
                self,
                R.color.colorWhite
            )
        )
        mNavigationView.setClipToPadding(true)
        AppUtils.applyFontFaceToNavigationViewMenuItem(
            mNavigationView,
            AppConfig.appFont
        )
        // open the drawer on navigation icon click
        drawerToggle.setToolbarNavigationClickListener(
            View.OnClickListener {
                mDrawerLayout
                    .openDrawer(GravityCompat.START)
            })
        //change the drawable icon
        drawerToggle.setHomeAsUpIndicator(
            ContextCompat.getDrawable(
                self,
                R.drawable.ic_side_menu
            )
        )

        // the header view of the drawer
        val headerView = mNavigationView.getHeaderView(0)
        // get current switch value
        recordingSwitch = headerView.findViewById(R.id.switch_recording)
        // Both views come from the first header of the navigation view; the switch's click handler
        // is attached later by setupListeners.
        autoCallRecordingText = headerView.findViewById(R.id.tv_auto_call_recording_text)
        AppUtils.deepChangeTextColor(
            self,
            (headerView as ViewGroup),
            AppConfig.appFont
        )
        // The switch and its label start from the stored config value; updateRecordingLabel sets
        // both the text and the checked state.
        val isEnabled = inAppConfig.isAutoRecordingEnabled()
        updateRecordingLabel(isEnabled)
    }

    private fun setupListeners()
    {
        mSearchView.setOnQueryTextListener(this)
        // A tap on the ad action plays the click feedback and then waits 1000 ms. An adNetwork of
        // "fan", in any letter case, uses showFanInterstitial and anything else uses
        // showInterstitial; in both cases a failed ad falls back to HouseAdLauncher.
        animatedAdView.setOnClickListener { view ->
            ClickFeedback.perform(self, view)
            mainHandler.postDelayed({
                if (AdConfig.adNetwork.equals("fan", true))
                {
                    adsManager.showFanInterstitial(self, false, object : CallEventAdapter()
                    {
                        override fun onAdFailed(error: String?)
                        {
                            super.onAdFailed(error)
                            HouseAdLauncher.show(self)
                        }
                    })
                }
                else
                {
                    adsManager.showInterstitial(self, object : CallEventAdapter()
                    {
                        override fun onAdFailed(error: String?)
                        {
                            super.onAdFailed(error)
                            HouseAdLauncher.show(self)
                        }
                    })
                }
            }, 1000)
        }
        // By the time the click handler runs, the switch has already toggled, so isChecked is the
        // new state. It is shown in the label and passed to
        // PrepareCallService.setRecordingEnabled.
        recordingSwitch?.setOnClickListener {
            // The non-null assertion holds because the handler is attached through a safe call,
            // which only happens when recordingSwitch was non-null.
            val isChecked = recordingSwitch!!.isChecked
            updateRecordingLabel(isChecked)
            PrepareCallService.setRecordingEnabled(self, isChecked)
        }
    }

    private fun startRecordingServices()
    {
        // At most one prompt is shown per call: the service prompt for CallRecService when the
        // "next" check passes, otherwise the "boot" prompt if that one is available, and nothing
        // when both checks fail.
        if (AutoStartHelper.isPreAvailable(self, "next"))
        {
            AutoStartHelper.createServicePrompt(
                self,
                true,
                "optimization",
                CallRecService::class.java
            ).show()
        }
        else if (AutoStartHelper.isPromptAvailable(self, "boot"))
        {
            AutoStartHelper
                .createPrompt(
                    self, "boot"
                ).show()
        }
    }

    // Register for install updates and start a flexible update when one is available
    private fun checkForAppUpdate()
    {
        // Registering before the info request means install events that follow a started flow
        // reach onStateUpdate.
        updateManager.registerListener(this)
        val appUpdateInfoTask = updateManager.appUpdateInfo
        // Availability 2 starts the update flow with type 0 and request code 11, but only if that
        // type is allowed. Otherwise an install status of 11 shows the same snackbar that
        // onStateUpdate shows for that status, so the status is handled whether it is found here
        // at startup or arrives later as an event.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == 2)
            {
                try
                {
                    if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(0))
                    {
                        updateManager.startUpdateFlowForResult(appUpdateInfo, 0, this, 11)
                    }
                }
                catch (e: IntentSender.SendIntentException)
                {
                    // A failure to launch the flow's intent is only printed; the check is not
                    // retried.
                    e.printStackTrace()
                }
            }
            else if (appUpdateInfo.installStatus() == 11)
            {
                showUpdateSnackbar()
            }
            else
            {
                // nothing to do for other states
                TAG
                "checkForAppUpdateAvailability: something else ${appUpdateInfo.updateAvailability()}"
            }
        }
    }

    // Ask the server for the latest version and offer the update dialog
    private fun checkAppVersion()
    {
        // The dialog is only built here and runs later when posted. It cannot be cancelled and has
        // no built-in buttons, so it closes only through its own two buttons: upgrade also opens
        // this package's store listing, and no thanks just dismisses it.
        val showUpdateDialog = Runnable {
            val view = LayoutInflater.from(self).inflate(R.layout.update_latest_version_layout, null)
            val dialog = AppDialog.builder(self)
                .setTitle(ResourceUtils.getString(self, R.string.update_available_label))
                .setView(view)
                .setCancelable(false)
                .noButtons()
                .show()
            view.findViewById<TappableButton>(R.id.upgrade_button).setOnClickListener {
                dialog.dismiss()
                StoreUtils.openStoreListing(self, packageName)
            }
            view.findViewById<View>(R.id.no_thanks_button).setOnClickListener {
                dialog.dismiss()
            }
        }
        // A new Retrofit service is built on each call from AppConfig's base URL and an HTTP
        // client from HttpClientFactory keyed by clientId. Gson converts the response body into a
        // List of AppVersion.
        val clientProvider = HttpClientFactory.create(self)
        val baseUrl = AppConfig.baseUrl
        val clientId = AppConfig.clientId
        val versionService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(clientProvider.createClient(clientId))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(VersionService::class.java)
        // The request runs asynchronously; onFailure only logs the error, so no dialog appears
        // when the network call fails.
        versionService.getVersions(AppConfig.oauthConsumerKey, AppConfig.packageName, "android/version")
            .enqueue(object : Callback<List<AppVersion>>
            {
                override fun onFailure(call: Call<List<AppVersion>>, t: Throwable)
                {
                    AppLogger.log("CURRENT_VERSION", "Error " + t.message)
                }

                override fun onResponse(call: Call<List<AppVersion>>, response: Response<List<AppVersion>>)
                {
                    // Logs the body before checking success, so an empty or failed response is
                    // logged as the text "null".
                    AppLogger.log("CURRENT_VERSION", response.body().toString())
                    try
                    {
                        // Only a successful response with a body is scanned, and entries whose
                        // packageName differs from this app's packageName are skipped.
                        if (response.isSuccessful && response.body() != null)
                        {
                            response.body()?.let { versions ->
                                for (version in versions)
                                {
                                    if (version.packageName.equals(packageName))
                                    {
                                        val versionCode = version.versionCode
                                        // The server code is compared with a fixed 13: versionCode
                                        // 14 posts the dialog, while 13 or lower does not. Each
                                        // matching entry is checked separately, so two matching
                                        // entries above 13 post the dialog twice. The log line is
                                        // written for every matching entry.
                                        if (versionCode > 13)
                                        {
                                            mainHandler.post(showUpdateDialog)
                                        }
                                        AppLogger.log(
                                            "CURRENT_VERSION",
                                            "New version is live now  $versionCode old version is 13"
                                        )
                                    }
                                }
                            }
                        }
                    }
                    catch (e: Exception)
                    {
                        // Any exception while reading the list is printed and the remaining
                        // entries are not checked.
                        e.printStackTrace()
                    }
                }
            })
    }

    // rate the app on callback
    private fun requestInAppReview()
    {
        val manager = ReviewManagerFactory.create(self)
        val reviewInfoTask = manager.requestReviewFlow()
        // A successful review request launches the review flow, whose completion is ignored; a
        // failed request opens the store rating page instead.
        reviewInfoTask.addOnCompleteListener { task ->
            if (task.isSuccessful)
            {
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(self, reviewInfo as ReviewInfo)
                flow.addOnCompleteListener { }
            }
            else
            {
                // There was some problem
                // lets redirect to play store
                StoreUtils.openRatePage(self)
            }
        }
    }

    private fun MenuItem?.tintMenuIcon(color: Int)
    {
        // A color of 0 leaves the icon untouched. Otherwise the icon is wrapped and a mutated copy
        // is tinted, so other users of the same drawable keep their original color.
        if (color != 0)
        {
            val menuItem = this!!
            val icon = menuItem.icon
            if (icon != null)
            {
                val drawable = DrawableCompat.wrap(icon)
                DrawableCompat.setTint(drawable.mutate(), color)
                menuItem.icon = drawable
            }
        }
    }

    private fun shareApp()
    {
        // Builds ShareData from the app name and the share label, body and chooser strings, and
        // passes it to StoreUtils.shareApp.
        StoreUtils.shareApp(
            self,
            ShareData(
                "support@app.example",
                getString(R.string.app_name),
                getString(R.string.share_app_label),
                getString(R.string.share_body),
                getString(R.string.share_with)
            )
        )
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helpers
    ///////////////////////////////////////////////////////////////////////////


    private fun showExitDialog()
    {
        // The sheet cannot be cancelled, so back presses and outside taps do not close it; only
        // its three buttons do.
        val dialog = BottomSheetDialog(
            self,
            R.style.inapp_BottomSheetDialogTheme
        )
        dialog.setCancelable(false)
        dialog.setOnShowListener { onExitDialogShow(it) }
        val view =
            LayoutInflater.from(self).inflate(R.layout.exit_app_layout, null)
        // The container and the name text get the same color and corner radius, so both show
        // rounded corners on the transparent window set below.
        view.findViewById<LinearLayout>(R.id.parent_container)
            .background = ShapeBuilder(self)
            .setColor(
                ContextCompat.getColor(
                    self,
                    R.color.inapp_dialog_background_color
                )
            )
            .setCornerRadius(resources.getDimensionPixelSize(R.dimen.inapp_bottom_dialog_corner))
            .build()
        view.findViewById<TextView>(R.id.name_textview)
            .background = ShapeBuilder(self)
            .setColor(
                ContextCompat.getColor(
                    self,
                    R.color.inapp_dialog_background_color
                )
            )
            .setCornerRadius(resources.getDimensionPixelSize(R.dimen.inapp_bottom_dialog_corner))
            .build()

        val adLoadingView = view.findViewById<View>(R.id.loading_indicator_view)
        val nativeAdView = view.findViewById<InAppNativeAdView>(R.id.inapp_native_ad_view)
        val nativeView = view.findViewById<FrameLayout>(R.id.native_view)
        val nativeContainer = view.findViewById<FrameLayout>(R.id.banner_ad_view)
        val appQuoteTextView = view.findViewById<TextView>(R.id.tv_description)
        // Each button waits for its click animation to end before acting. Exit dismisses the sheet
        // and calls finishAffinity, which finishes this activity and the ones below it in the
        // task.
        view.findViewById<TappableButton>(R.id.positive_button)
            .setOnClickListener {
                BannerHelper.animateClick(it).onEnd {
                    dialog.dismiss()
                    this@MainActivity.finishAffinity()
                }
            }
        view.findViewById<TappableButton>(R.id.negative_button)
            .setOnClickListener {
                // on stay clicked
                BannerHelper.animateClick(it).onEnd {
                    dialog.dismiss()
                }
            }
        // Rate dismisses the sheet and opens the store rating page.
        view.findViewById<TappableButton>(R.id.rate_app_button)
            .setOnClickListener {
                BannerHelper.animateClick(it).onEnd {
                    dialog.dismiss()
                    StoreUtils.openRatePage(self)
                }
            }
        // deep change the color
        AppUtils.deepChangeTextColor(
            self, view, AppConfig.appFont
        )

        // Offline, every ad view is hidden. Online, ads are tried in a chain: the native ad from
        // adsManager first, then the in-app native ad (inAppAdFallback), then a banner
        // (bannerFallback). The runnables are declared last-to-first because each one refers to the
        // next fallback.
        if (NetworkHelper.getInstance(self).isNetworkConnected())
        {
            // fallback: load a banner into the ad container
            val bannerFallback =
                Runnable {
                    // The last ad fallback, used when the in-app native ad reports an error: it
                    // loads a banner into the banner_ad_view container.
                    adsManager
                        .loadBanner(
                            nativeContainer,
                            object : AdLoadListener()
                            {
                                override fun onAdFailedToLoad(error: String?)
                                {
                                    super.onAdFailedToLoad(error)
                                    // The loading indicator is hidden here as well, so a failed
                                    // banner does not leave a spinner behind.
                                    nativeContainer.visibility = View.GONE
                                    adLoadingView?.visibility = View.GONE
                                }

                                override fun onAdLoaded()
                                {
                                    super.onAdLoaded()
                                    // Once the banner has loaded, the in-app native view and the
                                    // spinner are hidden so that only the banner shows.
                                    nativeAdView.visibility = View.GONE
                                    adLoadingView.visibility = View.GONE
                                    nativeContainer.visibility = View.VISIBLE
                                }

                                override fun onAdUnavailable(error: String?)
                                {
                                    // With no ad at all, every ad area and the quote text are
                                    // hidden, leaving only the exit message and the buttons.
                                    super.onAdUnavailable(error)
                                    nativeContainer.visibility = View.GONE
                                    nativeView.visibility = View.GONE
                                    adLoadingView.visibility = View.GONE
                                    appQuoteTextView.visibility = View.GONE
                                }
                            })
                    // The container animation starts as soon as the banner request is made.
                    BannerHelper.animateAdContainer(nativeContainer)
                }
            // fallback: load the in-app native ad, then the banner
            val inAppAdFallback =
                Runnable {
                    // The second attempt, used when the adsManager native ad fails: it asks
                    // nativeAdView to load an ad using AppConfig's URL, client id, consumer key,
                    // package name and a fixed path.
                    nativeAdView.loadAd(
                        AppGithubAuth(
                            AppConfig.baseUrl,
                            AppConfig.clientId,
                            AppConfig.oauthConsumerKey,
                            AppConfig.packageName,
                            "android/inappad/kallrekorder"
                        ),
                        object : InAppNativeAdView.Listener
                        {

                            override fun onError(error: String?)
                            {
                                appQuoteTextView.visibility = View.GONE
                                AppLogger.log("ERROR_LOAD_NATIVE", error)
                                // The banner fallback is posted to the main handler rather than
                                // run inside this callback.
                                mainHandler.post(bannerFallback)
                            }

                            override fun onAdClicked()
                            {
                            }

                            override fun onAdHidden(source: String?)
                            {
                                nativeContainer.visibility = View.GONE
                                nativeView.visibility = View.GONE
                                adLoadingView.visibility = View.GONE
                            }

                            // On load, the other ad containers and the spinner are hidden and the
                            // quote text is shown; nativeAdView keeps its current visibility.
                            override fun onAdLoaded()
                            {
                                nativeContainer.visibility = View.GONE
                                nativeView.visibility = View.GONE
                                adLoadingView.visibility = View.GONE
                                appQuoteTextView.visibility = View.VISIBLE
                            }
                        })
                }
            // The first attempt loads a native ad into nativeView; when it fails, the in-app ad is
            // tried next.
            adsManager.loadNativeAd(
                view.context,
                nativeView,
                listener = object : NativeAdLoadListener()
                {
                    override fun onAdFailedToLoad(error: String)
                    {
                        super.onAdFailedToLoad(error)
                        mainHandler.post(inAppAdFallback)
                    }

                    override fun onAdLoaded()
                    {
                        super.onAdLoaded()
                        AppLogger.log("ADMOB_LOAD_NATIVE", "onAdLoaded()")
                        nativeView.visibility = View.VISIBLE
                        nativeAdView.visibility = View.GONE
                        adLoadingView.visibility = View.GONE
                        nativeContainer.visibility = View.GONE
                    }
                })
        }
        else
        {
            // When offline, the banner container, the in-app native view and the spinner are
            // hidden; nativeView and the quote text keep their layout visibility.
            nativeContainer.visibility = View.GONE
            nativeAdView.visibility = View.GONE
            adLoadingView.visibility = View.GONE
        }
        dialog.setContentView(view)
        // add showlistener
        dialog.setOnShowListener { onExitDialogShow(it) }
        // A transparent window background lets the rounded shape backgrounds show without a
        // rectangle behind them.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The sheet is shown only if the activity is not finishing and the sheet is not already on
        // screen.
        if (!this@MainActivity.isFinishing && !dialog.isShowing) dialog.show()
    }

    private fun onExitDialogShow(dialog: DialogInterface)
    {
        // Posting with a zero delay runs the expansion in a later pass of the main loop, after the
        // show callback has returned, not inside it.
        mainHandler.postDelayed({
            expandBottomSheet(dialog)
        }, 0)
    }

    private fun expandBottomSheet(dialog: DialogInterface)
    {
        // design_bottom_sheet is the container that BottomSheetDialog creates around the content;
        // the non-null assertion throws if it is missing.
        val bottomSheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // Make sure state is fully expanded (height should match the height set in the layout)
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet!!)
        // Forcing STATE_EXPANDED opens the sheet to its full height, not the collapsed peek
        // height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun updateRecordingLabel(isEnabled: Boolean)
    {
        val label: String = when
        {
            // The chosen label is lower-cased with the default locale and then placed into the
            // auto_call_recording_is format with the English locale. For example, isEnabled true
            // inserts the enabled_label text in lower case.
            isEnabled -> getString(R.string.enabled_label).lowercase(Locale.getDefault())
            else -> ResourceUtils
                .getString(self, R.string.disabled_label).lowercase(Locale.getDefault())
        }
        val text =
            String.format(
                Locale.ENGLISH,
                getString(R.string.auto_call_recording_is), label
            )
        autoCallRecordingText?.text = text
        // The switch is set to match, which matters at startup; after a click it already holds
        // this value.
        recordingSwitch?.isChecked = isEnabled
    }

}
