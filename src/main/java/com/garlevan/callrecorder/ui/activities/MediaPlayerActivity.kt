/*
 * Plays one stored call recording and lets the user share it, mark it as a favourite, replay it or
 * move it into a recycle bin, with ads shown around the player. onCreate binds the views, loads
 * the CallRecord whose id arrives in the intent extras, builds a MediaPlayer from its file path
 * and starts playback, then starts the ad requests. A single main-thread Handler drives both the
 * repeating progress updater and the delayed actions, and onDestroy must stop that updater before
 * releasing the player it reads. Deleting moves the audio file into the recycle-bin folder, copies
 * the record into a CallRecycleBin entry, removes the original and closes the screen. Native ads
 * fall back to an in-app native ad and then to a banner, and each result sets which ad container
 * is visible.
 */
package com.garlevan.callrecorder.ui.activities

import com.nostra13.universalimageloader.core.ImageLoader
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView

import butterknife.BindView
import butterknife.ButterKnife

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.obriria.inapp.view.InAppNativeAdView
import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.model.CallRecord
import com.garlevan.callrecorder.ui.model.CallRecycleBin
import com.garlevan.callrecorder.view.CenteredToolbar

import java.io.File

import unnamed.AdConfig
import unnamed.AppConfig
import unnamed.AppGithubAuth
import unnamed.AvatarImageLoader
import unnamed.BannerAdCallback
import unnamed.BannerHelper
import unnamed.BaseActivity
import unnamed.CallEventAdapter
import unnamed.ClickEffectListener
import androidx.core.content.ContextCompat
import unnamed.DataStore
import unnamed.DialogBuilder
import unnamed.DialogListener
import io.objectbox.Box
import unnamed.FileOperationCallback
import unnamed.LoadingDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import unnamed.LocalBroadcaster
import unnamed.Logger
import unnamed.NativeAdCallback
import unnamed.RecordingFileManager
import unnamed.RewardAdCallback
import unnamed.SettingsStore
import unnamed.ShareHelper
import unnamed.UiUtils
import unnamed.showBottomSheet

class MediaPlayerActivity : BaseActivity(), View.OnClickListener {
    /**
     * Loading dialog shown while a recording is moved to the recycle bin; created on first use
     * with this activity.
     */
    private val trackerHelper: LoadingDialog by lazy { LoadingDialog.create(activity()) }

    /**
     * The first access also preloads ads and loads an interstitial, so those requests begin when
     * loadNativeAd first touches this property during onCreate.
     */
    private val adsManager: AdManager by lazy {
        val manager = AdManager.getInstance(activity())
        manager.preloadAds()
        manager.loadInterstitial()

        return@lazy manager
    }
    /**
     * Inflated with no parent and cast straight to ImageView, so the root of animated_ad_view must
     * itself be an ImageView. It becomes the menu's ad action view and the target of the bounce
     * animation.
     */
    val adIconView : ImageView by lazy {
        val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = layoutInflater.inflate(R.layout.animated_ad_view, null)
        return@lazy layout as ImageView
    }

    @BindView(R.id.seek_bar)
    lateinit var mSeekBar: SeekBar
    @BindView(R.id.btn_share)
    lateinit var mShareButton: ImageView
    @BindView(R.id.btn_favorite)
    lateinit var mFavoriteButton: ImageView
    @BindView(R.id.btn_delete)
    lateinit var mDeleteButton: ImageView
    @BindView(R.id.btn_replay)
    lateinit var mReplayButton: ImageView
    @BindView(R.id.control_media_screen)
    lateinit var mControlMediaScreen: LinearLayout
    @BindView(R.id.control_container)
    lateinit var mControlContainer: RelativeLayout
    @BindView(R.id.pb_loading)
    lateinit var mPbLoading: ProgressBar
    @BindView(R.id.nested_scroll_view)
    lateinit var mNestedScrollView: NestedScrollView
    @BindView(R.id.loading_indicator_view)
    lateinit var mLoadingIndicatorView: View
    @BindView(R.id.tv_name)
    lateinit var mNameText: TextView
    @BindView(R.id.tv_current_time)
    lateinit var mCurrentTimeText: TextView
    @BindView(R.id.tv_time)
    lateinit var mTimeText: TextView
    @BindView(R.id.tv_total_time)
    lateinit var mTotalTimeText: TextView
    @BindView(R.id.iv_caller_icon)
    lateinit var mCallerIconImage: ImageView
    @BindView(R.id.btn_play_pause)
    lateinit var mPlayPauseButton: ImageView
    @BindView(R.id.native_ad_view)
    lateinit var mNativeAdView: FrameLayout
    @BindView(R.id.banner_view)
    lateinit var mBannerView: FrameLayout
    @BindView(R.id.in_app_native_view)
    lateinit var mInAppNativeView: InAppNativeAdView
    @BindView(R.id.toolbar)
    lateinit var mToolbar: CenteredToolbar


