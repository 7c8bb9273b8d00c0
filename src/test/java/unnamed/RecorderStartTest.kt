/*
 * Tests what starts the recorder after boot and what CallRecService deletes when it is created.
 * The boot test sends BOOT_COMPLETED with recording off and then on, and follows the chain by
 * running the started AndroidOBootStarterService by hand. The cleanup test creates the service
 * under two deleteRecordingValue settings and compares the recordings folder each time.
 */
package unnamed

import android.content.Intent
import com.garlevan.callrecorder.CallRecorderApp
import com.garlevan.callrecorder.recorder.services.PrepareCallService
import com.garlevan.callrecorder.services.AndroidOBootStarterService
import com.garlevan.callrecorder.services.receiver.OnBootReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecorderStartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun afterBootTheCallServiceStartsOnlyWhenRecordingIsOn() {
        // Permissions come first, so only the recording setting differs between the two
        // broadcasts.
        shadowOf(app).grantPermissions(*CallRecorderApp.audioPermissions, *CallRecorderApp.contactsPermissions)
        OnBootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(shadowOf(app).nextStartedService)

        SettingsStore().generalSettings.setCallRecordEnabled(true)
        OnBootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val starter = shadowOf(app).nextStartedService
        assertEquals(AndroidOBootStarterService::class.java.name, starter.component!!.className)
        // Robolectric records service starts without running them, so the started service is built
        // with the captured intent and started here.
        Robolectric.buildService(AndroidOBootStarterService::class.java, starter).create().startCommand(0, 1)
        assertEquals(PrepareCallService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun recordingsOlderThanTheChosenPeriodAreDeletedWhenTheRecorderStarts() {
        val audio = SettingsStore().audioSettings
        val folder = java.io.File(audio.recordingFullPath!!).apply { mkdirs() }
        // 10 × 86,400,000 ms puts it 10 days back, past the 7d period set below.
        val old = java.io.File(folder, "old.wav").apply { writeText("a"); setLastModified(System.currentTimeMillis() - 10 * 86_400_000L) }
        val recent = java.io.File(folder, "recent.wav").apply { writeText("b") }
        audio.deleteRecordingValue = "7d"
        Robolectric.buildService(com.garlevan.callrecorder.recorder.services.CallRecService::class.java).create()
        assertEquals(listOf("recent.wav"), folder.list()!!.toList())

        audio.deleteRecordingValue = "off"
        old.writeText("a")
        // 400 days back: with off even this file stays, and recent.wav keeps its content.
        old.setLastModified(System.currentTimeMillis() - 400 * 86_400_000L)
        Robolectric.buildService(com.garlevan.callrecorder.recorder.services.CallRecService::class.java).create()
        assertEquals(setOf("old.wav", "recent.wav"), folder.list()!!.toSet())
        assertEquals("b", recent.readText())
    }
}
