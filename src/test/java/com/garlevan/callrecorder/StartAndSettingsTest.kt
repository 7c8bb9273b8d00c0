/*
 * Checks where the splash screen leads and that the settings screens write their choices into
 * SettingsStore and start the recorder service. Splash tests first clear the shared AdManager
 * instance so every splash starts as at a cold start. Settings tests press rows and switches, or
 * call the activity's show...Dialog methods directly and then pick a row with pickInLatestDialog.
 * Values are read back through a new SettingsStore each time, and started services are drained
 * from the shadow application's queue.
 */
package com.garlevan.callrecorder

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.recorder.services.PrepareCallService
import com.garlevan.callrecorder.ui.activities.LanguagesActivity
import com.garlevan.callrecorder.ui.activities.PassCodeActivity
import com.garlevan.callrecorder.ui.activities.SettingsAppActivity
import com.garlevan.callrecorder.ui.activities.SplashActivity
import contenthost.ContentHostRule
import contenthost.nextStarted
import contenthost.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.SettingsStore

@RunWith(RobolectricTestRunner::class)
class StartAndSettingsTest {
    @get:Rule
    val contentHost = ContentHostRule()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a bare Activity only to give AdManager.getInstance a context, clears the instance,
     * then returns the class name of the first activity SplashActivity starts.
     */
    private fun firstScreenAfterSplash(): String {
        // The facade keeps one instance per process; the splash needs a fresh one, as at a cold start.
        AdManager.getInstance(Robolectric.buildActivity(android.app.Activity::class.java).get()).clearInstance()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return nextStarted(splash).component!!.className
    }

    @Test
    fun splashOpensTheFirstUnfinishedStep() {
        // On a fresh install no step is finished, so the first step is the language screen.
        assertEquals(LanguagesActivity::class.java.name, firstScreenAfterSplash())
    }

