/*
 * Shows and edits the call recorder's settings, reading and writing three settings groups taken
 * from SettingsStore (general, passcode and audio). onCreate binds the views, fills every row from
 * stored values, then registers this activity as the click listener for all of them. Choice rows
 * share one pattern: a ListView inside a RelativeLayout goes into a DialogBuilder dialog, backed
 * by a lazily built ItemsRadioAdapter. That adapter's listener saves the value and index, updates
 * the row's subtitle, calls restartCallService and closes the dialog. Changing the recording
 * folder can move audio files through RecordingFileManager and then point stored CallRecord paths
 * at the moved files. Ads appear as a banner, as an interstitial on back navigation, and behind an
 * animated menu icon.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Context
import android.content.DialogInterface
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
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import butterknife.BindView
import butterknife.ButterKnife

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.snackbar.Snackbar
import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.recorder.services.PrepareCallService
import com.garlevan.callrecorder.ui.model.CallRecord
import com.garlevan.callrecorder.view.CenteredToolbar

import java.io.File
import java.util.Locale

import unnamed.AdConfig
import unnamed.AppConfig
import unnamed.AudioDefaults
import unnamed.BannerHelper
import unnamed.BaseActivity
import unnamed.BatteryOptimizationHelper
import unnamed.CallEventAdapter
import unnamed.DataStore
import unnamed.DialogBuilder
import unnamed.DialogListener
import unnamed.FileCallback
import unnamed.FileChooserDialog
import unnamed.FileStore
import unnamed.ItemsRadioAdapter
import unnamed.LanguageOptions
import unnamed.LoadingDialog
import unnamed.LocaleHelper
import unnamed.Logger
import unnamed.FileOperationCallback
import unnamed.OnItemSelectedListener
import unnamed.OptionsProvider
import unnamed.RecordingFileManager
import unnamed.ResourceResolver
import unnamed.RewardAdCallback
import unnamed.SettingsStore
import unnamed.UiUtils
import unnamed.showBottomSheet

/**
 * Only one onClick serves all the rows. It picks the branch by comparing the clicked view with the
 * bound fields. The activity registers itself in setClickListeners, updateLockAppState and
 * updateResetPathState.
 */
class SettingsAppActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Serves as the log tag for the language and file-move messages; it holds the fully
         * qualified class name.
         */
        private val TAG = SettingsAppActivity::class.java.name
        /**
         * One main-looper handler shared by every instance. File-move callbacks post the loading
         * runnables through it, so the loading dialog is shown and hidden on the main thread
         * whatever thread invokes the callbacks. The ad icon uses it for its delayed action.
         */
        private val MAIN_HANDLER = Handler(Looper.getMainLooper())
    }
    /**
     * These bound views are filled by ButterKnife.bind inside setupAnimatedLoading. Reading any of
     * them before that call throws UninitializedPropertyAccessException, which is why onCreate
     * runs setupAnimatedLoading first.
     */
    @BindView(R.id.enable_recording_switch)
    lateinit var mEnableRecordingSwicth: SwitchCompat
    @BindView(R.id.call_recording_sub_text)
    lateinit var mCallRecordingSubText: TextView
    @BindView(R.id.inc_es_battery_optimization)
    lateinit var mBatteryOptimizationParent: LinearLayout
    @BindView(R.id.battery_optimization_switch)
    lateinit var mBatteryOptimizationSwitch: SwitchCompat
    @BindView(R.id.enable_push_notification_switch)
    lateinit var mFcmPushNotificationSwitch: SwitchCompat
    @BindView(R.id.inc_es_health_logs)
    lateinit var mAudioRecordingSourceParent: LinearLayout
    @BindView(R.id.recording_source_sub_text)
    lateinit var mAudioRecordingSourceSubText: TextView
    @BindView(R.id.inc_es_delete_recording)
    lateinit var mAudioDeleteRecordingParent: LinearLayout
    @BindView(R.id.delete_recording_text)
    lateinit var mDeleteRecordingText: TextView
    @BindView(R.id.inc_es_sample_rate)
    lateinit var mSampleRateParent: LinearLayout
    @BindView(R.id.sample_rate_sub_text)
    lateinit var mAudioSampleRateSubText: TextView
    @BindView(R.id.inc_es_custom_format)
    lateinit var mNameFormatParent: LinearLayout
    @BindView(R.id.name_format_sub_text)
    lateinit var mAudioNameFormatSubText: TextView
    @BindView(R.id.voice_filter_switch)
    lateinit var mVoiceFilterSwitch: SwitchCompat
    @BindView(R.id.skip_silence_switch)
    lateinit var mSkipSilenceSwitch: SwitchCompat
    @BindView(R.id.inc_es_recording_volume)
    lateinit var mRecordingVolumeParent: LinearLayout
    @BindView(R.id.recording_volume_text)
    lateinit var mAudioRecordingVolumeText: TextView
    @BindView(R.id.inc_es_dir_path)
    lateinit var mRecordingPathParent: LinearLayout
    @BindView(R.id.rec_path_sub_text)
    lateinit var mRecPathSubText: TextView
    @BindView(R.id.inc_es_dir_path_reset)
    lateinit var mRecordingResetPathParent: LinearLayout
    @BindView(R.id.nested_scroll_view)
    lateinit var mNestedScrollView: NestedScrollView
    @BindView(R.id.lock_app_screen_switch)
    lateinit var mLockAppScreenSwitch: SwitchCompat
    @BindView(R.id.inc_es_change_passcode)
    lateinit var mLockAppChangePassCodeParent: LinearLayout
    @BindView(R.id.confirm_delete_recording_switch)
    lateinit var mConfirmDeleteSwitch: SwitchCompat
    @BindView(R.id.inc_es_channel_mode)
    lateinit var mAudioModeChannelParent: LinearLayout
    @BindView(R.id.channel_mode_sub_text)
    lateinit var mAudioModeChannelSubText: TextView
    @BindView(R.id.encoding_sub_text)
    lateinit var mAudioEncodingFormatSubText: TextView
    @BindView(R.id.inc_es_format_encoding)
    lateinit var mAudioEncodingFormatParent: LinearLayout
    @BindView(R.id.toolbar)
    lateinit var mToolBar: CenteredToolbar
    @BindView(R.id.inc_es_languages)
    lateinit var mLanguagesParent: LinearLayout
    @BindView(R.id.change_lang_text)
    lateinit var mChangeLanguageText: TextView
    @BindView(R.id.progress_bar)
    lateinit var mPbLoading: ProgressBar
    @BindView(R.id.banner_view)
    lateinit var mBannerView: FrameLayout
    @BindView(R.id.filters_parent)
    lateinit var mFiltersParent: CardView
    /**
     * Inflated with no parent on first use. The same ImageView becomes the action view of the ads
     * menu item and the target of the endless bounce animation, so both places show one object.
     */
    private val adImageView: ImageView by lazy {
        (this@SettingsAppActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.animated_ad_view, null) as ImageView
    }
    /**
     * Each of the three settings properties builds its own SettingsStore on first access and keeps
     * only one group from it. The names do not match the group types, so check the declared type
     * before moving a call between them.
     */
    private val callPreferences: SettingsStore.GeneralSettings by lazy {
        SettingsStore().generalSettings
    }
    /**
     * Holds the passcode group; the lock switch, the delete-confirmation switch and the
     * notification-free passcode state are read and written here.
     */
    private val audioPreferences: SettingsStore.PasscodeSettings by lazy {
        SettingsStore().passcodeSettings
    }
    /**
     * Holds the audio group: recording path, encoding, sample rate, channel, source, name pattern,
     * delete-after value, filters and volume.
     */
    private val settingsStore: SettingsStore.AudioSettings by lazy {
        SettingsStore().audioSettings
    }
    /**
     * Working copy of the volume as a multiplier. refreshUi sets it to the stored value, and the
     * volume dialog overwrites it with progress / 100 while the user drags.
     */
    private var recordingVolume = 0F
    /**
     * Each selector is built once, from an option list and a key string, and reused. refreshUi
     * reads its selectedKey, and the matching dialog sets it as the ListView adapter and installs
     * a new selection listener on it. Opening a dialog again replaces the previous listener on the
     * same adapter.
     */
    private val channelModeSelector: ItemsRadioAdapter<Int, String, Int> by lazy {
        ItemsRadioAdapter(currentActivity(), OptionsProvider.instance.channelOptions,
                "PREF_KEY_AUDIO_CHANNEL_MODE_SELECTED")
    }
    private val recordingSourceSelector: ItemsRadioAdapter<Int, String, Int> by lazy {
        ItemsRadioAdapter(currentActivity(), OptionsProvider.instance.audioSourceOptions,
                "PREF_KEY_AUDIO_RECORDING_SOURCE_SELECTED")
    }
    private val encodingSelector: ItemsRadioAdapter<Int, String, String> by lazy {
        ItemsRadioAdapter(currentActivity(), OptionsProvider.instance.formatOptions,
                "PREF_KEY_AUDIO_FORMAT_ENCODING_SELECTED")
    }
    private val sampleRateSelector: ItemsRadioAdapter<Int, String, Int> by lazy {
        ItemsRadioAdapter(currentActivity(), OptionsProvider.instance.sampleRateOptions,
                "PREF_KEY_AUDIO_SAMPLE_RATE_SELECTED")
    }
    private val nameFormatSelector: ItemsRadioAdapter<Int, String, String> by lazy {
        ItemsRadioAdapter(currentActivity(), OptionsProvider.instance.fileNameFormatOptions,
                "PREF_KEY_AUDIO_FORMAT_NAME_PATTERN_SELECTED")
    }
    private val deleteRecordingSelector: ItemsRadioAdapter<Int, String, String> by lazy {
        ItemsRadioAdapter(currentActivity(), OptionsProvider.instance.keepDurationOptions,
                "PREF_KEY_AUDIO_DELETE_RECORDING_SELECTED")
    }
    /**
     * Its option list comes from LanguageOptions for the current activity rather than from
     * OptionsProvider, and its key string differs in form from the audio keys.
     */
    private val languageSelector: ItemsRadioAdapter<Int, String, String> by lazy {
        ItemsRadioAdapter(currentActivity(), LanguageOptions.getLanguageOptions(currentActivity()),
                "KEY_APP_LANGUAGE_SELECTED")
    }
    /**
     * Checks and toggles battery optimization for PrepareCallService. Its results arrive through
     * the listener set in refreshUi, which mirrors them onto mBatteryOptimizationSwitch.
     */
    private val callServiceHelper: BatteryOptimizationHelper by lazy {
        BatteryOptimizationHelper(currentActivity(), PrepareCallService::class.java)
    }
    /**
     * A loading dialog created on first use. Only the two runnables below show or dismiss it, so
     * all its calls go through MAIN_HANDLER.
     */
    private val interstitialManager: LoadingDialog by lazy {
        LoadingDialog.create(currentActivity())
    }
    /**
     * Touching adsManager for the first time initializes the manager and starts loading an
     * interstitial. loadBannerAd in onCreate is normally that first touch, and onPause, onResume
     * and onDestroy expect it to exist already.
     */
    private val adsManager: AdManager by lazy {
        val manager = AdManager.getInstance(currentActivity())
        manager.initialize()
        manager.loadInterstitial()
        manager
    }
    /**
     * Both runnables are kept as fields, so the same instances are posted each time from the
     * file-move callbacks.
     */
    private val showLoadingRunnable = Runnable { interstitialManager.show() }
    private val hideLoadingRunnable = Runnable { interstitialManager.dismiss() }

    /**
     * Request code 900 only re-queries the battery optimization state; the helper's listener then
     * updates the switch. Other results only go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 900) {
            callServiceHelper.checkStatus()
        }
    }

    /**
     * A SwitchCompat flips its checked state before its click listener runs, so each switch branch
     * reads isChecked as the new value and stores it directly. Row branches open dialogs instead.
     * The language row and its text view both lead to the same dialog, and a null or unknown view
     * matches no branch and does nothing.
     */
    override fun onClick(view: View?) {
        when (view) {
            mEnableRecordingSwicth -> {
                // Writes the preference, rewrites the subtitle and restarts the service in one
                // call; see updateCallRecordingState.
                updateCallRecordingState(mEnableRecordingSwicth.isChecked)
            }
            mFcmPushNotificationSwitch -> {
                callPreferences.setNotificationsEnabled(mFcmPushNotificationSwitch.isChecked)
            }
            mAudioModeChannelParent -> {
                showChannelModeDialog()
            }
            mAudioRecordingSourceParent -> {
                showRecordingSourceDialog()
            }
            mAudioEncodingFormatParent -> {
                showEncodingDialog()
            }
            mSampleRateParent -> {
                showSampleRateDialog()
            }
            mNameFormatParent -> {
                showNameFormatDialog()
            }
            mVoiceFilterSwitch -> {
                settingsStore.setVoiceFilter(mVoiceFilterSwitch.isChecked)
            }
            mSkipSilenceSwitch -> {
                settingsStore.setSkipSilence(mSkipSilenceSwitch.isChecked)
            }
            mRecordingVolumeParent -> {
                showRecordingVolumeDialog()
            }
            mRecordingPathParent -> {
                showChangeDirectoryDialog()
            }
            mRecordingResetPathParent -> {
                resetRecordingPath()
            }
            mLockAppScreenSwitch -> {
                onLockAppToggled()
            }
            mLockAppChangePassCodeParent -> {
                // FLAG_ACTIVITY_NEW_TASK goes with the extra that tells PassCodeActivity it was
                // opened to change the code. This row only receives clicks while the lock switch
                // is on, because updateLockAppState removes its listener otherwise.
                startActivity(
                        Intent(currentActivity(), PassCodeActivity::class.java)
                                .putExtra("fromChangeIntent", true)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            mBatteryOptimizationParent -> {
                // Passes the switch state to the helper instead of storing a preference. The
                // switch is then set again from the helper's status callback.
                callServiceHelper.toggle(mBatteryOptimizationSwitch.isChecked)
            }
            mConfirmDeleteSwitch -> {
                audioPreferences.setDeleteNeverAskAgain(mConfirmDeleteSwitch.isChecked)
            }
            mAudioDeleteRecordingParent -> {
                showDeleteRecordingDialog()
            }
            mLanguagesParent, mChangeLanguageText -> showLanguageDialog()
        }
    }

    /**
     * Opens the keep-duration chooser. The new choice is saved as two values, the option value and
     * its index, so refreshUi and the adapter can show the same item again later. The dialog
     * reference is captured before the listener is set, which lets the listener close it.
     */
    fun showDeleteRecordingDialog() {
        val linearLayout = RelativeLayout(currentActivity())
        // Uses the same 5-pixel side padding and MATCH_PARENT by WRAP_CONTENT layout as the other
        // choice dialogs, so the list fits the dialog width and grows with its items.
        linearLayout.setPadding(5, 0, 5, 0)
        val rlp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.layoutParams = rlp
        val listView = ListView(currentActivity())
        listView.dividerHeight = 2
        listView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.addView(listView)
        listView.adapter = deleteRecordingSelector
        val dialog = DialogBuilder.create(
                currentActivity()
        ).setMessage(
                getString(R.string.delete_recording_label)
        ).setCustomView(
                linearLayout
        ).setCancelable(
                true
        ).readArguments().show()
        // The listener is attached after show(), so taps are handled only once the dialog is on
        // screen. It replaces any listener left from an earlier opening of this dialog.
        deleteRecordingSelector.setItemsSelectedListener(object :
                OnItemSelectedListener<String> {
            override fun onItemSelected(index: Int, key: String?, value: String) {
                Logger.instance.logDebug("DELETE_RECORDING_SELECTED", value)
                settingsStore.setDeleteRecordingValue(value)
                settingsStore.setDeleteRecordingSelected(index)
                mDeleteRecordingText.text = key
                // Restarting after each change lets PrepareCallService.updateState act on the
                // newly saved value.
                restartCallService()
                dialog.dismiss()
            }
        })
    }

    /**
     * The call order matters. setupAnimatedLoading binds the views, and everything after it reads
     * them. refreshUi must run before setClickListeners, because setClickListeners reads the saved
     * lock and path state to enable or dim two rows. loadBannerAd is last and creates adsManager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        setupAnimatedLoading()
        setupToolbar()

        // Battery optimization
        initBatteryOptimization()
        refreshUi()
        setClickListeners()
        loadBannerAd()

    }

    /**
     * Inflates the home menu and puts the animated adImageView in the ads item. The item is
     * visible only when AdConfig.isEnabled is true. Returning true lets the menu be shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this@SettingsAppActivity.menuInflater.inflate(
                R.menu.menu_home,
                menu
        )
        val menuItem = menu.findItem(R.id.action_ads)
        menuItem.isVisible = AdConfig.isEnabled
        menuItem.actionView = adImageView
        return true
    }

    /**
     * adsManager is released after the superclass finishes destroying. If it has not been created
     * yet, reading it here creates it first.
     */
    override fun onDestroy() {
        super.onDestroy()
        adsManager.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Ad SDK pause and resume follow the activity's own pause and resume.
        adsManager.pauseIronSource()
    }

    override fun onResume() {
        super.onResume()
        adsManager.resumeIronSource()
    }

    /**
     * Back navigation first runs the base handling, then asks for an interstitial. The activity
     * closes from the ad callbacks in loadAds.
     */
    override fun onBackNavigation() {
        super.onBackNavigation()
        loadAds()
    }

    /**
     * Shows the interstitial with a CallEventAdapter. Each of the three overridden callbacks calls
     * exitActivity, so whichever of them the ad manager calls closes the screen.
     */
    fun loadAds() {
        adsManager.showInterstitial(currentActivity(), callback = object : CallEventAdapter() {
            override fun onCallRinging() {
                super.onCallRinging()
                exitActivity()
            }

            override fun onNumberReceived(fullOutgoingNumber: String?) {
                super.onNumberReceived(fullOutgoingNumber)
                exitActivity()
            }

            override fun onNumberDialed(sanitizedDialNumber: String?) {
                super.onNumberDialed(sanitizedDialNumber)
                exitActivity()
            }
        })
    }

    /**
     * Dispatches a back press, sets the right-slide exit animation, then finishes the activity.
     */
    fun exitActivity() {
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
        finish()
    }

    /**
     * Shows a long snackbar anchored on the snack_view layout, with a restart action that restarts
     * the whole app through UiUtils. It is used after a language change, which the current screens
     * only pick up on restart.
     */
    fun showRestartSnackbar() {
        val view: LinearLayout = this@SettingsAppActivity.findViewById(R.id.snack_view)
        val snackbar = Snackbar.make(
                view,
                ResourceResolver.resolveString(this, R.string.restart_to_apply_change_label),
                Snackbar.LENGTH_LONG
        )
        snackbar.view.setBackgroundColor(
                ResourceResolver.resolveInt(currentActivity(), R.color.colorBlack70)
        )
        snackbar.setAction(getString(R.string.restart_label)) { view ->
            UiUtils.restartApp(currentActivity())
        }
        (snackbar.view.findViewById<View>(
                R.id.snackbar_text
        ) as TextView).textSize = 15f
        snackbar.setActionTextColor(
                ResourceResolver.resolveInt(currentActivity(), R.color.colorAccent)
        )
        AppUtils.deepChangeTextColor(currentActivity(), snackbar.view, AppConfig.getTextColor())
        snackbar.show()
    }

    /**
     * Keeps the switch, the subtitle and the stored flag in step, then restarts the service. For
     * example, true gives the enabled label lowercased with Locale.ROOT, formatted into the
     * auto_call_recording_is string. refreshUi calls this with the stored value, so opening the
     * screen also writes that flag back and restarts the service.
     */
    fun updateCallRecordingState(callRecordingEnabled: Boolean) {
        val status = (if (callRecordingEnabled) {
            getString(R.string.enabled_label)
        } else {
            getString(R.string.disabled_label)
        }).lowercase(Locale.ROOT)
        val formattedStatus = String.format(
                Locale.ENGLISH,
                getString(R.string.auto_call_recording_is),
                status
        )
        mCallRecordingSubText.text = formattedStatus
        mEnableRecordingSwicth.isChecked = callRecordingEnabled
        callPreferences.setCallRecordEnabled(callRecordingEnabled)
        restartCallService()
    }

    /**
     * The list starts scrolled to the saved language index. A tap on the language already saved
     * does nothing and leaves the dialog open. A different choice saves the value and index,
     * applies the locale through LocaleHelper, closes the dialog, restarts the service and offers
     * an app restart.
     */
    fun showLanguageDialog() {
        val linearLayout = RelativeLayout(currentActivity())
        linearLayout.setPadding(5, 0, 5, 0)
        val rlp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        linearLayout.layoutParams = rlp
        val listView = ListView(currentActivity())
        listView.dividerHeight = 2
        listView.layoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        linearLayout.addView(listView)
        listView.adapter = languageSelector
        listView.setSelection(callPreferences.getAppLanguageSelected())
        val dialog =  DialogBuilder.create(currentActivity()).setMessage(getString(R.string.language))
            .setCustomView(linearLayout).setCancelable(true).readArguments()
        dialog.show()
        languageSelector.setItemsSelectedListener(object : OnItemSelectedListener<String> {
            override fun onItemSelected(index: Int, key: String?, value: String) {
                Logger.instance.logDebug(TAG, "CHANGE_LANGUAGE " + languageSelector.getSavedIndex() + "\n" + index)
                // Compares against the index the adapter reports as saved, not against the one
                // read for setSelection.
                if (languageSelector.getSavedIndex() != index) {
                    callPreferences.setAppLanguage(value)
                    callPreferences.setAppLanguageSelected(index)
                    mChangeLanguageText.text = key
                    Logger.instance.logDebug(TAG, "CHANGE_LANGUAGE $value")
                    LocaleHelper(currentActivity()).setLanguage(value)
                    dialog.dismiss()
                    restartCallService()
                    showRestartSnackbar()
                }
            }
        })
    }

    /**
     * Opens the recording source chooser, scrolled to the saved index.
     */
    fun showRecordingSourceDialog() {
        val linearLayout = RelativeLayout(currentActivity())
        linearLayout.setPadding(5, 0, 5, 0)
        val rlp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.layoutParams = rlp
        val listView = ListView(currentActivity())
        listView.dividerHeight = 2
        listView.layoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.WRAP_CONTENT  )
        linearLayout.addView(listView)
        listView.adapter = recordingSourceSelector
        listView.setSelection(settingsStore.recordingSourceSelected)
        val dialog = DialogBuilder.create(
                currentActivity()
        ).setMessage(
                getString(R.string.recording_strategy)
        ).setCustomView(
                linearLayout
        ).setCancelable(
                true
        ).readArguments().show()
        recordingSourceSelector.setItemsSelectedListener(object : OnItemSelectedListener<Int> {
            override fun onItemSelected(index: Int, key: String?, value: Int) {
                Logger.instance.logDebug("AUDIO_RECORDING_SOURCE", value.toString())
                // For value 9, when AudioDefaults.isRawSupported returns false, only a warning
                // toast is shown. The choice is still saved and applied below.
                if (value == 9 && !AudioDefaults.isRawSupported(currentActivity())) {
                    Toast.makeText(
                            currentActivity(),
                            "Raw is not supported",
                            Toast.LENGTH_LONG
                    ).show()
                }
                settingsStore.setRecordingSourceValue(value)
                settingsStore.setRecordingSourceSelected(index)
                mAudioRecordingSourceSubText.text = key
                restartCallService()
                dialog.dismiss()
            }
        })
    }

    /**
     * Shows the filters card unless FileStore.hidesFilters returns true for the encoding. Each
     * branch changes visibility only from the opposite state, so repeated calls with the same
     * encoding leave the card as it is.
     */
    fun updateFiltersVisibility(encoding: String) {
        if (FileStore.hidesFilters(encoding)) {
            if (mFiltersParent.visibility == View.VISIBLE) {
                mFiltersParent.visibility = View.GONE
            }
        } else {
            if (mFiltersParent.visibility == View.GONE) {
                mFiltersParent.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Opens the encoding chooser. Besides saving the encoding, it updates the filters card and
     * reloads the name-format options.
     */
    fun showEncodingDialog() {
        val linearLayout = RelativeLayout(currentActivity())
        linearLayout.setPadding(5, 0, 5, 0)
        val rlp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.layoutParams = rlp
        val listView = ListView(currentActivity())
        listView.dividerHeight = 2
        listView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.addView(listView)
        listView.adapter = encodingSelector
        listView.setSelection(settingsStore.formatEncodingSelected)
        val dialog = DialogBuilder.create(
                currentActivity()
        ).setMessage(
                getString(R.string.encoding_label)
        ).setCustomView(
                linearLayout
        ).setCancelable(
                true
        ).readArguments().show()
        encodingSelector.setItemsSelectedListener(object : OnItemSelectedListener<String> {
            override fun onItemSelected(index: Int, key: String?, value: String) {
                Logger.instance.logDebug("AUDIO_ENCODING", value)
                // Visibility is decided from the tapped value before it is saved, so the card
                // changes even though the store still holds the old encoding at this point.
                updateFiltersVisibility(value)
                settingsStore.setFormatEncodingValue(value)
                settingsStore.setFormatEncodingSelected(index)
                mAudioEncodingFormatSubText.text = key
                // The name-format list is read again from OptionsProvider after the new encoding
                // is saved. The name-format subtitle then shows whatever the adapter reports as
                // selected in the new list.
                nameFormatSelector.updateItems(OptionsProvider.instance.fileNameFormatOptions)
                mAudioNameFormatSubText.text = nameFormatSelector.selectedKey
                restartCallService()
                dialog.dismiss()
            }
        })
    }

    /**
     * Opens the name-pattern chooser, scrolled to the saved pattern index; a choice saves both the
     * pattern and the index.
     */
    fun showNameFormatDialog() {
        val linearLayout = RelativeLayout(currentActivity())
        linearLayout.setPadding(5, 0, 5, 0)
        val rlp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.layoutParams = rlp
        val listView = ListView(currentActivity())
        listView.dividerHeight = 2
        listView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.addView(listView)
        listView.adapter = nameFormatSelector
        listView.setSelection(settingsStore.formatNamePatternSelected)
        val dialog = DialogBuilder.create(
                currentActivity()
        ).setMessage(
                getString(R.string.format_label)
        ).setCustomView(
                linearLayout
        ).setCancelable(
                true
        ).readArguments().show()
        nameFormatSelector.setItemsSelectedListener(object : OnItemSelectedListener<String> {
            override fun onItemSelected(index: Int, key: String?, value: String) {
                Logger.instance.logDebug("NAME_FORMAT_SELECTED", value)
                settingsStore.setNameFormatValue(value)
                settingsStore.setFormatNamePatternSelected(index)
                mAudioNameFormatSubText.text = key
                restartCallService()
                dialog.dismiss()
            }
        })
    }

    /**
     * Opens the sample-rate chooser. The index is stored through a property setter here, while the
     * value uses a method like the other dialogs.
     */
    fun showSampleRateDialog() {
        val linearLayout = RelativeLayout(currentActivity())
        linearLayout.setPadding(5, 0, 5, 0)
        val rlp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.layoutParams = rlp
        val listView = ListView(currentActivity())
        listView.dividerHeight = 2
        listView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.addView(listView)
        listView.adapter = sampleRateSelector
        listView.setSelection(settingsStore.sampleRateSelected)
        val dialog = DialogBuilder.create(
                currentActivity()
        ).setMessage(
                getString(R.string.sample_rate_label)
        ).setCustomView(
                linearLayout
        ).setCancelable(
                true
        ).readArguments().show()
        sampleRateSelector.setItemsSelectedListener(object : OnItemSelectedListener<Int> {
            override fun onItemSelected(index: Int, key: String?, value: Int) {
                Logger.instance.logDebug("SAMPLE_RATE", value.toString())
                settingsStore.setSampleRateValue(value)
                settingsStore.sampleRateSelected = index
                mAudioSampleRateSubText.text = key
                restartCallService()
                dialog.dismiss()
            }
        })
    }

    /**
     * Registers this activity for every row and switch. Between those calls it sets the starting
     * look of the reset-path and change-passcode rows, each of which adds or removes its own
     * listener depending on state. A tap on the ad icon plays the star animation, then waits 1000
     * ms before showDelayedAd.
     */
    fun setClickListeners() {
        mEnableRecordingSwicth.setOnClickListener(this)
        mFcmPushNotificationSwitch.setOnClickListener(this)
        mAudioModeChannelParent.setOnClickListener(this)
        mAudioRecordingSourceParent.setOnClickListener(this)
        mAudioEncodingFormatParent.setOnClickListener(this)
        mSampleRateParent.setOnClickListener(this)
        mNameFormatParent.setOnClickListener(this)
        mVoiceFilterSwitch.setOnClickListener(this)
        mSkipSilenceSwitch.setOnClickListener(this)
        mRecordingVolumeParent.setOnClickListener(this)
        mRecordingPathParent.setOnClickListener(this)
        mRecordingResetPathParent.setOnClickListener(this)
        updateResetPathState()
        mLockAppScreenSwitch.setOnClickListener(this)
        updateLockAppState()
        mBatteryOptimizationParent.setOnClickListener(this)
        mConfirmDeleteSwitch.setOnClickListener(this)
        mAudioDeleteRecordingParent.setOnClickListener(this)
        mLanguagesParent.setOnClickListener(this)
        mChangeLanguageText.setOnClickListener(this)
        adImageView.setOnClickListener { view: View ->
            UiUtils.showStarAnimation(currentActivity(), view)
            // The delay is posted on the shared main handler and is not cancelled when the
            // activity goes away.
            MAIN_HANDLER.postDelayed({
                showDelayedAd()
            }, 1000L)
        }
    }

    /**
     * Opens the channel-mode chooser. The scroll position comes from settingsStore.channelMode,
     * and the choice is saved through separate value and index setters.
     */
    fun showChannelModeDialog() {
        val linearLayout = RelativeLayout(currentActivity())
        linearLayout.setPadding(5, 0, 5, 0)
        val rlp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.layoutParams = rlp
        val listView = ListView(currentActivity())
        listView.dividerHeight = 2
        listView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.addView(listView)
        listView.adapter = channelModeSelector
        listView.setSelection(settingsStore.channelMode)
        val dialog = DialogBuilder.create(
                currentActivity()
        ).setMessage(
                getString(R.string.channel_mode_label)
        ).setCustomView(
                linearLayout
        ).setCancelable(
                true
        ).readArguments().show()
        channelModeSelector.setItemsSelectedListener(object : OnItemSelectedListener<Int> {
            override fun onItemSelected(index: Int, key: String?, value: Int) {
                Logger.instance.logDebug("AUDIO_CHANNEL_MODE", value.toString())
                settingsStore.setChannelModeValue(value)
                settingsStore.setChannelModeSelected(index)
                mAudioModeChannelSubText.text = key
                restartCallService()
                dialog.dismiss()
            }
        })
    }

    /**
     * Copies every stored setting into its view, with each chooser row showing its adapter's
     * selectedKey. Volume is shown through UiUtils.formatPercent of the stored multiplier. The
     * filters card follows the encoding adapter's selected value. It ends by attaching the battery
     * listener and asking for a status check, so the battery switch is set from the callback
     * rather than read from storage.
     */
    fun refreshUi() {
        updateFiltersVisibility(encodingSelector.selectedValue.toString())
        UiUtils.setTouchFilter(mBatteryOptimizationSwitch)
        mRecPathSubText.text = settingsStore.recordingPath
        mFcmPushNotificationSwitch.isChecked = callPreferences.isNotificationsEnabled
        mLockAppScreenSwitch.isChecked = audioPreferences.isPasscodeEnabled
        mVoiceFilterSwitch.isChecked = settingsStore.isVoiceFilter
        mSkipSilenceSwitch.isChecked = settingsStore.isSkipSilence
        mAudioModeChannelSubText.text = channelModeSelector.selectedKey
        mAudioRecordingSourceSubText.text = recordingSourceSelector.selectedKey
        mAudioEncodingFormatSubText.text = encodingSelector.selectedKey
        mAudioSampleRateSubText.text = sampleRateSelector.selectedKey
        mAudioNameFormatSubText.text = nameFormatSelector.selectedKey
        mDeleteRecordingText.text = deleteRecordingSelector.selectedKey
        mChangeLanguageText.text = languageSelector.selectedKey
        recordingVolume = settingsStore.recordingVolume
        mAudioRecordingVolumeText.text = UiUtils.formatPercent(recordingVolume)
        mConfirmDeleteSwitch.isChecked = audioPreferences.isDeleteNeverAskAgain
        // Sets the recording switch and subtitle together and writes the flag back, which also
        // restarts the service. The call right after restarts it once more.
        updateCallRecordingState(callPreferences.isCallRecordEnabled)
        restartCallService()
        callServiceHelper.setListener(object : BatteryOptimizationHelper.Listener {
            override fun onStatusChanged(isIgnoringOptimizations: Boolean) {
                mBatteryOptimizationSwitch.isChecked = isIgnoringOptimizations
            }
        })
        callServiceHelper.checkStatus()
    }

    /**
     * Reads the switch's new state twice: once to enable or dim the change-passcode row, once to
     * store the passcode flag.
     */
    fun onLockAppToggled() {
        updateLockAppState()
        audioPreferences.setPasscodeEnabled(mLockAppScreenSwitch.isChecked)
    }

    /**
     * Uses the bound CenteredToolbar as the action bar, shows the return arrow as the up icon and
     * sets the settings title. Each call uses ?. because supportActionBar may be null.
     */
    fun setupToolbar() {
        setSupportActionBar(mToolBar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(currentActivity(), R.drawable.ic_return_arrow))
        supportActionBar?.setTitle(getString(R.string.settings_label))
    }

    /**
     * Must run first in onCreate because ButterKnife.bind fills every bound view. It also sets the
     * left-slide enter animation, recolours all text in the window, hides the progress bar and
     * shows the scroll view. The ad icon then bounces every 700 ms without end, and any Throwable
     * from starting that animation is only printed.
     */
    fun setupAnimatedLoading() {
        ButterKnife.bind(currentActivity())
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        AppUtils.deepChangeTextColor(currentActivity(), window.decorView, AppConfig.getTextColor())
        mPbLoading.visibility = View.GONE
        mNestedScrollView.visibility = View.VISIBLE
        try {
            YoYo.with(Techniques.Bounce)
                    .duration(700)
                    .repeat(-1)
                    .playOn(adImageView)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A provider of "fan", in any letter case, gets an interstitial; any other provider gets a
     * reward video. In both cases the bottom sheet opens only when the ad callback's
     * onNumberReceived is called.
     */
    fun showDelayedAd() {
        if (AdConfig.provider.equals("fan", ignoreCase = true)) {
            adsManager.showInterstitial(currentActivity(), false, object : CallEventAdapter() {
                override fun onNumberReceived(selectedSimId: String?) {
                    super.onNumberReceived(selectedSimId)
                    showBottomSheet(currentActivity())
                }
            })
        } else {
            adsManager.showRewardVideo(currentActivity(), object : RewardAdCallback() {
                override fun onNumberReceived(serviceSubscriptionsRefreshed: String?) {
                    super.onNumberReceived(serviceSubscriptionsRefreshed)
                    showBottomSheet(currentActivity())
                }
            })
        }
    }

    /**
     * Opens a directory-only chooser that starts at the stored recording path. If the chosen path
     * equals the stored one, nothing happens. If the current folder holds audio files, the user is
     * asked whether to move them. Otherwise the new path is stored at once and the reset row is
     * enabled.
     */
    fun showChangeDirectoryDialog() {
        val builder = FileChooserDialog.create(
                currentActivity(),
                R.style.MaterialComponents_MaterialAlertDialog
        )
        builder.setListener(object : FileCallback {
            override fun onFileReady(
                    srcFile: File,
                    newDirPath: String
            ) {
                val fileSource = settingsStore.recordingPath
                if (!fileSource.equals(newDirPath)) {
                    // Only regular audio files directly inside the folder count; subfolders are
                    // not searched. listFiles returns null when the path is not a readable
                    // directory, and isNullOrEmpty treats that like an empty folder.
                    val existingFiles = File(
                            fileSource.toString()
                    ).listFiles { file ->
                        !file.isDirectory && file.isFile && file.exists() &&
                                RecordingFileManager.instance.isAudioFile(file)
                    }
                    if (!existingFiles.isNullOrEmpty()) {
                        showMoveFilesDialog(
                                File(fileSource.toString()),
                                File(newDirPath), false
                        )
                    } else {
                        mRecPathSubText.text = newDirPath
                        settingsStore.setRecordingPath(newDirPath)
                        updateResetPathState()
                    }
                }
            }
        })
        builder.setMode(
                FileChooserDialog.Mode.DIRECTORY_ONLY
        )
        builder.setInitialPath(
                settingsStore
                    .recordingPath.toString()
        )
        builder.show()
    }

    /**
     * Reading adsManager here creates it, which initializes the manager and loads an interstitial
     * before the banner is requested. BannerHelper then sets up the same container.
     */
    fun loadBannerAd() {
        adsManager.loadBanner(mBannerView)
        BannerHelper.setup(mBannerView)
    }

    /**
     * Asks RecordingFileManager to move the folder's files and reacts to its callbacks. onBegin
     * shows the loading dialog, onFailed logs the error and hides it, and onSuccess hands the
     * moved files to moveFilesAndRefresh. Per-file and progress events are ignored.
     */
    fun moveRecordingDirectory(
            currentPath: File,
            newPath: File,
            reset: Boolean
    ) {
        val listener = object : FileOperationCallback {
            override fun onSuccess(files: List<File>?) {
                moveFilesAndRefresh(currentPath, files, reset)
            }

            override fun onFailed(error: String?) {
                Logger.instance.logWarning(TAG, "onFailed($error)")
                MAIN_HANDLER.post(hideLoadingRunnable)
            }

            override fun onFileMoved(file: File?) {}
            override fun onProgress(fileSize: Int) {}
            override fun onBegin() {
                Logger.instance.logWarning(
                        TAG,
                        "Begin\nRenamed: " + newPath.absolutePath)
                MAIN_HANDLER.post(showLoadingRunnable)
            }
        }
        RecordingFileManager.instance.moveFilesInDirectory(
                currentPath, newPath, listener)
    }

    /**
     * Points database records at the moved files, then in finally moves the .backup folder and
     * stores the new path. For example, a record whose path ends in a.m4a takes the absolute path
     * of the moved a.m4a. Records with no moved file of the same name are kept unchanged, and all
     * records are written back in one put.
     */
    fun moveFilesAndRefresh(
            currentPath: File,
            files: List<File>?,
            reset: Boolean
    ) {
        try {
            val boxStore = DataStore.getBoxStore().boxFor(CallRecord::class.java)
            // Loads every CallRecord, not only those under the old folder, so matching is by file
            // name alone across the whole table.
            val records = boxStore!!.query().build().find()
            // Each record takes the moved file of the same name
            for (record in records) {
                // files!! throws when the list is null. The catch block below handles that, and
                // finally still runs.
                val movedFile = files!!.find { File(record.filePath.toString()).name == it.name } ?: continue
                if (File(record.filePath.toString()).name.equals(movedFile.name, ignoreCase = false)) {
                    record.filePath = movedFile.absolutePath
                    Logger.instance.logWarning(TAG, "onSuccess(" + movedFile.absolutePath + ")")
                }
            }
            // Writes back every loaded record, including the unchanged ones.
            boxStore.put(records)
        } catch (e: Exception) {
            e.printStackTrace()
            // The files have moved, so the path below still follows them; the user is told that
            // their records were not updated.
            Toast.makeText(currentActivity(), e.message.toString(), 1).show()
        } finally {
            // The new recording path is the parent folder of the first moved file. With null or
            // empty files nothing below runs, so the stored path stays as it was.
            if (files != null && files.size > 0) {
                val parent = files[0].parent
                // The .backup folder inside the old directory is re-created under the new parent.
                // Each regular file is renamed into it, and then the old .backup folder is
                // removed. If it has no files, it is left in place.
                val backupDir = File(currentPath, ".backup")
                if (backupDir.exists()) {
                    val backupFiles = backupDir.listFiles { file -> file.exists() && file.isFile }
                    if (!backupFiles.isNullOrEmpty()) {
                        val newBackupDir = File(parent, ".backup")
                        if (!newBackupDir.exists()) {
                            newBackupDir.mkdirs()
                        }
                        for (backupFile in backupFiles) {
                            // renameTo's result is not checked, so a file that fails to move
                            // remains in the old backup folder when that folder is deleted.
                            backupFile.renameTo(File(newBackupDir, backupFile.name))
                        }
                        RecordingFileManager.instance.deleteDirectory(backupDir)
                    }
                }
                mRecPathSubText.text = parent
                settingsStore.setRecordingPath(parent)
                if (reset) {
                    // Toast duration 1 equals Toast.LENGTH_LONG. The reset message appears only
                    // when this move came from resetRecordingPath.
                    Toast.makeText(currentActivity(), getString(R.string.reset_msg), 1).show()
                }
                updateResetPathState()
                MAIN_HANDLER.post(hideLoadingRunnable)
            }
        }
    }

    /**
     * A dialog that cannot be cancelled and asks before moving. Yes closes it and starts
     * moveRecordingDirectory with the same arguments; No only closes it. The reset flag is passed
     * through unchanged so the final toast can tell the two callers apart.
     */
    fun showMoveFilesDialog(
            currentPath: File,
            newPath: File,
            reset: Boolean
    ) {
        DialogBuilder.create(currentActivity()).setTitle(
                getString(R.string.moving_files_label)
        ).setMessage(
                getString(R.string.change_path_dialog_msg)
        ).setPositiveText(
                getString(R.string.yes_label)
        ).setNegativeText(
                getString(R.string.no_label)
        ).setCancelable(
                false
        ).setListener(
                object : DialogListener {
                    override fun onPositiveClick(dialog: DialogInterface?) {
                        super.onPositiveClick(dialog)
                        dialog?.dismiss()
                        dialog?.cancel()
                        moveRecordingDirectory(currentPath, newPath, reset)
                    }

                    override fun onNegativeClick(dialog: DialogInterface?) {
                        super.onNegativeClick(dialog)
                        dialog?.dismiss()
                        dialog?.cancel()
                    }
                }
        ).readArguments().show()
    }

    /**
     * Does nothing when the custom path already equals the default. Otherwise it follows the same
     * rule as a directory change: audio files directly in the custom folder lead to the move
     * prompt with reset set to true, and an empty or unreadable folder has the default stored
     * right away. The shown path is then read back from the store after saving.
     */
    fun resetRecordingPath() {
        val defaultPath = settingsStore.defaultRecordingPath
        val customPath = settingsStore.recordingPath
        if (!customPath.equals(defaultPath)) {
            val existingFiles = File(customPath.toString()).listFiles { file ->
                !file.isDirectory && file.isFile && file.exists() &&
                        RecordingFileManager.instance.isAudioFile(file)
            }
            if (!existingFiles.isNullOrEmpty()) {
                showMoveFilesDialog(
                        File(customPath.toString()),
                        File(defaultPath.toString()), true)
            } else {
                settingsStore.setRecordingPath(defaultPath.toString())
                val savedPath = settingsStore.recordingPath
                mRecPathSubText.text = savedPath.toString()
                Toast.makeText(currentActivity(), getString(R.string.reset_msg), 1).show()
                updateResetPathState()
            }
        }
    }

    /**
     * With the lock on, the change-passcode row is at full opacity, clickable and given the
     * theme's selectableItemBackground. With the lock off, it is dimmed to 0.3, has no listener
     * and gets a transparent background. The TypedArray is recycled in finally, as
     * obtainStyledAttributes requires, even if reading the id throws.
     */
    fun updateLockAppState() {
        if (mLockAppScreenSwitch.isChecked) {
            mLockAppChangePassCodeParent.alpha = 1.0f
            mLockAppChangePassCodeParent.setOnClickListener(this)
            val attrs = intArrayOf(R.attr.selectableItemBackground)
            val typedArray = obtainStyledAttributes(attrs)
            try {
                // A default of 0 is returned when the attribute is missing from the theme.
                val backgroundResource = typedArray.getResourceId(0, 0)
                mLockAppChangePassCodeParent.setBackgroundResource(backgroundResource)
                mLockAppChangePassCodeParent.isClickable = true
            } finally {
                typedArray.recycle()
            }
        } else {
            mLockAppChangePassCodeParent.alpha = 0.3f
            mLockAppChangePassCodeParent.setOnClickListener(null)
            mLockAppChangePassCodeParent.setBackgroundColor(
                    ContextCompat.getColor(this@SettingsAppActivity, android.R.color.transparent)
            )
        }
    }

    /**
     * Reverses the lock-row logic for the reset row: it is dimmed and unclickable while the stored
     * path equals the default path, and enabled with the selectable background otherwise. It runs
     * again after every path change so the row follows the stored path.
     */
    fun updateResetPathState() {
        val defaultPath = settingsStore.defaultRecordingPath
        val currentPath = settingsStore.recordingPath
        if (currentPath.equals(defaultPath)) {
            mRecordingResetPathParent.alpha = 0.3f
            mRecordingResetPathParent.setOnClickListener(null)
            mRecordingResetPathParent.setBackgroundColor(ContextCompat.getColor(currentActivity(), android.R.color.transparent))
        } else {
            mRecordingResetPathParent.alpha = 1.0f
            mRecordingResetPathParent.setOnClickListener(this@SettingsAppActivity)
            val attrs = intArrayOf(R.attr.selectableItemBackground)
            val typedArray = obtainStyledAttributes(attrs)
            try {
                val backgroundResource = typedArray.getResourceId(0, 0)
                mRecordingResetPathParent.setBackgroundResource(backgroundResource)
                mRecordingResetPathParent.isClickable = true
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * Each setting change ends here. PrepareCallService.updateState receives the activity context
     * and works from the values stored just before.
     */
    fun restartCallService() {
        PrepareCallService.updateState(currentActivity())
    }

    /**
     * Tags the battery helper before refreshUi sets its listener and asks for its status.
     */
    fun initBatteryOptimization() {
        callServiceHelper.setTag("optimization")
    }

    /**
     * Builds a volume dialog with a 0 to 400 seekbar. Progress maps to a multiplier as progress /
     * 100, so 150 means 1.5 and 400 means 4.0. Plus and minus buttons move the bar by one step
     * within those bounds. Yes stores the last value the bar reported.
     */
    fun showRecordingVolumeDialog() {
        recordingVolume = 0F
        val linearLayout = RelativeLayout(currentActivity())
        linearLayout.setPadding(5, 0, 5, 0)
        val rlp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.layoutParams = rlp
        val rootView = LayoutInflater.from(currentActivity()).inflate(R.layout.volume_seekbar_layout, null)
        val seekBar = rootView.findViewById<SeekBar>(R.id.seek_bar_volume)
        val percentage: TextView = rootView.findViewById(R.id.tv_volume_status)
        val increaseLoudness: View = rootView.findViewById<ImageView>(R.id.iv_volume_up)
        val decreaseLoudness: View = rootView.findViewById<ImageView>(R.id.iv_volume_down)
        linearLayout.addView(rootView)
        AppUtils.deepChangeTextColor(currentActivity(), rootView, AppConfig.getTextColor())
        // Holds the last bar value as a multiplier. It starts at 0 and only changes in
        // onProgressChanged, so Yes stores 0 unless the bar was moved after opening.
        var volumePercentage = 0F
        seekBar.keyProgressIncrement = 1
        seekBar.max = 400
        // Loads the stored multiplier into both labels and the bar. For example, a stored 1.25
        // sets progress to 125. Setting progress also triggers onProgressChanged, which copies the
        // value into volumePercentage.
        val syncVolumeRunnable = Runnable {
            recordingVolume = settingsStore.recordingVolume
            percentage.text = UiUtils.formatPercent(recordingVolume)
            mAudioRecordingVolumeText.text = UiUtils.formatPercent(recordingVolume)
            seekBar.progress = (recordingVolume * 100).toInt()
        }
        // Redraws the dialog label, the settings row and the bar from volumePercentage. It is
        // posted from onProgressChanged rather than run inline.
        val volumeUpdateRunnable = Runnable {
            percentage.text = UiUtils.formatPercent(volumePercentage)
            mAudioRecordingVolumeText.text = UiUtils.formatPercent(volumePercentage)
            seekBar.progress = (volumePercentage * 100).toInt()
        }
        // The sync is posted, not run directly, so the bar is filled on the next main-loop pass
        // after the dialog views exist.
        MAIN_HANDLER.post(syncVolumeRunnable)
        val builder = DialogBuilder.create(currentActivity())
        builder.setTitle(getString(R.string.recording_volume_label))
        builder.setPositiveText(getString(R.string.yes_label))
        builder.setNegativeText(getString(R.string.no_label))
        builder.setNeutralText(getString(R.string.default_label))
        builder.setCustomView(linearLayout)
        builder.setCancelable(true)
        builder.setListener(object : DialogListener {
            override fun onPositiveClick(dialog: DialogInterface?) {
                super.onPositiveClick(dialog)
                settingsStore.setRecordingVolume(volumePercentage)
                builder.dismiss()
            }

            override fun onNegativeClick(dialog: DialogInterface?) {
                super.onNegativeClick(dialog)
                // No re-reads the stored volume, which puts the row text back to the saved value
                // after any dragging.
                MAIN_HANDLER.post(syncVolumeRunnable)
                builder.dismiss()
            }

            override fun onShow(dialog: DialogInterface?) {
                super.onShow(dialog)
                settingsStore.setRecordingVolume(1.0f)
                MAIN_HANDLER.post(syncVolumeRunnable)
                builder.dismiss()
            }
        })
        builder.readArguments()
        builder.show()
        // The listener is attached after show(). The posted sync from above usually runs after
        // this point, so its progress change reaches the listener as well.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                    bar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
            ) {
                // Integer progress becomes a float multiplier, for example 237 becomes 2.37. Both
                // recordingVolume and volumePercentage get the same value.
                recordingVolume = progress / 100f
                volumePercentage = recordingVolume
                Logger.instance.logDebug("VOLUME_VALUE_SEEK", "" + progress)
                Logger.instance.logDebug("VOLUME_VALUE", "" + recordingVolume)
                MAIN_HANDLER.post(volumeUpdateRunnable)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}
            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
        // Clicking plus adds one step while progress is below 400, and clicking minus removes one
        // while it is above 0. Each change goes through onProgressChanged like a drag does.
        increaseLoudness.setOnClickListener( { view ->
            val progress = seekBar.progress
            if (progress < 400) {
                seekBar.progress = progress + 1
            }
        })
        decreaseLoudness.setOnClickListener({ view ->
            val progress = seekBar.progress
            if (progress > 0) {
                seekBar.progress = progress - 1
            }
        })
    }
}
