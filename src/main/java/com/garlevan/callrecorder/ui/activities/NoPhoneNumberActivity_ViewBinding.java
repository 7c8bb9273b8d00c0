/*
 * Binds the toolbar, continue button and banner frame of a NoPhoneNumberActivity from its view
 * tree. unbind nulls the three fields again and can run only once.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;
import com.garlevan.callrecorder.view.TappableButton;

import unnamed.ViewFinder;

public final class NoPhoneNumberActivity_ViewBinding implements Unbinder {
  public NoPhoneNumberActivity target;

  public NoPhoneNumberActivity_ViewBinding(NoPhoneNumberActivity target, View source) {
    this.target = target;

    target.mToolbar = ViewFinder.findViewAsType(source, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    // The continue button is requested as the app's TappableButton class, the same type the
    // feedback screen uses for its submit button.
    target.mContinueButton = ViewFinder.findViewAsType(source, R.id.continue_button, "field 'mContinueButton'", TappableButton.class);
    target.mBannerView = ViewFinder.findViewAsType(source, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    NoPhoneNumberActivity target = this.target;
    // On a second unbind call, target is already null, so it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mContinueButton = null;
    target.mBannerView = null;
  }
}
