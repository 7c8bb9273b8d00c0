/*
 * Reports the folder path picked in the chooser; the path may be null.
 */
package com.garlevan.callrecorder.ui.activities

/** A chosen folder, as the folder chooser reports it. */
interface DirectoryCallback {
    fun onDirectorySelected(path: String?)
}
