/*
 * Looks up the ten views a BackupActivity works with and writes them into the activity's fields:
 * toolbar, loading bar, scroll container, the export and import rows with their subtitles, the two
 * sync rows and the banner frame. unbind reverses this by nulling the same ten fields. It first
 * empties the stored target, so a repeated call is refused.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;

import unnamed.ViewFinder;

public final class BackupActivity_ViewBinding implements Unbinder {
  public BackupActivity target;

  public BackupActivity_ViewBinding(BackupActivity target, View source) {
    this.target = target;

    // Each lookup assigns straight into a field of the activity, so those fields must be visible
    // to this class from the same package. The quoted text names the field being filled.
    target.mToolbar = ViewFinder.findViewAsType(source, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    target.mPbLoading = ViewFinder.findViewAsType(source, R.id.loading_progress_bar, "field 'mPbLoading'", ProgressBar.class);
    target.mNestedScrollView = ViewFinder.findViewAsType(source, R.id.nested_scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mLocalExportParent = ViewFinder.findViewAsType(source, R.id.parent_local_export, "field 'mLocalExportParent'", LinearLayout.class);
    target.mExportSubText = ViewFinder.findViewAsType(source, R.id.tv_export_subtext, "field 'mExportSubText'", TextView.class);
    target.mImportSubText = ViewFinder.findViewAsType(source, R.id.tv_import_subtext, "field 'mImportSubText'", TextView.class);
    target.mLocalImportParent = ViewFinder.findViewAsType(source, R.id.parent_local_import, "field 'mLocalImportParent'", LinearLayout.class);
    target.mSyncToDropBoxParent = ViewFinder.findViewAsType(source, R.id.parent_to_sync, "field 'mSyncToDropBoxParent'", LinearLayout.class);
    target.mSyncFromDropBoxParent = ViewFinder.findViewAsType(source, R.id.parent_from_sync, "field 'mSyncFromDropBoxParent'", LinearLayout.class);
    target.mBannerView = ViewFinder.findViewAsType(source, R.id.banner_ad_view, "field 'mBannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BackupActivity target = this.target;
    // Copying target to a local before the check lets one null test cover both the guard and the
    // field clearing below. Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPbLoading = null;
    target.mNestedScrollView = null;
    target.mLocalExportParent = null;
    target.mExportSubText = null;
    target.mImportSubText = null;
    target.mLocalImportParent = null;
    target.mSyncToDropBoxParent = null;
    target.mSyncFromDropBoxParent = null;
    target.mBannerView = null;
  }
}
