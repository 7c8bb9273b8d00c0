/*
 * Handles a tap in the more options sheet: the tapped item's id is wrapped in an action listener
 * and dispatched for the dialog's record, then the sheet is closed if showing.
 */
package com.garlevan.callrecorder.ui.adapter

import android.view.View
import unnamed.OnItemClickListener

class MoreOptionsClickListener(
    private val adapter: CallRecordAdapter,
    private val dialog: CallRecordAdapter.BottomOptionsMenuDialog
) : OnItemClickListener<Int> {

  override fun onItemClick(view: View, position: Int, `object`: Int) {
    adapter.dispatchRecordClick(dialog.position, MoreOptionsActionListener(position, adapter, view, dialog))
    if (dialog.bottomSheet.isShowing) {
      dialog.bottomSheet.dismiss()
    }
  }

}
