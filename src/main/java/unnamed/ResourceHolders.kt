/*
 * Gathers drawable ids, a view id and colour lookups in small objects. ColorUtils hands the text
 * colour and log formatting on to AppConfig, and loads resources through ContextCompat.
 */
package unnamed

import androidx.core.content.ContextCompat
import com.garlevan.callrecorder.R

// Resource holders of the house-ad and dialog views.

object DrawableRes {
    val appsIcon = R.drawable.ic_promo_apps
    val emptyIcon = R.drawable.ic_promo_empty
    val background = R.drawable.promo_background
}

object IdRes {
    /**
     * The content view in which Material's BottomSheetDialog holds its sheet.
     */
    val bottomSheet = com.google.android.material.R.id.design_bottom_sheet
}

object ColorUtils {
    /** The text colour resource that rows and dialogs are tinted with. */
    fun getDefault() = AppConfig.textColor()
    fun format(value: Any?) = AppConfig.toLogString(value)
    fun getColor(context: android.content.Context, id: Int) = ContextCompat.getColor(context, id)
    fun getDrawable(context: android.content.Context, id: Int) = ContextCompat.getDrawable(context, id)
}
