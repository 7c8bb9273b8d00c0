/*
 * Startup pieces shared by the whole app. A base Application sends uncaught exceptions to an error
 * screen, and helpers create or remove notification channels. A listener interface carries backup
 * and restore progress, and one ObjectBox store lives for the whole process. setContext must run
 * before getBoxStore. Code that can work without the database checks isReady first.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Process
import android.util.Log
import com.garlevan.callrecorder.ui.activities.ErrorActivity
import kotlin.system.exitProcess
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import io.objectbox.BoxStore

/**
 * The app's base: an uncaught exception opens the error screen with its message and stack trace,
 * in a task of its own, and then ends the process.
 */
open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Replaces any earlier default handler, which is not called afterwards. From then on a
        // crash on any thread goes through onUncaughtException.
        Thread.setDefaultUncaughtExceptionHandler { _, error -> onUncaughtException(error) }
    }

    fun onUncaughtException(error: Throwable) {
        // An Application context has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed to
        // start an activity from it. CLEAR_TASK empties the task the error screen joins before it
        // appears.
        startActivity(
            Intent(this, ErrorActivity::class.java)
                .putExtra("EXT_MESSAGE", error.message ?: error.toString())
                .putExtra("EXT_COMMENT", Log.getStackTraceString(error))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        // Runs once startActivity has returned, so the intent is already with the system.
        // endProcess is protected and open, so a subclass can replace the kill.
        endProcess()
    }

    protected open fun endProcess() {
        Process.killProcess(Process.myPid())
        // Reached only if killProcess has not already ended the process. The process exits with
        // status 10.
        exitProcess(10)
    }
}

/**
 * A notification channel of the app, created when it is built.
 */
class AppNotificationChannel(context: Context, val id: String, val name: String, importance: Int) {
    /**
     * Android does not duplicate a channel when it is created again with the same id, so building
     * this class twice with one id leaves a single channel.
     */
    init {
        NotificationManagerCompat.from(context).createNotificationChannel(
            NotificationChannelCompat.Builder(id, importance).setName(name).build()
        )
    }
}

/**
 * The persistent-icon channel ("icon") is kept while it is wanted and removed otherwise.
 */
object ChannelSetup {
    fun handlePersistentNotification(context: Context, enabled: Boolean) {
        // Only deletes the channel. When enabled is true, the channel is left as it is.
        if (!enabled) NotificationManagerCompat.from(context).deleteNotificationChannel("icon")
    }
}

/**
 * Progress of a backup or restore, as the backup service reports it.
 */
interface ZipListener {
    fun onStarted() {}
    fun onProgress(file: java.io.File, progress: Int, total: Int)
    /**
     * By default a status message is passed on as the remaining-time text. A null message becomes
     * the string "null".
     */
    fun onStatusChanged(message: String?) = onTimeRemaining(message.toString())
    fun onTimeRemaining(timeRemaining: String) {}
    fun onPrepare() {}
    fun onSuccess()
    fun onError(error: String)
}

/**
 * The recordings database, opened once when the app starts. Where ObjectBox's native library
 * cannot load, the store stays closed and isReady() says so.
 */
object DataStore {
    private var boxStore: BoxStore? = null

    fun setContext(context: Context) {
        // Later calls keep the first store, so the database is opened at most once per process.
        if (boxStore != null) return
        boxStore = try {
            RecordsBoxModel.builder().androidContext(context.applicationContext).build()
        } catch (e: LinkageError) {
            Logger.logError("DATA_STORE", "ObjectBox is not available on this machine", e)
            null
        }
    }

    fun isReady() = boxStore != null

    /**
     * Throws IllegalStateException with this message if setContext was never called or if the
     * store could not open.
     */
    fun getBoxStore(): BoxStore = checkNotNull(boxStore) { "The recordings database is not open" }
}