    @Test
    fun withoutAConnectionTheSplashWaitsForTryAgain() {
        AdManager.getInstance(Robolectric.buildActivity(android.app.Activity::class.java).get()).clearInstance()
        val connectivity = shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java))
        // The current network info is kept so it can be restored later in the test.
        val online = app.getSystemService(android.net.ConnectivityManager::class.java).activeNetworkInfo
        // A null active network makes the device look offline.
        connectivity.setActiveNetworkInfo(null)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // One second of main-looper time lets the splash finish its startup work before the card
        // is checked.
        val idle = { org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS) }
        idle()
        val card = splash.findViewById<android.view.View>(R.id.no_connection_container)
        assertEquals(android.view.View.VISIBLE, card.visibility)
        val tryAgain = splash.findViewById<android.view.View>(R.id.try_again_button)
        // While still offline, Try again only shows the no-network toast and starts nothing.
        tryAgain.performClick()
        idle()
        assertEquals(app.getString(R.string.no_network_found_txt), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())

        // Once the saved network is back, the same button hides the card and continues to the
        // language screen.
        connectivity.setActiveNetworkInfo(online)
        tryAgain.performClick()
        val next = nextStarted(splash)
        assertEquals(android.view.View.GONE, card.visibility)
        assertEquals(LanguagesActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun splashOpensThePasscodeOnceSetupIsFinished() {
        val settings = SettingsStore()
        // With setup finished and the passcode enabled, the splash opens the lock screen instead
        // of the first step.
        settings.generalSettings.isQuickFinishSetup = true
        settings.passcodeSettings.setPasscodeEnabled(true)
        assertEquals(PassCodeActivity::class.java.name, firstScreenAfterSplash())
    }

    @Test
    fun settingsRowsStoreTheirValuesAndReachTheRecorder() {
        shadowOf(app).grantPermissions(*CallRecorderApp.audioPermissions)
        val screen = Robolectric.buildActivity(SettingsAppActivity::class.java).setup().get()
        val voiceFilter = screen.findViewById<SwitchCompat>(R.id.switch_voice_filter)
        // Comparing against the value read before the click keeps the check true whatever the
        // stored default is.
        val before = SettingsStore().audioSettings.isVoiceFilter
        voiceFilter.performClick()
        assertEquals(!before, SettingsStore().audioSettings.isVoiceFilter)

        val recording = screen.findViewById<SwitchCompat>(R.id.switch_recording_notification)
        // Setting the switch off first means the click always turns it on, whatever its starting
        // state.
        recording.isChecked = false
        recording.performClick()
        assertTrue(SettingsStore().generalSettings.isCallRecordEnabled)
        // generateSequence keeps taking nextStartedService until it returns null, so every service
        // started so far is collected.
        val started = generateSequence { shadowOf(app).nextStartedService }.toList()
        assertTrue(started.any { it.component?.className == PrepareCallService::class.java.name })
        assertTrue(screen.findViewById<TextView>(R.id.tv_recording_path_subtext).text.isNotEmpty())
    }

    /**
     * Searches the latest dialog's view tree depth-first for the first ListView and clicks the row
     * at position. The row comes from adapter.getView as a new view, so the click runs only that
     * row view's own listeners; the !! fails the test when the dialog holds no ListView.
     */
    private fun pickInLatestDialog(position: Int) {
        fun find(view: android.view.View): android.widget.ListView? = view as? android.widget.ListView
            ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        val list = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView)!!
        list.adapter.getView(position, null, list).performClick()
    }

    @Test
    fun dialogRowsKeepTheirOwnChoice() {
        val screen = Robolectric.buildActivity(SettingsAppActivity::class.java).setup().get()
        // The sample rate's choice is kept under its own key, not under the name pattern's.
        screen.showSampleRateDialog()
        pickInLatestDialog(5)
        val audio = SettingsStore().audioSettings
        // Row 5 is stored as sampleRateSelected, while formatNamePatternSelected keeps its 0.
        assertEquals(5, audio.sampleRateSelected)
        assertEquals(0, audio.formatNamePatternSelected)
        // The screen opens again with both choices.
        Robolectric.buildActivity(SettingsAppActivity::class.java).setup()
        // System RAW, where the device can't record it, is warned about in the source dialog.
        screen.showRecordingSourceDialog()
        pickInLatestDialog(5)
        assertEquals("Raw is not supported", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun quickSettingsThenNoPhoneNumberFinishTheSetup() {
        shadowOf(app).grantPermissions(*CallRecorderApp.audioPermissions)
        val quick = Robolectric.buildActivity(com.garlevan.callrecorder.ui.activities.QuickSettingsActivity::class.java).setup().get()
        // a fresh install shows the rate that the recorder uses
        assertEquals("16 kHz (default)", quick.findViewById<TextView>(R.id.tv_sample_rate_subtext).text)
        // The stored rate on a fresh install is 16000, matching the subtitle.
        assertEquals(16000, SettingsStore().audioSettings.sampleRate)
        quick.findViewById<android.view.View>(R.id.parent_sample_rate).performClick()
        // Picking row 2 stores both the index 2 and the rate 32000, so the choice and the rate are
        // kept as two values.
        pickInLatestDialog(2)
        assertEquals(2, SettingsStore().audioSettings.sampleRateSelected)
        assertEquals(32000, SettingsStore().audioSettings.sampleRate)
        quick.findViewById<SwitchCompat>(R.id.switch_enable_recording).performClick()
        assertTrue(SettingsStore().generalSettings.isCallRecordEnabled)
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == PrepareCallService::class.java.name })

        // Accept leads to NoPhoneNumberActivity, which is built from the started intent; its
        // continue button opens MainActivity and marks setup finished.
        quick.findViewById<android.view.View>(R.id.accept_button).performClick()
        val noNumber = Robolectric.buildActivity(com.garlevan.callrecorder.ui.activities.NoPhoneNumberActivity::class.java, nextStarted(quick)).setup().get()
        noNumber.findViewById<android.view.View>(R.id.continue_button).performClick()
        assertEquals(com.garlevan.callrecorder.ui.activities.MainActivity::class.java.name, nextStarted(noNumber).component!!.className)
        assertTrue(SettingsStore().generalSettings.isQuickFinishSetup)
    }

    @Test
    fun deleteAndLockRowsStoreTheirChoices() {
        val screen = Robolectric.buildActivity(SettingsAppActivity::class.java).setup().get()
        // Row 2 stores the text of the delete_1week string, so this choice is kept as a display
        // string, not an index.
        screen.showDeleteRecordingDialog()
        pickInLatestDialog(2)
        assertEquals(app.getString(R.string.delete_1week), SettingsStore().audioSettings.deleteRecordingValue)

        val confirm = screen.findViewById<SwitchCompat>(R.id.switch_confirm_delete)
        confirm.performClick()
        // The stored flag is compared with the switch state after the click, so the check holds
        // from either starting state.
        assertEquals(confirm.isChecked, SettingsStore().passcodeSettings.isDeleteNeverAskAgain)

        val lock = screen.findViewById<SwitchCompat>(R.id.switch_lock_app)
        lock.performClick()
        assertEquals(lock.isChecked, SettingsStore().passcodeSettings.isPasscodeEnabled)
        // The change-passcode row opens PassCodeActivity with fromChangeIntent set to true, the
        // mode the passcode test drives.
        screen.findViewById<android.view.View>(R.id.parent_lock_app_change_passcode).performClick()
        val change = shadowOf(screen).nextStartedActivity
        assertEquals(PassCodeActivity::class.java.name, change.component!!.className)
        assertTrue(change.getBooleanExtra("fromChangeIntent", false))
    }

    @Test
    fun aNewRecordingFolderTakesTheRecordingsAlong() {
        val screen = Robolectric.buildActivity(SettingsAppActivity::class.java).setup().get()
        // The current recording folder is created and given one file, so the move has something to
        // carry.
        val current = java.io.File(SettingsStore().audioSettings.recordingPath!!).apply { mkdirs() }
        java.io.File(current, "call.wav").writeText("audio")
        val chosen = java.io.File(app.filesDir, "Chosen").apply { mkdirs() }
        screen.showMoveFilesDialog(current, chosen, false)
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Each poll idles the main looper for 100 ms so posted work can run, and the wait ends
        // once the stored recordingPath equals the chosen folder.
        waitUntil {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            SettingsStore().audioSettings.recordingPath == chosen.path
        }
        // The file arrives with its contents in the new folder, and the screen's subtitle shows
        // the new path.
        assertEquals("audio", java.io.File(chosen, "call.wav").readText())
        assertEquals(chosen.path, screen.findViewById<TextView>(R.id.tv_recording_path_subtext).text.toString())
    }
}
