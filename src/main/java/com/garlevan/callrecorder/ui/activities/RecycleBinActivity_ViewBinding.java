/*
 * Binds twelve views of a recycle bin screen into RecycleBinActivity. The constructor resolves
 * each id in the root view and writes the result straight into an activity field. The views are
 * the toolbar, loading bar, search view, list, two fallback containers with their contents, and
 * the banner. unbind only clears this object's back-reference: the activity's fields keep their
 * views, and a repeat call does not throw.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;
import com.garlevan.callrecorder.view.MaterialSearchView;

import unnamed.ViewBindingUtils;

public final class RecycleBinActivity_ViewBinding implements Unbinder {
  public RecycleBinActivity activity;

  public RecycleBinActivity_ViewBinding(RecycleBinActivity activity, View view) {
    this.activity = activity;
    activity.mToolbar = ViewBindingUtils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    activity.mPbLoading = ViewBindingUtils.findRequiredViewAsType(view, R.id.loading_progress_bar, "field 'mPbLoading'", ProgressBar.class);
    activity.mSearchView = ViewBindingUtils.findRequiredViewAsType(view, R.id.search_view, "field 'mSearchView'", MaterialSearchView.class);
    activity.mRecyclerView = ViewBindingUtils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // Looked up without a class argument, unlike the typed lookups around it; the permission
    // container below is fetched the same way.
    activity.mNoRecsContainer = ViewBindingUtils.findRequiredView(view, R.id.no_recs_container, "field 'mNoRecsContainer'");
    activity.mNoRecsText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_no_recs_text, "field 'mNoRecsText'", TextView.class);
    activity.mNoRecsIcon = ViewBindingUtils.findRequiredViewAsType(view, R.id.iv_no_recs_icon, "field 'mNoRecsIcon'", ImageView.class);
    // Container for the missing-permission state, followed by its label, text and agree view, each
    // with its own id.
    activity.mNoPermissionContainer = ViewBindingUtils.findRequiredView(view, R.id.no_permission_container, "field 'mNoPermissionContainer'");
    activity.mNoPermissionLabel = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_no_permission_label, "field 'mNoPermissionLabel'", TextView.class);
    activity.mNoPermissionText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_no_permission_text, "field 'mNoPermissionText'", TextView.class);
    activity.mNoPermissionOkayAccept = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_no_permission_agree, "field 'mNoPermissionOkayAccept'", TextView.class);
    activity.mBannerView = ViewBindingUtils.findRequiredViewAsType(view, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // There is no null check here, so calling unbind twice does not throw, and the activity's
    // fields are not nulled.
    activity = null;
  }
}
