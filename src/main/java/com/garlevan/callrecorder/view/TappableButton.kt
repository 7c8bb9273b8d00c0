package com.garlevan.callrecorder.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.iamdevdroid.utils.AppUtils
import com.garlevan.callrecorder.R
import unnamed.ResourceResolver
import unnamed.Dimensions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import unnamed.ThemeColors
import unnamed.asBitmap
import unnamed.setSelectableBackground

/**
 * Allows creating a button with an image and label quickly.
 *
 * A circular progress spinner may also be shown.
 */
class TappableButton : RelativeLayout {
    /**
     * Gravity of this TappableButton,
     * which is used by the inner [LinearLayout].
     */
    enum class Gravity constructor(
        /**
         * Gravity of this TappableButton,
         * which is used by the inner [LinearLayout].
         */
        val gravity: Int
    ) {
        /** `left` position.  */
        LEFT(android.view.Gravity.START),

        /** `center` position.  */
        CENTER(android.view.Gravity.CENTER),

        /** `right` position.  */
        RIGHT(android.view.Gravity.END),

        /** `center_vertical` position.  */
        CENTER_VERTICAL(android.view.Gravity.CENTER_VERTICAL),

        /** `center_horizontal` position.  */
        CENTER_HORIZONTAL(android.view.Gravity.CENTER_HORIZONTAL);
    }

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    private var card: CardView? = null
    private var cardColor: Int = 0
    private var cornerRadius = 0f
    private var cardElevation = 0f
    private var maxCardElevation = 0f
    private var useCompatPadding = true
    private var contentPadding = 0

    private var frame: FrameLayout? = null
    private var overlay: View? = null
    /**
     * The layout's value, kept during construction while the button is enabled; a disabled
     * button shows unchecked.
     */
    private var isChecked = true
    private var checkedBackground: Drawable? = null
    private var uncheckedColor: Int = Color.BLACK
    private var lockLayout: LinearLayout? = null
    var hasLocked: Boolean = false

    private var orientation = 0
    private var contentLayout: LinearLayout? = null
    private var gravity = Gravity.CENTER.gravity

    private var icon: ImageView? = null
    private var iconDrawable: Drawable? = null
    private var iconAnimate = false
    private var iconAnimation: YoYo.YoYoString? = null
    private var iconSize = 0
    private var iconTint: Int = Color.WHITE
    private var tintMode = 0

    private var spacer: Space? = null
    private var marginTop = 0
    private var marginRight = 0
    private var marginLeft = 0
    private var marginBottom = 0

    private var label: TextView? = null
    private var text: String? = null
    private var textSize = 0f
    private var textColor: Int = 0
    private var textStyle = Typeface.NORMAL

    private var progressBar: ProgressBar? = null
    private var progressSize = 0
    private var progressMargin = 0
    private var progressColor: Int = Color.WHITE
    private var progressVisibility = View.GONE

    private var isClickable = true
    private var isEnabled = true

    private var cachedWidth = 0
    private var cachedHeight = 0

    /**
     * Class constructor.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        loadAttributes(context, attrs)
    }

    /**
     * Sets the [isChecked] flag on this TappableButton,
     * and changes the appearance accordingly.
     *
     * @param checked Value to set.
     */
    private fun setCheckMark(checked: Boolean) {
        isChecked = checked
        frame?.background = if (isChecked) checkedBackground else ColorDrawable(uncheckedColor)
        // This local shadows the iconTint field; unchecked items use R.color.iconTintColor
        // instead.
        val iconTint = (if (isChecked) iconTint else ResourceResolver.colorResOf(this.context, R.color.iconTintColor))
        setIconTint(iconTint)
        val textColor = if (isChecked) textColor else ResourceResolver.colorResOf(this.context, R.color.textTintColor)
        label?.setTextColor(textColor)
        // This runs on every check change, including the one made during construction.
        requestFocus()
        invalidate()
    }