    /**
     * Starts as an empty Bundle but initViews replaces it with intent.extras, which can be null.
     */
    private var extras: Bundle? = Bundle()
    /**
     * Reused as a one-element batch for the recycle-bin box; it is cleared before each move.
     */
    private var recycleBinList: MutableList<CallRecycleBin> = ArrayList()

    /**
     * Replaced by a new instance on every preparePlayer call; the old one is released first.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var callRecord: CallRecord? = null
    /**
     * ObjectBox boxes, both opened in initViews; the record box is read on load and written when
     * the favourite flag changes or the record is deleted.
     */
    private var callRecordRepository: Box<CallRecord>? = null
    private var recycleBinRepository: Box<CallRecycleBin>? = null


    /**
     * Runs on back navigation: asks the ads manager for an exit interstitial and, when any of the
     * three overridden callbacks fires, stops playback and closes the screen.
     */
    fun loadInterstitialAd() {

        adsManager.showExitInterstitial(activity(), callback = object: CallEventAdapter() {
            override fun onCallRinging() {
                super.onCallRinging()
                stopAndFinish()
            }

            override fun onNumberReceived(s: String?) {
                super.onNumberReceived(s)
                stopAndFinish()
            }

            override fun onNumberDialed(s: String?) {
                super.onNumberDialed(s)
                stopAndFinish()
            }
        })
    }

    // Re-posts itself to keep the seek bar and time labels in sync with playback.
    private val progressUpdater = object : Runnable {

        override fun run() {
            // Duration and position are in milliseconds; both labels are reformatted on every
            // tick, so the total also updates after a replay.
            val used: Long = mediaPlayer!!.duration.toLong()
            val current: Long = mediaPlayer!!.currentPosition.toLong()
            mSeekBar!!.progress = UiUtils.calculatePercentage(current, used)
            mCurrentTimeText.text = UiUtils.formatDuration(current)
            mTotalTimeText.text = UiUtils.formatDuration(used)
            // Runs again every 100 ms until removeCallbacks(progressUpdater) clears it. It
            // dereferences mediaPlayer, so it must not be posted before preparePlayer has assigned
            // one.
            mainHandler.postDelayed(this, 100)
        }
    }

    /**
     * Removing first keeps at most one copy of this activity's updater queued, even when
     * play/pause is tapped repeatedly.
     */
    fun startProgressUpdates() {
        mainHandler.removeCallbacks(progressUpdater)
        mainHandler.post(progressUpdater)
    }

    /**
     * Stops only a playing player, then runs the back-press dispatch, sets the slide-out
     * transition and finishes; used by the exit-interstitial callbacks.
     */
    private fun stopAndFinish() {
        if (mediaPlayer!!.isPlaying){
            mediaPlayer?.stop()
        }
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
        finish()
    }



    /**
     * With delete confirmation turned off in the passcode settings the record is moved at once;
     * otherwise a yes/no dialog with an opt-out switch guards the move.
     */
    private fun showDeleteDialog(callRecord: CallRecord?) {
        val passcodeSettings = SettingsStore().passcodeSettings

        if (!passcodeSettings.shouldConfirmDelete()) {
            exportRecording(callRecord)
            return
        }
        val viewGroup = RelativeLayout(activity())
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        val layoutParams: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(-1, -2)
        val inflatedLayout =
            LayoutInflater.from(activity()).inflate(R.layout.check_box_layout, null)
        val tvMessage = inflatedLayout.findViewById<TextView>(R.id.tv_message)
        val compat = inflatedLayout.findViewById<SwitchCompat>(R.id.switch_compat)
        // The switch is read on each click, so the setting follows its latest state even if the
        // dialog is then cancelled.
        compat.setOnClickListener { view -> onConfirmToggle(compat, view) }
        tvMessage.text = getString(R.string.dialog_confirm_delete_record_msg)
        AppUtils.deepChangeTextColor(activity(), inflatedLayout, AppConfig.textColor())
        viewGroup.addView(inflatedLayout, layoutParams)
        DialogBuilder.create(activity())
            .setTitle(getString(R.string.confirm_label))
            .setPositiveText(getString(R.string.yes_label))
            .setNegativeText(getString(R.string.no_label))
            .setCancelable(true)
            .setCustomView(viewGroup)
            .setThemeResId(R.drawable.side_nav_bar)
            .setPrimaryColorRes(ContextCompat.getColor(activity(), R.color.colorAccent))
            .setListener(object : DialogListener {
                override fun onNegativeClick(di: DialogInterface?) {
                    super.onNegativeClick(di)
                    di?.dismiss()
                }

                override fun onPositiveClick(di: DialogInterface?) {
                    super.onPositiveClick(di)
                    exportRecording(callRecord)
                    di?.dismiss()
                }
            })
            .readArguments()
            .show()
    }

