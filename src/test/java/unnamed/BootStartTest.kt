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
class BootStartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun afterBootTheCallServiceStartsOnlyWhenRecordingIsOn() {
        shadowOf(app).grantPermissions(*CallRecorderApp.audioPermissions, *CallRecorderApp.contactsPermissions)
        OnBootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(shadowOf(app).nextStartedService)

        SettingsStore().generalSettings.setCallRecordEnabled(true)
        OnBootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val starter = shadowOf(app).nextStartedService
        assertEquals(AndroidOBootStarterService::class.java.name, starter.component!!.className)
        Robolectric.buildService(AndroidOBootStarterService::class.java, starter).create().startCommand(0, 1)
        assertEquals(PrepareCallService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
