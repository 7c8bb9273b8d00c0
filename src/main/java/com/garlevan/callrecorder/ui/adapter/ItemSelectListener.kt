/*
 * Forwards a record selection to the adapter's record listener as a select click carrying the
 * stored view and position; nothing happens without a listener, and plain clicks run only the
 * default.
 */
package com.garlevan.callrecorder.ui.adapter

import android.view.View
import com.garlevan.callrecorder.ui.model.CallRecord

class ItemSelectListener(private val adapter: CallRecordAdapter, private val view: View) : CallRecordAdapter.CallRecordListener {

  override fun onItemSelected(position: Int, callRecord: CallRecord) {
    super.onItemSelected(position, callRecord)
    val actionListener = adapter.recordListener
    if (actionListener != null) {
      actionListener.onSelectClick(view, position)
    }
  }

  override fun onItemClicked(callRecord: CallRecord) {
    super.onItemClicked(callRecord)
  }

}
