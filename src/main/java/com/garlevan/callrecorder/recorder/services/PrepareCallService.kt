/*
 * Background service that, once started, registers a CallRecorderReceiver for phone-state and
 * outgoing-call broadcasts and posts a low-importance notification saying recording is enabled;
 * tapping it opens MainActivity. Whether the service should run depends on the
 * PREF_KEY_ENABLE_CALL_RECORD preference combined with the audio permission. setEnabled writes the
 * preference, and updateState then starts or stops the service to match. The start and stop
 * helpers first ask AppUtils whether the service is running, so they only issue startService or
 * stopService when that would change something. From Android O the notification makes the service
 * a foreground service; before that it is only posted.
 */
package com.garlevan.callrecorder.recorder.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.telephony.TelephonyManager
import com.iamdevdroid.utils.AppUtils
import com.garlevan.callrecorder.CallRecorderApp
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.activities.MainActivity
import androidx.core.content.ContextCompat
import androidx.core.app.NotificationCompat
import unnamed.PermissionUtils
import unnamed.CallRecorderReceiver
import unnamed.PreferenceStore

class PrepareCallService : Service() {
    /**
     * Created in onCreate, but only registered in onStartCommand.
     */
    private var phoneStateReceiver: CallRecorderReceiver? = null
    private var notificationManager: NotificationManager? = null
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        phoneStateReceiver = CallRecorderReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (phoneStateReceiver != null) unregisterReceiver(phoneStateReceiver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val intentFilter = IntentFilter()
        // Priority applies to ordered broadcasts and lets this receiver run before lower-priority
        // receivers of the same action.
        intentFilter.priority = 999
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL)
        registerReceiver(phoneStateReceiver, intentFilter)
        showNotification()
        // The inherited result keeps the service sticky, so the system may recreate it with a null
        // intent after killing it; that is why intent is nullable here.
        return super.onStartCommand(intent, flags, startId)
    }

    fun showNotification() {
        //
        // Check if notification channel required
        //
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id does not reset the user's
            // settings for it. The id must match the one passed to the builder below.
            val channel = NotificationChannel(
                "recording",
                "High priority",
                NotificationManager.IMPORTANCE_LOW
            )
            channel.enableVibration(false)
            channel.setShowBadge(false)
            notificationManager?.createNotificationChannel(channel)
        }

        //
        // Build notification
        //
        val builder = NotificationCompat.Builder(
            this, "recording"
        )
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.recording_enabled))
            .setContentIntent(
                PendingIntent.getActivity(
                    this, 23,  /*request code*/
                    Intent(this, MainActivity::class.java),  /*intent to launch*/
                    PendingIntent.FLAG_IMMUTABLE or
                            PendingIntent.FLAG_UPDATE_CURRENT
                )
            ).setOngoing(false)
            .setAutoCancel(false)
            .setLocalOnly(true)
            .setOnlyAlertOnce(true)
        
        // Low priority on pre-O devices mirrors the channel's IMPORTANCE_LOW used on newer ones.
        builder.setPriority(-1)
        builder.setSmallIcon(R.drawable.ic_phone)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) builder.setColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )

        //
        // Show notification according to Android version.
        //
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the notification is bound to the service through startForeground.
            // Earlier versions only post it, so it is not removed by the service's lifecycle.
            startForeground(-1, builder.build())
        } else {
            notificationManager?.notify(-1, builder.build())
        }
    }

    companion object {
        private val TAG = PrepareCallService::class.java.simpleName

        /**
         * Starts the service that listens to the phone's state, unless it is already running.
         *
         * @param context A context
         */
        fun start(context: Context) = startIfEnabled(context)

        fun setRecordingEnabled(context: Context, enabled: Boolean) = setEnabled(context, enabled)

        fun startService(context: Context) {
            if (!AppUtils.isMyServiceRunning(
                    context,
                    PrepareCallService::class.java
                )
            ) context.startService(
                Intent(
                    context,
                    PrepareCallService::class.java
                )
            )
        }

        /**
         * Unlike updateState, this never stops the service; if recording is disabled, a running
         * service is left alone.
         */
        fun startIfEnabled(context: Context) {
            if (isEnabled(context)) startService(context)
        }

        fun stopService(context: Context) {
            if (AppUtils.isMyServiceRunning(
                    context,
                    PrepareCallService::class.java
                )
            ) context.stopService(
                Intent(
                    context,
                    PrepareCallService::class.java
                )
            )
        }

        fun updateState(context: Context) {
            if (isEnabled(context)) startService(context) else stopService(context)
        }

        /**
         * The permission check overrides the preference. Example: the preference is true but
         * RECORD_AUDIO is denied, so this returns false and updateState stops the service while
         * the stored preference stays true.
         */
        fun isEnabled(context: Context): Boolean {
            val preferences = PreferenceStore.getInstance()
            val isEnabled = preferences.getBoolean("PREF_KEY_ENABLE_CALL_RECORD")

            //
            // Check permissions for recording
            //
            return if (!PermissionUtils.hasPermissions(
                    context,
                    CallRecorderApp.audioPermissions
                )
            ) false else isEnabled
        }

        fun setEnabled(context: Context, enabled: Boolean) {
            PreferenceStore.getInstance().putBoolean(
                "PREF_KEY_ENABLE_CALL_RECORD",
                enabled
            )
            // The preference is written before updateState reads it back through isEnabled. So
            // setEnabled(context, true) without audio permission stores true but leaves the
            // service stopped.
            updateState(context)
        }
    }
}
