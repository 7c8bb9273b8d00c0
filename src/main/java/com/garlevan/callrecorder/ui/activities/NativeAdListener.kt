package com.garlevan.callrecorder.ui.activities

/** The player screens' name for the native-ad load callback. */
typealias NativeAdListener = unnamed.NativeAdCallback