    /**
     * Handles Enable/Focus/Click settings on this view.
     *
     * @param hasEnabled Should be `true` to set clickability and focusability.
     */
    private fun setHasEnabled(hasEnabled: Boolean) {
        setClickable(hasEnabled)
        setFocusable(hasEnabled)
        setEnabled(hasEnabled)
        // setCheckMark below runs last, so its background replaces this one: enabled shows
        // checkedBackground, disabled shows ColorDrawable(uncheckedColor).
        this.frame?.background = if (hasEnabled) checkedBackground else {
            ColorDrawable(Color.DKGRAY)
        }
        this.setCheckMark(hasEnabled)
    }

    /**
     * Toggles the icon animation.
     *
     * @param animate Value to set.
     */
    private fun setIconAnimate(animate: Boolean) {
        // The bounce repeats forever once started; it starts only if an icon view already exists.
        if (animate && (icon != null)) {
            try {
                iconAnimation = YoYo.with(Techniques.Bounce)
                    .duration(700)
                    .repeat(YoYo.INFINITE)
                    .playOn(icon)
            } catch (tex: Throwable) {
                tex.printStackTrace()
            }
        }
    }

    /**
     * Changes the image's tint color.
     *
     * @param colorResId The requested color.
     */
    private fun setIconTint(colorResId: Int) {
        // The argument is used directly as a color int for a MULTIPLY filter, not looked up as a
        // resource.
        icon?.setColorFilter(colorResId, android.graphics.PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Reads custom attributes.
     *
     * @param context The Context the view is running in.
     * @param attrs All the attributes, parsed into an [AttributeSet].
     */
    private fun loadAttributes(context: Context?, attrs: AttributeSet?) {
        // A null context throws here. The array is recycled in finally even if a read fails.
        context!!.obtainStyledAttributes(attrs, R.styleable.TappableButton).apply {
            try {
                if (attrs != null) {
                    this@TappableButton.run {
                        // The numeric indices are positions within R.styleable.TappableButton and
                        // must match its attribute order.
                        if (hasValue(0)) {
                            checkedBackground = getDrawable(
                                0
                            )
                        }
                        cardColor = getColor(1, 0)
                        cornerRadius = getDimension(4, 0F)
                        maxCardElevation = getDimension(
                            16,
                            0F
                        )
                        cardElevation = getDimension(6, 0F)
                        // 1 gives a horizontal row; any other value gives a vertical one.
                        orientation = getInt(17, 1)
                        progressColor = getColor(
                            20,
                            ResourceResolver.resolveInt(context, R.color.indeterminateColorWhite)
                        )
                        progressSize = getDimensionPixelSize(
                            21,
                            AppUtils.dp(context, 0F)
                        )
                        // The value is assigned directly as a View visibility, so it must be a
                        // View constant: VISIBLE 0, INVISIBLE 4 or GONE 8.
                        progressVisibility = getInt(
                            22,
                            View.GONE
                        )
                        contentPadding = getDimensionPixelSize(
                            18,
                            AppUtils.dp(context, 0F)
                        )
                        progressMargin = getDimensionPixelSize(
                            15,
                            AppUtils.dp(context, 10F)
                        )

                        marginTop = getDimensionPixelSize(
                            28,
                            AppUtils.dp(context, 0F)
                        )
                        marginLeft = getDimensionPixelSize(
                            14,
                            AppUtils.dp(context, 0F)
                        )
                        marginRight = getDimensionPixelSize(
                            23,
                            AppUtils.dp(context, 0F)
                        )
                        marginBottom = getDimensionPixelSize(
                            2,
                            AppUtils.dp(context, 0F)
                        )

                        isChecked = getBoolean(3, true)

                        iconAnimate = getBoolean(10, false)
                        text = getString(24)
                        textColor = getColor(25, Color.WHITE)
                        // The dimension is in pixels, and the label takes it as pixels.
                        textSize = getDimension(
                            26,
                            resources.getDimension(R.dimen._14sdp)
                        )
                        textStyle = getInt(27, Typeface.NORMAL)

                        // The raw int goes straight to LinearLayout.gravity, so it must hold
                        // android.view.Gravity flags.
                        gravity = getInt(
                            8,
                            Gravity.CENTER.gravity
                        )

                        //icon
                        if (hasValue(9)) {
                            iconDrawable = getDrawable(9)
                        }

                        // The default of 120 is in pixels. When the attribute is present, the
                        // hasValue(12) branch below reads it again.
                        iconSize = getDimensionPixelSize(12, 120)
                        //button states
                        isEnabled = getBoolean(7, true)
                        isClickable = getBoolean(30, true)
                        if (hasValue(5)) {
                            uncheckedColor = getColor(5, 0)
                        }
                        if (hasValue(13)) {
                            iconTint = getColor(13, Color.WHITE)
                        }
                        if (hasValue(12)) {
                            iconSize = getDimensionPixelSize(12, -2)
                        }
                        if (hasValue(29)) {
                            useCompatPadding = getBoolean(
                                29,
                                false
                            )
                        }
                        if (hasValue(19)) {
                            tintMode = getInt(19, 0)
                        }
                    }
                }
            } finally {
                recycle()
            }
        }
        // This runs even when attrs is null, in which case the field defaults are used.
        buildLayout(context)
    }

    /**
     * Build the layout.
     */
    private fun buildLayout(context: Context) {
        // The listener is registered before any child exists and fires on the first global layout.
        registerLayoutListener()
        AppUtils.deepChangeTextColor(context, this, ThemeColors.textColor())

        // card
        val topCard = CardView(context)
        this.card = topCard
        topCard.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        topCard.setCardBackgroundColor(cardColor)
        topCard.cardElevation = cardElevation
        topCard.maxCardElevation = maxCardElevation
        topCard.useCompatPadding = useCompatPadding
        topCard.radius = cornerRadius

        // frame
        run {
            val frameLayout = FrameLayout(context)
            this.frame = frameLayout
            // The same Drawable instance is also given to the overlay below.
            frameLayout.background = checkedBackground
            frameLayout.setSelectableBackground(true)
        }

        // overlay
        run {
            val overlay = FrameLayout(context)
            this@TappableButton.overlay = overlay
            overlay.visibility = View.GONE
            overlay.background = checkedBackground
            overlay.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            )
            frame?.addView(overlay)
        }

        // progress
        run {
            val spinner = ProgressBar(context)
            this.progressBar = spinner
            spinner.visibility = this.progressVisibility
            spinner.indeterminateDrawable.setColorFilter(
                this.progressColor,
                android.graphics.PorterDuff.Mode.MULTIPLY
            )
            // A size of zero or less, including the 0 dp default, falls back to WRAP_CONTENT for
            // both dimensions.
            val spinnerSize = if (this.progressSize > 0) this.progressSize else FrameLayout.LayoutParams.WRAP_CONTENT
            val parameters = FrameLayout.LayoutParams(spinnerSize, spinnerSize)
            // Spinner margins come from fixed dimens; progressMargin is not applied here.
            parameters.leftMargin = context.resources.getDimensionPixelSize(R.dimen._10sdp)
            parameters.rightMargin = context.resources.getDimensionPixelSize(R.dimen._10sdp)
            parameters.topMargin = context.resources.getDimensionPixelSize(R.dimen._5sdp)
            parameters.bottomMargin = context.resources.getDimensionPixelSize(R.dimen._5sdp)
            parameters.gravity = android.view.Gravity.CENTER_VERTICAL
            spinner.layoutParams = parameters
            frame?.addView(spinner)
        }

        // content layout
        run {
            val column = LinearLayout(context)
            this.contentLayout = column
            column.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            column.gravity = this@TappableButton.gravity
            column.setSelectableBackground(true)
            val contentPadding = this@TappableButton.contentPadding
            column.setPadding(contentPadding, contentPadding, contentPadding, contentPadding)
        }

        // inner content layout
        run {
            val row = LinearLayout(context)
            // This matches the attribute mapping: 1 is horizontal, anything else is vertical.
            row.orientation = if (this@TappableButton.orientation == 1) {
                LinearLayout.HORIZONTAL
            } else {
                LinearLayout.VERTICAL
            }
            row.gravity = this@TappableButton.gravity
            val rowParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            rowParams.topMargin = this@TappableButton.marginTop
            rowParams.bottomMargin = this@TappableButton.marginBottom
            rowParams.leftMargin = this@TappableButton.marginLeft
            rowParams.rightMargin = this@TappableButton.marginRight
            row.layoutParams = rowParams

            // Child order in the row is fixed as icon 0, spacer 1, label 2, so the icon always
            // leads.
            val iconView = ImageView(context)
            this.icon = iconView
            iconView.layoutParams = LayoutParams(
                this@TappableButton.iconSize,
                this@TappableButton.iconSize
            )
            // The icon stays GONE until a drawable is supplied, here or through setIcon.
            iconView.visibility = View.GONE

            val icon = this@TappableButton.iconDrawable
            if (icon != null) {
                iconView.setImageDrawable(icon)
                iconView.visibility = View.VISIBLE
            }
            row.addView(iconView, 0)

            // margin between text and icon
            run {
                val spacer = Space(context)
                this.spacer = spacer
                // The 15 px gap lies along the row's axis: width when horizontal, height when
                // vertical.
                spacer.layoutParams = if (this@TappableButton.orientation == 1) {
                    LayoutParams(15, LayoutParams.WRAP_CONTENT)
                } else {
                    LayoutParams(LayoutParams.WRAP_CONTENT, 15)
                }
                // The gap is kept only when both text and icon are present.
                if ((this@TappableButton.text == null) || (this@TappableButton.iconDrawable == null)) {
                    spacer.visibility = View.GONE
                }
                row.addView(spacer, 1)
            }

            val textView = TextView(context)
            this.label = textView
            textView.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // The field is nullable, so it goes through toString(); the label is hidden below when
            // it is null.
            textView.text = this@TappableButton.text.toString()
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this@TappableButton.textSize)
            textView.setTextColor(this@TappableButton.textColor)
            textView.setTypeface(null, this@TappableButton.textStyle)
            if (this@TappableButton.text == null) {
                textView.visibility = View.GONE
            }
            row.addView(textView, 2)

            contentLayout?.addView(row)
        }

        frame?.addView(contentLayout)

        //lock
        run {
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.VERTICAL

            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            params.topMargin = Dimensions.dp(10).toInt()
            params.rightMargin = Dimensions.dp(7).toInt()
            params.leftMargin = Dimensions.dp(7).toInt()
            linearLayout.layoutParams = params
            val imageView = ImageView(context)
            imageView.setImageResource(R.drawable.ic_baseline_lock_24)
            imageView.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            linearLayout.addView(imageView)
            linearLayout.visibility = View.GONE
            lockLayout = linearLayout
            frame?.addView(linearLayout)
        }



        // card
        topCard.addView(frame)
        // root
        this@TappableButton.addView(topCard)

        // The enabled flag sets the checked state and clickability here; a button that the
        // layout declares unchecked or not clickable stays so.
        val checked = this@TappableButton.isChecked && this@TappableButton.isEnabled
        val clickable = this@TappableButton.isClickable && this@TappableButton.isEnabled
        this@TappableButton.setHasEnabled(this@TappableButton.isEnabled)
        this@TappableButton.setCheckMark(checked)
        this@TappableButton.isClickable = clickable
        this@TappableButton.setIconAnimate(this@TappableButton.iconAnimate)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The bounce repeats forever, so it ends with the screen that shows it.
        iconAnimation?.stop()
    }

