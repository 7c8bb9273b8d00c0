/*
 * Persists an interval integer in a private SharedPreferences file that is opened lazily on first
 * access; readInterval and saveInterval just route through the interval property, which reads 1
 * when nothing is stored.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class IntervalPreferences(private val context: Context) {
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("ad_count_pref", Context.MODE_PRIVATE)
    }

    private val intervalKey = "interval_key"
    var interval: Int
        get() = preferences.getInt(intervalKey, 1 )
        set(value) {
            // The androidx edit extension applies asynchronously unless commit is requested.
            preferences.edit {
                putInt(intervalKey, value)
            }
        }

    fun readInterval() = interval

    fun saveInterval(value: Int) {
        interval = value
    }

    companion object {
        fun create(context: Context): IntervalPreferences {
            return IntervalPreferences(context)
        }
    }
}
