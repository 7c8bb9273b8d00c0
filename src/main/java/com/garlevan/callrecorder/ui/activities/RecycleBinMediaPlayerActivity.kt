/*
 * Plays one call recording from the recycle bin, looked up in an ObjectBox box by the integer
 * extra "KEY_CR_ID", and offers replay, play/pause, share and delete controls plus a favorite
 * toggle that starts hidden. onCreate runs bindViews, setupToolbar, setClickListeners,
 * preparePlayer and loadNativeAd in that order, and preparePlayer depends on bindViews having
 * already loaded the record. Playback progress comes from a runnable that reposts itself on the
 * shared main-looper handler; seek bar drags pause that loop. Ads load as a chain that falls back
 * from the ad manager's native ad to the in-app native view and then to a banner. Back navigation
 * goes through an interstitial before finishing, and a confirmed delete removes the file and the
 * box entry, then broadcasts "ACTION_UPDATE_FRAGMENT".
 */
package com.garlevan.callrecorder.ui.activities

import com.nostra13.universalimageloader.core.ImageLoader
import android.content.Context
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import butterknife.BindView
import butterknife.ButterKnife

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.obriria.inapp.view.InAppNativeAdView
import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.model.CallRecycleBin
import com.garlevan.callrecorder.view.CenteredToolbar

import unnamed.AdConfig
import unnamed.AppConfig
import unnamed.AppGithubAuth
import unnamed.AvatarImageLoader
import unnamed.BannerAdCallback
import unnamed.BannerHelper
import unnamed.BaseActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import unnamed.CallEventAdapter
import unnamed.DeleteCallback
import androidx.core.content.ContextCompat
import unnamed.DialogBuilder
import unnamed.DialogListener
import unnamed.ClickActionListener
import unnamed.LocalBroadcaster
import unnamed.Logger
import unnamed.NativeAdCallback
import io.objectbox.Box
import unnamed.RecordingFileManager
import unnamed.RewardAdCallback
import unnamed.ShareHelper
import unnamed.DataStore
import unnamed.UiUtils
import unnamed.showBottomSheet

/**
 * Implements View.OnClickListener so that the five control views share one onClick, which
 * dispatches on the view id; the animated ad image uses its own lambda instead.
 */
class RecycleBinMediaPlayerActivity : BaseActivity(), View.OnClickListener {
    /**
     * These lateinit views are filled by ButterKnife.bind in bindViews, so reading any of them
     * before that call throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.nested_scroll_view)
    lateinit var mNestedScrollView:NestedScrollView

    @BindView(R.id.iv_caller_icon)
    lateinit var mCallerIconImage:ImageView

    @BindView(R.id.tv_name)
    lateinit var mNameText:TextView

    @BindView(R.id.btn_favorite)
    lateinit var mFavoriteButton:ImageView

    @BindView(R.id.tv_time)
    lateinit var mTimeText:TextView

    @BindView(R.id.tv_current_time)
    lateinit var mCurrentTimeText:TextView

    @BindView(R.id.seek_bar)
    lateinit var mSeekBar:SeekBar

    @BindView(R.id.tv_total_time)
    lateinit var mTotalTimeText:TextView

    @BindView(R.id.rl_control)
    lateinit var mControlContainer:RelativeLayout

    @BindView(R.id.btn_replay)
    lateinit var mReplayButton:ImageView

    @BindView(R.id.btn_play_pause)
    lateinit var mPlayPauseButton:ImageView

    @BindView(R.id.btn_share)
    lateinit var mShareButton:ImageView

    @BindView(R.id.btn_delete)
    lateinit var mDeleteButton:ImageView

    @BindView(R.id.control_media_screen)
    lateinit var mControlMediaScreen:LinearLayout

    @BindView(R.id.toolbar)
    lateinit var mToolbar:CenteredToolbar

    @BindView(R.id.banner_ad_view)
    lateinit var mBannerView:FrameLayout

    @BindView(R.id.loading_progress_bar)
    lateinit var mPbLoading:ProgressBar

    @BindView(R.id.native_view)
    lateinit var mNativeAdView:FrameLayout

    @BindView(R.id.inapp_native_view)
    lateinit var mInAppNativeView:InAppNativeAdView

    @BindView(R.id.loading_indicator_view)
    lateinit var mLoadingIndicatorView:View

    /**
     * Inflated with a null parent on first access, which happens in bindViews when the bounce
     * animation starts; the same instance is later given a click listener and used as the menu
     * item's action view.
     */
    private val animatedAdView: ImageView by lazy {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                LayoutInflater
        inflater.inflate(R.layout.animated_ad_view,null) as ImageView
    }
    /**
     * The first access initializes the manager and starts loading an interstitial; loadNativeAd
     * makes that first access at the end of onCreate, so the interstitial is already loading
     * before back navigation needs it.
     */
    private val adsManager: AdManager by lazy {
        AdManager.getInstance(activity).apply {
            initialize()
            loadInterstitial()
        }
    }
    /**
     * Null until preparePlayer runs; each replay releases the current instance and replaces it
     * with a new one.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Loaded in bindViews from the intent extras; bindViews, preparePlayer, share and delete all
     * dereference it with !!, so the activity expects to be started with a valid "KEY_CR_ID".
     */
    private var recycleBin: CallRecycleBin? = null
    private var recycleBinStore: Box<CallRecycleBin>? = null
    /**
     * The initial empty Bundle is overwritten in bindViews by intent.extras, which may be null, in
     * which case the record lookup is skipped.
     */
    private var intentExtras: Bundle? = Bundle()
    /**
     * Plays the star animation on the tapped view and shows the ad 1000 ms later, on the shared
     * main-looper handler.
     */
    private fun onAdViewClick(view: View?) {
        UiUtils.showStarAnimation(activity, view)
        mainHandler.postDelayed({
            showAdThenCallback()
        },1000)
    }

