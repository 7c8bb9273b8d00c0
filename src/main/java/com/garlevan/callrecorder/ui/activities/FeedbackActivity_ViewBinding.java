/*
 * Connects a FeedbackActivity to its form: the toolbar, three text inputs for email, subject and
 * description, a checkbox, the submit button and the banner frame. The constructor writes each
 * found view into the activity's field. unbind nulls all seven after clearing the stored target,
 * so the binding can be released only once.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;
import com.garlevan.callrecorder.view.TappableButton;

import unnamed.ViewFinder;

public final class FeedbackActivity_ViewBinding implements Unbinder {
  public FeedbackActivity target;

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.mToolbar = ViewFinder.findViewAsType(source, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    target.mIssueEmail = ViewFinder.findViewAsType(source, R.id.email_edittext, "field 'mIssueEmail'", EditText.class);
    target.mIssueSubject = ViewFinder.findViewAsType(source, R.id.subject_edittext, "field 'mIssueSubject'", EditText.class);
    target.mIssueDescription = ViewFinder.findViewAsType(source, R.id.description_edittext, "field 'mIssueDescription'", EditText.class);
    // mLogChecked holds the CheckBox view itself, not a boolean, so its checked state must be read
    // from the view.
    target.mLogChecked = ViewFinder.findViewAsType(source, R.id.log_checkbox, "field 'mLogChecked'", CheckBox.class);
    target.mSubmitButton = ViewFinder.findViewAsType(source, R.id.submit_button, "field 'mSubmitButton'", TappableButton.class);
    target.mBannerView = ViewFinder.findViewAsType(source, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // Reaching here with a null target means unbind was already called.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mIssueEmail = null;
    target.mIssueSubject = null;
    target.mIssueDescription = null;
    target.mLogChecked = null;
    target.mSubmitButton = null;
    target.mBannerView = null;
  }
}
