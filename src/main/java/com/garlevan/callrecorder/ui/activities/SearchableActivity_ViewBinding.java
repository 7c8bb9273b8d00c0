/*
 * Binds seven views of SearchableActivity from the root view in the constructor and assigns each
 * straight into the activity field; unbind only drops the reference this object holds.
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

import unnamed.ViewBindingUtils;

public final class SearchableActivity_ViewBinding implements Unbinder {
  public SearchableActivity activity;

  public SearchableActivity_ViewBinding(SearchableActivity activity, View view) {
    this.activity = activity;
    activity.mToolbar = ViewBindingUtils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    activity.mPbLoading = ViewBindingUtils.findRequiredViewAsType(view, R.id.loading_progress_bar, "field 'mPbLoading'", ProgressBar.class);
    // The empty-state container is looked up without a class, while its text and icon are typed as
    // TextView and ImageView.
    activity.mNoRecsContainer = ViewBindingUtils.findRequiredView(view, R.id.no_recs_container, "field 'mNoRecsContainer'");
    activity.mNoRecsText = ViewBindingUtils.findRequiredViewAsType(view, R.id.tv_no_recs_text, "field 'mNoRecsText'", TextView.class);
    activity.mNoRecsIcon = ViewBindingUtils.findRequiredViewAsType(view, R.id.iv_no_recs_icon, "field 'mNoRecsIcon'", ImageView.class);
    // Same recycler_view id as the recycle bin and permissions bindings.
    activity.mRecyclerView = ViewBindingUtils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    activity.mBannerView = ViewBindingUtils.findRequiredViewAsType(view, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // Nothing guards against repeat calls, and the seven activity fields stay assigned.
    activity = null;
  }
}
