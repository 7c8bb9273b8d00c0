/*
 * Callback type that passes a file and an accompanying name to its implementer.
 */
package unnamed

import java.io.File

internal interface FileCallback {
    fun onFileReady(file: File, name: String)
}
