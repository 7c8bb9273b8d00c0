/*
 * Runs briefly as a foreground service whose only job is to hand off to PrepareCallService. The
 * companion checks the stored enable flag together with the contacts permissions. It then starts
 * this service only if it is not already running, using the foreground form on API 26 and later.
 * onStartCommand first posts a quiet notification through startForeground, then calls
 * PrepareCallService.startIfEnabled and stops itself at once. onCreate must store the notification
 * manager before that notification's channel can be created.
 */
package com.garlevan.callrecorder.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.iamdevdroid.utils.AppUtils
import com.garlevan.callrecorder.CallRecorderApp
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.recorder.services.PrepareCallService
import com.garlevan.callrecorder.ui.activities.MainActivity
import androidx.core.content.ContextCompat
import unnamed.FileUtils
import unnamed.PreferenceStore
import androidx.core.app.NotificationCompat

class AndroidOBootStarterService : Service() {

    companion object {

        fun isCallRecordEnabled(context: Context): Boolean {
            var isCallRecEnabled = PreferenceStore.createPreferences().getBoolean("PREF_KEY_ENABLE_CALL_RECORD")
            // Both the preference and the permission check must hold, so a stored true with
            // missing permissions still yields false.
            isCallRecEnabled = FileUtils.hasPermissions(context, CallRecorderApp.contactsPermissions).let { it && isCallRecEnabled }
            return isCallRecEnabled
        }

        fun startServiceIfNotRunning(context: Context) {
            if (!AppUtils.isMyServiceRunning(context, AndroidOBootStarterService::class.java)) {
                val service = Intent(context, AndroidOBootStarterService::class.java)
                // A service started with startForegroundService must call startForeground soon
                // afterwards, which onStartCommand does as its first step.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    context.startForegroundService(service)
                else
                    context.startService(service)
            }
        }

        fun stopServiceNow(context: Context) = context.stopService(Intent(context, AndroidOBootStarterService::class.java))

        /**
         * Does nothing when recording is disabled or permissions are missing.
         */
        fun startIfEnabled(context: Context) = isCallRecordEnabled(context).let { if (it) startServiceIfNotRunning(context) }

        private val TAG = AndroidOBootStarterService::class.java.simpleName
    }

    private var notificationManager: NotificationManager? = null

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // startForeground has to come before the hand-off, to meet the foreground requirement of
        // startForegroundService on API 26 and later.
        showForegroundNotification()
        PrepareCallService.startIfEnabled(applicationContext)
        // The service stops in the same call that started it, so the notification only appears for
        // a moment.
        stopSelf()
        return super.onStartCommand(intent, flags, startId)
    }

    private fun showForegroundNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel ID must match the one passed to the builder below, and minimum
            // importance keeps the notification silent and out of the status bar.
            val mChannel = NotificationChannel("channelWithoutLockScreenIcon", "Low priority", NotificationManager.IMPORTANCE_MIN)
            with(mChannel) {
                enableVibration(false)
                setShowBadge(false)
            }
            notificationManager?.createNotificationChannel(mChannel)
        }

        val builder = NotificationCompat.Builder(this, "channelWithoutLockScreenIcon")
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.recording_enabled))
                .setContentIntent(PendingIntent.getActivity(this, 23, Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(false)
                .setAutoCancel(false)
                .setLocalOnly(true)
                .setOnlyAlertOnce(true)
        // Minimum notification priority
        builder.setPriority(-2)
        builder.setSmallIcon(R.drawable.ic_stat_notification)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary))

        // ID 20 is separate from the IDs 55 and 60 used by BackupService, so the two services do
        // not replace each other's notifications.
        startForeground(20, builder.build())
    }
}
