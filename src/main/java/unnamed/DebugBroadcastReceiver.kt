/*
 * A broadcast receiver base class that passes each received intent on to onDebugReceive only when
 * the installed app carries the debuggable flag. Subclasses override that hook, which does nothing
 * by default. The check reads the app's own package info and treats a failed lookup as not
 * debuggable.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

open class DebugBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // the message is built but not written anywhere
        "onReceive ${intent}"
        if (isAppDebuggable(context)) {
            onDebugReceive(context)
        }
    }
    open fun onDebugReceive(context: Context) {
    }

    companion object{
        /**
         * Always the base class's simple name, even when read from a subclass.
         */
        val className: String = DebugBroadcastReceiver::class.java.simpleName

        fun isAppDebuggable(context: Context): Boolean {
            val pm = context.packageManager
            try {
                // The zero flags value asks for no extra package details, only the basic info that
                // holds applicationInfo.
                val appInfo = pm.getPackageInfo(context.packageName, 0).applicationInfo
                return isDebuggableFlag(appInfo)
            } catch (e: PackageManager.NameNotFoundException) {
            }
            return false
        }

        // tests the debuggable bit of the application flags
        fun isDebuggableFlag(appInfo: ApplicationInfo): Boolean {
            // Only the debuggable bit is kept by the and, so flags that have other bits set plus
            // this one still return true.
            return appInfo.flags.and(ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE
        }
    }
}
