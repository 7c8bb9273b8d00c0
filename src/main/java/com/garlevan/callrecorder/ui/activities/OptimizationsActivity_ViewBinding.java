/*
 * Binds an OptimizationsActivity's toolbar, continue button, four SwitchCompat toggles, the layout
 * that holds the mixed paths option and the banner frame. unbind clears the stored target, so only
 * its first call succeeds, and then nulls all eight fields.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;
import com.garlevan.callrecorder.view.TappableButton;

import unnamed.ViewFinder;

public final class OptimizationsActivity_ViewBinding implements Unbinder {
  public OptimizationsActivity target;

  public OptimizationsActivity_ViewBinding(OptimizationsActivity target, View source) {
    this.target = target;

    target.mToolbar = ViewFinder.findViewAsType(source, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    target.mContinueButton = ViewFinder.findViewAsType(source, R.id.continue_button, "field 'mContinueButton'", TappableButton.class);
    target.mRecordingSwitch = ViewFinder.findViewAsType(source, R.id.recording_switch, "field 'mRecordingSwitch'", SwitchCompat.class);
    target.mQualitySwitch = ViewFinder.findViewAsType(source, R.id.quality_switch, "field 'mQualitySwitch'", SwitchCompat.class);
    // The switch at taskmanagers_switch goes into mTaskManagers, which lacks the Switch suffix of
    // the other three toggles but still holds a SwitchCompat.
    target.mTaskManagers = ViewFinder.findViewAsType(source, R.id.taskmanagers_switch, "field 'mTaskManagers'", SwitchCompat.class);
    target.mMixedPathsSwitch = ViewFinder.findViewAsType(source, R.id.mixedpaths_switch, "field 'mMixedPathsSwitch'", SwitchCompat.class);
    // The mixed paths switch and mixed_paths_parent are two separate fields, giving the activity
    // both the toggle and a LinearLayout to work with.
    target.mMixedPathsParent = ViewFinder.findViewAsType(source, R.id.mixed_paths_parent, "field 'mMixedPathsParent'", LinearLayout.class);
    target.mBannerView = ViewFinder.findViewAsType(source, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    OptimizationsActivity target = this.target;
    // A null target means unbind already ran, and this check stops the fields from being nulled
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mContinueButton = null;
    target.mRecordingSwitch = null;
    target.mQualitySwitch = null;
    target.mTaskManagers = null;
    target.mMixedPathsSwitch = null;
    target.mMixedPathsParent = null;
    target.mBannerView = null;
  }
}
