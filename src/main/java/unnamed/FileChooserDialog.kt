/*
 * Lets the user browse folders and pick one. Each show() builds a new dialog for the current
 * folder. Tapping an entry moves current and calls show() again, so browsing is a series of
 * dialogs, and Select hands the current folder to the callback.
 */
package unnamed

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.garlevan.callrecorder.R
import java.io.File

/**
 * Chooses a folder: the list shows the current folder's sub-folders (and ".." to go up); tapping
 * one opens it, Select reports the current folder.
 */
internal class FileChooserDialog private constructor(private val activity: Activity, private val themeRes: Int) {
    enum class Mode { DIRECTORY_ONLY }

    private var callback: FileCallback? = null
    /**
     * Starts in the app's external files folder, or in its internal one when getExternalFilesDir
     * returns null.
     */
    private var current: File = activity.getExternalFilesDir(null) ?: activity.filesDir

    fun setCallback(callback: FileCallback) {
        this.callback = callback
    }

    fun setListener(callback: FileCallback) = setCallback(callback)

    /** Only folders are listed, whichever mode is asked for. */
    fun setMode(mode: Enum<*>) {}

    fun setInitialPath(path: String) {
        current = File(path)
    }

    fun show() {
        // listFiles gives null for a folder that cannot be read, which orEmpty turns into an empty
        // list.
        val folders = current.listFiles { f -> f.isDirectory }.orEmpty().sortedBy { it.name }
        // ".." is listed only when the folder has a parent, which is also why parentFile!! below
        // cannot be null.
        val names = (if (current.parentFile != null) listOf("..") else emptyList()) + folders.map { it.name }
        AlertDialog.Builder(activity, themeRes)
            .setTitle(current.absolutePath)
            .setItems(names.toTypedArray()) { _, which ->
                current = if (names[which] == "..") current.parentFile!! else File(current, names[which])
                show()
            }
            .setPositiveButton(R.string.select_label) { _, _ -> callback?.onFileReady(current, current.absolutePath) }
            .setNegativeButton(R.string.cancel_label, null)
            .show()
    }

    companion object {
        /**
         * A themeRes of 0 lets the AlertDialog use the activity's default dialog theme.
         */
        fun create(activity: Activity, themeRes: Int = 0) = FileChooserDialog(activity, themeRes)
    }
}

/** The import screen's name for the folder chooser. */
internal object FilePickerDialog {
    enum class Mode { DIRECTORY_ONLY }

    fun create(activity: Activity) = FileChooserDialog.create(activity)
}
