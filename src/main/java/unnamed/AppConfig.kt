/*
 * The constants the rest of the app reads: the content host, the owner and repository parts of
 * request paths, and resource ids for colours and the font. Many accessors are aliases that return
 * the same few values, so each call site can use the name it expects. The host-based getters read
 * contentHost on every call, so assigning a new host at run time moves all of them at once.
 * websiteUrl is the exception, because it is stored when the object is created.
 */
package unnamed

import com.garlevan.callrecorder.R

/**
 * The app's fixed settings. The content host that serves the ad settings, the house-ad list and
 * the pages is a setting (system property "callrecorder.contentHost"), so that runs and tests
 * point it at this machine.
 */
object AppConfig {
    /**
     * Read once, when the object is first used. System.getProperty returns the built-in default
     * when the property is unset.
     */
    var contentHost: String = System.getProperty("callrecorder.contentHost", "http://127.0.0.1:8765/")
    private const val contentToken = ""
    private const val contentOwner = "garlevan"
    private const val contentRepository = "content"

    // Each group below is passed to AppGithubAuth in its constructor order: host, token, owner,
    // repository.
    fun getAppsGithubLfsHost() = contentHost
    fun getAppsGithubLfsUser() = contentToken
    fun getAppsGithubLfsRepository() = contentOwner
    fun getAppsGithubLfsBranch() = contentRepository

    /** The folder of ObjectBox's data.mdb in the app's files; "%s" (the package) is already in it. */
    fun dataDirFormat() = AppContext.context.filesDir.absolutePath.replace("%", "%%") + "/objectbox/objectbox"
    fun databaseDirFormat() = dataDirFormat()

    /** An object as JSON, for the log. */
    fun toLogString(value: Any?): String = com.google.gson.Gson().toJson(value)
    /**
     * Gives the same text as toLogString. A new Gson instance is created on each call.
     */
    fun toJson(value: Any?) = toLogString(value)

    /**
     * Returns the same four values as the group above, in the same order, under the promo names.
     */
    fun getPromoOwner() = contentHost
    fun getPromoRepo() = contentToken
    fun getPromoBranch() = contentOwner
    fun getPromoToken() = contentRepository

    /**
     * Again the same four values in the same order, under the in-app ad names.
     */
    fun inAppAdOwner() = contentHost
    fun inAppAdRepository() = contentToken
    fun inAppAdBranch() = contentOwner
    fun inAppAdToken() = contentRepository

    // The app's colours and font, as resource ids.
    val instance: AppConfig get() = this
    /**
     * The JVM getter is renamed to textColorRes. Otherwise it would have the same JVM signature as
     * the getTextColor() function below, and the two would clash.
     */
    @get:JvmName("textColorRes")
    val textColor get() = R.color.textColor
    fun textColor() = textColor
    fun getTextColor() = textColor
    fun getPrimaryColor() = textColor
    fun themeColor() = R.color.colorPrimary
    fun getThemeColor() = themeColor()
    fun getColor() = themeColor()
    fun accentColor() = R.color.colorAccent
    fun getControlColor() = accentColor()
    val appFont get() = R.font.app_font

    /** The app's website, a page on the content host. */
    val websiteUrl = "android/website/kallrekorder"

    /**
     * Has a custom getter, so it follows any later change to contentHost.
     */
    val baseUrl get() = contentHost
    fun baseUrl() = contentHost
    val clientId get() = contentToken
    val oauthConsumerKey get() = contentOwner
    val packageName get() = contentRepository
    fun certificatePin() = contentToken
    fun appId() = contentOwner
    fun appKey() = contentRepository
    val token get() = contentToken
    val owner get() = contentOwner
    val repo get() = contentRepository
}
