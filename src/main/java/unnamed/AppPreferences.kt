/*
 * Typed access to stored preferences: each property reads or writes one fixed key through the
 * prefs object made when the instance is built. All three companion factories construct a new
 * AppPreferences, so each call gets its own prefs object from PreferenceStore.createPreferences.
 */
package unnamed

class AppPreferences {
    private val prefs = PreferenceStore.createPreferences()

    var uniqueId:String?
        get() = prefs.getString("KEY_PREF_UNIQUE_ID")
        set(value) = prefs.setString("KEY_PREF_UNIQUE_ID",value)
    /**
     * When the key has never been set, the getter returns "en" instead of null.
     */
    var appLanguage:String
        get() = prefs.getStringOrDefault("KEY_APP_LANGUAGE","en")
        set(value) = prefs.setString("KEY_APP_LANGUAGE", value)
    /**
     * Takes any key, unlike the other members, which each fix their key in code.
     */
    fun getInt(key: String) = prefs.getInt(key)
    fun setAppLanguageSelected(value:Int) = prefs.setInt("KEY_APP_LANGUAGE_SELECTED", value)
    fun setQuickSetupLanguage(value:Boolean) = prefs.setBoolean("PREF_KEY_QUICK_SETUP_LANGUAGE", value)
    /** The app-open ad is no longer on screen: interstitials and rewarded ads may show again. */
    fun setAppOpenOpen(value: Boolean) = com.garlevan.adsmanager.AdManager.setAppOpenLoaded(value)
    fun setWatchAd(value:Boolean) = prefs.setBoolean("PREF_KEY_WATCH_AD", value)

    /**
     * Read-only here, and no setter for this key exists in this class.
     */
    val notificationsEnabled:Boolean
        get() = prefs.getBoolean("KEY_NOTIFICATIONS")
    val userConfirmedAgreement:Boolean
        get() = prefs.getBoolean("PREF_KEY_CONFIRM_CONSENT_AGREEMENT")


    companion object {
        fun create() = AppPreferences()
        fun getInstance() = AppPreferences()
        fun createAlternate() = AppPreferences()
    }
}
