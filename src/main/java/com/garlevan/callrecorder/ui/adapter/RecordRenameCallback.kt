/*
 * Receives the outcome of a file operation on one call record's recording. onBegin logs the old
 * and new paths. On success the record moves to the bin using the constructor's file path, not the
 * reported file, and both success and error refresh the adapter's database.
 */
package com.garlevan.callrecorder.ui.adapter

import com.garlevan.callrecorder.ui.model.CallRecord
import java.io.File
import unnamed.Logger
import unnamed.FileOperationCallback

class RecordRenameCallback(
    private val record: CallRecord,
    private val file: File,
    private val position: Int,
    private val adapter: CallRecordAdapter
) : FileOperationCallback {
  override fun onProgress(progrss: Int) {

  }

  override fun onError(error: String?) {
    adapter.database_of.refresh()
  }

  override fun onSuccess(file: File?) {
    adapter.moveRecordToBinOf(record, this.file.absolutePath, position)
    adapter.database_of.refresh()
  }

  override fun onComplete(result: List<File>?) {

  }

  override fun onBegin() {
    val oldPath = record.filePath
    val newPath = file.absolutePath
    Logger.logWarning(CallRecordAdapter.tag, "Recording_Path: $oldPath\nRenamed: $newPath")
    Logger.logWarning("ADAPTER_POSITION", "$position")

  }

}