    /**
     * Chooses the ad by a case-insensitive provider check, so "fan" or "FAN" gets an interstitial
     * and any other value gets a reward video. The bottom sheet opens from onNumberReceived in the
     * interstitial branch and from onAdFailedToLoad in the reward branch.
     */
    private fun showAdThenCallback() {
        if (AdConfig.provider.equals("fan",true)){
            adsManager.showInterstitial(activity,
                false, object : CallEventAdapter() {
                    override fun onNumberReceived(num: String?) {
                        super.onNumberReceived(num)
                        this@RecycleBinMediaPlayerActivity.activity.showBottomSheet()
                    }
                })
        }else{
            adsManager.showRewardVideo(activity,
                object : RewardAdCallback() {
                    override fun onAdFailedToLoad(error: String?) {
                        super.onAdFailedToLoad(error)
                        this@RecycleBinMediaPlayerActivity.activity.showBottomSheet()
                    }
                })
        }
    }


    /**
     * Only resets the icon to play; the progress loop keeps running after playback ends.
     */
    private fun onPlaybackCompleted(player: MediaPlayer?) {
        this.mPlayPauseButton.setImageResource(R.drawable.ic_play_50dp)
    }

    /**
     * Starts the progress loop. preparePlayer calls it directly after the synchronous prepare and
     * also registers it as the prepared listener.
     */
    private fun onPlayerPrepared(player: MediaPlayer) {
        scheduleProgressUpdate()
    }

