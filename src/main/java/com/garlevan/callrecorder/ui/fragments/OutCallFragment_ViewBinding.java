/*
 * Links the views of an OutCallFragment layout to the fragment's fields, then breaks that link,
 * following ButterKnife's Unbinder contract. The constructor finds every view once in the given
 * root view and places it into the fragment. unbind releases them, so it must follow construction
 * and may be called a single time.
 */
package com.garlevan.callrecorder.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;

import butterknife.internal.Utils;

public final class OutCallFragment_ViewBinding implements Unbinder {
  /**
   * Refers to the fragment until unbind sets it to null; that null is how a second unbind is
   * recognised.
   */
  public OutCallFragment target;

  public OutCallFragment_ViewBinding(OutCallFragment target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's Utils throws IllegalStateException, quoting the field
    // text, when the id is missing in source or the view is not of the requested class.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The two containers use plain View, so no class check is done for them.
    target.mNoRecsContainer = Utils.findRequiredView(source, R.id.no_recs_container, "field 'mNoRecsContainer'");
    target.mNoRecsText = Utils.findRequiredViewAsType(source, R.id.tv_no_recs_text, "field 'mNoRecsText'", TextView.class);
    target.mNoRecsIcon = Utils.findRequiredViewAsType(source, R.id.iv_no_recs_icon, "field 'mNoRecsIcon'", ImageView.class);
    target.mPermissionContainer = Utils.findRequiredView(source, R.id.no_permission_container, "field 'mPermissionContainer'");
    target.mPermissionLabel = Utils.findRequiredViewAsType(source, R.id.tv_no_permission_label, "field 'mPermissionLabel'", TextView.class);
    target.mPermissionText = Utils.findRequiredViewAsType(source, R.id.tv_no_permission_text, "field 'mPermissionText'", TextView.class);
    target.mPermissionOkayAccept = Utils.findRequiredViewAsType(source, R.id.tv_no_permission_agree, "field 'mPermissionOkayAccept'", TextView.class);
  }

  @Override
  public void unbind() {
    OutCallFragment target = this.target;
    // Calling unbind again throws here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released, so later calls fail the check above.
    this.target = null;

    // After these assignments the fragment keeps no reference into this view tree.
    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.mNoRecsContainer = null;
    target.mNoRecsText = null;
    target.mNoRecsIcon = null;
    target.mPermissionContainer = null;
    target.mPermissionLabel = null;
    target.mPermissionText = null;
    target.mPermissionOkayAccept = null;
  }
}
