/*
 * Runs backup archiving and restore in the background using ArchiveTask. For zipping,
 * onStartCommand first lists the recordings through RecordingFileManager and then archives them
 * together with the database file; for unzipping, it extracts the given archive straight away. The
 * inner Runnables pass start, progress, status, success and error events to the app's recording
 * controller. They also update notification 55, which is the foreground notification and can be
 * stopped, or post notification 60, which appears when the job ends and can be cancelled. A timer
 * driven by the handler keeps a running total of elapsed time across pauses and resumes and
 * publishes it as status text. A receiver registered in onCreate handles the stop and cancel
 * actions from the notifications; onDestroy unregisters it and halts the worker and the timer.
 */
package com.garlevan.callrecorder.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import com.garlevan.callrecorder.CallRecorderApp
import com.garlevan.callrecorder.R
import unnamed.AppConfig
import android.widget.Toast
import unnamed.ArchiveTask
import unnamed.CompressionMode
import androidx.core.content.ContextCompat
import unnamed.Logger
import unnamed.RecordingFileManager
import unnamed.FileOperationCallback
import unnamed.ResourceResolver
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.NotificationCompat
import java.io.File

class BackupService : Service() {

    /**
     * startTime is the uptime at the latest resume, pausedTime adds up the run time from earlier
     * runs, and totalTime is pausedTime plus the current elapsed.
     */
    private var startTime: Long = 0
    private var totalTime: Long = 0
    private var elapsed: Long = 0
    private var pausedTime: Long = 0

    /**
     * Holds the latest split of totalTime into minutes, seconds and hundredths of a second for the
     * status text.
     */
    private var minutes = 0
    private var seconds = 0
    private var remainder = 0

    private var stopReceiver: BroadcastReceiver? = null
    private var notificationHelper: NotificationManagerCompat? = null
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var app: CallRecorderApp? = null
    private var worker: ArchiveTask? = null
    private var succeeded: Boolean = false
    private var totalSize: String? = null

    /**
     * Created on the thread that builds the service, which is the main thread, so the timer and
     * the posted runnables run there.
     */
    private val handler = Handler()

