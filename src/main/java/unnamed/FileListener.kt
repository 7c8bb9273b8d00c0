/*
 * Callback contract for file saves, deletions and errors described as text.
 */
package unnamed

import java.io.File

interface FileListener {
    fun onFileSaved(file: File)
    fun onFileDeleted(file: File)
    fun onError(reason: String)
}
