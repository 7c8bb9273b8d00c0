/*
 * Shared settings for the ad and UI code: native template kinds keyed by their layout-attribute
 * value, a template style, layout ids, IronSource unit and banner kinds, loading-indicator names,
 * and small text and colour helpers. The pieces do not depend on each other. NativeAdTemplateStyle
 * can only be made through its Builder. Each Builder setter returns the builder itself, so calls
 * chain and end with build().
 */
package unnamed

import android.graphics.drawable.ColorDrawable

/**
 * Native template layouts; the value is the one of the templateType attribute.
 */
enum class TemplateType(val value: Int) {
    SMALL(0),
    MEDIUM_TOP(1),
    MEDIUM_BOTTOM(2);

    companion object {
        /**
         * Searches the entries in order. A value that matches no entry, such as 3, gives null
         * instead of throwing.
         */
        fun fromValue(value: Int): TemplateType? = values().firstOrNull { it.value == value }
    }
}

/**
 * Look of a native ad template: background, text size and text colour.
 */
class NativeAdTemplateStyle private constructor(
    val mainBackgroundColor: ColorDrawable?,
    val backgroundColor: Int?,
    val textSize: Float?,
    val textColor: Int?
) {
    class Builder {
        private var mainBackgroundColor: ColorDrawable? = null
        private var backgroundColor: Int? = null
        private var textSize: Float? = null
        private var textColor: Int? = null

        fun withMainBackgroundColor(color: ColorDrawable) = apply { mainBackgroundColor = color }
        fun backgroundColor(color: Int) = apply { backgroundColor = color }
        fun textSize(size: Float) = apply { textSize = size }
        fun textColor(color: Int) = apply { textColor = color }
        /**
         * Any field that was never set stays null, so a style built with no setters has every
         * property null.
         */
        fun build() = NativeAdTemplateStyle(mainBackgroundColor, backgroundColor, textSize, textColor)
    }
}

/**
 * The native template layouts.
 */
object LayoutIds {
    val nativeMediumTop = R.layout.native_medium_top
    val nativeMediumBottom = R.layout.native_medium_bottom
    val nativeSmall = R.layout.native_small
}

enum class IronSourceAdUnit {
    BANNER,
    OFFERWALL,
    INTERSTITIAL,
    REWARDED_VIDEO
}

enum class IronSourceBannerSize {
    BANNER,
    SMART,
    RECTANGLE,
    LARGE
}

/**
 * Names of the loading indicators that the native ad views pick from.
 */
object IndicatorPalette {
    val indicators = listOf(
        "BallPulseIndicator", "BallGridPulseIndicator", "BallClipRotateIndicator",
        "BallScaleIndicator", "LineScaleIndicator", "BallSpinFadeLoaderIndicator"
    )

    /**
     * Returns the very list held by the property, for callers that call it as a method.
     */
    fun indicators() = indicators
}

object TextUtil {
    /**
     * Null and "" both give true, while a string of spaces gives false.
     */
    fun isNullOrEmpty(text: String?) = text.isNullOrEmpty()
}

object StringUtil {
    fun isEmpty(text: String?) = text.isNullOrEmpty()
}

object ColorHelper {
    fun getColor(context: android.content.Context, colorRes: Int) =
        androidx.core.content.ContextCompat.getColor(context, colorRes)
}
