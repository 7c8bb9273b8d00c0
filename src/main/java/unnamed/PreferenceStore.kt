package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

class PreferenceStore {
    companion object {
        /**
         * The context is held statically. init must run before create, or the !! in preferences()
         * throws during construction.
         */
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null

        fun init(ctx: Context) {
            appContext = ctx
        }
        fun create() = PreferenceStore()

        /** When an event (such as "boot") last happened. */
        fun saveEventTime(context: Context, event: String, time: Long) = create().setLong("PREF_KEY_EVENT_TIME_$event", time)
        fun createPreferences() = create()
        fun getInstance() = create()
        fun setContext(ctx: Context) = init(ctx)
    }

    /**
     * Read once per instance. The file name is the class's canonical name, so all instances share
     * one file.
     */
    private val preferences: SharedPreferences = preferences()

    private fun preferences(): SharedPreferences {
        return appContext!!.getSharedPreferences(PreferenceStore::class.java.canonicalName, Context.MODE_PRIVATE)
    }

    fun edit(): SharedPreferences.Editor = preferences.edit()
    fun getValue(key: String): Any? = preferences.all[key]
    /**
     * If a key is absent, getters return false, -0F, 0, 0 or null.
     */
    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)
    fun getFloat(key: String): Float = preferences.getFloat(key, -0F)
    fun getInt(key: String): Int = preferences.getInt(key, 0)
    fun getLong(key: String): Long = preferences.getLong(key, 0)
    fun getString(key: String): String? = preferences.getString(key, null)

    fun getStringOrDefault(key: String, default: String) = preferences.getString(key, default) ?: default

    fun putBoolean(key: String, value: Boolean) = setBoolean(key, value)

    fun setBoolean(key: String, value: Boolean) {
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        edit().putBoolean(key, value).commit()
    }
    fun setFloat(key: String, value: Float) {
        edit().putFloat(key, value).commit()
    }
    fun setInt(key: String, value: Int) {
        edit().putInt(key, value).commit()
    }
    fun setLong(key: String, value: Long) {
        edit().putLong(key, value).commit()
    }
    fun setString(key: String, value: String?) {
        edit().putString(key, value).commit()
    }
}
