/*
 * First-run audio setup built on the shared SettingsStore. Every option row goes through bindRow:
 * its sub-text starts from the adapter's selected key, and a tap opens a dialog listing the
 * adapter. A pick stores both the index and the value, updates the sub-text, asks
 * PrepareCallService to refresh its state and closes the dialog. The recording switch writes
 * through PrepareCallService.setEnabled. Continue sets the quick-settings flag before it moves on
 * and finishes, so back does not return here.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import butterknife.BindView
import butterknife.ButterKnife
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.recorder.services.PrepareCallService
import com.garlevan.callrecorder.view.CenteredToolbar
import com.garlevan.callrecorder.view.TappableButton
import unnamed.AudioDefaults
import unnamed.BannerHelper
import unnamed.BaseActivity
import unnamed.DialogBuilder
import unnamed.ItemsRadioAdapter
import unnamed.OnItemSelectedListener
import unnamed.OptionsProvider
import unnamed.SettingsStore
import java.util.Locale

/**
 * The quick audio settings of the first run: the same five audio rows as Settings (channel mode,
 * recording source, encoding, sample rate, file name pattern) and automatic recording on or off.
 * Continue marks the step done and goes on to the "no phone number" step.
 */
class QuickSettingsActivity : BaseActivity() {
    @BindView(R.id.toolbar) lateinit var mToolbar: CenteredToolbar
    @BindView(R.id.accept_button) lateinit var mContinueButton: TappableButton
    @BindView(R.id.parent_audio_mode) lateinit var mAudioModeChannelParent: LinearLayout
    @BindView(R.id.tv_audio_mode_subtext) lateinit var mAudioModeChannelSubText: TextView
    @BindView(R.id.parent_audio_recording_source) lateinit var mAudioRecordingSourceParent: LinearLayout
    @BindView(R.id.tv_audio_recording_source_subtext) lateinit var mAudioRecordingSourceSubText: TextView
    @BindView(R.id.parent_encoding_format) lateinit var mAudioEncodingFormatParent: LinearLayout
    @BindView(R.id.tv_encoding_subtext) lateinit var mAudioEncodingFormatSubText: TextView
    @BindView(R.id.parent_sample_rate) lateinit var mSampleRateParent: LinearLayout
    @BindView(R.id.tv_sample_rate_subtext) lateinit var mAudioSampleRateSubText: TextView
    @BindView(R.id.parent_name_format) lateinit var mNameFormatParent: LinearLayout
    @BindView(R.id.tv_name_format_subtext) lateinit var mAudioNameFormatSubText: TextView
    @BindView(R.id.switch_enable_recording) lateinit var mEnableRecordingSwitch: SwitchCompat
    @BindView(R.id.tv_enable_recording_text) lateinit var mEnableRecordingText: TextView
    @BindView(R.id.tv_enable_recording_subtext) lateinit var mEnableRecordingSubText: TextView
    @BindView(R.id.card_exception) lateinit var mExceptionCardView: CardView
    @BindView(R.id.tv_exception_text) lateinit var mExceptionText: TextView
    @BindView(R.id.parent_toast) lateinit var mToastParent: RelativeLayout
    @BindView(R.id.iv_button_help) lateinit var mButtonHelpButton: ImageView
    @BindView(R.id.banner_ad_view) lateinit var mBannerView: FrameLayout

    private val settingsStore = SettingsStore()
    /**
     * A getter, so every use evaluates settingsStore.audioSettings anew.
     */
    private val audio get() = settingsStore.audioSettings
    /**
     * Created by the banner call in onCreate, which also starts loading an interstitial.
     */
    private val adManager by lazy { AdManager.getInstance(getActivity()).apply { loadInterstitial() } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_settings)
        ButterKnife.bind(getActivity())
        setSupportActionBar(mToolbar)
        supportActionBar?.setTitle(getString(R.string.quick_settings_label))

