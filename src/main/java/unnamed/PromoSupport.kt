package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.TypedValue
import android.widget.Toast
import com.garlevan.callrecorder.R
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The house-ad list (the developer's other apps), read from the content host.
 */
interface AdsApi {
    @GET("{owner}/{repo}/{path}")
    fun fetchApps(
        @Path("owner") owner: String,
        @Path("repo") repo: String,
        @Path(value = "path", encoded = true) path: String
    ): Call<List<AppModel>>
}

enum class DisplayMode {
    NORMAL,
    SHEET_BOTTOM
}

interface PackageSelectListener {
    fun onPackageSelected(pkg: String, latestVer: Int)
}

interface DialogAction {
    fun onPositive()
    fun onNegative()
}

class Holder<T> {
    var dialog: T? = null
}

/**
 * Builds a rounded, filled background.
 */
class ShapeBuilder(private val context: Context?) {
    private var color = 0
    private var cornerRadius = 0

    fun setColor(color: Int) = apply { this.color = color }

    fun setCornerRadius(radius: Int) = apply { cornerRadius = radius }

    fun build(): Drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = this@ShapeBuilder.cornerRadius.toFloat()
    }
}

object DpConverter {
    fun dpToPx(context: Context?, dp: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context!!.resources.displayMetrics)

    /**
     * The install count as the store shows it: the largest step it has passed, such as "1M+".
     */
    fun getIntervalInstalls(installs: Number): String? {
        val count = installs.toLong()
        val steps = listOf(1_000_000_000L to "B", 1_000_000L to "M", 1_000L to "K")
        for ((size, unit) in steps) {
            if (count >= size) {
                val lead = count / size
                val shown = listOf(500L, 100L, 50L, 10L, 5L, 1L).first { lead >= it }
                return "$shown$unit+"
            }
        }
        return "$count+"
    }
}

/**
 * Reached when the house-ad list could not be loaded or is empty: tells the user so.
 */
object AppLauncher {
    fun launch(context: Context) {
        Toast.makeText(context, R.string.promo_unavailable, Toast.LENGTH_LONG).show()
    }
}

object PackageUtils {
    /**
     * Opens the app when it is installed, otherwise its store page (the web page where no store
     * app is there).
     */
    fun openPackage(context: Context, packageName: String) {
        val launch = context.packageManager.getLaunchIntentForPackage(packageName)
        val intent = launch ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
