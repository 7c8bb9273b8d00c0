/*
 * Binds thirty-four views of the app settings screen into SettingsAppActivity. The constructor
 * resolves each id in the supplied root view and assigns the typed view directly to the matching
 * activity field, so every field is set once it returns. Most settings rows are a LinearLayout
 * parent paired with a TextView, and the on/off options are SwitchCompat fields. Unlike the quick
 * settings binding, unbind here only clears the reference held in this object, leaves all
 * thirty-four fields assigned and has no check for a repeat call.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;

import unnamed.ViewBindingUtils;

public final class SettingsAppActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; nothing else in this class reads it.
   */
  public SettingsAppActivity activity;

  public SettingsAppActivity_ViewBinding(SettingsAppActivity activity, View view) {
    this.activity = activity;
    // The toolbar field here is spelled mToolBar, while the other bindings in this package use
    // mToolbar for the same toolbar id.
    activity.mToolBar = ViewBindingUtils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolBar'", CenteredToolbar.class);
    activity.mPbLoading = ViewBindingUtils.findRequiredViewAsType(view, R.id.loading_progress_bar, "field 'mPbLoading'", ProgressBar.class);
    activity.mNestedScrollView = ViewBindingUtils.findRequiredViewAsType(view, R.id.nested_scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
    // mEnableRecordingSwicth is bound to the switch_recording_notification id, whereas the quick
    // settings binding uses switch_enable_recording for its enable switch.
    activity.mEnableRecordingSwicth = ViewBindingUtils.findRequiredViewAsType(view, R.id.switch_recording_notification, "field 'mEnableRecordingSwicth'", SwitchCompat.class);
    activity.mCallRecordingSubText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_call_recording_subtext, "field 'mCallRecordingSubText'", TextView.class);
    activity.mFcmPushNotificationSwitch = ViewBindingUtils.findRequiredViewAsType(view, R.id.switch_push_notification, "field 'mFcmPushNotificationSwitch'", SwitchCompat.class);
    // These five parent-and-subtext pairs, from audio mode through name format, reuse the ids and
    // field names of the quick settings binding.
    activity.mAudioModeChannelParent = ViewBindingUtils.findRequiredViewAsType(view, R.id.parent_audio_mode, "field 'mAudioModeChannelParent'", LinearLayout.class);
    activity.mAudioModeChannelSubText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_audio_mode_subtext, "field 'mAudioModeChannelSubText'", TextView.class);
    activity.mAudioRecordingSourceParent = ViewBindingUtils.findRequiredViewAsType(view, R.id.parent_audio_recording_source, "field 'mAudioRecordingSourceParent'", LinearLayout.class);
    activity.mAudioRecordingSourceSubText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_audio_recording_source_subtext, "field 'mAudioRecordingSourceSubText'", TextView.class);
    activity.mAudioEncodingFormatParent = ViewBindingUtils.findRequiredViewAsType(view, R.id.parent_encoding_format, "field 'mAudioEncodingFormatParent'", LinearLayout.class);
    activity.mAudioEncodingFormatSubText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_encoding_subtext, "field 'mAudioEncodingFormatSubText'", TextView.class);
    activity.mSampleRateParent = ViewBindingUtils.findRequiredViewAsType(view, R.id.parent_sample_rate, "field 'mSampleRateParent'", LinearLayout.class);
    activity.mAudioSampleRateSubText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_sample_rate_subtext, "field 'mAudioSampleRateSubText'", TextView.class);
    activity.mNameFormatParent = ViewBindingUtils.findRequiredViewAsType(view, R.id.parent_name_format, "field 'mNameFormatParent'", LinearLayout.class);
    activity.mAudioNameFormatSubText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_name_format_subtext, "field 'mAudioNameFormatSubText'", TextView.class);
    // The filters parent is bound as a CardView, unlike the LinearLayout row parents, and the
    // voice filter and skip silence switches follow it.
    activity.mFiltersParent = ViewBindingUtils.findRequiredViewAsType(view, R.id.parent_card_filters, "field 'mFiltersParent'", CardView.class);
    activity.mVoiceFilterSwitch = ViewBindingUtils.findRequiredViewAsType(view, R.id.switch_voice_filter, "field 'mVoiceFilterSwitch'", SwitchCompat.class);
    activity.mSkipSilenceSwitch = ViewBindingUtils.findRequiredViewAsType(view, R.id.switch_skip_silence, "field 'mSkipSilenceSwitch'", SwitchCompat.class);
    activity.mRecordingVolumeParent = ViewBindingUtils.findRequiredViewAsType(view, R.id.parent_recording_volume, "field 'mRecordingVolumeParent'", LinearLayout.class);
    activity.mAudioRecordingVolumeText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_audio_recording_volume, "field 'mAudioRecordingVolumeText'", TextView.class);
    // The recording path row and a separate reset path row each have their own parent id; only the
    // path row has a subtext.
    activity.mRecordingPathParent = ViewBindingUtils.findRequiredViewAsType(view, R.id.parent_recording_path, "field 'mRecordingPathParent'", LinearLayout.class);
    activity.mRecPathSubText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_recording_path_subtext, "field 'mRecPathSubText'", TextView.class);
    activity.mRecordingResetPathParent = ViewBindingUtils.findRequiredViewAsType(view, R.id.parent_reset_path, "field 'mRecordingResetPathParent'", LinearLayout.class);
    // The lock switch and the change-passcode row use separate ids, so each is its own field.
    activity.mLockAppScreenSwitch = ViewBindingUtils.findRequiredViewAsType(view, R.id.switch_lock_app, "field 'mLockAppScreenSwitch'", SwitchCompat.class);
    activity.mLockAppChangePassCodeParent = ViewBindingUtils.findRequiredViewAsType(view, R.id.parent_lock_app_change_passcode, "field 'mLockAppChangePassCodeParent'", LinearLayout.class);
    // Both a row parent and a switch are bound for battery optimization.
    activity.mBatteryOptimizationParent = ViewBindingUtils.findRequiredViewAsType(view, R.id.parent_battery_optimization, "field 'mBatteryOptimizationParent'", LinearLayout.class);
    activity.mBatteryOptimizationSwitch = ViewBindingUtils.findRequiredViewAsType(view, R.id.switch_battery_optimization, "field 'mBatteryOptimizationSwitch'", SwitchCompat.class);
    // The delete recording row, its text and the confirm-delete switch use three distinct ids.
    activity.mAudioDeleteRecordingParent = ViewBindingUtils.findRequiredViewAsType(view, R.id.parent_delete_recording, "field 'mAudioDeleteRecordingParent'", LinearLayout.class);
    activity.mDeleteRecordingText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_delete_recording, "field 'mDeleteRecordingText'", TextView.class);
    activity.mConfirmDeleteSwitch = ViewBindingUtils.findRequiredViewAsType(view, R.id.switch_confirm_delete, "field 'mConfirmDeleteSwitch'", SwitchCompat.class);
    activity.mLanguagesParent = ViewBindingUtils.findRequiredViewAsType(view, R.id.parent_languages, "field 'mLanguagesParent'", LinearLayout.class);
    activity.mChangeLanguageText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_change_language, "field 'mChangeLanguageText'", TextView.class);
    // banner_ad_view is bound as a FrameLayout, matching every other binding in this package that
    // looks it up.
    activity.mBannerView = ViewBindingUtils.findRequiredViewAsType(view, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // Only the back-reference is cleared; a second call sets it to null again without throwing.
    activity = null;
  }
}
