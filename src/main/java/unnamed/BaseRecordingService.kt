/*
 * Adapts the generic recorder base to the controller's hooks and field names. Subclass hooks such
 * as prepareRecord and applySettings fill the plain fields below. prepareRecording and
 * prepareEncoder then copy those fields into the parent's callStartTime, outputUri,
 * preferredFormat and channelCount, so the hooks must set them before returning. Status
 * notifications share one id, and each post replaces the last. Errors use a second id and never
 * cover the status.
 */
package unnamed

import android.app.Service
import android.content.Intent
import android.net.Uri

/**
 * The recorder under the names that CallRecordingController uses: AbstractCallRecorderService's
 * hooks joined to the controller's, its call data and settings under the controller's names, and
 * the notifications that the controller prepares posted (status as id 1, errors as id 2).
 */
abstract class BaseRecordingService(val service: Service) : AbstractCallRecorderService(service) {
    var startTime: Long = 0
    var fileSize: Long = 0
    var fileUri: Uri? = null
    var filePath: String? = null
    var recordId: Int = -1
    var contact: Any? = null
    var outputFormat: String? = null
    var channels: Int = 1
    var gain: Float = 1f
    var encoder: Int = 0
    /**
     * Both read the parent's fileStore on every access and are null while it has none.
     */
    val recordStorage: FileStore? get() = fileStore
    val recordDirectory: Uri? get() = fileStore?.targetFolder()
    override val recordDelaySeconds: Int get() = 0

    open fun isPausable() = false
    open fun isCallRecorder() = false
    open fun recordType() = 0
    abstract fun notificationForIdle(): NotificationProvider<*>
    abstract fun notificationForRecording(): NotificationProvider<*>
    abstract fun notificationForRecorderError(recorderException: RecorderException): NotificationProvider<*>
    abstract fun notificationForProcessingError(processingException: ProcessingException): NotificationProvider<*>
    open fun stopThisService() {}
    open fun onStopped() {}
    @Throws(ProcessingException::class)
    open fun prepareRecord(): String = ""
    open fun release() {}
    open fun applySettings() {}
    open fun handleIntent(intent: Intent) {}

    /**
     * Posted under the same id as the idle notice, so it replaces that notice instead of adding a
     * second one.
     */
    open fun onStarted() = post(STATUS_ID, notificationForRecording())

    fun completeRecording() = finishRecording()

    override fun onCreate() {
        super.onCreate()
        post(STATUS_ID, notificationForIdle())
    }

    /**
     * The call ended: the raw audio goes to the encoder and the service stops, as after a failed
     * start (onRecorderStopped), so that the next call starts a new one (its first start id).
     */
    override fun stopRecording() {
        finishRecording()
        post(STATUS_ID, notificationForIdle())
        stopThisService()
    }

    override fun canStart() = true

    /**
     * A new SettingsStore is made on each check, so the current value of the setting is read every
     * time.
     */
    override fun shouldRecord() = SettingsStore().generalSettings.isCallRecordEnabled

    override fun prepareEncoder() {
        // applySettings runs first, so the outputFormat and channels it sets are the values copied
        // into the parent.
        applySettings()
        preferredFormat = outputFormat
        channelCount = channels
    }

    override fun prepareRecording(): String {
        // If prepareRecord throws ProcessingException nothing below is copied; otherwise startTime
        // and fileUri are copied after it, so values it sets are the ones used.
        val id = prepareRecord()
        callStartTime = startTime
        outputUri = fileUri
        return id
    }

    override fun readStartIntent(intent: Intent) {
        // The parent reads the intent before the subclass's handleIntent sees it.
        super.readStartIntent(intent)
        handleIntent(intent)
    }

    override fun onRecordingDone() = onStarted()

    override fun onRecorderStopped() {
        onStopped()
        stopThisService()
    }

    override fun onServiceStop(serviceException: Boolean) = stopThisService()

    /**
     * All errors share ERROR_ID, so a newer error replaces an older one while the status
     * notification stays.
     */
    override fun onRecorderException(recorderException: RecorderException) =
        post(ERROR_ID, notificationForRecorderError(recorderException))

    override fun onProcessingException(processingException: ProcessingException) =
        post(ERROR_ID, notificationForProcessingError(processingException))

    private fun post(id: Int, provider: NotificationProvider<*>) = notificationManager.notify(id, provider.build())

    companion object {
        const val STATUS_ID = 1
        const val ERROR_ID = 2
    }
}
