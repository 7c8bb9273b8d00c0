/*
 * Callback interfaces whose defaults forward each alias along a chain to one final method, so
 * overriding the final method catches every alias; plus a mutable long holder.
 */
package unnamed

import java.io.File

/**
 * What a RecordingFileManager operation reports. Its callers name the same events in several
 * ways; each default hands on to the other names, so a caller overrides only the ones it uses.
 */
interface FileOperationCallback {
    fun onBegin() {}
    fun onProgress(percent: Int) {}
    fun onFileMoved(file: File?) = onSuccess(file)
    fun onSuccess(result: File?) {}
    /**
     * Calls all four list methods in turn, so a caller overriding several of them gets the same
     * list in each.
     */
    fun onFilesMoved(files: List<File>) {
        onSuccess(files)
        onFilesListed(files)
        onFilesProcessed(files)
        onComplete(files)
    }
    fun onSuccess(files: List<File>?) {}
    fun onFilesListed(files: List<File>?) {}
    fun onFilesProcessed(files: List<File>?) {}
    fun onComplete(result: List<File>?) {}
    fun onError(message: String?) = onFailed(message)
    fun onFailed(error: String?) {}
}

/** Result of deleting one file. */
interface DeleteCallback {
    /**
     * Two chains: onSuccess, onDeleted, onConfirmed and onFailure, onDeleteFailed, onCancelled;
     * overriding a middle method stops the forwarding there.
     */
    fun onSuccess() = onDeleted()
    fun onFailure() = onDeleteFailed()
    fun onDeleted() = onConfirmed()
    fun onDeleteFailed() = onCancelled()
    fun onConfirmed() {}
    fun onCancelled() {}
}

/**
 * A mutable Long that starts at 0.
 */
class LongHolder {
    var value: Long = 0
}
