/*
 * End-to-end Robolectric tests of call recording. phone() hands phone-state intents to
 * CallRecorderReceiver, startService() replays the start that receiver requests to one
 * CallRecService kept across calls, and toneMicrophone feeds AudioRecord a tone at real-time pace.
 * recordCall advances the main looper while the recording thread runs, ends the call, and waits
 * for the WAV file and, where the database opens, its row. Each test keeps this order: microphone
 * source, startRecording, the call broadcasts, then startService or recordCall. Notification 1
 * carries the service status and notification 2 the recording error.
 */
package unnamed

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.media.AudioRecord
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Parcel
import android.telephony.TelephonyManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.recorder.services.CallRecService
import com.garlevan.callrecorder.ui.model.CallRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLooper
import contenthost.waitUntil
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.TimeUnit
import java.io.RandomAccessFile

@RunWith(RobolectricTestRunner::class)
class RecordCallTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun phone(state: String, number: String? = null) = CallRecorderReceiver().onReceive(app,
        Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, state)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))

    /**
     * The service built for the latest start, or null before the first; startService reuses it
     * until it has asked to stop.
     */
    private var service: ServiceController<CallRecService>? = null
    /**
     * Start ids count per service instance: they go back to 0 for each new service, so its first
     * start gets 1.
     */
    private var startId = 0

    /**
     * Hands the receiver's start to the service as Android does: to the running one, or, where it
     * asked to stop, to a new one after the old one is destroyed.
     */
    private fun startService(): CallRecService {
        // nextStartedService removes the request it returns, so each startService needs a new
        // start from the receiver.
        val start = shadowOf(app).nextStartedService
        assertEquals(CallRecService::class.java.name, start.component!!.className)
        val running = service
        // The stop check runs only when a service exists, since || stops at a null one. A pending
        // stop means the old instance is done, so it is destroyed and a new one is built from the
        // start intent.
        if (running == null || shadowOf(app).nextStoppedService != null) {
            running?.destroy()
            startId = 0
            service = Robolectric.buildService(CallRecService::class.java, start).create()
        }
        return service!!.withIntent(start).startCommand(0, ++startId).get()
    }

    private fun startRecording() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val store = SettingsStore()
        store.generalSettings.isCallRecordEnabled = true
        // recordCall checks the RIFF and WAVE tags, which need this format.
        store.audioSettings.formatEncodingValue = "wav"
        // The phone is idle before the call (the receiver keeps the last state between calls).
        phone(TelephonyManager.EXTRA_STATE_IDLE)
    }

    /** Records the call that the receiver started until IDLE, and waits for its file and row. */
    private fun recordCall(): File {
        val service = startService()
        // The recording thread paces itself on the clock, which runs as the main looper advances.
        repeat(10) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            // The real sleep lets the recording thread, which runs outside the looper, read
            // samples between clock steps; ten rounds make one second of looper time.
            Thread.sleep(30)
        }
        // the service's status notification now says that it records
        assertEquals(app.getString(R.string.notify_msg_recording), shadowOf(notifications.getNotification(1)).contentText)
        val target = File((service.getRecorder() as AbstractCallRecorderService).outputUri!!.path!!)
        assertEquals(File(SettingsStore().audioSettings.recordingFullPath!!), target.parentFile)
        // Robolectric's retriever reads no real file, only metadata registered for a source, so
        // the duration the row should show, 1200, is set here.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(target.absolutePath)),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "1200")

        phone(TelephonyManager.EXTRA_STATE_IDLE)
        // runCatching holds any failure until the file checks have run; it is then rethrown or
        // matched against the no-database message.
        val saving = runCatching {
            ShadowLooper.idleMainLooper()
            // The encoder writes the WAV header last: wait for its data size without running the
            // main looper, where the row is saved.
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end &&
                !(target.length() > 44 && RandomAccessFile(target, "r").use { it.seek(40); it.readInt() } != 0)) {
                Thread.sleep(20)
            }
            waitUntil { DataStore.isReady() && rows().any { it.filePath == target.absolutePath } }
        }
        RandomAccessFile(target, "r").use {
            // The RIFF tag at offset 0 and WAVE at offset 8 prove a WAV file was written, whatever
            // became of the row.
            assertEquals(0x52494646, it.readInt())
            it.seek(8)
            assertEquals(0x57415645, it.readInt())
        }
        assertTrue(target.length() > 44)
        // The row is saved where ObjectBox's native library loads (x86 Linux).
        if (DataStore.isReady()) saving.getOrThrow()
        else assertEquals("The recordings database is not open", saving.exceptionOrNull()?.message)
        return target
    }

    private fun rows() = DataStore.getBoxStore().boxFor(CallRecord::class.java).all

    /** The microphone gives a tone, as fast as a real one (a block of samples per block time). */
    private fun toneMicrophone() = ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
            // A sine of amplitude 8000, well inside 16 bits, with a period of 10π, about 31
            // samples, that restarts at each block.
            for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (8000 * Math.sin(i / 5.0)).toInt().toShort()
            // Sleeps for one block's time at 16000 samples a second, plus 10 ms; 1600 shorts sleep
            // 110 ms.
            Thread.sleep(sizeInShorts * 1000L / 16000 + 10)
            return sizeInShorts
        }
    })

    @Test
    fun eachCallIsRecordedEncodedAndSaved() {
        toneMicrophone()
        startRecording()
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+15550111")
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK)
        val incoming = recordCall()
        // the next call, an outgoing one, while the service runs
        CallRecorderReceiver().onReceive(app, Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+15550222"))
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK)
        val outgoing = recordCall()

        if (DataStore.isReady()) {
            // Numbers are compared by digits only, so the stored number's formatting does not
            // matter; seed must be IN or OUT by direction.
            for ((target, seed, number) in listOf(Triple(incoming, "IN", "15550111"), Triple(outgoing, "OUT", "15550222"))) {
                val saved = rows().single { it.filePath == target.absolutePath }
                assertEquals(seed, saved.seed)
                assertEquals(number, saved.number!!.filter { it.isDigit() })
                assertEquals("1200", saved.duration)
            }
        }
    }

    @Test
    fun noCallIsRecordedWhileRecordingIsOffAndAFailedEncodingIsReported() {
        toneMicrophone()
        startRecording()
        // Turned off after startRecording turned it on, so recording is off when the call starts.
        SettingsStore().generalSettings.isCallRecordEnabled = false
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+15550111")
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK)
        startService()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(app.getString(R.string.notify_msg_waiting), shadowOf(notifications.getNotification(1)).contentText)
        assertEquals(CallRecService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)

        // on, the call is recorded; its file cannot be written (a folder holds its name)
        SettingsStore().generalSettings.isCallRecordEnabled = true
        // IDLE first clears the state kept from the previous call, so the RINGING and OFFHOOK pair
        // makes a new call.
        phone(TelephonyManager.EXTRA_STATE_IDLE)
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+15550111")
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK)
        val recorder = startService().getRecorder() as AbstractCallRecorderService
        repeat(10) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(30)
        }
        // Made after the recorder chose its path and before IDLE, so the failure comes when the
        // call ends.
        File(recorder.outputUri!!.path!!).mkdirs()
        phone(TelephonyManager.EXTRA_STATE_IDLE)
        waitUntil { ShadowLooper.idleMainLooper(); notifications.getNotification(2) != null }
        assertEquals(app.getString(R.string.notify_msg_recording_error), shadowOf(notifications.getNotification(2)).contentTitle)
    }

    /** A microphone that another app holds: AudioRecord does not initialise. */
    @Implements(AudioRecord::class)
    class HeldMicrophone {
        /**
         * Replaces AudioRecord's native setup for every AudioRecord in the test. Robolectric
         * applies it only if the parameters match the platform method's. Returning ERROR leaves
         * the record uninitialised.
         */
        @Implementation
        protected fun native_setup(record: Any?, attributes: Any?, sampleRate: IntArray?, channelMask: Int, channelIndexMask: Int,
            audioFormat: Int, bufferSize: Int, session: IntArray?, source: Parcel?, nativeRecord: Long, sharedHistory: Int,
            halInputFlags: Int): Int = AudioRecord.ERROR
    }

    @Test
    @Config(shadows = [HeldMicrophone::class])
    fun aMicrophoneThatCannotBeOpenedGivesTheErrorNotification() {
        startRecording()
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+15550111")
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK)
        startService()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(app.getString(R.string.notify_msg_recording_error), shadowOf(notifications.getNotification(2)).contentTitle)
        // nothing records, and the service stops
        assertEquals(app.getString(R.string.notify_msg_waiting), shadowOf(notifications.getNotification(1)).contentText)
        assertEquals(CallRecService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
