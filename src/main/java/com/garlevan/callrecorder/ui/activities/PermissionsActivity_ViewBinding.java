/*
 * Wires the views of a permissions screen into PermissionsActivity and later releases them. The
 * constructor looks up each view by resource id in the given root view, casts it to the named
 * class and assigns it straight into the activity's field, so all eight fields are set once it
 * returns. unbind drops the back-reference held here and then nulls each of those eight fields;
 * calling it a second time throws.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;
import com.garlevan.callrecorder.view.TappableButton;

import unnamed.ViewBindingUtils;

public final class PermissionsActivity_ViewBinding implements Unbinder {
  /**
   * Back-reference to the bound activity; unbind treats null here as proof that this binding was
   * already released.
   */
  public PermissionsActivity activity;

  public PermissionsActivity_ViewBinding(PermissionsActivity activity, View view) {
    this.activity = activity;
    // Each lookup searches the passed root view for the id, and the quoted string names the field
    // being filled.
    activity.mToolbar = ViewBindingUtils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    activity.mAgreeButton = ViewBindingUtils.findRequiredViewAsType(view, R.id.accept_button, "field 'mAgreeButton'", TappableButton.class);
    activity.mTopBarSubTitleText = ViewBindingUtils.findRequiredViewAsType(view, R.id.label_textview, "field 'mTopBarSubTitleText'", TextView.class);
    activity.mPermissionContainer = ViewBindingUtils.findRequiredViewAsType(view, R.id.permission_container, "field 'mPermissionContainer'", LinearLayout.class);
    activity.mResultContainer = ViewBindingUtils.findRequiredViewAsType(view, R.id.result_container, "field 'mResultContainer'", LinearLayout.class);
    activity.mFinishedAnimation = ViewBindingUtils.findRequiredViewAsType(view, R.id.animation_imageview, "field 'mFinishedAnimation'", ImageView.class);
    activity.mRecyclerView = ViewBindingUtils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    activity.mBannerView = ViewBindingUtils.findRequiredViewAsType(view, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PermissionsActivity target = this.activity;
    // A second unbind finds the reference already null and throws, so each binding supports
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above fails for any later call even though the field
    // clearing runs after it.
    this.activity = null;

    target.mToolbar = null;
    target.mAgreeButton = null;
    target.mTopBarSubTitleText = null;
    target.mPermissionContainer = null;
    target.mResultContainer = null;
    target.mFinishedAnimation = null;
    target.mRecyclerView = null;
    target.mBannerView = null;
  }
}
