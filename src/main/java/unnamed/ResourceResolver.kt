package unnamed

import androidx.core.content.res.ResourcesCompat
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue

object ResourceResolver {
    val instance: ResourceResolver get() = this

    /**
     * Resolves a color.
     *
     * @param id The color resource id
     * @return the color associated with the provided id
     */
    fun resolveInt(
        context: Context,
        id: Int
    ): Int {
        return ColorUtils.getColor(context, id)
    }

    /**
     * Resolves a dimension in pixels and divides it by three.
     *
     * @param id The dimension resource id
     * @return a third of the dimension associated with the provided id
     */
    fun colorResOf(context: Context, id: Int) = resolveInt(context, id)

    fun resolveDimension(
        context: Context,
        id: Int
    ): Float {
        // COMPLEX_UNIT_PX returns the pixel value unchanged, so the result is getDimension / 3.
        // For example, 48px gives 16f. An unknown id throws Resources.NotFoundException.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(id), context.resources.displayMetrics
        ) / 3
    }

    /**
     * Resolves and returns a drawable.
     *
     * @param id The drawable resource id
     * @return A drawable associated with the provided id
     */
    fun resolveDrawable(
        context: Context,
        id: Int
    ): Drawable? {
        return ColorUtils.getDrawable(context, id)
    }

    /**
     * Resolves and returns a typeface.
     *
     * @param id The font resource id
     * @return A font associated with the provided id
     */
    fun resolveTypeface(
        context: Context,
        id: Int
    ): Typeface? {
        return ResourcesCompat.getFont(context, id)
    }

    /**
     * Resolves and returns a string.
     *
     * @param resId The string resource id
     * @return The string associated with the provided id
     */
    fun resolveString(
        context: Context,
        resId: Int
    ): String {
        // An unknown id throws Resources.NotFoundException.
        return context.resources.getString(resId)
    }
}
