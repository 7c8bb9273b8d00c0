package com.obriria.inapp

import com.nostra13.universalimageloader.core.ImageLoader
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.wang.avi.AVLoadingIndicatorView
import java.util.Locale
import java.util.Random
import unnamed.DialogStyle
import unnamed.DpConverter
import com.nostra13.universalimageloader.core.assist.FailReason
import unnamed.ImageLoaderHelper
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.nostra13.universalimageloader.core.DisplayImageOptions
import unnamed.IndicatorPalette
import unnamed.R

class InAppRecommended constructor(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs), ImageLoadingListener {

    //Containers
    /**
     * Container shown while the layout is animating
     */
    private var loadingContainer: View? = null

    /**
     * Container for all the elements available i.e icon, name, rating, etc
     */
    private var contentContainer: LinearLayout? = null

    /**
     * Container for Icon and icon loading indicator
     */
    private var iconContainer: RelativeLayout? = null

    //Cards
    /**
     * CardView for the icon
     */
    private var cardView: CardView? = null

    //Cards Config
    /**
     * Whether to use compat padding for **CardView**
     */
    private var useCompatPadding: Boolean = false

    /**
     * Background color for **CardView**
     */
    private var cardBackgroundColor: Int = Color.WHITE

    /**
     * Whether to prevent **CardView** corner overlap
     */
    private var preventCornerOverlap: Boolean = false

    /**
     * Elevation for **CardView**
     */
    private var cardElevation: Float = 0f

    /**
     * Radius corner for **Cardview**
     */
    private var cornerRadius: Float = 0f

    //Views
    /**
     * ImageView for the cardView
     */
    private var iconView: ImageView? = null

    /**
     * TextView for the app name
     */
    private var nameView: TextView? = null

    /**
     * TextView for the developer name
     */
    private var developerView: TextView? = null

    /**
     * TextView for the price
     */
    private var priceView: TextView? = null

    /**
     * TextView for the installs info
     */
    private var installsView: TextView? = null

    /**
     * TextView for the review count
     */
    private var reviewCountView: TextView? = null

    /**
     * RatingBar for the review
     */
    private var ratingBar: RatingBar? = null

    /**
     * Button for the CTA
     */
    private var callToActionButton: Button? = null

    /**
     * Callback stored for CTA clicks
     */
    private var callToActionListener: (() -> Unit)? = null

    //Indicators
    /**
     * AVLoadingIndicatorView for whole layout
     */
    private var loadingIndicator: AVLoadingIndicatorView? = null

    /**
     * AVLoadingIndicatorView for loading icon
     */
    private var iconLoader: AVLoadingIndicatorView? = null

    /**
     * Indicator color read from the attributes
     */
    private var tintColor: Int = Color.RED

    //Image Loader config
    /**
     * Image loader used for the icon
     */
    private var imageLoader: ImageLoader? = null

    //Styles
    /**
     * Dialog Styles comprised of fonts, sizes and colors
     */
    private var styles: DialogStyle? = null

    /**
     * Animate the rendering of the Layout
     */
    private var animating: Boolean = false


    /**
     * Zero for both defaults means no default style attribute or resource is applied; only the XML
     * attributes and the hard-coded fallbacks count.
     */
    init {
        //Read the attributes
        readAttributes(context, attrs, 0, 0)

        //isInEditMode?
        if (isInEditMode) {
            //If in design mode
        }
    }

    override fun onLoadingStarted(imageUri: String?, view: View?) {}