        val options = OptionsProvider.instance
        // Each lambda stores the picked value and its index in the adapter's list; the quoted key
        // goes to the adapter together with its option list.
        bindRow(mAudioModeChannelParent, mAudioModeChannelSubText, R.string.channel_mode_label,
            ItemsRadioAdapter(this, options.channelOptions, "PREF_KEY_AUDIO_CHANNEL_MODE_SELECTED")) { index, value ->
            audio.setChannelModeValue(value)
            audio.channelMode = index
        }
        bindRow(mAudioRecordingSourceParent, mAudioRecordingSourceSubText, R.string.recording_strategy,
            ItemsRadioAdapter(this, options.audioSourceOptions, "PREF_KEY_AUDIO_RECORDING_SOURCE_SELECTED")) { index, value ->
            audio.setRecordingSourceValue(value)
            // The warning is worked out again on every pick, and any source that is supported
            // passes null, which hides the card again.
            audio.recordingSourceSelected = index
            // The unprocessed source (9) is not offered by every device.
            showException(if (value == 9 && !AudioDefaults.isRawSupported(this)) getString(R.string.raw_not_supported) else null)
        }
        bindRow(mAudioEncodingFormatParent, mAudioEncodingFormatSubText, R.string.encoding_format_label,
            ItemsRadioAdapter(this, options.formatOptions, "PREF_KEY_AUDIO_FORMAT_ENCODING_SELECTED")) { index, value ->
            audio.formatEncodingValue = value
            audio.formatEncodingSelected = index
        }
        bindRow(mSampleRateParent, mAudioSampleRateSubText, R.string.sample_rate_label,
            ItemsRadioAdapter(this, options.sampleRateOptions, "PREF_KEY_AUDIO_SAMPLE_RATE_SELECTED")) { index, value ->
            audio.setSampleRateValue(value)
            audio.sampleRateSelected = index
        }
        bindRow(mNameFormatParent, mAudioNameFormatSubText, R.string.name_format_label,
            ItemsRadioAdapter(this, options.fileNameFormatOptions, "PREF_KEY_AUDIO_FORMAT_NAME_PATTERN_SELECTED")) { index, value ->
            audio.setNameFormatValue(value)
            audio.formatNamePatternSelected = index
        }

        // Sets the switch before its listener exists, so showing the stored state does not call
        // PrepareCallService.setEnabled.
        showRecordingState(settingsStore.generalSettings.isCallRecordEnabled)
        mEnableRecordingSwitch.setOnCheckedChangeListener { _, enabled ->
            PrepareCallService.setEnabled(this, enabled)
            // Setting isChecked to the value it already has does not fire the listener again, so
            // this call does not loop.
            showRecordingState(enabled)
        }
        mButtonHelpButton.setOnClickListener {
            // The help icon toggles the explanation panel between shown and gone.
            mToastParent.visibility = if (mToastParent.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // The card starts hidden whatever source is stored; only a pick made on this screen can
        // show it.
        showException(null)
        mContinueButton.setOnClickListener {
            BannerHelper.animateClick(it).onAnimationEnd {
                // Stored before the next screen starts; finish then removes this screen from the
                // back stack.
                settingsStore.generalSettings.isQuickSettingsRecording = true
                startActivity(Intent(this, NoPhoneNumberActivity::class.java))
                finish()
            }
        }
        adManager.loadBanner(mBannerView)
        BannerHelper.setup(mBannerView)
    }

    /**
     * A row shows the chosen option; a tap opens the options, and a choice is stored and shown.
     */
    private fun <V> bindRow(row: View, subText: TextView, title: Int, selector: ItemsRadioAdapter<Int, String, V>, store: (Int, V) -> Unit) {
        // Before any tap, the sub-text shows the adapter's currently selected key.
        subText.text = selector.selectedKey
        row.setOnClickListener {
            val list = ListView(this)
            list.adapter = selector
            // A new ListView and dialog are built on every tap but reuse the one adapter, so the
            // adapter's selection carries over between openings.
            val dialog = DialogBuilder.create(this).setMessage(getString(title)).setCustomView(list)
                .setCancelable(true).readArguments().show()
            // Replaced on every tap, so a pick always dismisses the dialog opened by the latest
            // tap.
            selector.setItemsSelectedListener(object : OnItemSelectedListener<V> {
                override fun onItemSelected(index: Int, key: String?, value: V) {
                    store(index, value)
                    subText.text = key
                    // Called after store so that the service sees the new value.
                    PrepareCallService.updateState(this@QuickSettingsActivity)
                    dialog.dismiss()
                }
            })
        }
    }

    private fun showRecordingState(enabled: Boolean) {
        mEnableRecordingSwitch.isChecked = enabled
        // Example: with an enabled label of "Enabled", the status becomes "enabled" and goes into
        // the auto_call_recording_is format. Locale.ROOT keeps the lowercasing the same on every
        // device language.
        val status = getString(if (enabled) R.string.enabled_label else R.string.disabled_label).lowercase(Locale.ROOT)
        mEnableRecordingSubText.text = String.format(Locale.ENGLISH, getString(R.string.auto_call_recording_is), status)
    }

    private fun showException(message: String?) {
        mExceptionCardView.visibility = if (message == null) View.GONE else View.VISIBLE
        mExceptionText.text = message
    }
}
