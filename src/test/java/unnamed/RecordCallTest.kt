package unnamed

import android.Manifest
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.telephony.TelephonyManager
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

    private fun phone(state: String, number: String? = null) = CallRecorderReceiver().onReceive(app,
        Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, state)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))

    @Test
    fun anIncomingCallIsRecordedEncodedAndSaved() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The microphone gives a tone, as fast as a real one (a block of samples per block time).
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (8000 * Math.sin(i / 5.0)).toInt().toShort()
                Thread.sleep(sizeInShorts * 1000L / 16000 + 10)
                return sizeInShorts
            }
        })
        val store = SettingsStore()
        store.generalSettings.isCallRecordEnabled = true
        store.audioSettings.formatEncodingValue = "wav"
        val folder = File(store.audioSettings.recordingFullPath!!)

        // The phone is idle before the call (the receiver keeps the last state between calls).
        phone(TelephonyManager.EXTRA_STATE_IDLE)
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+15550303")
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK)
        val start = shadowOf(app).nextStartedService
        assertEquals(CallRecService::class.java.name, start.component!!.className)
        assertEquals("incoming", start.getStringExtra("typeCall"))
        val service = Robolectric.buildService(CallRecService::class.java, start).create().startCommand(0, 1).get()
        // The recording thread paces itself on the clock, which runs as the main looper advances.
        repeat(10) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(30)
        }
        // the service's status notification now says that it records
        val notifications = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        assertEquals(app.getString(com.garlevan.callrecorder.R.string.notify_msg_recording),
            shadowOf(notifications.getNotification(1)).contentText)
        val target = File((service.getRecorder() as AbstractCallRecorderService).outputUri!!.path!!)
        assertEquals(folder, target.parentFile)
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(target.absolutePath)),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "1200")

        phone(TelephonyManager.EXTRA_STATE_IDLE)
        val records = { DataStore.getBoxStore().boxFor(CallRecord::class.java).all }
        val saving = runCatching {
            ShadowLooper.idleMainLooper()
            // The encoder writes the WAV header last: wait for its data size without running the
            // main looper, where the row is saved.
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end &&
                !(target.length() > 44 && RandomAccessFile(target, "r").use { it.seek(40); it.readInt() } != 0)) {
                Thread.sleep(20)
            }
            waitUntil { DataStore.isReady() && records().any { it.filePath == target.absolutePath } }
        }
        RandomAccessFile(target, "r").use {
            assertEquals(0x52494646, it.readInt())
            it.seek(8)
            assertEquals(0x57415645, it.readInt())
        }
        assertTrue(target.length() > 44)
        // The row is saved where ObjectBox's native library loads (x86 Linux).
        if (DataStore.isReady()) {
            saving.getOrThrow()
            val saved = records().single { it.filePath == target.absolutePath }
            assertEquals("IN", saved.seed)
            assertEquals("1200", saved.duration)
            assertEquals(target.absolutePath, saved.filePath)
        } else {
            assertEquals("The recordings database is not open", saving.exceptionOrNull()?.message)
        }
    }
}
