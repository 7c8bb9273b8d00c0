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
import org.robolectric.shadows.ShadowLooper
import contenthost.waitUntil
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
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
        val store = SettingsStore()
        store.generalSettings.isCallRecordEnabled = true
        store.audioSettings.formatEncodingValue = "wav"
        val folder = File(store.audioSettings.recordingFullPath!!)

        phone(TelephonyManager.EXTRA_STATE_RINGING, "+15550303")
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK)
        val start = shadowOf(app).nextStartedService
        assertEquals(CallRecService::class.java.name, start.component!!.className)
        assertEquals("incoming", start.getStringExtra("typeCall"))
        val service = Robolectric.buildService(CallRecService::class.java, start).create().startCommand(0, 1).get()
        ShadowLooper.idleMainLooper()
        Thread.sleep(300)
        val target = File((service.getRecorder() as AbstractCallRecorderService).outputUri!!.path!!)
        assertEquals(folder, target.parentFile)
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(target.absolutePath)),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "1200")

        phone(TelephonyManager.EXTRA_STATE_IDLE)
        val records = { DataStore.getBoxStore().boxFor(CallRecord::class.java).all }
        val saving = runCatching { waitUntil { DataStore.isReady() && records().isNotEmpty() } }
        RandomAccessFile(target, "r").use {
            assertEquals(0x52494646, it.readInt())
            it.seek(8)
            assertEquals(0x57415645, it.readInt())
        }
        assertTrue(target.length() > 44)
        // The row is saved where ObjectBox's native library loads (x86 Linux).
        if (DataStore.isReady()) {
            saving.getOrThrow()
            val saved = records().single()
            assertEquals("IN", saved.seed)
            assertEquals("1200", saved.duration)
            assertEquals(target.absolutePath, saved.filePath)
        } else {
            assertEquals("The recordings database is not open", saving.exceptionOrNull()?.message)
        }
    }
}
