/*
 * Binds twenty views of a quick settings screen into QuickSettingsActivity and releases them. The
 * constructor resolves each id against the supplied root view and writes the typed result directly
 * into the activity field, so the activity can use them as soon as the constructor returns.
 * Settings rows come in pairs: a LinearLayout parent and a TextView subtext for each of audio
 * mode, recording source, encoding format, sample rate and name format. unbind nulls the
 * back-reference first and then each of the twenty fields; a second call throws.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;
import com.garlevan.callrecorder.view.TappableButton;

import unnamed.ViewBindingUtils;

public final class QuickSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks this binding as spent.
   */
  public QuickSettingsActivity activity;

  public QuickSettingsActivity_ViewBinding(QuickSettingsActivity activity, View view) {
    this.activity = activity;
    activity.mToolbar = ViewBindingUtils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    // The same accept_button id is bound by PermissionsActivity and WelcomeActivity, and here it
    // is stored as the continue button.
    activity.mContinueButton = ViewBindingUtils.findRequiredViewAsType(view, R.id.accept_button, "field 'mContinueButton'", TappableButton.class);
    // The row parent and the subtext on the next line form a pair, and the same pattern repeats
    // for the four rows that follow.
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
    // The switch, title text and subtext for enabling recording are bound as three separate fields
    // with distinct ids.
    activity.mEnableRecordingSwitch = ViewBindingUtils.findRequiredViewAsType(view, R.id.switch_enable_recording, "field 'mEnableRecordingSwitch'", SwitchCompat.class);
    activity.mEnableRecordingText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_enable_recording_text, "field 'mEnableRecordingText'", TextView.class);
    activity.mEnableRecordingSubText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_enable_recording_subtext, "field 'mEnableRecordingSubText'", TextView.class);
    // The card and its text are bound separately, giving the activity one handle for the card and
    // another for its message.
    activity.mExceptionCardView = ViewBindingUtils.findRequiredViewAsType(view, R.id.card_exception, "field 'mExceptionCardView'", CardView.class);
    activity.mExceptionText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_exception_text, "field 'mExceptionText'", TextView.class);
    activity.mToastParent = ViewBindingUtils.findRequiredViewAsType(view, R.id.parent_toast, "field 'mToastParent'", RelativeLayout.class);
    activity.mButtonHelpButton = ViewBindingUtils.findRequiredViewAsType(view, R.id.iv_button_help, "field 'mButtonHelpButton'", ImageView.class);
    // Bound as a plain FrameLayout, as in the other bindings of this package that use
    // banner_ad_view.
    activity.mBannerView = ViewBindingUtils.findRequiredViewAsType(view, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    QuickSettingsActivity target = this.activity;
    // A repeat call throws here before any field is touched, so the fields are nulled at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Fields are nulled in the same order they were assigned in the constructor, and all twenty
    // set there are cleared here.
    target.mToolbar = null;
    target.mContinueButton = null;
    target.mAudioModeChannelParent = null;
    target.mAudioModeChannelSubText = null;
    target.mAudioRecordingSourceParent = null;
    target.mAudioRecordingSourceSubText = null;
    target.mAudioEncodingFormatParent = null;
    target.mAudioEncodingFormatSubText = null;
    target.mSampleRateParent = null;
    target.mAudioSampleRateSubText = null;
    target.mNameFormatParent = null;
    target.mAudioNameFormatSubText = null;
    target.mEnableRecordingSwitch = null;
    target.mEnableRecordingText = null;
    target.mEnableRecordingSubText = null;
    target.mExceptionCardView = null;
    target.mExceptionText = null;
    target.mToastParent = null;
    target.mButtonHelpButton = null;
    target.mBannerView = null;
  }
}