    /**
     * Failure and completion both hide the icon loader; a cancelled load leaves it showing.
     */
    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        iconLoader?.visibility = View.GONE
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {}

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        iconLoader?.visibility = View.GONE
    }

    /**
     * While animating, the content is INVISIBLE rather than GONE, so it keeps its space and the
     * layout does not jump when it appears.
     */
    private fun updateVisibility() {
        if (animating) {
            loadingContainer?.visibility = View.VISIBLE
            contentContainer?.visibility = View.INVISIBLE
        } else {
            loadingContainer?.visibility = View.GONE
            contentContainer?.visibility = View.VISIBLE
        }
    }

    fun setAnimation(animate: Boolean) {
        animating = animate
        updateVisibility()
    }

    /**
     * Same effect as setAnimation(false).
     */
    fun stopAnimation() {
        animating = false
        updateVisibility()
    }

    /**
     * Each call fetches the shared loader again, initializes it and displays the icon with this
     * view as the listener. If getInstance returns null, nothing is displayed and the icon loader stays
     * visible.
     */
    fun setIcon(iconSource: String?) {
        imageLoader = ImageLoader.getInstance()?.apply {
            init(ImageLoaderHelper.createConfiguration(context))
        }
        val imageOptions = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build()
        imageLoader?.displayImage(iconSource, iconView, imageOptions, this)
    }

    fun setIcon(drawable: Drawable) {
        iconView?.setImageDrawable(drawable)
        // The !! relies on icon_loader being present in the inflated layout and throws otherwise.
        if (iconLoader!!.visibility == View.VISIBLE) {
            iconLoader?.visibility = View.GONE
        }
    }

    fun setIcon(bitmap: Bitmap) {
        iconView?.setImageBitmap(bitmap)
        if (iconLoader!!.visibility == View.VISIBLE) {
            iconLoader?.visibility = View.GONE
        }
    }

    fun setIcon(resourceId: Int) {
        iconView?.setImageResource(resourceId)
        if (iconLoader!!.visibility == View.VISIBLE) {
            iconLoader?.visibility = View.GONE
        }
    }

    fun setName(name: String?) {
        // Kotlin's toString on a null String? yields the text "null", which is then shown as is.
        nameView?.text = name.toString()
    }

    fun setReview(rating: Float) {
        ratingBar?.rating = rating
    }

    fun setInstalls(number: Number) {
        installsView?.let {
            val formatter = DpConverter.getIntervalInstalls(number)
            // Locale.ENGLISH keeps the digits and separators fixed whatever the device locale is.
            // The !! throws if getIntervalInstalls returns null.
            val installs = String.format(Locale.ENGLISH, formatter!!, null)
            it.text = installs
        }
    }

    fun setCallToAction(cta: String?) {
        callToActionButton?.text = cta.toString()
    }

    fun setDeveloper(developerName: String?) {
        developerView?.text = developerName.toString()
    }

    fun setOnCallToActionClickListener(listener: View.OnClickListener) {
        callToActionButton?.setOnClickListener(listener)
    }

    /**
     * The lambda is kept in callToActionListener and runs on the button's click.
     */
    fun setOnCallToActionClickListener(listener: () -> Unit) {
        callToActionListener = listener
        callToActionButton?.setOnClickListener { listener() }
    }

    fun setPrice(price: String?) {
        priceView?.text = price.toString()
    }

    //Applies Configs explicitly
    private fun applyCardStyles() {
        cardView?.setCardBackgroundColor(cardBackgroundColor)
        cardView?.useCompatPadding = useCompatPadding
        cardView?.cardElevation = cardElevation
        cardView?.preventCornerOverlap = preventCornerOverlap
        cardView?.radius = cornerRadius
    }

    /**
     * Passing null makes applyTextStyles throw at styles!!.
     */
    fun setStyles(style: DialogStyle?) {
        styles = style
        applyTextStyles()
    }

    /**
     * Maps title to name, body to developer, button to price, header to review count and footer to
     * the call-to-action button. setTextSize(Float) treats the size as sp.
     */
    private fun applyTextStyles() {
        styles!!.run {
            val titleTextTypeface: Typeface? = titleTypeface
            val bodyTextTypeface: Typeface? = bodyTypeface
            val buttonTextTypeface: Typeface? = buttonTypeface
            val headerTextTypeface: Typeface? = headerTypeface
            val footerTextTypeface: Typeface? = footerTypeface

            val titleTexTSize: Float = titleTextSize
            val bodyTextSize: Float = bodyTextSize
            val buttonTextSize: Float = buttonTextSize
            val headerTextSize: Float = headerTextSize
            val footerTextSize: Float = footerTextSize

            val titleTextColor: Int = getTitleColor()
            val bodyTextColor: Int = bodyColor
            val btnTextColor: Int = getButtonColor()
            val headerTextColor: Int = headerColor
            val footerTextColor: Int = footerColor

            nameView?.let {
                it.typeface = titleTextTypeface
                it.setTextSize(titleTexTSize)
                it.setTextColor(titleTextColor)
            }

            developerView?.let {
                it.typeface = bodyTextTypeface
                it.setTextSize(bodyTextSize)
                it.setTextColor(bodyTextColor)
            }

            priceView?.let {
                it.typeface = buttonTextTypeface
                it.setTextSize(buttonTextSize)
                it.setTextColor(btnTextColor)
            }

            reviewCountView?.let {
                it.typeface = headerTextTypeface
                it.setTextSize(headerTextSize)
                it.setTextColor(headerTextColor)
            }

            callToActionButton?.let {
                it.typeface = footerTextTypeface
                it.setTextSize(footerTextSize)
                it.setTextColor(footerTextColor)
            }
        }
    }

    private fun readAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Attributes are read before inflation so that the stored values, including animating, are
        // in place when initViews calls updateVisibility.
        context.obtainStyledAttributes(attrs, R.styleable.InAppRecommended, defStyleAttr, defStyleRes).apply {
            try {
                cardBackgroundColor =
                    getColor(R.styleable.InAppRecommended_cardBackgroundColor, Color.WHITE)

                useCompatPadding =
                    getBoolean(R.styleable.InAppRecommended_useCompatPadding, false)

                preventCornerOverlap =
                    getBoolean(R.styleable.InAppRecommended_preventCornerOverlap, false)

                // When the attribute is absent, the field's value is kept for applyCardStyles.
                cardElevation =
                    getFloat(R.styleable.InAppRecommended_cardElevation, cardElevation)

                cornerRadius =
                    getDimension(R.styleable.InAppRecommended_cornerRadius, cornerRadius)

                animating = getBoolean(R.styleable.InAppRecommended_animate, false)

                // Falls back to white, so the RED field initializer never survives construction.
                tintColor = getColor(R.styleable.InAppRecommended_tintColor, Color.WHITE)
            } finally {
                // In finally so the TypedArray is recycled even if a getter throws.
                recycle()
            }
        }
        //Lastly, init the views
        initViews(context)
        // Must run after initViews: cardView is null until the layout is inflated, and the safe
        // calls would then skip every card setting.
        applyCardStyles()
    }

    private fun initViews(context: Context) {
        // Passing this as root attaches the inflated children directly to this RelativeLayout, so
        // findViewById below searches them.
        View.inflate(context, R.layout.in_app_recommended, this)

        /*[CONTAINERS]*/
        loadingContainer = findViewById(R.id.loading_container)
        contentContainer = findViewById(R.id.content_container)

        /*[CARDS RELATED]*/
        cardView = findViewById(R.id.card_view)
        iconContainer = findViewById(R.id.icon_container)
        iconView = findViewById(R.id.icon)

        /*[VIEWS]*/
        nameView = findViewById(R.id.name)
        developerView = findViewById(R.id.developer)
        priceView = findViewById(R.id.price)
        installsView = findViewById(R.id.installs)
        reviewCountView = findViewById(R.id.review_count)
        ratingBar = findViewById(R.id.rating_bar)

        /*[CTA]*/
        callToActionButton = findViewById(R.id.call_to_action)

        //Indicators, each with a randomly picked indicator style
        loadingIndicator = findViewById(R.id.loading_indicator)
        // Picks an index in [0, size), chosen separately for each indicator, so the two may
        // differ. An empty palette makes nextInt(0) throw IllegalArgumentException.
        loadingIndicator?.setIndicator(IndicatorPalette.indicators[Random().nextInt(IndicatorPalette.indicators.size)])
        iconLoader = findViewById(R.id.icon_loader)
        iconLoader?.setIndicator(IndicatorPalette.indicators[Random().nextInt(IndicatorPalette.indicators.size)])

        //Update the visibility of containers
        updateVisibility()
    }

}
