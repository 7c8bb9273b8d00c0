/*
 * Banner ad callbacks, each with an empty default body, so implementers override only what they
 * need.
 */
package unnamed

interface IronSourceBannerListener {

    fun onBannerError(error: String?){}

    fun onBannerAdClicked(){}

    fun onBannerAdLeftApplication(){}

    fun onBannerAdLoaded(){}

    fun onBannerAdScreenDismissed(){}

    fun onBannerAdScreenPresented(){}
}