    /**
     * Confirms before deleting. On yes, the record is removed only after RecordingFileManager
     * confirms the file deletion, and onCancelled leaves both the file and the record in place.
     */
    private fun showDeleteDialog(rec: CallRecycleBin) {
        DialogBuilder.create(activity)
                .setMessage(getString(R.string.delete_record_msg))
                .setPositiveText(getString(R.string.yes_label))
                .setNegativeText(getString(R.string.no_label))
                .setCancelable(true)
                .setThemeResId(R.drawable.side_nav_bar)
                .setPrimaryColorRes(ContextCompat.getColor(activity, R.color.colorAccent))
                .setListener(object : DialogListener {
                    override fun onNegativeClick(dialog: DialogInterface?) {
                        super.onNegativeClick(dialog)
                        dialog?.dismiss()
                        dialog?.cancel()
                    }

                    override fun onShow(dialog: DialogInterface?) {
                        super.onShow(dialog)
                    }

                    override fun onPositiveClick(dialog: DialogInterface?) {
                        super.onPositiveClick(dialog)
                        dialog?.dismiss()
                        dialog?.cancel()
                        val absolutePath = rec.filePath
                        // When the path is null or empty, the dialog closes without deleting
                        // anything, and the record stays in the box while the activity stays open.
                        if (absolutePath != null && absolutePath.isNotEmpty()) {
                            Logger.instance.logWarning(TAG, "Recording Path: $absolutePath")
                            RecordingFileManager.instance
                                    .deleteFile(absolutePath, object : DeleteCallback {
                                // The box entry is removed only after the file is gone. The
                                // broadcast then lets listeners refresh their list before this
                                // screen finishes.
                                override fun onConfirmed() {
                                    recycleBinStore?.remove(rec)
                                    val localBroadcaster = LocalBroadcaster(activity)
                                    localBroadcaster.Sender()
                                            .send("ACTION_UPDATE_FRAGMENT")
                                    finish()
                                }

                                override fun onCancelled() {

                                }

                            })
                        }
                    }

                    override fun onButtonClick(dialog: DialogInterface?, which: Int) {
                        super.onButtonClick(dialog, which)
                    }
                })
                .readArguments()
                .show()
    }


    /**
     * BannerHelper wraps the click with pre- and post-click hooks; the real action runs in the
     * listener's onClick, keyed on the id of the view that was clicked.
     */
    @Suppress("DEPRECATION")
    override fun onClick(v: View?) {

        BannerHelper
                .forView(v)
                .execute(object : ClickActionListener {
                    override fun onPreClick() {
                        super.onPreClick()
                    }

                    override fun onClick() {
                        super.onClick()
                        when (v!!.id) {
                            R.id.btn_favorite -> {
                                // Flips the flag, persists it with put, and broadcasts the update
                                // through LocalBroadcastManager. For example, isFav false becomes
                                // true and the icon becomes ic_favorite_50dp.
                                recycleBin?.isFav = !recycleBin?.isFav!!
                                recycleBinStore?.put(recycleBin!!)

                                LocalBroadcastManager.getInstance(activity)
                                        .sendBroadcast(Intent("ACTION_UPDATE_FRAGMENT"))
                                mFavoriteButton.setImageResource(if (!recycleBin?.isFav!!)
                                    R.drawable.ic_unfavorite_50dp else R.drawable.ic_favorite_50dp)
                            }
                            // The stopped player is not restarted. After 500 ms, preparePlayer
                            // releases it and builds a new one that plays from the start, so the
                            // pause icon set here matches the state once playback resumes.
                            R.id.btn_replay -> {
                                mediaPlayer?.stop()
                                mPlayPauseButton.setImageResource(R.drawable.ic_pause_50dp)
                                mainHandler.postDelayed({
                                    preparePlayer()
                                }, 500)
                            }
                            R.id.btn_play_pause -> {
                                // The icon shows the action now available: paused shows play, and
                                // playing shows pause.
                                if (mediaPlayer?.isPlaying!!) {
                                    mediaPlayer?.pause()
                                    mPlayPauseButton.setImageResource(R.drawable.ic_play_50dp)
                                } else {
                                    mediaPlayer?.start()
                                    mPlayPauseButton.setImageResource(R.drawable.ic_pause_50dp)
                                }
                            }
                            R.id.btn_share -> {
                                // Playback is paused first so the recording is not still playing
                                // while the share flow is in front.
                                if (mediaPlayer?.isPlaying!!) {
                                    mediaPlayer?.pause()
                                    mPlayPauseButton.setImageResource(R.drawable.ic_play_50dp)
                                }
                                ShareHelper.share(activity,recycleBin!!.filePath)
                            }
                            R.id.btn_delete -> {
                                // Playback is paused before the confirmation dialog opens. If the
                                // delete is confirmed, the activity finishes, and onDestroy
                                // releases the player.
                                if (mediaPlayer?.isPlaying!!) {
                                    mediaPlayer?.pause()
                                    mPlayPauseButton.setImageResource(R.drawable.ic_play_50dp)
                                }
                                showDeleteDialog(recycleBin!!)
                            }
                        }
                    }

                    override fun onPostClick() {
                        super.onPostClick()
                    }
                })


    }



