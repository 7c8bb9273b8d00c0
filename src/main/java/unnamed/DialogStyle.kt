/*
 * Resolves text sizes and colors for the title, body, buttons, header and footer from app
 * resources once, when the object is constructed, and exposes them read-only. Sizes come from
 * ResourceResolver.resolveDimension and so hold a third of each dimension's pixel value. Builder
 * makes one instance up front and build() hands back that same object on every call.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable

class DialogStyle(private val context: Context) {

    var titleTypeface: Typeface? = null
        private set

    /**
     * Example: a dimension of 48px is stored as 16f.
     */
    var titleTextSize: Float = ResourceResolver.resolveDimension(context, R.dimen.titleTextSize)
        private set

    /**
     * Kept private and read through getTitleColor(); buttonColor follows the same pattern.
     */
    private var titleColor: Int = ResourceResolver.resolveInt(context, R.color.titleColor)

    fun getTitleColor(): Int {
        return titleColor
    }

    private var background: Drawable? = ResourceResolver.resolveDrawable(context, DrawableRes.background)

    var bodyTypeface: Typeface? = null
        private set

    var bodyTextSize: Float = ResourceResolver.resolveDimension(context, R.dimen.bodyTextSize)
        private set

    var bodyColor: Int = ResourceResolver.resolveInt(context, R.color.bodyColor)
        private set

    var buttonTypeface: Typeface? = null
        private set

    var buttonTextSize: Float = ResourceResolver.resolveDimension(context, R.dimen.buttonTextSize)
        private set

    private var buttonColor: Int = ResourceResolver.resolveInt(context, R.color.buttonColor)

    fun getButtonColor(): Int {
        return buttonColor
    }

    /**
     * The style is created when the Builder is, so resources are read before build() is called.
     */
    class Builder(@JvmField val content: Context) {
        @JvmField
        var style = DialogStyle(content)

        fun build(): DialogStyle {
            return style
        }
    }


    var headerTypeface: Typeface? = null
        private set

    var headerTextSize: Float = ResourceResolver.resolveDimension(context, R.dimen.headerTextSize)
        private set

    var headerColor: Int = ResourceResolver.resolveInt(context, R.color.headerColor)
        private set

    var footerTypeface: Typeface? = null
        private set

    var footerTextSize: Float = ResourceResolver.resolveDimension(context, R.dimen.footerTextSize)
        private set

    var footerColor: Int = ResourceResolver.resolveInt(context, R.color.footerColor)
        private set

    companion object
}
