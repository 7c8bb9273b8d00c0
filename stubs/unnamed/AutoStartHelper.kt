// Stand-in for the phone makers' auto-start settings (each maker has its own hidden settings
// screen, none of which exists on this host): no prompt is available.
package unnamed

import android.app.Dialog
import android.content.Context

object AutoStartHelper {
    fun isPreAvailable(context: Context, key: String) = false
    fun isPromptAvailable(context: Context, key: String) = false
    fun createServicePrompt(context: Context, once: Boolean, key: String, service: Class<*>) = Dialog(context)
    fun createPrompt(context: Context, key: String) = Dialog(context)
}
