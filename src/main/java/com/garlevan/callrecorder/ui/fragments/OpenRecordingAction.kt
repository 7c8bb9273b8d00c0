/*
 * Wraps a fragment and a record id as a no-argument function. Invoking it calls openPlayer, which
 * passes the fragment's context and that id to ActivityLauncher.
 */
package com.garlevan.callrecorder.ui.fragments

import com.garlevan.callrecorder.ui.activities.MediaPlayerActivity
import unnamed.ActivityLauncher

/** Opens MediaPlayerActivity for the given record. */
class OpenRecordingAction(
    val fragment: AllCallFragment,
    val fileId: Int
) : () -> Unit {
    fun openPlayer() {
        ActivityLauncher.launch(fragment.requireContext(), MediaPlayerActivity::class.java, fileId)
    }

    override fun invoke() {
        openPlayer()
    }
}
