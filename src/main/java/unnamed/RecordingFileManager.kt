/*
 * Handles recording files on disk: deleting, formatting sizes, copying, renaming and moving them,
 * and listing the audio files in a folder. Copy, scan and move each start one background thread
 * and store it in the shared worker field. That thread passes its result back through Holder
 * objects and a Runnable posted to mainHandler. Each completion runnable calls waitForWorker
 * before it tells the FileOperationCallback anything. For scans and moves, the shared hasError
 * flag set by the thread decides between the success and error callbacks, and the main thread
 * resets it after an error is reported.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.garlevan.callrecorder.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.DecimalFormat
import java.util.concurrent.atomic.AtomicBoolean

class RecordingFileManager private constructor() {
	fun deleteFile(path: String?, callback: DeleteCallback?) {
		if (path != null) {
			val file = File(path.replace("file://", ""))
			if (file.exists() && file.isFile) {
				Logger.instance.logWarning(TAG, "deleted file: $file")
				if (file.delete()) {
					callback?.onSuccess()
				} else {
					callback?.onFailure()
				}
			} else {
				Logger.instance.logWarning(TAG, "File not Exist")
			}
		}
	}

	/**
	 * Children are deleted before their parent because File.delete only removes an empty
	 * directory; the delete result is ignored at every level.
	 */
	fun deleteRecursively(fileOrDirectory: File) {
		if (fileOrDirectory.isDirectory) {
			for (child in fileOrDirectory.listFiles()) {
				deleteRecursively(child)
			}
		}
		fileOrDirectory.delete()
	}

	fun deleteDirectory(directory: File) = deleteRecursively(directory)

	val recordingDirectoryPath: String
		get() = PreferenceStore.createPreferences().getString("PREF_KEY_RECORDING_FULL_PATH") + File.separator

	/**
	 * Example: 1536 gives 1536/1024 = "1.50 KB", 5242880 gives "5.00 MB", and 512 still reports
	 * "0.50 KB"; sizes of 1024^4 bytes or more return an empty string.
	 */
	fun formatFileSize(size: Long): String {
		val df = DecimalFormat("0.00")
		val sizeKb = 1024.0f
		//Creating Meg
		val sizeMb = sizeKb * sizeKb
		//Creating Gig
		val sizeGb = sizeMb * sizeKb
		//creating Terra
		val sizeTerra = sizeGb * sizeKb
		val fileSize: String
		fileSize = if (size < sizeMb) df.format(size / sizeKb.toDouble()) + " KB" else if (size < sizeGb) df.format(size / sizeMb.toDouble()) + " MB" else if (size < sizeTerra) df.format(size / sizeGb.toDouble()) + " GB" else ""
		return fileSize
	}

	/**
	 * Only scans: the audio files found directly in source are collected and handed to
	 * onFilesMoved, and nothing is moved here; destination is only logged.
	 */
	fun moveRecordings(source: String?, destination: String?, listener: FileOperationCallback?) {
		if (source == null || destination == null) return
		val sourceFile = File(source)
		val errorHolder = Holder<String>()
		val files = ArrayList<File>()
		val onError = Runnable { reportScanError(listener, errorHolder) }
		val onDone = Runnable { onScanComplete(source, destination, listener, files, onError) }
		worker = AudioScanThread(sourceFile, files, errorHolder, onDone)
		worker?.start()
	}

	fun copyFile(source: String?, destination: String?, listener: FileOperationCallback?) {
		if (source == null || destination == null) return
		val destDir = File(destination)
		// An existing file with the same name is deleted first, so the copy always writes into a
		// fresh target.
		if (!destDir.exists()) destDir.mkdirs()
		val sourceFile = File(source)
		val targetFile = File(destDir, sourceFile.name)
		if (targetFile.exists()) targetFile.delete()
		val errorHolder = Holder<String>()
		val destHolder = Holder<File>()
		val onError = Runnable { reportCopyError(listener, errorHolder) }
		val onDone = Runnable { notifyCopyFinished(listener, destHolder) }
		worker = FileCopyThread(sourceFile, targetFile, errorHolder, onError, destHolder, onDone, listener)
		worker?.start()
	}

	fun renameFile(source: String?, target: File?, listener: FileOperationCallback?) {
		listener?.onBegin()
		// File.renameTo reports failure as false rather than throwing, which selects the onError
		// branch.
		if (File(source).renameTo(target)) {
			listener?.onFileMoved(target)
		} else {
			listener?.onError("Failed to moved files in new directory!")
		}
	}

	fun moveFilesInDirectory(source: File?, destination: File?, listener: FileOperationCallback?) {
		if (source == null || destination == null) return
		val errorHolder = Holder<String>()
		val filesHolder = Holder<MutableList<File>>()
		// The list must exist before the thread starts, because the thread adds each moved file to
		// it.
		filesHolder.value = ArrayList()
		val onError = Runnable { reportMoveError(listener, errorHolder) }
		val onDone = Runnable { notifyMoveFinished(onError, listener, filesHolder) }
		worker = FileMoveThread(listener, source, destination, filesHolder, errorHolder, onDone)
		worker?.start()
	}

	private class AudioScanThread(private val file: File, private val list: MutableList<File>, private val errorHolder: Holder<String>, private val onDone: Runnable) : Thread() {
		override fun run() {
			super.run()
			try {
				if (cancelled.get()) {
					return
				}

				// Only direct children are listed, with no recursion; an empty result counts as an
				// error and sets the no_rec message.
				val files = file.listFiles { pathname -> isAudioFile(pathname) }
				if (files.isNotEmpty()) {
					for (value in files) {
						list.add(value)
					}
				} else {
					hasError = true
					errorHolder.value = ResourceResolver.resolveString(AppContext.context, R.string.no_rec)
					Logger.instance.logDebug(TAG, "MOVING_ALL_FILES ===> Is Empty")
				}
			} catch (e: RuntimeException) {
				hasError = true
				errorHolder.value = e.message.toString()
			} finally {
				// Posted in finally, so onScanComplete runs after success, error and the early
				// cancelled return alike.
				mainHandler.post(onDone)
			}
		}

		companion object {
			private fun isAudioFile(file: File): Boolean {
				return if (!file.isDirectory && file.isFile && file.exists()) {
					instance.isAudioFile(file)
				} else false
			}
		}
	}

	private class FileCopyThread(private val source: File, private val destination: File, private val errorHolder: Holder<String>, private val errorRunnable: Runnable, private val destHolder: Holder<File>, private val doneRunnable: Runnable, private val listener: FileOperationCallback?) : Thread() {
		override fun run() {
			super.run()
			try {
				if (cancelled.get()) {
					return
				}
				try {
					val `in` = FileInputStream(source)
					val out = FileOutputStream(destination)
					val fileSize = source.length()
					//create buffer for storing the data
					val buffer = ByteArray(1024)
					var length: Int
					var total: Long = 0
					val progressHolder = LongHolder()
					// Starting at 1 means the first progress post comes at 2%; for example, with a
					// 10000-byte file, total 200 gives 2 > 1.
					progressHolder.value = 1L
					//read from the input stream and write to the output stream
					while (`in`.read(buffer).also { length = it } >= 0) {
						// The percent uses total before the current chunk is added, so it trails
						// the bytes written by up to one 1024-byte buffer.
						if (total * 100 / fileSize > progressHolder.value) {
							progressHolder.value = total * 100 / fileSize
							// Integer division rarely lands exactly on 100, so 99 is reported as
							// 100.
							if (progressHolder.value.toInt() == 99) {
								progressHolder.value = 100
							}
							val handler = Handler(Looper.getMainLooper())
							// The lambda reads the shared holder when it runs on the main thread,
							// so it reports the latest value, not the one at posting time.
							handler.post { reportCopyProgress(listener, progressHolder) }
						}
						total += length.toLong()
						out.write(buffer, 0, length)
					}
					`in`.close()
					out.close()
					// Only a finished copy is reported done, not an error or a cancelled return.
					destHolder.value = destination
					mainHandler.post(doneRunnable)
				} catch (e: Exception) {
					errorHolder.value = e.message.toString()
					mainHandler.post(errorRunnable)
				}
			} catch (e: RuntimeException) {
				errorHolder.value = e.message.toString()
				mainHandler.post(errorRunnable)
			}
		}

		companion object {
			private fun reportCopyProgress(listener: FileOperationCallback?, percent: LongHolder) {
				listener?.onProgress(percent.value.toInt())
			}
		}
	}

	private class FileMoveThread(private val listener: FileOperationCallback?, private val source: File, private val destination: File, private val filesHolder: Holder<MutableList<File>>, private val errorHolder: Holder<String>, private val doneRunnable: Runnable) : Thread() {
		override fun run() {
			super.run()
			try {
				if (cancelled.get()) {
					return
				}
				listener?.onBegin()
				// Moves only direct audio children, with no recursion; renameTo can return false,
				// for example across file systems, and such a file is skipped.
				val files = source.listFiles { pathname -> isAudioFile(pathname) }
				for (value in files) {
					Logger.instance.logDebug("MOVE_FILES", "sourceLocation: " + value.absolutePath + "\ntargetLocation: " + destination.toString())
					val file = File(destination, value.name)
					// A file that cannot be moved stays, with its record pointing at it.
					if (value.renameTo(file)) filesHolder.value.add(file)
				}
				// No recordings, or none that could be moved
				if (filesHolder.value.isEmpty()) {
					hasError = true
					errorHolder.value = "Failed to moved files in new directory!"
				}
			} catch (e: RuntimeException) {
				hasError = true
				errorHolder.value = e.message.toString()
			} finally {
				mainHandler.post(doneRunnable)
			}
		}

		companion object {
			private fun isAudioFile(file: File): Boolean {
				return if (!file.isDirectory && file.isFile && file.exists()) {
					instance.isAudioFile(file)
				} else false
			}
		}
	}

	/**
	 * The suffix match is case-sensitive, so "CALL.MP3" is not treated as audio.
	 */
	fun isAudioFile(file: File): Boolean {
		val fileName = file.name
		return fileName.endsWith(".ogg") ||
				fileName.endsWith(".wav") ||
				fileName.endsWith(".flac") ||
				fileName.endsWith(".m4a") ||
				fileName.endsWith(".mp3") ||
				fileName.endsWith(".opus") ||
				fileName.endsWith(".3gp") ||
				fileName.endsWith(".acc")
	}

	/**
	 * Called first by each completion runnable on the main thread, before the listener hears the
	 * result.
	 */
	fun waitForWorker() {
		if (worker == null) {
			try {
				cancelled.set(true)
				worker?.join()
				worker = null
			} catch (e: RuntimeException) {
				e.printStackTrace()
			}
		}
	}

	/** Rename result under the names of the call list's move-to-bin. */
	interface RecordingFileManagerCallback : FileOperationCallback {
		fun onFileRenameSuccessful(newFilePath: File)
		fun onFileRenameSuccessful(newFileName: String)
		fun onFileRenameError(message: String)
		/**
		 * Routes the generic callbacks to the rename names; a null file throws
		 * NullPointerException through the !! here.
		 */
		override fun onFileMoved(file: File?) = onFileRenameSuccessful(file!!)
		override fun onError(message: String?) = onFileRenameError(message.toString())
	}

	companion object {
		/**
		 * The single shared instance; the private constructor keeps other code from creating more.
		 */
		val instance = RecordingFileManager()

		fun renameFile(source: String?, target: File?, listener: FileOperationCallback?) = instance.renameFile(source, target, listener)

		fun copyFile(source: String?, destination: String?, listener: FileOperationCallback?) = instance.copyFile(source, destination, listener)

		fun deleteFile(path: String?, callback: DeleteCallback?) = instance.deleteFile(path, callback)

		/**
		 * Renaming the getter keeps it from clashing on the JVM with the explicit
		 * getRecordingDirectoryPath function below.
		 */
		@get:JvmName("recordingDirectory")
		val recordingDirectoryPath: String
			get() = instance.recordingDirectoryPath

		fun getRecordingDirectoryPath() = instance.recordingDirectoryPath
		private val TAG = RecordingFileManager::class.java.name

		/**
		 * One slot for every operation: starting a new copy, scan or move replaces the stored
		 * thread, so only the latest one is tracked.
		 */
		var worker: Thread? = null
		/**
		 * The no-argument Handler binds to the looper of the thread that first initializes this
		 * companion; every worker posts its completion through it.
		 */
		var mainHandler = Handler()
		// Set by a worker when it fails; checked and reset on the main thread
		private var hasError = false
		/**
		 * Each worker checks this once at the start of run and returns early when it is set.
		 */
		private val cancelled = AtomicBoolean(false)

		@JvmStatic
		private fun reportScanError(listener: FileOperationCallback?, errorMsg: Holder<String>) {
			listener?.onError(errorMsg.value)
		}

		@JvmStatic
		private fun onScanComplete(source: String?, destination: String?, listener: FileOperationCallback?, absolutePaths: List<File>, errorCopying: Runnable) {
			instance.waitForWorker()
			if (!hasError) {
				Logger.instance.logDebug("MOVING_RECS", "Source: $source\nDestination: $destination")
				listener?.onFilesMoved(absolutePaths)
			} else {
				mainHandler.post(errorCopying)
				hasError = false
			}
		}

		@JvmStatic
		private fun reportCopyError(listener: FileOperationCallback?, errorMsg: Holder<String>) {
			listener?.onError(errorMsg.value)
		}

		@JvmStatic
		private fun notifyCopyFinished(listener: FileOperationCallback?, absolutePath: Holder<File>) {
			instance.waitForWorker()
			listener?.onFileMoved(absolutePath.value)
		}

		@JvmStatic
		private fun reportMoveError(listener: FileOperationCallback?, errorMsg: Holder<String>) {
			listener?.onError(errorMsg.value)
		}

		@JvmStatic
		private fun notifyMoveFinished(errorCopying: Runnable, listener: FileOperationCallback?, absolutePaths: Holder<MutableList<File>>) {
			instance.waitForWorker()
			if (hasError) {
				mainHandler.post(errorCopying)
				hasError = false
			} else {
				listener?.onFilesMoved(absolutePaths.value)
			}
		}
	}
}
