// Stand-in for the analytics and ad SDK start-up at app launch (those SDKs are not served):
// nothing is started here; the ad facade starts the provider that the remote settings choose.
package unnamed

import android.app.Application

object AnalyticsInitializer {
    fun init(application: Application) {}
}

object AdsInitializer {
    fun init(application: Application) {}
}
