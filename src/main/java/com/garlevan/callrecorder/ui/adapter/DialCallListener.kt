/*
 * Reacts to a call record click from the bottom options sheet: only when the clicked view is the
 * call button is the sheet closed, if it is showing, and the record's number handed to the dialer.
 */
package com.garlevan.callrecorder.ui.adapter

import android.view.View
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.model.CallRecord
import unnamed.AppLauncher

class DialCallListener(
    private val view: View,
    private val dialog: CallRecordAdapter.BottomOptionsMenuDialog,
    private val adapter: CallRecordAdapter
) : CallRecordAdapter.CallRecordListener {
  override fun onItemSelected(position: Int, callRecord: CallRecord) {
    super.onItemSelected(position, callRecord)
  }

  override fun onItemClicked(callRecord: CallRecord) {
    super.onItemClicked(callRecord)
    if (view.id == R.id.action_call) {
      if (dialog.bottomSheet.isShowing) {
        dialog.bottomSheet.dismiss()
      }
      AppLauncher.dial(adapter.context, callRecord.number)
    }
  }

}
