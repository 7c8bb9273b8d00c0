/*
 * Fills the toolbar, loading bar and list fields of an AboutActivity from an inflated view tree,
 * and clears them again on unbind. The constructor stores the activity so that unbind can reach it
 * later. unbind can succeed only once, because it empties the stored target before clearing the
 * fields.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;

import unnamed.ViewFinder;

public final class AboutActivity_ViewBinding implements Unbinder {
  public AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.mToolbar = ViewFinder.findViewAsType(source, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    target.mPbLoading = ViewFinder.findViewAsType(source, R.id.loading_progress_bar, "field 'mPbLoading'", ProgressBar.class);
    target.mRecyclerView = ViewFinder.findViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws here.
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPbLoading = null;
    target.mRecyclerView = null;
  }
}
