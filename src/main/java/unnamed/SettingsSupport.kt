/*
 * Wraps three settings tasks for a screen. BatteryOptimizationHelper asks PowerManager whether the
 * app is exempt from battery optimisation, passes that answer to an optional listener, and opens
 * the system screen for changing it. LanguageOptions hands out the language list, and LocaleHelper
 * applies a chosen language code. Nothing is cached: every status check asks PowerManager again,
 * so calling checkStatus after the settings screen returns reports the new state.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import java.util.Locale

/**
 * Whether Android's battery optimisation leaves the app alone, so that the call service keeps
 * running: the listener hears the state, toggling opens the system screen to change it (its
 * result comes back as request 900).
 */
class BatteryOptimizationHelper(private val activity: Activity, private val service: Class<*>) {
    interface Listener {
        fun onStatusChanged(isIgnoringOptimizations: Boolean)
    }

    /**
     * Null until setListener is called; until then checkStatus queries PowerManager but tells no
     * one.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** The tag names the request in the log only. */
    fun setTag(tag: String) {
        Logger.logDebug("BATTERY_OPTIMIZATION", tag)
    }

    fun isIgnoringOptimizations(): Boolean =
        (activity.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(activity.packageName)

    fun checkStatus() {
        listener?.onStatusChanged(isIgnoringOptimizations())
    }

    /**
     * true opens the system list of optimisation exceptions; false opens the per-app request,
     * which needs the package: URI to name this app. Either way the outcome returns through the
     * activity's onActivityResult with request code 900.
     */
    fun toggle(ignore: Boolean) {
        val intent = if (ignore) {
            Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        } else {
            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.packageName))
        }
        activity.startActivityForResult(intent, 900)
    }
}

/** The languages that the app offers, as the language list builds them. */
object LanguageOptions {
    fun getLanguageOptions(context: Context) = LanguageList.load(context)
}

/** Applies a language to the screen's resources and as the default locale. */
class LocaleHelper(private val activity: Activity) {
    @Suppress("DEPRECATION")
    fun setLanguage(language: String) {
        // A code such as "de" becomes the process-wide default locale and the configuration of
        // this activity's resources, so only text loaded afterwards uses it.
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = activity.resources.configuration
        configuration.setLocale(locale)
        activity.resources.updateConfiguration(configuration, activity.resources.displayMetrics)
    }
}
