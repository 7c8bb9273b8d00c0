/*
 * Shows a Google Mobile Ads native ad inside a RelativeLayout, using one of three layouts chosen
 * by TemplateType. Construction inflates the layout, wires the NativeAdView asset views and picks
 * the matching loaded-ad listener; callers then set the unit id and callback, call buildAdLoader,
 * and finally call loadAd. When an ad arrives, the chosen listener fills the asset views,
 * registers the ad with the NativeAdView and swaps the loading view for the ad view.
 * AdEventForwarder relays lifecycle events to the AdmobNativeCallback and to the debug log.
 */
package unnamed

import com.garlevan.adsmanager.AdmobNativeCallback
import android.content.Context
import android.content.res.TypedArray
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.wang.avi.AVLoadingIndicatorView
import kotlin.random.Random

/**
 * template is the layout choice used unless a styled attribute overrides it in initAttributes.
 */
class NativeTemplateView(context: Context?, template: TemplateType) : RelativeLayout(context) {
    companion object {
        private val tag = NativeTemplateView::class.java.canonicalName
    }

    /**
     * Holds the ad currently on screen; each newly loaded ad destroys the previous one before
     * taking its place.
     */
    private var nativeAd: NativeAd? = null
    private var adLoader: AdLoader? = null
    private var templateType: TemplateType = template
    private var nativeAdView: NativeAdView? = null
    /**
     * Stays -1 until inflateTemplate assigns a layout.
     */
    private var layoutResId: Int = -1
    private var loadingIndicator: AVLoadingIndicatorView? = null
    private var loadingView: View? = null
    private var listener: AdmobNativeCallback? = null
    private var unitId: String? = null
    /**
     * Set by inflateTemplate during init; buildAdLoader dereferences it with !!, so it relies on
     * init having run.
     */
    private var adLoadedListener: NativeAd.OnNativeAdLoadedListener? = null
    private var isAdLoaded = false
    private var inflater: LayoutInflater? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val defaultStyle: Int = 1

    /**
     * Property initializers run before this block, so templateType already holds the constructor
     * argument; passing null attrs means no XML attributes are read.
     */
    init {
        initAttributes(null)
    }

    private fun destroyAd() {
        nativeAd?.destroy()
    }

    /**
     * MEDIUM_TOP and MEDIUM_BOTTOM share the full listener and medium binding, and any other value
     * falls back to the small layout with the basic listener. Passing this as the root attaches
     * the layout as a child, which lets the following findViewById calls find its views.
     */
    private fun inflateTemplate(template: TemplateType) {
        when (template) {
            TemplateType.MEDIUM_TOP -> {
                layoutResId = LayoutIds.nativeMediumTop
                adLoadedListener = FullAdLoadedListener()
                View.inflate(context, layoutResId, this)
                bindMediumViews()
            }
            TemplateType.MEDIUM_BOTTOM -> {
                layoutResId = LayoutIds.nativeMediumBottom
                adLoadedListener = FullAdLoadedListener()
                View.inflate(context, layoutResId, this)
                bindMediumViews()
            }
            else -> {
                layoutResId = LayoutIds.nativeSmall
                adLoadedListener = BasicAdLoadedListener()
                View.inflate(context, layoutResId, this)
                bindSmallViews()
            }
        }
    }

    /**
     * Registers each asset view with the NativeAdView so the SDK can associate them with the ad;
     * an id missing from the layout yields null, which FullAdLoadedListener checks before use.
     */
    private fun bindMediumViews() {
        nativeAdView = findViewById(R.id.adView)
        nativeAdView?.mediaView = findViewById(R.id.adMedia)
        nativeAdView?.headlineView = findViewById(R.id.adHeadline)
        nativeAdView?.bodyView = findViewById(R.id.adBody)
        nativeAdView?.callToActionView = findViewById(R.id.adCallToAction)
        nativeAdView?.iconView = findViewById(R.id.adIcon)
        nativeAdView?.priceView = findViewById(R.id.adPrice)
        nativeAdView?.starRatingView = findViewById(R.id.adStars)
        nativeAdView?.storeView = findViewById(R.id.adStore)
        nativeAdView?.advertiserView = findViewById(R.id.adAdvertiser)

        loadingIndicator = findViewById(R.id.loadingIndicator)
        loadingView = findViewById(R.id.loadingLayout)
        // Pick a random loading animation
        loadingIndicator?.setIndicator(IndicatorPalette.indicators()[Random.nextInt(IndicatorPalette.indicators().size)])
    }