    /**
     * Gets the text shown by this [TappableButton].
     *
     * @return The text value.
     */
    fun getText(): String {
        // If text is null this returns the string "null", not null.
        return text.toString()
    }

    /**
     * Shows the progress spinner.
     */
    fun showProgress() {
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * Hides the progress spinner.
     */
    fun hideProgress() {
        progressBar?.visibility = View.GONE
    }

    /**
     * Register the layout listener with this [TappableButton].
     */
    private fun registerLayoutListener() {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // After the first layout, the content column's height is fixed to the card's
                // measured height.
                val viewTreeObserver = card?.viewTreeObserver
                viewTreeObserver?.removeOnGlobalLayoutListener(this)
                // These throw if card is null. It is set in buildLayout before this listener can
                // fire.
                cachedWidth = card!!.measuredWidth
                cachedHeight = card!!.measuredHeight
                contentLayout?.let { content -> content.layoutParams = content.layoutParams.apply { height = cachedHeight } }
                contentLayout?.let { content -> content.layoutParams = content.layoutParams.apply { height = cachedHeight } }
            }
        })
    }

    /**
     * Sets whether the [TappableButton] is checked or not.
     *
     * @param value Value of `true` indicates the [TappableButton] is checked.
     * A value of `false` means the [TappableButton] is not checked.
     */
    fun setCheck(value: Boolean) {
        this.setCheckMark(value)
    }

    /**
     * Enables/Disables this [TappableButton].
     *
     * @param value Value of `true` indicates the [TappableButton] is enabled.
     * A value of `false` means the [TappableButton] is disabled.
     */
    fun setEnableButton(value: Boolean) {
        this.setHasEnabled(value)
    }

    /**
     * Sets the image of this [TappableButton].
     *
     * @param resourceId The resource Id of the drawable.
     */
    fun setIcon(resourceId: Int) {
        if (icon != null) {
            icon?.setImageResource(resourceId)
            // A GONE icon, which is the state when no drawable was set at build time, becomes
            // visible. An INVISIBLE one is left unchanged.
            if (icon?.visibility == View.GONE) {
                icon?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Applies a gradient of the supplied colors to the inner image.
     *
     * @param colors The gradient colors.
     */
    fun setIconFilterColor(colors: IntArray) {
        try {
            if (icon != null) {
                // Any failure is caught and logged, and the current image is left as it was.
                val iconDrawable = icon!!.drawable.asBitmap()
                val finalImage = AppUtils.addGradient(iconDrawable, colors)
                icon?.setImageDrawable(BitmapDrawable(resources, finalImage))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Updates the size of the inner image.
     *
     * @param size The image size, in pixels.
     */
    fun setIconSize(size: Float) {
        if (icon != null) {
            val parameters = icon?.layoutParams
            // The size is truncated to whole pixels. For example, 47.9f becomes 47.
            parameters?.height = size.toInt()
            parameters?.width = size.toInt()
            icon?.layoutParams = parameters
        }
    }

    /**
     * Sets the visibility of the inner image.
     *
     * @param visibility Value to set.
     */
    fun setIconVisible(visibility: Boolean) {
        // INVISIBLE keeps the icon's space in the row, unlike GONE.
        icon?.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Sets the lock icon.
     *
     * @param isLock Value to set.
     */
    fun setLock(isLock: Boolean) {
        hasLocked = isLock
        // hasLocked mirrors the lock overlay's visibility and is public, so callers can read the
        // state.
        lockLayout?.visibility = if (isLock) View.VISIBLE else View.GONE
    }

    /**
     * Updates the text shown by this [TappableButton].
     *
     * @param text The text value to set.
     */
    fun setText(text: String) {
        this.text = text
        label?.text = text
    }

    /**
     * Sets the text color of this [TappableButton].
     *
     * @param color The requested color.
     */
    fun setTextColor(color: Int) {
        label?.setTextColor(color)
    }

    /**
     * Resizes the text shown by this [TappableButton].
     *
     * @param value The textSize value to set.
     */
    fun setTextSize(value: Int) {
        // The value is in dp: Dimensions.dp gives its pixels.
        label?.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimensions.dp(value))
    }

    /**
     * Sets the visibility of the label.
     *
     * @param visibility The desired visibility value.
     * Should be a value from the [View] class.
     */
    fun setTextVisibility(visibility: Int) {
        label?.visibility = visibility
    }

    /**
     * Toggles the visibility of the inner text.
     *
     * @param visibility The toggle flag.
     */
    fun setTextVisible(visibility: Boolean) {
        label?.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Sets whether the [TappableButton] is visible or not.
     *
     * @param visibility Value of `true` indicates the [TappableButton] is visible.
     * A value of `false` means the [TappableButton] is invisible.
     */
    fun setVisibility(visibility: Boolean) {
        // This hides the whole button while keeping its layout space.
        this.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Resizes the text shown by this [TappableButton].
     *
     * @param value The textSize value to set.
     */
    fun setTextSize(value: Float) {
        // The value is used directly as sp.
        label?.textSize = value
    }

    /**
     * Sets the text of this [TappableButton].
     *
     * @param resourceId The text resource Id.
     */
    fun setText(resourceId: Int) {
        val textValue = resources.getString(resourceId)
        this.text = textValue
        label?.text = textValue
    }
}
