/*
 * House-ad and outward-link helpers. AdsApi fetches the app list that PackageAdapter shows, and
 * selection is reported through PackageSelectListener. ShapeBuilder and DpConverter style and size
 * views. AppLauncher, PackageUtils and OptionsListAdapter open the dialer, mail, web pages, social
 * profiles, the privacy page or other apps. Most launches add NEW_TASK and, when no activity
 * handles the intent, fall back to a web address or do nothing.
 */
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
    /**
     * onPositive and onNegative forward to onConfirm and onCancel, which do nothing unless
     * overridden.
     */
    fun onPositive() = onConfirm()
    fun onNegative() = onCancel()
    fun onConfirm() {}
    fun onCancel() {}
}

class Holder<T> {
    var dialog: T? = null

    @Suppress("UNCHECKED_CAST")
    var value: T
        get() = dialog as T
        set(value) { dialog = value }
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
        // The radius is used as pixels without conversion; both settings start at 0.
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
        // Example: 1,234,567 gives lead 1 and "1M+"; 75,000 gives lead 75, rounded down to 50, so
        // "50K+"; 999 stays "999+".
        val count = installs.toLong()
        val steps = listOf(1_000_000_000L to "B", 1_000_000L to "M", 1_000L to "K")
        for ((size, unit) in steps) {
            if (count >= size) {
                val lead = count / size
                // lead is at least 1 here, so first always finds a step.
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
    /** Opens the dialer with the number. */
    fun callNumber(context: Context, number: String?) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun dial(context: Context, number: String?) = callNumber(context, number)

    fun launch(context: Context) {
        Toast.makeText(context, R.string.promo_unavailable, Toast.LENGTH_LONG).show()
    }

    fun sendEmail(context: Context, to: Array<String>, subject: String, body: String) {
        // There is no web fallback, so with no mail app nothing happens.
        start(context, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, to)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body), null)
    }

    /** The link on the web; an address without a scheme is a page of the content host. */
    fun openLink(context: Context, url: String) {
        // Example: a relative "privacy" has no scheme and becomes contentHost + "privacy"; an
        // address with an https scheme is used as is.
        val address = if (Uri.parse(url).scheme == null) AppConfig.contentHost + url else url
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(address)), null)
    }

    fun openPrivacyPolicy(context: Context) {
        context.startActivity(
            Intent(context, com.garlevan.callrecorder.ui.activities.WebViewActivity::class.java)
                .putExtra("fast_web_view_title", context.getString(R.string.privacy_policy_label))
                .putExtra("fast_web_view_url", "android/privacy/kallrekorder/" + AppPreferences.createAlternate().appLanguage)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun openProfile(context: Context, profile: String) = openInstagram(context, profile)

    // Each social profile opens in its app where it is installed, otherwise on the web.
    fun openFacebook(context: Context, profile: FacebookProfile) = start(context,
        Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/${profile.id}")),
        "https://www.facebook.com/${profile.name}")

    fun openInstagram(context: Context, profile: String) = start(context,
        Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/$profile")).setPackage("com.instagram.android"),
        "https://www.instagram.com/$profile")

    fun openTwitter(context: Context, profile: TwitterProfile) = start(context,
        Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=${profile.id}")),
        "https://twitter.com/${profile.name}")

    private fun start(context: Context, intent: Intent, webFallback: String?) {
        // NEW_TASK is added to every intent, so any context can start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The fallback goes through openLink, whose own start has no fallback, so a second
            // failure ends there.
            if (webFallback != null) openLink(context, webFallback)
        }
    }
}

class FacebookProfile(val id: String, val name: String)

class TwitterProfile(val id: String, val name: String)

/** One row of an options sheet. */
class BottomSheetOption(val id: Int, val label: String, val iconRes: Int)

/**
 * The rows of an options sheet: icon and label; a tap reports the option's id.
 */
class OptionsListAdapter(private val context: Context, private val options: List<BottomSheetOption>) : android.widget.BaseAdapter() {
    private var listener: OnItemClickListener<Int>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<Int>?) {
        this.listener = listener
    }

    override fun getCount() = options.size
    override fun getItem(position: Int) = options[position]
    override fun getItemId(position: Int) = options[position].id.toLong()

    override fun getView(position: Int, convertView: android.view.View?, parent: android.view.ViewGroup?): android.view.View {
        val option = options[position]
        // A recycled TextView is reused as is; padding and drawable spacing are set only on new
        // rows.
        val row = (convertView as? android.widget.TextView) ?: android.widget.TextView(context).apply {
            setPadding(40, 32, 40, 32)
            compoundDrawablePadding = 32
        }
        row.text = option.label
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(option.iconRes, 0, 0, 0)
        // Unlike OptionMenuAdapter, the id is passed as the item and the row index as position.
        row.setOnClickListener { listener?.onItemClick(it, position, option.id) }
        return row
    }
}

object PackageUtils {
    /**
     * Opens the app when it is installed, otherwise its store page (the web page where no store
     * app is there).
     */
    fun openPackage(context: Context, packageName: String) {
        val launch = context.packageManager.getLaunchIntentForPackage(packageName)
        // getLaunchIntentForPackage gives null when the app is not installed or has no launcher
        // activity, so the market link is used.
        val intent = launch ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Reached when no store app handles the market link.
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
