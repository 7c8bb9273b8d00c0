/*
 * Binds twenty views of a media player screen into RecycleBinMediaPlayerActivity. In the
 * constructor, each id is resolved in the given root view and assigned directly to the activity
 * field. The views cover the playback controls, caller details and time labels, the loading views
 * and three ad containers. unbind only drops the reference held here; the views stay assigned in
 * the activity, and nothing is checked on a repeat call.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.obriria.inapp.view.InAppNativeAdView;
import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;

import unnamed.ViewBindingUtils;

public final class RecycleBinMediaPlayerActivity_ViewBinding implements Unbinder {
  public RecycleBinMediaPlayerActivity activity;

  public RecycleBinMediaPlayerActivity_ViewBinding(RecycleBinMediaPlayerActivity activity,
      View view) {
    // Stored first so that unbind has the activity to release.
    this.activity = activity;
    activity.mToolbar = ViewBindingUtils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    activity.mPbLoading = ViewBindingUtils.findRequiredViewAsType(view, R.id.loading_progress_bar, "field 'mPbLoading'", ProgressBar.class);
    activity.mNestedScrollView = ViewBindingUtils.findRequiredViewAsType(view, R.id.nested_scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
    activity.mControlContainer = ViewBindingUtils.findRequiredViewAsType(view, R.id.rl_control, "field 'mControlContainer'", RelativeLayout.class);
    activity.mControlMediaScreen = ViewBindingUtils.findRequiredViewAsType(view, R.id.control_media_screen, "field 'mControlMediaScreen'", LinearLayout.class);
    // The seek bar is followed by the play/pause, replay, share, delete and favorite buttons, all
    // of them bound as ImageView rather than a button class.
    activity.mSeekBar = ViewBindingUtils.findRequiredViewAsType(view, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    activity.mPlayPauseButton = ViewBindingUtils.findRequiredViewAsType(view, R.id.btn_play_pause, "field 'mPlayPauseButton'", ImageView.class);
    activity.mReplayButton = ViewBindingUtils.findRequiredViewAsType(view, R.id.btn_replay, "field 'mReplayButton'", ImageView.class);
    activity.mShareButton = ViewBindingUtils.findRequiredViewAsType(view, R.id.btn_share, "field 'mShareButton'", ImageView.class);
    activity.mDeleteButton = ViewBindingUtils.findRequiredViewAsType(view, R.id.btn_delete, "field 'mDeleteButton'", ImageView.class);
    activity.mFavoriteButton = ViewBindingUtils.findRequiredViewAsType(view, R.id.btn_favorite, "field 'mFavoriteButton'", ImageView.class);
    activity.mCallerIconImage = ViewBindingUtils.findRequiredViewAsType(view, R.id.iv_caller_icon, "field 'mCallerIconImage'", ImageView.class);
    // The current, total and plain time labels come from three distinct ids: tv_current_time,
    // tv_total_time and tv_time.
    activity.mCurrentTimeText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_current_time, "field 'mCurrentTimeText'", TextView.class);
    activity.mNameText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_name, "field 'mNameText'", TextView.class);
    activity.mTimeText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_time, "field 'mTimeText'", TextView.class);
    activity.mTotalTimeText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_total_time, "field 'mTotalTimeText'", TextView.class);
    // Untyped lookup: no class is passed here, unlike the other nineteen lookups.
    activity.mLoadingIndicatorView = ViewBindingUtils.findRequiredView(view, R.id.loading_indicator_view, "field 'mLoadingIndicatorView'");
    activity.mBannerView = ViewBindingUtils.findRequiredViewAsType(view, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
    // native_view and inapp_native_view are separate ids, so two native ad areas are bound side by
    // side, one as a FrameLayout and one as an InAppNativeAdView.
    activity.mNativeAdView = ViewBindingUtils.findRequiredViewAsType(view, R.id.native_view, "field 'mNativeAdView'", FrameLayout.class);
    activity.mInAppNativeView = ViewBindingUtils.findRequiredViewAsType(view, R.id.inapp_native_view, "field 'mInAppNativeView'", InAppNativeAdView.class);
  }

  @Override
  public void unbind() {
    // Clears only this binding's reference; repeating the call just sets it to null again.
    activity = null;
  }
}
