package unnamed

/**
 * Every callback is an empty no-op, so subclasses override only the events they handle.
 */
abstract class CallEventAdapter {
    open fun onCallIdle() {}
    open fun onCallRinging() {}
    open fun onNumberReceived(number: String?) {}
    open fun onNumberDialed(number: String?) {}
    open fun onCallEnded() {}
    open fun onRecordingToggled(isSaving: Boolean) {}

    // The ad facade reports a show (ShowAdCallback) under these names.
    fun onAdClicked() = onCallIdle()
    fun onAdClosed() = onCallRinging()
    fun onAdFailed(message: String?) = onNumberReceived(message)
    fun onNetworkError(message: String?) = onNumberDialed(message)
    fun onAdShowed() = onCallEnded()
    fun onAdCompleted(completed: Boolean) = onRecordingToggled(completed)
}
