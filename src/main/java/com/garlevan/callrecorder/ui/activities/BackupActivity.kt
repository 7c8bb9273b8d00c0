/*
 * Shows the backup screen and hands the zipping or unzipping of the recordings folder to
 * BackupService, using a single archive file as the other end. onCreate binds the views, reads the
 * recordings folder and fills the intro text, then wires the tap targets and the banner. The
 * ZipListener callbacks at the bottom only log what the service reports. Ads run alongside. A
 * lazily built manager preloads full-screen ads, an animated menu icon leads to a rewarded or
 * interstitial ad, and leaving the screen goes through an interstitial before the activity closes.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Context
import android.content.Intent
import com.garlevan.callrecorder.services.BackupService
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView

import butterknife.BindView
import butterknife.ButterKnife

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.CallRecorderApp
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.view.CenteredToolbar

import java.io.File

import unnamed.AdConfig
import unnamed.AppConfig
import unnamed.BannerHelper
import unnamed.BannerAdCallback
import unnamed.BaseActivity
import unnamed.CallEventAdapter
import unnamed.ColorUtils
import unnamed.RewardAdCallback
import unnamed.ResourceResolver
import unnamed.SettingsStore
import unnamed.UiUtils
import unnamed.ZipListener
import unnamed.Logger
import unnamed.showBottomSheet

/**
 * While resumed, this activity is the app's call recording controller; onDestroy clears that
 * registration again.
 */
class BackupActivity : BaseActivity(), ZipListener {

    @BindView(R.id.parent_local_export)
    lateinit var mLocalExportParent: LinearLayout

    @BindView(R.id.parent_local_import)
    lateinit var mLocalImportParent: LinearLayout

    @BindView(R.id.parent_to_sync)
    lateinit var mSyncToDropBoxParent: LinearLayout

    @BindView(R.id.parent_from_sync)
    lateinit var mSyncFromDropBoxParent: LinearLayout

    @BindView(R.id.loading_progress_bar)
    lateinit var mPbLoading: ProgressBar

    @BindView(R.id.nested_scroll_view)
    lateinit var mNestedScrollView: NestedScrollView

    @BindView(R.id.tv_export_subtext)
    lateinit var mExportSubText: TextView

    @BindView(R.id.tv_import_subtext)
    lateinit var mImportSubText: TextView

    @BindView(R.id.toolbar)
    lateinit var mToolbar: CenteredToolbar

    @BindView(R.id.banner_ad_view)
    lateinit var mBannerView: FrameLayout

    /**
     * Inflated with no parent, so it carries no layout params and can become the action view of
     * the ads menu item. Because it is lazy, one instance gets the bounce animation in
     * showExportIntro, the click listener in bindClickListeners and the menu slot in
     * onCreateOptionsMenu.
     */
    private val adImageView: ImageView by lazy {
        (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.animated_ad_view, null) as ImageView
    }

    private val app: CallRecorderApp by lazy { CallRecorderApp.getInstance() }

    /**
     * Source of the path that showExportIntro copies into backupFolder; the SettingsStore is built
     * once, on first use.
     */
    private val dropBoxConfig: SettingsStore.AudioSettings by lazy { SettingsStore().audioSettings }
    /**
     * Bound to the main looper, so the delayed ad call posted from the icon's click runs on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The first access starts loading both an interstitial and a rewarded ad. That first access is
     * loadBannerAd during onCreate, so both are already loading before the user can tap the icon
     * or go back.
     */
    private val adManager: AdManager by lazy {
        AdManager.getInstance(hostActivity).apply {
            loadInterstitial()
            loadRewarded()
        }
    }

    /**
     * Recordings folder path, null until showExportIntro reads it. Export uses it as the zip
     * source and import as the unzip target; a null value travels to the service as a null extra.
     */
    private var backupFolder: String? = null

    // ── Click listeners ───────────────────────────────────────────────────────

    private fun bindClickListeners() {
        adImageView.setOnClickListener { view ->
            UiUtils.showStarAnimation(hostActivity, view)
            // The one-second delay lets the star animation play before a full-screen ad covers the
            // screen.
            handler.postDelayed({ showAdAfterClick() }, 1000L)
        }

        mLocalExportParent.setOnClickListener {
            // Export zips backupFolder into the archive, and import below swaps the same two
            // paths. Both directions therefore use one file: backup/recordings_backup.zip under
            // the external files dir, or under filesDir when getExternalFilesDir returns null.
            startBackupService("com.garlevan.callrecorder.action.begin.backup.zipping", backupFolder, backupArchive().path)
        }

        mLocalImportParent.setOnClickListener {
            startBackupService("com.garlevan.callrecorder.action.begin.backup.unzipping", backupArchive().path, backupFolder)
        }

        mSyncToDropBoxParent.setOnClickListener {
            Toast.makeText(applicationContext, "Coming soon", Toast.LENGTH_SHORT).show()
        }

        mSyncFromDropBoxParent.setOnClickListener {
            Toast.makeText(applicationContext, "Coming soon", Toast.LENGTH_SHORT).show()
        }
    }

