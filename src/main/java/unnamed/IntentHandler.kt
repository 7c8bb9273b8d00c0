package unnamed

import android.content.Context
import android.content.Intent

/**
 * A handler for intents.
 */
interface IntentHandler {
    /**
     * context may be null, so implementations must check it before using it.
     */
    fun handle(context: Context?, intent: Intent?)
}
