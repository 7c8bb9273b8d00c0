package com.garlevan.callrecorder.ui.fragments

import com.garlevan.callrecorder.ui.model.CallRecord
import io.objectbox.Box
import unnamed.DataStore

/**
 * Needs DataStore ready first; setupList checks this before records load.
 */
object RecordBoxProvider : () -> Box<CallRecord> {
    override fun invoke(): Box<CallRecord> =
        DataStore.getBoxStore().boxFor(CallRecord::class.java)
}
