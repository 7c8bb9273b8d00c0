/*
 * Reports whether the device has an active network that is both available and connected. The
 * connectivity service is fetched again on every read of isConnected, and checkConnectivity is the
 * same read.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

class NetworkChecker constructor(private val context: Context?) {

    private var connectivityManager:ConnectivityManager? = null
        /**
         * Holds the last successful result, which is returned when a later check throws; it starts
         * false.
         */
        private var connected = false

    private val activeNetworkInfo: NetworkInfo?
        get() = connectivityManager?.activeNetworkInfo

    val isConnected: Boolean
        get() {
            try {
                // A null context throws here through the !!; the catch below then returns the
                // previous result, which is false on the first call.
                connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = activeNetworkInfo
                connected = networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
                return connected
            } catch (e: Exception) {
                println("CheckConnectivity Exception: " +  e.message)
                e.toString()
            }
            return connected
        }

    fun checkConnectivity() = isConnected

    companion object {
        fun create(context: Context?): NetworkChecker = NetworkChecker(context)
    }
}