    /**
     * Inflates menu_home and shows the ads item only when AdConfig.isEnabled. The item uses the
     * bouncing animatedAdView as its action view, so taps reach onAdViewClick rather than the
     * options-item path.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home,menu)
        val item = menu.findItem(R.id.action_ads)
        item.isVisible = AdConfig.isEnabled
        item.actionView = animatedAdView
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // mainHandler outlives the activity, so the self-reposting updater is removed here.
        mainHandler.removeCallbacks(progressUpdater)
        // The player is released only after the updater has been removed, because the updater
        // reads mediaPlayer with !! on every run.
        mediaPlayer?.release()
        // Accessing adsManager here creates it if it does not exist yet. In the normal flow,
        // onCreate has already created it.
        adsManager.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Pauses and resumes the ad SDK along with the activity lifecycle.
        adsManager.pauseIronSource()
    }

    override fun onResume() {
        super.onResume()
        adsManager.resumeIronSource()
    }


    // Stops playback first; only when nothing is playing does back lead to the interstitial and finish.
    override fun onBackNavigation() {
        super.onBackNavigation()
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer?.stop()
        }else{
            showInterstitialAd()
        }
    }

    //interstitial
    private fun showInterstitialAd()  {
        adsManager.showInterstitial(activity,
            callback = object : CallEventAdapter() {
                override fun onCallRinging() {
                    super.onCallRinging()
                    finishWithAnimation()
                }

                override fun onNumberReceived(num: String?) {
                    super.onNumberReceived(num)
                    finishWithAnimation()
                }

                override fun onNumberDialed(num: String?) {
                    super.onNumberDialed(num)
                    finishWithAnimation()
                }
            });
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bindViews must run before preparePlayer, because it loads the record whose filePath the
        // player opens.
        setContentView(R.layout.activity_media_screen)
        bindViews()
        setupToolbar()
        setClickListeners()
        preparePlayer()
        loadNativeAd()
    }

    /**
     * Does more than bind views. It sets the enter transition, recolors all text, starts an
     * endless bounce on the ad image (repeat -1), reveals the content, loads the record and shows
     * the caller avatar.
     */
    private fun bindViews() {
        ButterKnife.bind(activity)
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        AppUtils.deepChangeTextColor(activity, window.decorView, AppConfig.textColor)
        // Throwable is caught so that a failed animation cannot abort the rest of the screen
        // setup.
        try {
            YoYo.with(Techniques.Bounce)
                    .duration(700)
                    .repeat(-1)
                    .playOn(animatedAdView)

        } catch (e: Throwable) {
            e.printStackTrace()
        }
        mPbLoading.visibility = View.GONE
        mNestedScrollView.visibility = View.VISIBLE
        mControlContainer.visibility = View.VISIBLE
        mControlMediaScreen.visibility = View.VISIBLE
        recycleBinStore = DataStore.getBoxStore().boxFor(CallRecycleBin::class.java)
        intentExtras = intent.extras
        intentExtras?.let {
            // The extra is read as an Int and widened to Long, because ObjectBox ids are longs.
            val cR_ID = it.getInt("KEY_CR_ID")
            recycleBin = recycleBinStore!!.get(cR_ID.toLong())
            supportActionBar?.title = recycleBin!!.name
        }
        mNameText.text = recycleBin?.name
        mTimeText.text = recycleBin?.relativeTime
        // The favorite button is hidden here, but its icon is still set so it is correct if the
        // button is shown.
        mFavoriteButton.visibility = View.GONE
        mFavoriteButton.setImageResource(if (!recycleBin?.isFav!!)
            R.drawable.ic_unfavorite_50dp else R.drawable.ic_favorite_50dp)
        var imgPath = recycleBin?.imgPath
        // An empty or null image path is replaced so that displayImage always receives a non-empty
        // string. What is drawn then depends on the avatar options built from the caller's name.
        if (imgPath.isNullOrEmpty()){
            imgPath = Uri.parse("//").toString()
        }
        val instance = ImageLoader.getInstance()
        val avatarImageLoader = AvatarImageLoader.create(activity)
        // The ImageLoader singleton is initialized with the avatar loader's configuration each
        // time this activity is created.
        instance.init(avatarImageLoader.imageLoader)
        val avatarOptions = avatarImageLoader.createAvatarOptions(recycleBin?.name)
        instance.displayImage(imgPath, mCallerIconImage, avatarOptions, null)
    }

