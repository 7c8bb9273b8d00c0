/*
 * Debug broadcast receiver whose hook only calls through to the base class.
 */
package com.garlevan.callrecorder.services.receiver

import android.content.Context
import unnamed.DebugBroadcastReceiver

class OnExternalReceiver: DebugBroadcastReceiver() {

    override fun onDebugReceive(context: Context) {
        super.onDebugReceive(context)
    }
}
