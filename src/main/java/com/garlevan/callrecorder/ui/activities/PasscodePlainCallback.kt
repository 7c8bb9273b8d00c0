/*
 * Rewarded video callback from PassCodeActivity.showAd; on onNumberReceived it runs the base
 * handler, then opens the activity's bottom sheet.
 */
package com.garlevan.callrecorder.ui.activities

import unnamed.RewardAdCallback
import unnamed.showBottomSheet

class PasscodePlainCallback(private val activity: PassCodeActivity): RewardAdCallback() {

    override fun onNumberReceived(number: String?) {
        super.onNumberReceived(number)
        activity.getActivity().showBottomSheet()
    }
}
