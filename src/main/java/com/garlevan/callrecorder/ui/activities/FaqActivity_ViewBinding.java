/*
 * Uses the same binding pattern as the about screen plus a banner frame. The toolbar, loading bar,
 * list and banner of a FaqActivity are taken from the source view and later nulled by unbind.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;

import unnamed.ViewFinder;

public final class FaqActivity_ViewBinding implements Unbinder {
  public FaqActivity target;

  public FaqActivity_ViewBinding(FaqActivity target, View source) {
    // The target is stored before any lookup so that unbind can reach the same activity later.
    this.target = target;

    target.mToolbar = ViewFinder.findViewAsType(source, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    target.mPbLoading = ViewFinder.findViewAsType(source, R.id.loading_progress_bar, "field 'mPbLoading'", ProgressBar.class);
    target.mRecyclerView = ViewFinder.findViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mBannerView = ViewFinder.findViewAsType(source, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FaqActivity target = this.target;
    // Guards against unbinding twice: once target has been cleared, any further call throws
    // IllegalStateException rather than touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPbLoading = null;
    target.mRecyclerView = null;
    target.mBannerView = null;
  }
}
