/*
 * Runs background loads and opens record screens. BackgroundTask calls onStart on the calling
 * thread and runs doInBackground on a thread pool shared by all tasks. It then posts either
 * onResult or onError to the main thread. By default onResult forwards to onSuccess.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.concurrent.Executors

/** What a background load reports; only doInBackground is required. */
interface TaskCallback<T> {
    fun onStart() {}
    fun doInBackground(): T
    /**
     * Overriding onResult replaces this forward, so onSuccess is then called only if the override
     * calls it.
     */
    fun onResult(result: T) = onSuccess(result)
    fun onSuccess(data: T) {}
    fun onProgress(percentLoaded: Int) {}
    fun onError(error: LoadError) {}
}

/** Why a background load failed. */
class LoadError(val exception: Exception) {
    val message: String? get() = exception.message
}

/**
 * Runs a callback's work on a worker thread: onStart first on the calling thread, then the result
 * or the error on the main thread.
 */
class BackgroundTask<T>(private val callback: TaskCallback<T>) {
    fun start() {
        callback.onStart()
        executor.execute {
            // Only an Exception becomes onError, and both outcomes are posted, so callbacks never
            // run on the worker thread.
            try {
                val result = callback.doInBackground()
                mainHandler.post { callback.onResult(result) }
            } catch (e: Exception) {
                mainHandler.post { callback.onError(LoadError(e)) }
            }
        }
    }

    companion object {
        /**
         * Shared by every task: idle threads are reused, and new ones are created when all are
         * busy.
         */
        private val executor = Executors.newCachedThreadPool()
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}

/** Opens a screen for one record: its id goes in as KEY_CR_ID. */
object ActivityLauncher {
    fun launch(context: Context, activity: Class<*>, recordId: Int) {
        val intent = Intent(context, activity).putExtra("KEY_CR_ID", recordId)
        // Starting a screen from a context that is not an Activity, such as an application or a
        // service, needs a new task, or the platform refuses the start.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun start(context: Context, activity: Class<*>, recordId: Int) = launch(context, activity, recordId)
    fun startActivityBundle(context: Context, activity: Class<*>, recordId: Int) = launch(context, activity, recordId)
}

/** The click effect, then the action. */
object ClickHandler {
    /**
     * view!! throws a NullPointerException for a null view before any effect starts.
     */
    fun of(view: View?) = BannerHelper.ClickEffect(view!!)
}
