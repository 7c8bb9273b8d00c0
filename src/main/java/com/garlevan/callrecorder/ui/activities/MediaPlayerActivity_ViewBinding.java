/*
 * Binds the twenty views of a MediaPlayerActivity. These are the toolbar, loading bar and
 * indicator, scroll container, the playback control area with seek bar and time labels, the play,
 * replay, share, delete and favorite image buttons, the caller icon and name, and three ad slots.
 * The constructor copies each found view into the activity's field. unbind first clears the stored
 * target, which makes any repeat call throw, and then nulls every one of those twenty fields so
 * the activity stops holding them.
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

import unnamed.ViewFinder;

public final class MediaPlayerActivity_ViewBinding implements Unbinder {
  public MediaPlayerActivity target;

  public MediaPlayerActivity_ViewBinding(MediaPlayerActivity target, View source) {
    this.target = target;

    target.mToolbar = ViewFinder.findViewAsType(source, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    target.mPbLoading = ViewFinder.findViewAsType(source, R.id.loading_progress_bar, "field 'mPbLoading'", ProgressBar.class);
    target.mNestedScrollView = ViewFinder.findViewAsType(source, R.id.nested_scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
    // The control container and the media screen are two different layouts, a RelativeLayout and a
    // LinearLayout, so they are kept in separate fields.
    target.mControlContainer = ViewFinder.findViewAsType(source, R.id.rl_control, "field 'mControlContainer'", RelativeLayout.class);
    target.mControlMediaScreen = ViewFinder.findViewAsType(source, R.id.control_media_screen, "field 'mControlMediaScreen'", LinearLayout.class);
    target.mSeekBar = ViewFinder.findViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    // All five action buttons are requested as ImageView, so their handling goes through ImageView
    // rather than Button members.
    target.mPlayPauseButton = ViewFinder.findViewAsType(source, R.id.btn_play_pause, "field 'mPlayPauseButton'", ImageView.class);
    target.mReplayButton = ViewFinder.findViewAsType(source, R.id.btn_replay, "field 'mReplayButton'", ImageView.class);
    target.mShareButton = ViewFinder.findViewAsType(source, R.id.btn_share, "field 'mShareButton'", ImageView.class);
    target.mDeleteButton = ViewFinder.findViewAsType(source, R.id.btn_delete, "field 'mDeleteButton'", ImageView.class);
    target.mFavoriteButton = ViewFinder.findViewAsType(source, R.id.btn_favorite, "field 'mFavoriteButton'", ImageView.class);
    target.mCallerIconImage = ViewFinder.findViewAsType(source, R.id.iv_caller_icon, "field 'mCallerIconImage'", ImageView.class);
    target.mCurrentTimeText = ViewFinder.findViewAsType(source, R.id.tv_current_time, "field 'mCurrentTimeText'", TextView.class);
    target.mNameText = ViewFinder.findViewAsType(source, R.id.tv_name, "field 'mNameText'", TextView.class);
    target.mTimeText = ViewFinder.findViewAsType(source, R.id.tv_time, "field 'mTimeText'", TextView.class);
    target.mTotalTimeText = ViewFinder.findViewAsType(source, R.id.tv_total_time, "field 'mTotalTimeText'", TextView.class);
    // This lookup passes no view class, unlike every other one here, so the view is assigned
    // without a requested type.
    target.mLoadingIndicatorView = ViewFinder.findView(source, R.id.loading_indicator_view, "field 'mLoadingIndicatorView'");
    target.mBannerView = ViewFinder.findViewAsType(source, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
    // native_view is requested as a plain FrameLayout, while inapp_native_view on the next line
    // uses the InAppNativeAdView class from its library.
    target.mNativeAdView = ViewFinder.findViewAsType(source, R.id.native_view, "field 'mNativeAdView'", FrameLayout.class);
    target.mInAppNativeView = ViewFinder.findViewAsType(source, R.id.inapp_native_view, "field 'mInAppNativeView'", InAppNativeAdView.class);
  }

  @Override
  public void unbind() {
    MediaPlayerActivity target = this.target;
    // target is read into a local first. If it is already null, an earlier unbind cleared the
    // bindings and this call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPbLoading = null;
    target.mNestedScrollView = null;
    target.mControlContainer = null;
    target.mControlMediaScreen = null;
    target.mSeekBar = null;
    target.mPlayPauseButton = null;
    target.mReplayButton = null;
    target.mShareButton = null;
    target.mDeleteButton = null;
    target.mFavoriteButton = null;
    target.mCallerIconImage = null;
    target.mCurrentTimeText = null;
    target.mNameText = null;
    target.mTimeText = null;
    target.mTotalTimeText = null;
    target.mLoadingIndicatorView = null;
    target.mBannerView = null;
    target.mNativeAdView = null;
    target.mInAppNativeView = null;
  }
}
