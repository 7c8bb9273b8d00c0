/*
 * Carries out the action picked in a call record's more options sheet. The position field holds
 * the chosen menu item's id and is matched against those ids. The record comes from the click,
 * while delete, note and edit number act on the dialog's stored position.
 */
package com.garlevan.callrecorder.ui.adapter

import android.view.View
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.model.CallRecord
import unnamed.FileSharer
import unnamed.RecordingFileManager

class MoreOptionsActionListener(
    private val position: Int,
    private val adapter: CallRecordAdapter,
    private val view: View,
    private val dialog: CallRecordAdapter.BottomOptionsMenuDialog
) : CallRecordAdapter.CallRecordListener {
  override fun onItemSelected(position: Int, callRecord: CallRecord) {
    super.onItemSelected(position, callRecord)
  }

  override fun onItemClicked(callRecord: CallRecord) {
    when (position) {
      R.id.call_more_options_share -> FileSharer.share(
          adapter.context, callRecord.filePath.toString())
      R.id.call_more_options_delete -> adapter.confirmDeleteFor(dialog.position)
      R.id.call_more_options_note -> dialog.showNoteEditor()
      // Opens a new contact picker for the same record so its name and number can be replaced.
      R.id.call_more_options_edit_number -> adapter.ContactPickerDialog(dialog.position).show()
      R.id.call_more_options_play -> {
        val recordActionListener = adapter.recordListener
        recordActionListener?.onPlayClick(view, callRecord.id.toInt())

      }
    }
  }

}
