/*
 * Shows one native ad inside a frame layout. A caller sets the unit id and an optional template
 * style, then calls loadAd. When the ad arrives, the SDK's template renders it into this view,
 * replacing any earlier content, and the listener is told. destroyNativeAd frees only the ad;
 * destroy also clears the view.
 */
package unnamed

import android.content.Context
import android.widget.FrameLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdView

/**
 * Audience Network native ad: loads one ad for its unit and renders it into itself.
 */
class FanNativeAdView(context: Context) : FrameLayout(context) {
    private var adUnitId: String? = null
    private var templateStyle: NativeAdTemplateStyle? = null
    private var nativeAd: NativeAd? = null

    fun setAdUnitId(id: String) {
        adUnitId = id
    }

    fun setTemplateStyle(style: NativeAdTemplateStyle?) {
        templateStyle = style
    }

    fun loadAd(listener: FanNativeListener?) {
        // Each load makes a new NativeAd and drops this view's reference to the earlier one.
        val ad = NativeAd(context, adUnitId.toString())
        nativeAd = ad
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad?) {}

            override fun onError(ad: Ad?, error: AdError?) {
                listener?.onError(error?.errorMessage)
            }

            // The parameter is not named ad, so ad below still means the NativeAd made above,
            // which is what render takes.
            override fun onAdLoaded(loaded: Ad?) {
                removeAllViews()
                addView(NativeAdView.render(context, ad))
                // The background changes only when the style gives a colour; otherwise the frame
                // keeps its current one.
                templateStyle?.backgroundColor?.let { setBackgroundColor(it) }
                listener?.onAdLoaded()
            }

            override fun onAdClicked(ad: Ad?) {
                listener?.onAdClicked()
            }

            override fun onLoggingImpression(ad: Ad?) {}
        }).build())
    }

    fun destroyNativeAd() {
        nativeAd?.destroy()
        nativeAd = null
    }

    fun destroy() {
        destroyNativeAd()
        removeAllViews()
    }
}