    /**
     * A checked switch stores false, so later deletes skip this dialog; unchecking it stores true
     * again.
     */
    private fun onConfirmToggle(compat: SwitchCompat, view: View) {
        val passcodeSettings = SettingsStore().passcodeSettings
        passcodeSettings.setConfirmDelete(!compat.isChecked)
    }

    /**
     * Shows the loading dialog, moves the audio file into the recycle-bin directory under its
     * existing file name and, on success, hands the new path to moveRecordToBinAndUpdate. A null
     * record throws at the !! here.
     */
    fun exportRecording(callRecord: CallRecord?) {
        trackerHelper.show()
        callRecord!!.filePath?.let {
            try {
                val recordPath = File(callRecord.filePath.toString())
                // The directory is created with mkdirs when missing, so nested parent folders are
                // made too.
                val recordingDir = File(SettingsStore().audioSettings.recycleBinDir().toString())

                if (!recordingDir.exists()) {
                    recordingDir.mkdirs()
                }

                // Only the name is kept from the source path; for example a file named a.mp3
                // anywhere ends up as a.mp3 inside the recycle-bin directory.
                val file = File(recordingDir, recordPath.name)
                RecordingFileManager.renameFile(
                    recordPath.absolutePath,
                    file,
                    object : FileOperationCallback {
                        override fun onBegin() {
                            val getFilePath = callRecord.filePath
                            val getAbsolutePath = file.absolutePath
                            Logger.logWarning(TAG, "Recording_Path: $getFilePath\nRenamed: $getAbsolutePath")
                        }

                        override fun onProgress(i: Int) {}
                        override fun onFilesProcessed(list: List<File>?) {}
                        // The database is updated only after the file move reports success, so a
                        // failed move leaves both the file and the record unchanged.
                        override fun onSuccess(result: File?) {
                            moveRecordToBinAndUpdate(callRecord, file.absolutePath)
                            trackerHelper.dismiss()
                        }

                        override fun onError(s: String?) {
                            trackerHelper.dismiss()
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The ad icon has its own handler; the five player buttons share onClick.
     */
    fun bindClickListeners() {
        adIconView.setOnClickListener { onAdButtonClick(it) }
        mFavoriteButton.setOnClickListener(this)
        mReplayButton.setOnClickListener(this)
        mPlayPauseButton.setOnClickListener(this)
        mShareButton.setOnClickListener(this)
        mDeleteButton.setOnClickListener(this)
    }

    /**
     * The press animation runs first and the action is chosen by view id only when the effect
     * ends.
     */
    override fun onClick(view: View?) {
        BannerHelper.clickEffect(view).start(object : ClickEffectListener {
            override fun onEffectEnd() {
                super.onEffectEnd()
                when (view!!.id) {
                    R.id.btn_delete -> {
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer?.pause()
                            mPlayPauseButton.setImageResource(R.drawable.ic_play_50dp)
                        }
                        showDeleteDialog(callRecord)
                    }

                    // Stops the current player and shows the pause icon, then after 500 ms
                    // preparePlayer builds a fresh player that starts again from the beginning.
                    R.id.btn_replay -> {
                        mediaPlayer?.stop()
                        mPlayPauseButton.setImageResource(R.drawable.ic_pause_50dp)
                        mainHandler.postDelayed({ preparePlayer() }, 500)

                    }

                    R.id.btn_share -> {
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer?.pause()
                            mPlayPauseButton.setImageResource(R.drawable.ic_play_50dp)
                        }
                        ShareHelper.shareFile(activity(), callRecord!!.filePath.toString())
                    }

                    R.id.btn_play_pause -> {
                        // Restarting updates here also resumes them after a seek or when playback
                        // had finished.
                        startProgressUpdates()
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer?.pause()
                            mPlayPauseButton.setImageResource(R.drawable.ic_play_50dp)
                        } else {
                            mediaPlayer?.start()
                            mPlayPauseButton.setImageResource(R.drawable.ic_pause_50dp)

                        }
                    }
                    // Toggles the flag, saves it and broadcasts ACTION_UPDATE_FRAGMENT so
                    // listening screens can refresh, then sets the icon from the new value.
                    R.id.btn_favorite -> {
                        callRecord?.isFav = !callRecord!!.isFav
                        callRecordRepository?.put(callRecord!!)
                        LocalBroadcastManager.getInstance(activity()).sendBroadcast(Intent("ACTION_UPDATE_FRAGMENT"))
                        mFavoriteButton.setImageResource(
                            if (!callRecord!!.isFav) R.drawable.ic_unfavorite_50dp else R.drawable.ic_favorite_50dp
                        )
                    }
                }
            }
        })

    }

    /**
     * Plays the star animation on the icon and opens the ad one second later, giving the animation
     * time to show.
     */
    private fun onAdButtonClick(view: View?) {
        UiUtils.showStarAnimation(activity(), view)
        mainHandler.postDelayed({
            showInterstitialAd()
        },1000)
    }

    private fun showInterstitialAd() {
        // The provider name is compared ignoring case; in both branches the bottom sheet from
        // showBottomSheet is opened by one callback, onNumberReceived for the interstitial or
        // onAdError for the reward video.
        if (AdConfig.getProvider().equals("fan", ignoreCase = true)) {
            adsManager.showInterstitial(activity(),false, object:CallEventAdapter(){
                override fun onNumberReceived(s: String?) {
                    super.onNumberReceived(s)
                    showBottomSheet(activity())
                }
            } )
        } else {
            adsManager.showRewardVideo( activity(),object :RewardAdCallback(){
                override fun onAdError(s: String?) {
                    super.onAdError(s)
                    showBottomSheet(activity())
                }
            })

        }

    }

    /**
     * Order matters: initViews binds the views and loads callRecord, which setupToolbar,
     * bindClickListeners and preparePlayer all read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_screen)
        initViews()
        setupToolbar()
        bindClickListeners()
        preparePlayer()
        loadNativeAd()
    }

     override fun onCreateOptionsMenu(menu: Menu): Boolean {
         menuInflater.inflate(R.menu.menu_home, menu)
         val adsItem = menu.findItem(R.id.action_ads)
         // The ad item shows only when ads are enabled; its action view is adIconView, so taps go
         // to onAdButtonClick.
         adsItem.isVisible = AdConfig.isEnabled()
         adsItem.actionView = adIconView
        return true
    }
    override fun onDestroy() {
        super.onDestroy()
        // The updater is removed before release so a pending tick cannot read a released player;
        // mainHandler is shared by every instance, and only this instance's runnable is removed.
        mainHandler.removeCallbacks(progressUpdater)
        mediaPlayer?.release()
        adsManager.destroy()
    }
    /**
     * Ad SDK pause and resume follow the activity's own pause and resume.
     */
    override fun onPause() {
        super.onPause()
        adsManager.pauseIronSource()
    }

    override fun onResume() {
        super.onResume()
        adsManager.resumeIronSource()
    }

    private fun setupToolbar() {
        setSupportActionBar(mToolbar)
        // initViews set the title before the toolbar was the action bar
        supportActionBar?.title = callRecord?.name
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            //noinspection ConstantConditions
            supportActionBar?.setHomeAsUpIndicator(
                ContextCompat.getDrawable(this,
                com.garlevan.callrecorder.R.drawable.ic_return_arrow)
            )
        }
    }

    private fun initViews() {
        // Must run first, since every @BindView field used below is assigned here.
        ButterKnife.bind(activity())
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)

        AppUtils.deepChangeTextColor(activity(), this.window.decorView, AppConfig.textColor())

        mPbLoading.visibility = View.GONE
        mNestedScrollView.visibility = View.VISIBLE
        mControlContainer.visibility = View.VISIBLE
        mControlMediaScreen.visibility = View.VISIBLE

        callRecordRepository = DataStore.getBoxStore().boxFor(CallRecord::class.java)
        recycleBinRepository = DataStore.getBoxStore().boxFor(CallRecycleBin::class.java)

        extras = intent.extras

        if (extras != null) {
            // getInt returns 0 when the key is absent, and that id is then looked up in the record
            // box.
            val recordId = extras!!.getInt("KEY_CR_ID")
            callRecord = callRecordRepository!!.get(recordId.toLong())
            supportActionBar?.setTitle(callRecord!!.name)
        }

        mNameText.text = callRecord?.name
        mTimeText.text = callRecord?.relativeTime

        // Favourite icon reflects the stored flag; the !! throws if no record was found.
        mFavoriteButton.setImageResource(
            if (!callRecord!!.isFav) R.drawable.ic_unfavorite_50dp else R.drawable.ic_favorite_50dp
        )

        val callerImgPath = callRecord?.imgPath
        // A null or empty image path is replaced by a fixed URI string, and the avatar options
        // built from the caller name go with it into displayImage.
        val newImagePath = if (callerImgPath != null && callerImgPath.isNotEmpty())
            callerImgPath
        else
            Uri.parse("//").toString()

        val imageLoader = ImageLoader.getInstance()
        val avatarLoader = AvatarImageLoader.create(activity())
        imageLoader.init(avatarLoader.imageLoader)
        imageLoader.displayImage(newImagePath, mCallerIconImage, avatarLoader.createAvatarOptions(callRecord?.name), null)

        // repeat(-1) keeps the 700 ms bounce looping; any error from the animation is only printed
        // so the screen still opens.
        try {
            YoYo.with(Techniques.Bounce)
                .duration(700)
                .repeat(-1)
                .playOn(adIconView)
        }catch (e: Throwable){
            e.printStackTrace()
        }

    }

    /**
     * Back navigation runs the base handling and then requests the exit interstitial, whose
     * callbacks finish the screen.
     */
    override fun onBackNavigation() {
        super.onBackNavigation()
        loadInterstitialAd()
    }

    /**
     * Last ad fallback: a loaded banner is shown alone, and on failure or hide all four ad
     * containers and the loading indicator are hidden.
     */
    private fun loadBannerAd() {

        adsManager.showBanner(mBannerView,object : BannerAdCallback(){
            override fun onAdLoaded() {
                super.onAdLoaded()
                mBannerView.visibility = View.VISIBLE
                mLoadingIndicatorView.visibility = View.GONE
                mNativeAdView.visibility = View.GONE
                mInAppNativeView.visibility = View.GONE

            }

            override fun onAdFailed(s: String?) {
                super.onAdFailed(s)
                mBannerView.visibility = View.GONE
                mLoadingIndicatorView.visibility = View.GONE
                mNativeAdView.visibility = View.GONE
                mInAppNativeView.visibility = View.GONE
            }

            override fun onAdHidden() {
                super.onAdHidden()
                mBannerView.visibility = View.GONE
                mLoadingIndicatorView.visibility = View.GONE
                mNativeAdView.visibility = View.GONE
                mInAppNativeView.visibility = View.GONE
            }
        })
        // The banner animation starts right after the request, without waiting for the load
        // result.
        BannerHelper.animateBanner(mBannerView)

    }

    /**
     * Tries the native ad first; on failure it posts the in-app native ad request, whose own error
     * then falls back to loadBannerAd.
     */
    fun loadNativeAd() {

        // Wrapped in a Runnable so the in-app request runs on the main thread through mainHandler,
        // since it changes view visibility.
        val nativeRunnable: Runnable = object : Runnable {
            override fun run() {
                mInAppNativeView
                    .loadAd(
                        AppGithubAuth(
                            AppConfig.inAppAdOwner(),
                            AppConfig.inAppAdRepository(),
                            AppConfig.inAppAdBranch(),
                            AppConfig.inAppAdToken(),
                            "android/inappad/kallrekorder"
                        ), object : InAppNativeAdView.Listener {
                            override fun onAdLoaded() {
                                mBannerView.visibility = View.GONE
                                mInAppNativeView.visibility = View.VISIBLE
                                mLoadingIndicatorView.visibility = View.GONE
                            }

                            override fun onError(s: String?) {
                                Logger.logDebug("ERROR_LOAD_NATIVE", s)
                                loadBannerAd()
                            }

                            override fun onAdClicked() {
                            }

                            override fun onAdHidden(s: String?) {
                                mLoadingIndicatorView.visibility = View.GONE
                                mNativeAdView.visibility = View.GONE
                                mBannerView.visibility = View.GONE
                                mInAppNativeView.visibility = View.GONE
                            }
                        })
            }
        }

        adsManager!!.showNativeAd(activity(),mNativeAdView,callback = object : NativeAdCallback()
        {
            override fun onAdFailed(s: String?) {
                super.onAdFailed(s)
                // The fallback is posted rather than run directly, so it happens on the main
                // thread.
                mainHandler.post(nativeRunnable)
                Logger.logDebug("ADMOB_LOAD_NATIVE", s.toString())
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                mInAppNativeView.visibility = View.GONE
                mNativeAdView.visibility = View.VISIBLE
                mBannerView.visibility = View.GONE
                mLoadingIndicatorView.visibility = View.GONE
                Logger.logDebug("ADMOB_LOAD_NATIVE","onAdLoaded()")
            }
        })


    }


    /**
     * Builds a recycle-bin copy of the record with the new file path, saves it, deletes the
     * original record, tells listeners to refresh and finishes the screen.
     */
    private fun moveRecordToBinAndUpdate(callRecord: CallRecord, renamedPath: String) {
        val callRecycleBin = CallRecycleBin().apply {
            name = callRecord.name
            number = callRecord.number
            filePath = renamedPath
            fileSize = callRecord.fileSize
            duration = callRecord.duration
            // Image path and notes are copied only when non-null, so the CallRecycleBin defaults
            // stay otherwise.
            if (callRecord.imgPath != null) imgPath = callRecord.imgPath
            if (callRecord.notes != null) notes = callRecord.notes
            seed = callRecord.seed
            timestamp = callRecord.timestamp
            isFav = callRecord.isFav
            isChecked = callRecord.isChecked
            isDbxSynced = callRecord.isDbxSynced
            isDriveSync = callRecord.isDriveSync
        }
        recycleBinList.clear()
        recycleBinList.add(callRecycleBin)

        recycleBinRepository?.put(recycleBinList)
        // The bin entry is stored before the original is removed.
        callRecordRepository?.remove(callRecord)
        trackerHelper.dismiss()

        LocalBroadcaster(activity()).Sender().send("ACTION_UPDATE_FRAGMENT")
        // Finishing leads to onDestroy, which stops the updater and releases the player.
        finish()

        Logger.logWarning("RECS_MOVING_SUCCESS",  AppConfig.toLogString(callRecord))
    }

    /**
     * Releases any previous player, then prepares and starts a new one from the record's file
     * path; any exception is only printed.
     */
    private fun preparePlayer() {

        try {
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.reset()
            // callRecord must be loaded before this call; the !! throws on null and the catch
            // below only prints it.
            mediaPlayer!!.setDataSource(callRecord!!.filePath.toString())
            mediaPlayer!!.prepare()
            mediaPlayer!!.start()
            // A synchronous prepare has already finished here, so the updates start now.
            onPlaybackPrepared(mediaPlayer!!)

            mediaPlayer!!.setOnCompletionListener { onPlaybackCompleted(it) }
            mediaPlayer!!.setOnPreparedListener {
                onPlaybackPrepared(it)
            }

            mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {}
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    // Ticks stop while the thumb is dragged so they do not move it back under the
                    // user's finger.
                    mainHandler.removeCallbacks(progressUpdater)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    mainHandler.removeCallbacks(progressUpdater)
                    // The seek bar value is mapped to a position using the current duration before
                    // seeking, then updates resume from there.
                    mediaPlayer?.seekTo(UiUtils.scaleValue(seekBar.progress, mediaPlayer!!.duration))
                    startProgressUpdates()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only the icon changes at completion; the updater keeps ticking at the final position.
     */
    private fun onPlaybackCompleted(mediaPlayer: MediaPlayer) {
        mPlayPauseButton.setImageResource(R.drawable.ic_play_50dp)
    }

    /**
     * Called straight from preparePlayer after the synchronous prepare and also registered as the
     * prepared listener.
     */
    private fun onPlaybackPrepared(mediaPlayer: MediaPlayer) {
        startProgressUpdates()
    }
    companion object {
        private val TAG = MediaPlayerActivity::class.java.name
        /**
         * Bound to the main looper, so posted runnables run on the UI thread, and as a companion
         * field it is shared by every instance of this activity.
         */
        private var mainHandler = Handler(Looper.getMainLooper())
    }
}
