/*
 * When a record is selected, opens the bottom options menu for that position; plain clicks only
 * run the interface default.
 */
package com.garlevan.callrecorder.ui.adapter

import com.garlevan.callrecorder.ui.model.CallRecord

class ShowMoreOptionsListener(private val adapter: CallRecordAdapter) : CallRecordAdapter.CallRecordListener {
  override fun onItemSelected(position: Int, callRecord: CallRecord) {
    super.onItemSelected(position, callRecord)
    adapter.BottomOptionsMenuDialog(position).showMenu()
  }

  override fun onItemClicked(callRecord: CallRecord) {
    super.onItemClicked(callRecord)
  }
}
