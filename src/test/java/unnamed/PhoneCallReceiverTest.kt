/*
 * Tests how PhoneCallReceiver turns phone-state broadcasts into recorder calls. Recorder keeps the
 * enable flag and file name in SettingsStore and logs each start and stop, so a test reads what
 * one broadcast caused. deliver builds a fresh receiver per intent, so only state kept outside the
 * receiver object links one broadcast to the next.
 */
package unnamed

import android.content.Intent
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PhoneCallReceiverTest {
    /** Keeps the call state where the app's receiver keeps it, and notes what it is asked to do. */
    class Recorder : PhoneCallReceiver() {
        val events = mutableListOf<String>()
        private val store = SettingsStore()
        override fun setRecordingEnabled(allowed: Boolean) = store.setNewOutCall(allowed)
        override fun setFileName(fileName: String?) = store.setPhoneNumber(fileName)
        override fun startIncomingRecording(number: String) { events += "in:$number" }
        override fun startOutgoingRecording(number: String) { events += "out:$number" }
        override fun stopRecording() { events += "stop" }
    }

    private fun deliver(intent: Intent): List<String> =
        Recorder().apply { onReceive(RuntimeEnvironment.getApplication(), intent) }.events

    /**
     * Without a number, EXTRA_INCOMING_NUMBER is still put, as a null extra.
     */
    private fun state(state: String, number: String? = null) = Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        .putExtra(TelephonyManager.EXTRA_STATE, state)
        .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number)

    @Test
    fun callsAreRecordedFromOffhookToIdleWithTheirDirectionAndNumber() {
        // Each broadcast reaches a new receiver, as with a receiver in the manifest.
        deliver(Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+15550101"))
        // The outgoing number comes from the earlier NEW_OUTGOING_CALL broadcast; OFFHOOK carries
        // none.
        assertEquals(listOf("out:+15550101"), deliver(state(TelephonyManager.EXTRA_STATE_OFFHOOK)))
        // IDLE after a recording only stops it.
        assertEquals(listOf("stop"), deliver(state(TelephonyManager.EXTRA_STATE_IDLE)))

        // Android sends each state with and without the number, in no fixed order
        deliver(state(TelephonyManager.EXTRA_STATE_RINGING, "+15550202"))
        deliver(state(TelephonyManager.EXTRA_STATE_RINGING))
        // The number seen while ringing survives the RINGING that has none, and OFFHOOK starts the
        // incoming recording with it.
        assertEquals(listOf("in:+15550202"), deliver(state(TelephonyManager.EXTRA_STATE_OFFHOOK)))
        deliver(state(TelephonyManager.EXTRA_STATE_IDLE))

        // Nothing of the previous call is kept for the next one.
        assertEquals(listOf("in:"), deliver(state(TelephonyManager.EXTRA_STATE_OFFHOOK)))
    }
}
