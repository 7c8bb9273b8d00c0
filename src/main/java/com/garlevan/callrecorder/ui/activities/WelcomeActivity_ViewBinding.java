/*
 * Binds six views of a welcome screen into WelcomeActivity and releases them. The constructor
 * resolves each id in the root view and writes the typed result into the activity field. The views
 * are two checkboxes with their text labels, an accept button and a banner container. unbind
 * checks that it has not already run, drops the back-reference and then nulls all six fields.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.TappableButton;

import unnamed.ViewBindingUtils;

public final class WelcomeActivity_ViewBinding implements Unbinder {
  public WelcomeActivity activity;

  public WelcomeActivity_ViewBinding(WelcomeActivity activity, View view) {
    this.activity = activity;
    // Each checkbox has its own TextView label with a separate id; for example, check_box_confirm
    // pairs with tv_check_confirm_text.
    activity.mConfirmCheckBox = ViewBindingUtils.findRequiredViewAsType(view, R.id.check_box_confirm, "field 'mConfirmCheckBox'", AppCompatCheckBox.class);
    activity.mAcceptCheckBox = ViewBindingUtils.findRequiredViewAsType(view, R.id.check_box_accept, "field 'mAcceptCheckBox'", AppCompatCheckBox.class);
    activity.mConfirmCheckText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_check_confirm_text, "field 'mConfirmCheckText'", TextView.class);
    activity.mAcceptCheckText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_check_accept_text, "field 'mAcceptCheckText'", TextView.class);
    activity.mAcceptButton = ViewBindingUtils.findRequiredViewAsType(view, R.id.accept_button, "field 'mAcceptButton'", TappableButton.class);
    activity.mBannerView = ViewBindingUtils.findRequiredViewAsType(view, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.activity;
    // Throws on a second call, because the first call set activity to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mConfirmCheckBox = null;
    target.mAcceptCheckBox = null;
    target.mConfirmCheckText = null;
    target.mAcceptCheckText = null;
    target.mAcceptButton = null;
    target.mBannerView = null;
  }
}
