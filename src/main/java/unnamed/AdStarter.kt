/*
 * Starts the Audience Network SDK and then hands control back through a callback.
 */
package unnamed

import android.content.Context
import com.facebook.ads.AudienceNetworkAds

/**
 * Starts the Audience Network SDK, then runs the callback.
 */
object AdStarter {
    /**
     * debug and prefix are only logged. onStarted runs from the SDK's initialisation listener
     * whatever result that listener receives.
     */
    fun start(context: Context, debug: Boolean, prefix: String?, onStarted: () -> Unit) {
        Logger.logDebug("FAN_START", "debug=$debug prefix=$prefix")
        AudienceNetworkAds.initialize(context) { onStarted() }
    }
}
