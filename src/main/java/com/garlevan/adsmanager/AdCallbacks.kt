/*
 * Callback types for the AdMob, Audience Network and IronSource wrappers, each with empty default
 * bodies so a listener overrides only the events it needs. The AdMob classes also carry final
 * alias methods: the wrapper calls the alias, which forwards to the open method that the facade
 * overrides, so both names reach one handler.
 */
package com.garlevan.adsmanager

import unnamed.IronSourcePlacement
import unnamed.RewardData

/**
 * Interstitial events of the AdMob wrapper. The wrapper reports a closed ad as onAdClosed and a
 * shown one as onAdShown; the facade listens for onAdDismissed and onAdShowed.
 */
open class AdmobInterstitialCallback {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(message: String?) {}
    open fun onAdFailedToShow(message: String?) {}
    open fun onAdClicked() {}
    open fun onAdImpression() {}
    open fun onAdDismissed() {}
    open fun onAdShowed() {}
    /**
     * Final, so a subclass cannot override it, and it always reaches whatever onAdDismissed the
     * subclass supplies.
     */
    fun onAdClosed() = onAdDismissed()
    fun onAdShown() = onAdShowed()
}

/**
 * Rewarded events of the AdMob wrapper.
 */
open class AdmobRewardedCallback {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(message: String?) {}
    open fun onAdFailedToShow(message: String?) {}
    open fun onAdImpression() {}
    open fun onAdShown() {}
    open fun onAdDismissed() {}
    open fun onUserEarnedReward(rewardItem: RewardData?) {}
    /**
     * The same final forwarding as the interstitial: a subclass overrides onAdDismissed and
     * receives both names.
     */
    fun onAdClosed() = onAdDismissed()
}

/**
 * Native template events of the AdMob wrapper.
 */
open class AdmobNativeCallback {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(message: String?) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

/**
 * Banner events of the Audience Network wrapper (FanAdLoader).
 */
interface FanBannerListener {
    /**
     * These are Kotlin interface defaults, so an implementer may leave out every event and still
     * compile.
     */
    fun onAdImpression() {}
    fun onAdClicked() {}
    fun onAdLoaded() {}
    fun onError(message: String?) {}
}

/**
 * Rewarded video events of the Audience Network wrapper (FanAdLoader).
 */
interface FanRewardedListener {
    fun onAdImpression() {}
    fun onAdLoaded() {}
    fun onAdClicked() {}
    fun onRewardedVideoClosed() {}
    fun onRewardedVideoCompleted() {}
    fun onError(message: String?) {}
}

/**
 * Rewarded video events of the IronSource wrapper.
 */
interface IronSourceRewardedListener {
    fun onRewardedVideoAdOpened() {}
    fun onRewardedVideoAdClosed() {}
    fun onRewardedVideoAvailabilityChanged(available: Boolean) {}
    fun onRewardedVideoAdStarted() {}
    fun onRewardedVideoAdEnded() {}
    fun onRewardedVideoAdRewarded(placement: IronSourcePlacement?) {}
    fun onRewardedVideoAdShowFailed(message: String?) {}
    fun onRewardedVideoAdClicked(placement: IronSourcePlacement?) {}
}
