/*
 * Binds the toolbar and continue button of RestoreBackupActivity from the given root view; unbind
 * only clears the activity reference held here.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;
import com.garlevan.callrecorder.view.TappableButton;

import unnamed.ViewBindingUtils;

public final class RestoreBackupActivity_ViewBinding implements Unbinder {
  public RestoreBackupActivity activity;

  public RestoreBackupActivity_ViewBinding(RestoreBackupActivity activity, View view) {
    this.activity = activity;
    activity.mToolbar = ViewBindingUtils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    // Uses continue_button, a different id from the accept_button that the quick settings binding
    // stores in its continue field.
    activity.mContinueButton = ViewBindingUtils.findRequiredViewAsType(view, R.id.continue_button, "field 'mContinueButton'", TappableButton.class);
  }

  @Override
  public void unbind() {
    activity = null;
  }
}
