/*
 * Interstitial callback from PassCodeActivity.showAd; on onNumberReceived it runs the base
 * handler, then opens the activity's bottom sheet.
 */
package com.garlevan.callrecorder.ui.activities

import unnamed.CallEventAdapter
import unnamed.showBottomSheet

class PasscodeFanCallback(private val activity: PassCodeActivity): CallEventAdapter() {

    override fun onNumberReceived(number: String?) {
        super.onNumberReceived(number)
        activity.getActivity().showBottomSheet()
    }
}
