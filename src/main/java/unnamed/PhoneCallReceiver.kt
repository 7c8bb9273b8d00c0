/*
 * Turns call broadcasts into recording start and stop hooks that a subclass implements. onReceive
 * stores the context and passes every intent to onIntentReceived. An outgoing-call broadcast hands
 * its number to setFileName and enables recording; a state change goes to onStateChanged. OFFHOOK
 * chooses the outgoing or incoming start from stored preferences, and IDLE stops and then clears.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

/**
 * Follows a call through the phone states. An outgoing call announces its number first; a ringing
 * one brings the caller's number. The call is recorded from OFFHOOK on and stops at IDLE. Which
 * kind of call it is, and its number, are kept in the preferences that the subclass writes
 * (pref_NewOutCall_k, pref_PhoneNumber_k), so that a new receiver instance for the next state
 * still knows them; IDLE clears them for the next call.
 */
abstract class PhoneCallReceiver : BroadcastReceiver() {
    lateinit var context: Context

    override fun onReceive(context: Context, intent: Intent) {
        // Set before any hook runs, so subclass methods called from here may use context.
        this.context = context
        onIntentReceived(context, intent)
    }

    open fun onIntentReceived(context: Context, intent: Intent) {
        when {
            intent.action == Intent.ACTION_NEW_OUTGOING_CALL -> {
                setFileName(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER))
                setRecordingEnabled(true)
            }
            // Any other action is ignored.
            intent.action == TelephonyManager.ACTION_PHONE_STATE_CHANGED -> onStateChanged(intent)
        }
    }

    private fun onStateChanged(intent: Intent) {
        val store = PreferenceStore.create()
        // States other than the three handled here are ignored.
        when (intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
            IntentActions.STATE_RINGING -> {
                // Android sends each state twice, with and without the number, in no fixed
                // order: the one without keeps the number already known.
                intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)?.let { setFileName(it) }
                setRecordingEnabled(false)
            }
            IntentActions.STATE_OFFHOOK -> {
                // With no stored number, the start hooks receive an empty string.
                val number = store.getString(NUMBER_KEY).orEmpty()
                if (store.getBoolean(OUTGOING_KEY)) startOutgoingRecording(number) else startIncomingRecording(number)
            }
            IntentActions.STATE_IDLE -> {
                // Stopping comes before reset, so the stored call data is cleared only after the
                // recording ends.
                stopRecording()
                reset()
            }
        }
    }

    /** Forgets the finished call: the next call starts as an incoming one with no number. */
    protected open fun reset() {
        setRecordingEnabled(false)
        setFileName(null)
    }

    protected abstract fun setRecordingEnabled(allowed: Boolean)
    protected abstract fun setFileName(fileName: String?)
    protected abstract fun startIncomingRecording(number: String)
    protected abstract fun startOutgoingRecording(number: String)
    protected abstract fun stopRecording()

    companion object {
        private const val OUTGOING_KEY = "pref_NewOutCall_k"
        private const val NUMBER_KEY = "pref_PhoneNumber_k"
    }
}