    /**
     * The small layout registers only headline, body, call-to-action and icon, with no media view.
     */
    private fun bindSmallViews() {
        nativeAdView = findViewById(R.id.adView)
        nativeAdView?.headlineView = findViewById(R.id.adHeadline)
        nativeAdView?.bodyView = findViewById(R.id.adBody)
        nativeAdView?.callToActionView = findViewById(R.id.adCallToAction)
        nativeAdView?.iconView = findViewById(R.id.adIcon)

        loadingIndicator = findViewById(R.id.loadingIndicator)
        loadingView = findViewById(R.id.loadingLayout)
        // Pick a random loading animation
        loadingIndicator?.setIndicator(IndicatorPalette.indicators()[Random.nextInt(IndicatorPalette.indicators().size)])
    }

    private fun initAttributes(attrs: AttributeSet?) {
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With null attrs, arr stays null, so the try block does nothing and recycle is skipped.
        val arr: TypedArray? = attrs?.let { context.theme.obtainStyledAttributes(it, R.styleable.AdMobNativeView, 0, 0) }

        try {
            arr?.let {
                if (it.hasValue(R.styleable.AdMobNativeView_templateType)) {
                    val styleVal = it.getInt(R.styleable.AdMobNativeView_templateType, 1)
                    // The !! makes an unrecognised attribute value throw instead of keeping the
                    // constructor template.
                    templateType = TemplateType.fromValue(styleVal)!!
                }
            }
        } finally {
            // Runs in finally so the TypedArray is recycled even when fromValue throws.
            arr?.recycle()
        }

        inflateTemplate(templateType)
    }

    fun setUnitId(id: String?) {
        // toString on a null id stores the text "null" rather than null.
        unitId = id.toString()
    }

    fun setListener(callback: AdmobNativeCallback?) {
        listener = callback
    }

    /**
     * The unit id is read here, so setUnitId must come first; changing it later does not affect a
     * loader that was already built. Video assets start unmuted.
     */
    fun buildAdLoader() {
        val builder = AdLoader.Builder(context, unitId.toString()).forNativeAd(adLoadedListener!!)
        val options = NativeAdOptions.Builder()
            .setVideoOptions(VideoOptions.Builder().setStartMuted(false).build())
            .setRequestCustomMuteThisAd(false)
            .build()

        adLoader = builder
            .withNativeAdOptions(options)
            .withAdListener(AdEventForwarder())
            .build()
    }

    /**
     * A count of -1 requests one ad, and any other count goes to loadAds. Before buildAdLoader has
     * run, adLoader is null and the call does nothing.
     */
    fun loadAd(count: Int) {
        if (count == -1) {
            adLoader?.loadAd(AdRequest.Builder().build())
        } else {
            adLoader?.loadAds(AdRequest.Builder().build(), count)
        }
    }

    private fun showAdContent() {
        loadingView?.visibility = View.GONE
        nativeAdView?.visibility = View.VISIBLE
    }

