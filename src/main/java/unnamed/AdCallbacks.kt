/*
 * Listener bases shared by the ad facade and its wrappers. Where a wrapper and a screen use
 * different names, the base forwards one name to the other, so a subclass overrides one method and
 * receives both. Every method has an empty default except onInitializationComplete in the two init
 * interfaces.
 */
package unnamed

import com.google.android.gms.ads.initialization.InitializationStatus

/**
 * AdMob initialisation result; the wrapper reports it as onInitialized.
 */
interface AdmobInitListener {
    fun onInitializationComplete(status: InitializationStatus)
    /**
     * By default this forwards, so an implementer writes only onInitializationComplete.
     */
    fun onInitialized(status: InitializationStatus) = onInitializationComplete(status)
}

/**
 * IronSource initialisation result; the wrapper reports it as onReady.
 */
interface IronSourceInitListener {
    fun onInitializationComplete()
    fun onReady() = onInitializationComplete()
}

/**
 * The reward of an AdMob rewarded ad.
 */
data class RewardData(val amount: Int, val type: String)

/**
 * Load result of an interstitial, rewarded or banner ad.
 */
abstract class AdLoadListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(message: String?) {}
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdUnavailable(message: String?) {}
}

/**
 * Banner events, from the facade and from the AdMob wrapper. The screens listen for a failure
 * as onAdFailed and for a closed banner as onAdHidden.
 */
abstract class BannerAdCallback {
    open fun onAdLoaded() {}
    open fun onAdFailed(message: String?) {}
    /**
     * Overriding onAdFailedToLoad itself bypasses onAdFailed, and onNetworkError is not forwarded
     * anywhere.
     */
    open fun onAdFailedToLoad(message: String?) = onAdFailed(message)
    open fun onAdClicked() {}
    open fun onAdHidden() {}
    open fun onAdClosed() = onAdHidden()
    open fun onAdImpression() {}
    open fun onAdOpened() {}
    open fun onNetworkError(message: String?) {}
}

/**
 * Result of a native ad request made through the facade.
 */
abstract class NativeAdCallback {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(message: String?) = onAdFailed(message)
    open fun onAdFailed(message: String?) {}
    open fun onAdClicked() {}
}

/**
 * Load result of an app-open ad; the manager reports it as onLoaded and onFailed.
 */
abstract class BaseCallback {
    open fun onAdLoaded() {}
    open fun onAdFailed(reason: String) {}
    /**
     * Final, so a subclass cannot intercept the manager's names; only onAdLoaded and onAdFailed
     * are open.
     */
    fun onLoaded() = onAdLoaded()
    fun onFailed(reason: String) = onAdFailed(reason)
}
