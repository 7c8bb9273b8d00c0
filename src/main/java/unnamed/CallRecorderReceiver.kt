package unnamed

import android.content.Context
import android.content.Intent
import com.garlevan.callrecorder.recorder.services.CallRecService

class CallRecorderReceiver : PhoneCallReceiver() {
    @JvmField
    var recorder: SettingsStore? = null

    /**
     * prepareRecorder runs before the superclass handles the intent.
     */
    override fun onIntentReceived(context: Context, intent: Intent) {
        prepareRecorder(context)
        super.onIntentReceived(context, intent)
    }

    public override fun reset() = super.reset()

    public override fun setRecordingEnabled(allowed: Boolean) {
        getRecorder()!!.setNewOutCall(allowed)
    }

    /**
     * The given file name is stored through setPhoneNumber.
     */
    public override fun setFileName(fileName: String?) {
        getRecorder()!!.setPhoneNumber(fileName)
    }

    private fun prepareRecorder(context: Context) {}

    public override fun startIncomingRecording(number: String) {
        // CallRecService reads these extra keys. Only typeCall differs between incoming and
        // outgoing, and startDate is the wall-clock time of the request.
        val intent = Intent(context, CallRecService::class.java).apply {
            putExtra("phoneNumber", number)
            putExtra("typeCall", "incoming")
            putExtra("startService", true)
            putExtra("startDate", System.currentTimeMillis())
        }
        ServiceStarter.startService(context, intent)
    }

    public override fun startOutgoingRecording(number: String) {
        val intent = Intent(context, CallRecService::class.java).apply {
            putExtra("phoneNumber", number)
            putExtra("typeCall", "outgoing")
            putExtra("startService", true)
            putExtra("startDate", System.currentTimeMillis())
        }
        ServiceStarter.startService(context, intent)
    }

    /**
     * Stopping is delegated to CallRecService.sendAction rather than a stop intent.
     */
    public override fun stopRecording() = CallRecService.sendAction(context)

    /**
     * Creates the store on first use. Because recorder is a public field, a store assigned from
     * outside is reused.
     */
    fun getRecorder(): SettingsStore? {
        if (recorder == null) {
            recorder = SettingsStore()
        }
        return recorder
    }

}
