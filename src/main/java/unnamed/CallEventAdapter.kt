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

    // The ad facade reports a show under these names.
    open fun onAdClicked() = onCallIdle()
    open fun onAdClosed() = onCallRinging()
    open fun onAdFailed(message: String?) = onNumberReceived(message)
    open fun onNetworkError(message: String?) = onNumberDialed(message)
    open fun onAdShowed() = onCallEnded()
    open fun onAdCompleted(completed: Boolean) = onRecordingToggled(completed)
}
