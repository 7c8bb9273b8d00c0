/*
 * Binds the toolbar, the two error text views and the banner frame of an ErrorActivity from its
 * view tree, and nulls those four fields on unbind.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;

import unnamed.ViewFinder;

public final class ErrorActivity_ViewBinding implements Unbinder {
  public ErrorActivity target;

  public ErrorActivity_ViewBinding(ErrorActivity target, View source) {
    this.target = target;

    // The toolbar is requested as CenteredToolbar, the same class and id the other screens here
    // use for their toolbar.
    target.mToolbar = ViewFinder.findViewAsType(source, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    target.mErrorMessageTextView = ViewFinder.findViewAsType(source, R.id.error_message_textview, "field 'mErrorMessageTextView'", TextView.class);
    target.mErrorCommentTextView = ViewFinder.findViewAsType(source, R.id.error_comment_textview, "field 'mErrorCommentTextView'", TextView.class);
    target.mBannerView = ViewFinder.findViewAsType(source, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ErrorActivity target = this.target;
    // Setting this.target to null before clearing the fields makes the next unbind call throw
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mErrorMessageTextView = null;
    target.mErrorCommentTextView = null;
    target.mBannerView = null;
  }
}
