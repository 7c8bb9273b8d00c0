/*
 * Broadcast receiver whose onReceive takes no action on any delivered intent.
 */
package com.garlevan.callrecorder.services.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class OnUpgradeReceiver :BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {

    }
}
