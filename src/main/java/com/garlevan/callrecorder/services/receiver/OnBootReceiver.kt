/*
 * Stamps the time of each received broadcast under "boot", then calls the boot starter service
 * only for boot-completed or package-replaced actions.
 */
package com.garlevan.callrecorder.services.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garlevan.callrecorder.services.AndroidOBootStarterService
import unnamed.PreferenceStore

class OnBootReceiver:BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // Saved before the action check, so a null or other intent still updates it.
        PreferenceStore.saveEventTime(context, "boot", System.currentTimeMillis())
        if(intent != null && (intent.action == Intent.ACTION_BOOT_COMPLETED
                        || intent.action == Intent.ACTION_MY_PACKAGE_REPLACED
                )) {
            AndroidOBootStarterService.startIfEnabled(context)
        }
    }
}
