/*
 * Handles the show event and buttons of a dialog that edits one call record's notes. Each path
 * that changes the note saves the record through the adapter's record store, redraws the list and
 * then closes the dialog.
 */
package com.garlevan.callrecorder.ui.adapter

import android.content.DialogInterface
import com.google.android.material.textfield.TextInputEditText
import com.garlevan.callrecorder.ui.model.CallRecord
import unnamed.DialogListener

class EditNumberDialogListener(
    private val record: CallRecord,
    private val text: TextInputEditText,
    private val adapter: CallRecordAdapter,
    private val dialog: CallRecordAdapter.BottomOptionsMenuDialog
) : DialogListener {
  override fun onShow(di: DialogInterface?) {
    super.onShow(di)
    // As soon as the dialog is shown, the note is emptied, saved and the dialog closed.
    record.notes = ""
    adapter.recordStore?.put(record)
    adapter.notifyDataChanged()
    di?.dismiss()
    di?.cancel()
  }

  override fun onNegativeClick(di: DialogInterface?) {
    super.onNegativeClick(di)
    // The negative button only closes the dialog and leaves the record as it was.
    di?.dismiss()
    di?.cancel()
  }

  override fun onPositiveClick(di: DialogInterface?) {
    super.onPositiveClick(di)
    // The list is redrawn: dialog.position is a record index, not a row of the sectioned list.
    record.notes = text.text.toString()
    adapter.recordStore?.put(record)
    adapter.notifyDataChanged()
    di?.dismiss()
    di?.cancel()
  }

  override fun onButtonClick(di: DialogInterface?, i: Int) {
    super.onButtonClick(di, i)
  }

}