    /**
     * Installs the custom toolbar as the action bar, with a custom return-arrow drawable as the up
     * indicator.
     */
    private fun setupToolbar() {
        setSupportActionBar(mToolbar)
        // bindViews set the title before the toolbar was the action bar
        supportActionBar?.title = recycleBin?.name
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val homeDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_return_arrow)
        supportActionBar?.setHomeAsUpIndicator(homeDrawable)
    }

    private fun setClickListeners() {
        // The ad image gets a lambda, while the five controls share this activity's onClick.
        animatedAdView.setOnClickListener { view->onAdViewClick(view) }
        mFavoriteButton.setOnClickListener(this)
        mReplayButton.setOnClickListener(this)
        mPlayPauseButton.setOnClickListener(this)
        mShareButton.setOnClickListener(this)
        mDeleteButton.setOnClickListener(this)
    }

    /**
     * This is the last step of the ad fallback chain. A loaded banner leaves only the banner
     * visible, and a failed or closed banner hides all four ad containers and the loading
     * indicator.
     */
    private fun loadBannerAd() {
        adsManager.showBanner(mBannerView,object : BannerAdCallback() {
            override fun onAdFailed(error: String?) {
                super.onAdFailed(error)
                mBannerView.visibility = View.GONE
                mNativeAdView.visibility = View.GONE
                mLoadingIndicatorView.visibility = View.GONE
                mInAppNativeView.visibility = View.GONE
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                mBannerView.visibility = View.VISIBLE
                mLoadingIndicatorView.visibility = View.GONE
                mNativeAdView.visibility = View.GONE
                mInAppNativeView.visibility = View.GONE
            }

            override fun onAdClosed() {
                super.onAdClosed()
                mBannerView.visibility = View.GONE
                mLoadingIndicatorView.visibility = View.GONE
                mNativeAdView.visibility = View.GONE
                mInAppNativeView.visibility = View.GONE
            }
        })
        // BannerHelper.attach runs right after showBanner is requested, without waiting for the
        // load callback.
        BannerHelper.attach(mBannerView)
    }

    /**
     * Tries the ad manager's native ad first. If it fails, a runnable loads the in-app native view
     * using AppConfig's base URL, token, owner and repo plus a fixed path. If that also fails,
     * loadBannerAd runs.
     */
    private fun loadNativeAd() {
        val runnable = object : Runnable {
            override fun run() {
                mInAppNativeView.loadAd(AppGithubAuth(
                    AppConfig.baseUrl,
                    AppConfig.token,
                    AppConfig.owner,
                    AppConfig.repo,
                    "android/inappad/kallrekorder"), object: InAppNativeAdView.AdListener {
                    override fun onAdFailedToLoad(errorMessage: String?) {
                        Logger.instance.logDebug("ERROR_LOAD_NATIVE", errorMessage)
                        loadBannerAd()
                    }

                    override fun onAdOpened() {

                    }

                    override fun onAdClosed(s: String?) {
                        mLoadingIndicatorView.visibility = View.GONE
                        mNativeAdView.visibility = View.GONE
                        mBannerView.visibility = View.GONE
                        mInAppNativeView.visibility = View.GONE
                    }

                    // The in-app ad replaces the banner slot, and only this view is shown once it
                    // loads.
                    override fun onAdLoaded() {
                        mBannerView.visibility = View.GONE
                        mInAppNativeView.visibility = View.VISIBLE
                        mLoadingIndicatorView.visibility = View.GONE
                    }
                })
            }
        }
        adsManager.loadNativeAd(activity,mNativeAdView,
            callback = object : NativeAdCallback() {
                override fun onAdFailed(error: String?) {
                    super.onAdFailed(error)
                    // Posted to the main-looper handler so that the in-app view's load starts on
                    // the UI thread.
                    mainHandler.post(runnable)
                    Logger.instance.logDebug("ADMOB_LOAD_NATIVE", error.toString())
                }

                // A loaded ad-manager native ad hides the in-app and banner views, so only one ad
                // container is visible.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    mInAppNativeView.visibility = View.GONE
                    mNativeAdView.visibility = View.VISIBLE
                    mBannerView.visibility = View.GONE
                    mLoadingIndicatorView.visibility = View.GONE
                    Logger.instance.logDebug("ADMOB_LOAD_NATIVE", "onAdLoaded()")
                }
            })
    }

    /**
     * Dispatches back, sets the right-out exit transition, and then calls finish explicitly.
     */
    private fun finishWithAnimation() {
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
        finish()
    }

    // Refreshes the seek bar and time labels, then reschedules itself every 100 ms.
    private val progressUpdater = object : Runnable {
        override fun run() {
            // Both values are read as longs in milliseconds from the current player. The seek bar
            // receives UiUtils.calculatePercentage of them, and both labels are formatted by
            // UiUtils.formatDuration.
            val duration = mediaPlayer!!.duration.toLong()
            val progress = mediaPlayer!!.currentPosition.toLong()
            mSeekBar.progress = UiUtils.calculatePercentage(progress, duration)
            mCurrentTimeText.text = UiUtils.formatDuration(progress)
            mTotalTimeText.text = UiUtils.formatDuration(duration)
            // Keeps reposting every 100 ms until removeCallbacks runs, which happens only on seek
            // bar touches and in onDestroy.
            mainHandler.postDelayed(this, 100)
        }
    }

    /**
     * The first refresh runs 100 ms after scheduling, not immediately.
     */
    private fun scheduleProgressUpdate() {
        mainHandler.postDelayed(progressUpdater, 100)
    }

    /**
     * Prepares synchronously on the calling thread and starts playback at once. Any exception from
     * setDataSource, prepare or start is caught and ignored, in which case playback and the
     * progress loop do not start.
     */
    private fun preparePlayer() {
        try {
            // The previous player is released before a new one is created, so a replay does not
            // leave a second native player alive.
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer()
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(recycleBin!!.filePath)
            mediaPlayer?.prepare()
            mediaPlayer?.start()
            // A synchronous prepare has already finished here, so the updates start now.
            onPlayerPrepared(mediaPlayer!!)
            // Listeners are registered after start, so the completion listener only applies to
            // this player instance.
            mediaPlayer?.setOnCompletionListener({ this@RecycleBinMediaPlayerActivity.onPlaybackCompleted(it) })
            mediaPlayer?.setOnPreparedListener({ this@RecycleBinMediaPlayerActivity.onPlayerPrepared(it) })
            mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    // The updater is stopped while the user drags, so it cannot move the thumb
                    // away from the finger.
                    mainHandler.removeCallbacks(progressUpdater)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    mainHandler.removeCallbacks(progressUpdater)
                    if (mediaPlayer != null) {
                        // Seeks to the seek bar position scaled against the duration by
                        // UiUtils.scaleValue, then restarts the progress loop.
                        mediaPlayer!!.seekTo(UiUtils.scaleValue(seekBar.progress, mediaPlayer!!.duration))
                    }
                    scheduleProgressUpdate()
                }
            })
        } catch (e: Exception) {
        }

    }

    /**
     * Both fields belong to the companion object. The Handler on the main looper is shared by
     * every instance of this activity and lives as long as the class, which is why pending
     * runnables must be removed explicitly.
     */
    companion object{
        private val TAG: String = RecycleBinMediaPlayerActivity::class.java.name
        private var mainHandler = Handler(Looper.getMainLooper())
    }
}
