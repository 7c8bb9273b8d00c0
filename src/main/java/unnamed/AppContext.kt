/*
 * Keeps a weak reference to a Context, set by init, and derives resources, display metrics,
 * dp-to-pixel values and the app label from it; every accessor throws NullPointerException until
 * init has run.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import java.lang.ref.WeakReference

internal object AppContext {
    @SuppressLint("StaticFieldLeak")
    private var contextRef: WeakReference<Context>? = null

    fun init(context: Context) {
        contextRef = WeakReference(context)
    }

    val context: Context
        get() {
            synchronized(AppContext::class.java) {
                if (contextRef == null)
                    throw NullPointerException("Call BaseApp.initialize(context) within your Application onCreate() method.")
                // If the referenced Context has been collected, the second !! throws as well.
                return contextRef!!.get()!!
            }
        }
    val resources: Resources
        get() = context.resources

    val displayMetrics: DisplayMetrics
        get() = resources.displayMetrics

    /**
     * Multiplies by screen density, so 8 dp at density 2.0 gives 16 px.
     */
    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)
    }

    fun dpToPx(dp: Int): Float = dpToPxInt(dp)

    fun dpToPxInt(dp: Int): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), displayMetrics)
    }

    val appName: String
        get() = context.applicationInfo.loadLabel(context.packageManager).toString()
}
