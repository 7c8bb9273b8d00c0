/*
 * Binds the toolbar and the local export and import rows of an ImportRecordsActivity, each row
 * with its subtitle text, and nulls those five fields on unbind. It uses the same ids as the
 * backup screen's export and import rows.
 */
package com.garlevan.callrecorder.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garlevan.callrecorder.R;
import com.garlevan.callrecorder.view.CenteredToolbar;

import unnamed.ViewFinder;

public final class ImportRecordsActivity_ViewBinding implements Unbinder {
  public ImportRecordsActivity target;

  public ImportRecordsActivity_ViewBinding(ImportRecordsActivity target, View source) {
    this.target = target;

    target.mToolbar = ViewFinder.findViewAsType(source, R.id.toolbar, "field 'mToolbar'", CenteredToolbar.class);
    // The row parent and its subtitle are looked up separately, so the activity holds the
    // LinearLayout and its TextView as two distinct fields.
    target.mLocalExportParent = ViewFinder.findViewAsType(source, R.id.parent_local_export, "field 'mLocalExportParent'", LinearLayout.class);
    target.mExportSubText = ViewFinder.findViewAsType(source, R.id.tv_export_subtext, "field 'mExportSubText'", TextView.class);
    target.mLocalImportParent = ViewFinder.findViewAsType(source, R.id.parent_local_import, "field 'mLocalImportParent'", LinearLayout.class);
    target.mImportSubText = ViewFinder.findViewAsType(source, R.id.tv_import_subtext, "field 'mImportSubText'", TextView.class);
  }

  @Override
  public void unbind() {
    ImportRecordsActivity target = this.target;
    // A second unbind throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mLocalExportParent = null;
    target.mExportSubText = null;
    target.mLocalImportParent = null;
    target.mImportSubText = null;
  }
}