    /** The local backup archive, in the app's files. */
    private fun backupArchive() = File(getExternalFilesDir(null) ?: filesDir, "backup/recordings_backup.zip")

    /**
     * The action string selects zipping or unzipping, and the two path extras name the source and
     * destination. Nothing here waits for the result; progress comes back through the ZipListener
     * callbacks.
     */
    private fun startBackupService(action: String, source: String?, destination: String?) {
        startService(Intent(this, BackupService::class.java).setAction(action)
            .putExtra("com.garlevan.callrecorder.extra.source.path", source)
            .putExtra("com.garlevan.callrecorder.extra.destination.path", destination))
    }

    // ── Toolbar ───────────────────────────────────────────────────────────────

    private fun setupToolbar() {
        // Must run after ButterKnife.bind in onCreate, because mToolbar is a lateinit field that
        // only binding fills.
        setSupportActionBar(mToolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setTitle(ResourceResolver.resolveString(this, R.string.backup_label))
            supportActionBar?.setHomeAsUpIndicator(
                ColorUtils.getDrawable(this, R.drawable.ic_return_arrow)
            )
            AppUtils.deepChangeTextColor(
                this,
                mToolbar,
                AppConfig.getThemeColor()
            )
        }
    }

    // ── Show export intro ─────────────────────────────────────────────────────

    private fun showExportIntro() {
        // Hides the loading spinner and shows the scrollable content.
        mPbLoading.visibility = View.GONE
        mNestedScrollView.visibility = View.VISIBLE

        backupFolder = dropBoxConfig.recordingFullPath

        mExportSubText.setText(
            ResourceResolver.resolveString(this, R.string.exporting_records_summary)
        )

        mImportSubText.setText(
            ResourceResolver.resolveString(this, R.string.importing_records_summary)
        )

        try {
            // repeat(-1) keeps the bounce looping for as long as the view lives. This first touch
            // of the lazy adImageView also creates it. Any failure from the animation library is
            // only printed, so the screen still opens.
            YoYo.with(Techniques.Bounce).duration(700).repeat(-1).playOn(adImageView)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    // ── Banner ad ─────────────────────────────────────────────────────────────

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

    // ── Navigation ────────────────────────────────────────────────────────────

    private fun closeWithTransition() {
        // Runs the default back handling, then replaces the exit animation with a slide to the
        // right and finishes explicitly.
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
        finish()
    }

    /**
     * Back navigation ends here: the interstitial is shown, and the activity closes only from
     * inside one of the three listener callbacks.
     */
    private fun showAdThenFinish() {
        adManager.showInterstitial(
            hostActivity,
            listener = object : CallEventAdapter() {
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

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup)
        // Must follow setContentView so the bound views exist, and must come before every helper
        // below, since each of them touches lateinit views.
        ButterKnife.bind(hostActivity)
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)

        AppUtils.deepChangeTextColor(
            hostActivity,
            window.decorView,
            AppConfig.getThemeColor()
        )

        // Must run before bindClickListeners, because it sets backupFolder, which the export and
        // import rows read when tapped.
        showExportIntro()
        setupToolbar()
        bindClickListeners()
        loadBannerAd()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        val adsMenuItem = menu.findItem(R.id.action_ads)
        // The ads icon is shown only when ads are enabled in AdConfig. Its action view is the
        // shared, already animated and clickable adImageView.
        adsMenuItem.isVisible = AdConfig.isEnabled()
        adsMenuItem.actionView = adImageView
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        adManager.destroy()
        // Clears the controller registration made in onResume.
        app.setCallRecordingController(null)
    }

    override fun onPause() {
        super.onPause()
        adManager.pauseIronSource()
    }

    override fun onResume() {
        super.onResume()
        adManager.resumeIronSource()
        // Set on every resume but cleared only in onDestroy, so the app keeps pointing at this
        // activity while it is paused.
        app.setCallRecordingController(this)
    }

    override fun onBackNavigation() {
        super.onBackNavigation()
        showAdThenFinish()
    }

    // ── ZipListener callbacks ─────────────────────────────────────────────────

    override fun onError(error: String) {
        // The service's result is only logged under the ZIPPING_RECS tag; the screen shows nothing
        // for it.
        Logger.logDebug("ZIPPING_RECS", "onError($error)")
    }

    override fun onSuccess() {
        Logger.logDebug("ZIPPING_RECS", "onSuccess()")
    }

    override fun onProgress(file: File, progress: Int, total: Int) {
        // runOnUiThread runs the runnable at once when already on the main thread and otherwise
        // posts it there. The runnable logs only the progress value.
        runOnUiThread(ProgressRunnable(file, progress, total))
    }

    private class ProgressRunnable(
        private val file: File,
        private val progress: Int,
        private val total: Int
    ) : Runnable {
        override fun run() {
            Logger.logDebug("ZIPPING_RECS", "onProgress($progress)")
        }
    }

    override fun onPrepare() {
        Logger.logDebug("ZIPPING_RECS", "onPrepare()")
    }

    override fun onTimeRemaining(timeRemaining: String) {
        Logger.logDebug("ZIPPING_RECS", "onTimeRemaining($timeRemaining)")
    }
}
