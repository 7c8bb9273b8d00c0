package com.garlevan.callrecorder.ui.fragments

import com.garlevan.callrecorder.ui.model.CallRecord
import io.objectbox.Box
import unnamed.ObjectBoxHolder

/**
 * Needs ObjectBoxHolder initialized first; setupList checks this before records load.
 */
object RecordBoxProvider : () -> Box<CallRecord> {
    override fun invoke(): Box<CallRecord> =
        ObjectBoxHolder.instance.getStore().boxFor(CallRecord::class.java)
}
