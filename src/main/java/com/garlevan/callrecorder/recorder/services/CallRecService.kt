/*
 * Foreground service that owns a CallRecordingController for its whole lifetime. onCreate builds
 * the controller, enters the foreground with an EncodingNotification, starts the controller and
 * registers a receiver for the stop-button action. Start commands are delegated to the controller.
 * A stop broadcast, for example one sent by sendAction, makes the controller stop recording. Bound
 * clients get a LocalBinder over this service.
 */
package com.garlevan.callrecorder.recorder.services

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import unnamed.CallRecordingController
import unnamed.EncodingNotification
import unnamed.IntentActions
import unnamed.LocalBinder
import unnamed.ServiceLifecycle

class CallRecService : Service() {
    fun getRecorder(): ServiceLifecycle? {
        return recorder
    }

    private var recorder: ServiceLifecycle? = null
    private val binder = LocalBinder(this)
    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        recorder = CallRecordingController(this)

        startForeground(1, EncodingNotification(
            this, false).build())
        recorder?.start()
        val filter = IntentFilter()
        filter.addAction(IntentActions.getStopButton())
        // From API 33 the receiver is registered as not exported, so other apps' broadcasts do not
        // reach it; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(actionReceiver, filter)
    }

    override fun onDestroy() {
        recorder?.onDestroy()
        unregisterReceiver(actionReceiver)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // The !! relies on onCreate having assigned recorder; Android calls onCreate before the
        // first onStartCommand.
        return recorder!!.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent): Boolean {
        // Returning false means onRebind is not called when clients bind again later.
        return false
    }

    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == IntentActions.getStopButton()) {
                val current = getRecorder()
                // The controller is read at broadcast time and skipped if it is null.
                current?.stopRecording()
            }
        }
    }

    companion object {
        fun sendAction(context: Context?) {
            val intent = Intent(IntentActions.getStopButton())
            context?.sendBroadcast(intent)
        }
    }
}