    /**
     * Each override calls super first and then forwards; with no listener set, the event is only
     * logged.
     */
    private inner class AdEventForwarder : AdListener() {
        override fun onAdClicked() {
            super.onAdClicked()
            listener?.onAdClicked()
            Logger.logDebug(NativeTemplateView.tag, "onAdClicked()")
        }

        override fun onAdClosed() {
            super.onAdClosed()
            listener?.onAdClosed()
            Logger.logDebug(NativeTemplateView.tag, "onAdClosed()")
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            super.onAdFailedToLoad(error)
            listener?.onAdFailedToLoad(error.message)
            Logger.logDebug(NativeTemplateView.tag, "Failed to load native ad: onAdFailedToLoad(${error.message})")
        }

        override fun onAdImpression() {
            super.onAdImpression()
            listener?.onAdImpression()
            Logger.logDebug(NativeTemplateView.tag, "onAdImpression()")
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            listener?.onAdLoaded()
            Logger.logDebug(NativeTemplateView.tag, "onAdLoaded()")
        }

        override fun onAdOpened() {
            super.onAdOpened()
            listener?.onAdOpened()
            Logger.logDebug(NativeTemplateView.tag, "onAdOpened()")
        }
    }

    /**
     * The ad is stored before the try block, so it stays current even if binding fails. Any cast
     * or !! failure is caught and printed, which skips showAdContent and leaves the loading view
     * showing.
     */
    private inner class BasicAdLoadedListener : NativeAd.OnNativeAdLoadedListener {
        override fun onNativeAdLoaded(ad: NativeAd) {
            destroyAd()
            nativeAd = ad
            try {
                val nativeView = nativeAdView!!
                (nativeView.headlineView as TextView).text = ad.headline
                (nativeView.bodyView as TextView).text = ad.body
                (nativeView.callToActionView as Button).text = ad.callToAction

                if (ad.icon == null) {
                    nativeView.iconView?.visibility = View.GONE
                } else {
                    (nativeView.iconView as ImageView).setImageDrawable(ad.icon!!.drawable!!)
                    nativeView.iconView?.visibility = View.VISIBLE
                }

                nativeAdView?.setNativeAd(ad)
                showAdContent()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Unlike the basic listener, there is no try/catch, so a failed cast propagates; if
     * nativeAdView is missing, the ad is stored but nothing is shown.
     */
    private inner class FullAdLoadedListener : NativeAd.OnNativeAdLoadedListener {
        override fun onNativeAdLoaded(ad: NativeAd) {
            Logger.logDebug("NATIVE_LOADED", ad.toString())
            destroyAd()
            nativeAd = ad

            // The early return happens after nativeAd is replaced, so the previous ad is already
            // destroyed.
            val view = nativeAdView ?: return

            (view.headlineView as TextView).text = ad.headline
            (view.bodyView as TextView).text = ad.body
            (view.callToActionView as Button).text = ad.callToAction

            if (view.iconView == null || ad.icon == null) {
                view.iconView?.visibility = View.GONE
            } else {
                (view.iconView as ImageView).setImageDrawable(ad.icon!!.drawable)
                view.iconView?.visibility = View.VISIBLE
            }

            if (view.priceView == null) {
                view.priceView?.visibility = View.INVISIBLE
            } else {
                (view.priceView as TextView).text = ad.price
                view.priceView?.visibility = View.VISIBLE
            }

            if (view.storeView == null) {
                view.storeView?.visibility = View.INVISIBLE
            } else {
                (view.storeView as TextView).text = ad.store
                view.storeView?.visibility = View.VISIBLE
            }

            // For example, a starRating of 4.5 becomes 4.5f on the RatingBar and the bar is shown,
            // while a null rating hides the bar with GONE.
            if (view.starRatingView == null || ad.starRating == null) {
                view.starRatingView?.visibility = View.GONE
            } else {
                (view.starRatingView as RatingBar).rating = ad.starRating!!.toFloat()
                view.starRatingView?.visibility = View.VISIBLE
            }

            if (view.advertiserView == null) {
                view.advertiserView?.visibility = View.INVISIBLE
            } else {
                (view.advertiserView as TextView).text = ad.advertiser
                view.advertiserView?.visibility = View.VISIBLE
            }

            isAdLoaded = false
            // Called after every asset view is filled, so the NativeAdView is given the ad only
            // once its views hold that ad's content.
            nativeAdView?.setNativeAd(ad)
            showAdContent()
        }
    }
}