    // Publishes the elapsed time once a second until removed by pauseTimer()
    private val timerTask: Runnable = object : Runnable {
        override fun run() {
            elapsed = SystemClock.uptimeMillis() - startTime
            totalTime = pausedTime + elapsed

            // For example, 75432 ms gives 75 seconds, so 1 minute and 15 seconds after the modulo,
            // plus remainder 43, which is shown as "remaining: 01:15.43".
            seconds = (totalTime / 1000).toInt()
            minutes = seconds / 60

            seconds %= 60
            remainder = (totalTime % 1000 / 10).toInt()

            Handler(Looper.getMainLooper()).post(StatusRunnable("remaining: " + String.format("%02d", minutes) + ":"
                    + String.format("%02d", seconds) + "." + String.format("%02d", remainder)))

            // Reschedules itself, so the status updates once a second until pauseTimer removes the
            // callback.
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Wrapped as runnables so that start, success and error can queue timer changes through the
     * same handler.
     */
    private val resumeRunnable: Runnable = Runnable { resumeTimer() }

    private val pauseRunnable: Runnable = Runnable { pauseTimer() }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        notificationHelper = NotificationManagerCompat.from(this)
        app = CallRecorderApp.instance

        // The stop action only halts the worker and leaves the service running; the cancel action
        // dismisses finished notification 60 and stops the service.
        stopReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "com.garlevan.callrecorder.action.stop.foreground") {
                    stopWorker()
                } else if (intent.action == "com.garlevan.callrecorder.action.cancel.foreground") {
                    notificationHelper?.cancel(60)
                    stopService()
                }
            }
        }

        val filter = IntentFilter()
        filter.addAction("com.garlevan.callrecorder.action.stop.foreground")
        filter.addAction("com.garlevan.callrecorder.action.cancel.foreground")
        // On API 33 and later the receiver is registered as not exported, and both notification
        // PendingIntents name this package explicitly, so they still reach it.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(stopReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (stopReceiver != null)
            unregisterReceiver(stopReceiver)
        // Halting the worker and removing the timer callback prevents archive work or
        // once-a-second posts from outliving the service.
        stopWorker()
        handler.removeCallbacks(timerTask)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        val extras = intent?.extras

        // An intent that lacks an action or extras is ignored, and START_NOT_STICKY keeps the
        // system from restarting the service with a null intent.
        if (intent != null && action != null && extras != null) {
            val sourcePath = extras.getString("com.garlevan.callrecorder.extra.source.path")
            val destinationPath = extras.getString("com.garlevan.callrecorder.extra.destination.path")
            totalSize = extras.getString("com.garlevan.callrecorder.extra.calls.total.size")

            when (action) {
                "com.garlevan.callrecorder.action.begin.backup.zipping" -> {
                    // The file listing happens first, and archiving begins only once onFilesListed
                    // delivers the files.
                    RecordingFileManager.instance.moveRecordings(sourcePath, destinationPath, object : FileOperationCallback {
                        override fun onProgress(progress: Int) {

                        }

                        override fun onError(error: String?) {
                            Logger.instance.logDebug("LIST_RECS_ERROR", "" + error)
                            // Errors are moved to the main looper, where ErrorRunnable reports
                            // them, pauses the timer, shows a toast and stops the service.
                            Handler(Looper.getMainLooper()).post(ErrorRunnable(error))
                        }

                        override fun onBegin() {

                        }

                        override fun onSuccess(result: File?) {
                            Logger.instance.logDebug("LIST_RECS_SUCCESS", "" + result)
                        }

                        override fun onFilesListed(files: List<File>?) {
                            val pathList = ArrayList<File>()
                            // Throws if the listing reports a null list.
                            pathList.addAll(files!!)

                            handler.post(StartRunnable())
                            // this@BackupService is needed because plain this here refers to the
                            // callback object.
                            worker = ArchiveTask(this@BackupService, CompressionMode.ZIP, 1000)
                            // The database file is archived together with the recordings
                            pathList.add(File(String.format(AppConfig.dataDirFormat(), packageName), "data.mdb"))
                            worker?.setFiles(pathList)
                            worker?.setDestinationPath(destinationPath)
                            worker?.startTask()
                            Logger.instance.logDebug("LIST_RECS_PATHS", "" + pathList.size)
                        }
                    })
                }
                "com.garlevan.callrecorder.action.begin.backup.unzipping" -> {
                    handler.post(StartRunnable())
                    // Unzipping needs no listing step, so the task starts immediately from
                    // sourcePath.
                    worker = ArchiveTask(this, CompressionMode.UNZIP, 1000)
                    worker!!.setSourcePath(sourcePath)
                    worker?.setDestinationPath(destinationPath)
                    worker?.startTask()
                }
                "com.garlevan.callrecorder.action.end.backup.zipping", "com.garlevan.callrecorder.action.end.backup.unzipping" -> {
                    // Both end actions halt the current worker and then take the service down
                    // along with its foreground notification.
                    stopWorker()
                    stopService()
                }
            }
        }
        return Service.START_NOT_STICKY
    }

    private fun resumeTimer() {
        // Resets the reference point and runs the timer tick immediately, not after a one-second
        // wait.
        startTime = SystemClock.uptimeMillis()
        handler.postDelayed(timerTask, 0)
    }

    private fun pauseTimer() {
        // Adds the last run to the total; for example, 3000 ms before a pause and 2000 ms after a
        // resume give a totalTime of 5000 ms.
        pausedTime += elapsed
        handler.removeCallbacks(timerTask)
    }

    /**
     * Posts the final notification, ID 60, as an ordinary notification, not a foreground one, with
     * a Cancel action.
     */
    private fun showCancelableNotification(title: String?, text: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel that already exists is harmless, so both notification methods
            // create it before use.
            val mChannel = NotificationChannel(
                    "com.garlevan.callrecorder", ResourceResolver.resolveString(this, R.string.backup_label), NotificationManager.IMPORTANCE_LOW)
            with(mChannel) {
                description = "This is my channel"
                enableLights(true)
                lightColor = Color.RED
                enableVibration(true)
                vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                setShowBadge(true)
            }
            notificationHelper?.createNotificationChannel(mChannel)
        }

        val builder = NotificationCompat.Builder(this@BackupService, "com.garlevan.callrecorder")

        with(builder) {
            setContentTitle(title)
            setContentText(text)
            setSmallIcon(R.drawable.ic_backup_50dp)
            setPriority(0)
            setCategory("service")
            setAutoCancel(true)
            setLocalOnly(true)
            setWhen(System.currentTimeMillis())
            setColor(ContextCompat.getColor(this@BackupService, android.R.color.holo_red_dark))
            // The Cancel action broadcasts the cancel action to this package, and the receiver
            // handles it by dismissing ID 60 and stopping the service.
            addAction(R.drawable.ic_close_50dp, resources.getString(R.string.cancel_label),
                    PendingIntent.getBroadcast(this@BackupService, 0, Intent("com.garlevan.callrecorder.action.cancel.foreground").setPackage(packageName), PendingIntent.FLAG_IMMUTABLE))
        }

        notificationBuilder = builder

        notificationHelper?.notify(60, notificationBuilder!!.build())
    }

    /**
     * Builds the running-job notification with a chronometer, an indeterminate progress bar and a
     * Stop action, and makes it the foreground notification.
     */
    private fun showStopNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                    "com.garlevan.callrecorder", ResourceResolver.resolveString(this, R.string.backup_label), NotificationManager.IMPORTANCE_LOW)
            with(mChannel) {
                description = "This is my channel"
                enableLights(true)
                lightColor = Color.RED
                enableVibration(true)
                vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                setShowBadge(true)
            }
            notificationHelper?.createNotificationChannel(mChannel)
        }

        val builder = NotificationCompat.Builder(this, "com.garlevan.callrecorder")
        with(builder) {
            setContentTitle(resources.getString(R.string.backup_label))
            setSmallIcon(R.drawable.ic_sync_50dp)
            setPriority(0)
            setCategory("service")
            setAutoCancel(true)
            setLocalOnly(true)
            setWhen(System.currentTimeMillis())
            setColor(ContextCompat.getColor(this@BackupService, android.R.color.holo_red_dark))
            setContentText(resources.getString(R.string.backup_label))
            setUsesChronometer(true)
            // The bar stays indeterminate until ProgressRunnable supplies real percentages.
            setProgress(100, 0, true)
            addAction(R.drawable.ic_close_50dp, resources.getString(R.string.stop_backup_label),
                    PendingIntent.getBroadcast(this@BackupService, 0, Intent("com.garlevan.callrecorder.action.stop.foreground").setPackage(packageName), PendingIntent.FLAG_IMMUTABLE))

        }

        notificationBuilder = builder

        notificationHelper?.notify(55, notificationBuilder!!.build())

        // startForeground uses the same ID 55 as the notify call just above, so the one
        // notification becomes the foreground notification.
        startForeground(55, notificationBuilder?.build())
    }

    /**
     * Does nothing if no task has been started yet.
     */
    private fun stopWorker() {
        if (worker != null) {
            worker!!.stopTask()
        }
    }

    fun stopService() {
        // Passing true removes foreground notification 55 along with the foreground state.
        stopForeground(true)
        stopSelf()
    }

    /**
     * Requires a non-null file and a builder already set by showStopNotification, or it throws.
     * For example, title "Backup" with progress 40 shows "Backup 40%" above a determinate bar at
     * 40 of 100.
     */
    internal inner class ProgressRunnable(private val file: File?, private val progress: Int, private val total: Int, private val title: String, private val text: String) : Runnable {
        override fun run() {
            app?.getRecordingController()?.onProgress(file!!, progress, total)
            notificationBuilder!!
                    .setContentTitle(
                            title + " " + progress + "%")
                    .setContentText(
                            text + RecordingFileManager.instance.formatFileSize(file!!.length()))
                    .setProgress(100, progress, false)
                    .setSmallIcon(R.drawable.ic_sync_50dp)
            notificationHelper?.notify(55, notificationBuilder!!.build())
        }
    }

    internal inner class SuccessRunnable(private val title: String?, private val text: String?) : Runnable {
        override fun run() {
            // Passing false leaves foreground without removing the notification, which is then
            // cancelled explicitly before the timer is paused and notification 60 is shown. The
            // service keeps running until a cancel or end action arrives.
            stopForeground(false)
            cancelStopNotification()
            Logger.instance.logDebug("ZIPPING_RECS_SUCCESS", "onSuccess($succeeded)")
            app?.getRecordingController()?.onSuccess()
            handler.post(pauseRunnable)
            showCancelableNotification(title, text)
        }
    }

    fun cancelStopNotification() {
        notificationHelper?.cancel(55)
    }

    internal inner class StatusRunnable(private val message: String?) : Runnable {
        override fun run() {
            app?.getRecordingController()?.onStatusChanged(message)
            // Only the builder's style changes here; the new text appears the next time
            // notification 55 is posted.
            notificationBuilder?.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        }
    }

    internal inner class StartRunnable : Runnable {
        override fun run() {
            app?.getRecordingController()?.onStarted()
            // The foreground notification is shown before the timer resumes, so the builder exists
            // when the first status update arrives.
            showStopNotification()
            handler.post(resumeRunnable)
        }
    }

    internal inner class ErrorRunnable(private val message: String?) : Runnable {
        override fun run() {
            app?.getRecordingController()?.onError(message.toString())
            handler.post(pauseRunnable)
            // Duration 1 is Toast.LENGTH_LONG, and the service stops right after, together with
            // its foreground notification.
            Toast.makeText(this@BackupService, message.toString(), 1).show()
            stopService()
        }
    }

    companion object {

        var TAG = BackupService::class.java.name
    }
}
