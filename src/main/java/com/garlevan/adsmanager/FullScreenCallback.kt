/*
 * Receives AdMob full-screen events for one app open ad shown by AppOpenManager and relays them to
 * the manager and an optional CallEventAdapter. Showing sets the shared isAdShowing flag and calls
 * onCallEnded. Dismissal clears the ad, the flag and AdManager.isDone, then either refetches or
 * calls onCallRinging.
 */
package com.garlevan.adsmanager

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import unnamed.CallEventAdapter

class FullScreenCallback(
    private val adEventListener: CallEventAdapter?,
    private val manager: AppOpenManager,
) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        AdManager.isDone = false
        manager.admobAppOpenAd = null
        AppOpenManager.isAdShowing = false
        // Without a listener, preload the next ad right away
        if (adEventListener == null){
            manager.fetchAdmobAd()
        }
        adEventListener?.onCallRinging()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        AdManager.isDone = false
        // A show failure leaves admobAppOpenAd in place, so the next showAd retries the same ad.
        adEventListener?.onNumberReceived(adError.message)

    }

    override fun onAdImpression() {
        super.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        AppOpenManager.isAdShowing = true
        adEventListener?.onCallEnded()

    }
}
