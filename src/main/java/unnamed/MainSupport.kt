/*
 * Store, sharing, network, version-feed and small forwarding helpers. StoreUtils builds a store
 * page path, and openStore tries it as a market: link. When no app handles that scheme, it opens
 * the same path on the web store site. VersionService and AppVersion describe a Retrofit call
 * whose JSON list maps to a package name and version code per app. The remaining objects each
 * forward one call to another helper.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The store pages of this app and of the developer, and sharing the app.
 */
object StoreUtils {
    fun openStoreListing(context: Context, packageName: String) = openStore(context, "details?id=$packageName")

    fun openRatePage(context: Context) = openStore(context, "details?id=${context.packageName}")

    fun openMoreApps(context: Context) = openStore(context, "developer?id=Garlevan")

    /**
     * The shared text is the body, a newline, then this app's web store link; NEW_TASK lets a
     * non-Activity context start the chooser.
     */
    fun shareApp(context: Context, data: ShareData) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(data.email))
            .putExtra(Intent.EXTRA_SUBJECT, data.subject)
            .putExtra(Intent.EXTRA_TEXT, "${data.body}\nhttps://play.google.com/store/apps/details?id=${context.packageName}")
        context.startActivity(Intent.createChooser(send, data.chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Example: openRatePage passes details?id= plus this package, which is tried first under the
     * market: scheme.
     */
    private fun openStore(context: Context, page: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://$page")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/$page")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}

class ShareData(val email: String, val appName: String, val subject: String, val body: String, val chooserTitle: String)

class NetworkHelper private constructor(private val context: Context) {
    fun isNetworkConnected() = NetworkChecker.create(context).isConnected

    companion object {
        /**
         * Each call builds a new NetworkHelper, and each check asks a new NetworkChecker.
         */
        fun getInstance(context: Context) = NetworkHelper(context)
    }
}

/**
 * The latest version of each of the developer's apps, read from the content host.
 */
interface VersionService {
    /**
     * The path value is marked encoded, so Retrofit leaves slashes in it unescaped and it may span
     * several folders.
     */
    @GET("{owner}/{repo}/{path}")
    fun getVersions(
        @Path("owner") owner: String,
        @Path("repo") repo: String,
        @Path(value = "path", encoded = true) path: String
    ): Call<List<AppVersion>>
}

/**
 * SerializedName maps the snake_case JSON keys onto these fields.
 */
class AppVersion(
    @field:SerializedName("package_name") val packageName: String? = null,
    @field:SerializedName("version_code") val versionCode: Int = 0
)

/**
 * The app's recording switch, as the main screen reads it.
 */
class ConfigRepository {
    class Config(private val settings: SettingsStore) {
        fun isAutoRecordingEnabled() = settings.generalSettings.isCallRecordEnabled
    }

    fun getConfig() = Config(SettingsStore())
}

object AppLogger {
    fun log(tag: String, message: String?) = Logger.logDebug(tag, message)
}

object ClickFeedback {
    fun perform(activity: Activity, view: View) = UiUtils.showStarAnimation(activity, view)
}

object HouseAdLauncher {
    fun show(activity: Activity) = showBottomSheet(activity)
}
