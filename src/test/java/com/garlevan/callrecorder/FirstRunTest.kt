/*
 * Drives the first-run screens under Robolectric and checks both where each screen leads and what
 * it stores: the language choice, the welcome consent, the passcode lock, the optimization
 * switches and the permission request. Each test builds an activity with
 * Robolectric.buildActivity(...).setup(), acts on its views, then reads the next started intent
 * through nextScreen and the stored flags through a new SettingsStore. What one step writes is
 * read back later in the same test, so the order of the steps inside each test matters.
 */
package com.garlevan.callrecorder

import android.app.Activity
import android.widget.CheckBox
import com.garlevan.callrecorder.ui.activities.LanguagesActivity
import com.garlevan.callrecorder.ui.activities.PermissionsActivity
import com.garlevan.callrecorder.ui.activities.WelcomeActivity
import contenthost.ContentHostRule
import contenthost.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.SettingsStore
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    @get:Rule
    val contentHost = ContentHostRule()

    /**
     * Returns the class name of the activity the screen started next; the !! fails the test if
     * that intent carries no explicit component.
     */
    private fun nextScreen(screen: Activity) = nextStarted(screen).component!!.className

    @Test
    fun languageThenWelcomeLeadToThePermissions() {
        val languages = Robolectric.buildActivity(LanguagesActivity::class.java).setup().get()
        // Choosing the language is expected both to open WelcomeActivity and to mark the language
        // step done in the stored settings.
        languages.findViewById<android.view.View>(R.id.set_language_button).performClick()
        assertEquals(WelcomeActivity::class.java.name, nextScreen(languages))
        assertTrue(SettingsStore().generalSettings.isQuickSetupLanguage)

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Both consent boxes are set before the button is pressed, so the accept path is exercised
        // only with the two ticked.
        welcome.findViewById<CheckBox>(R.id.check_box_confirm).isChecked = true
        welcome.findViewById<CheckBox>(R.id.check_box_accept).isChecked = true
        welcome.findViewById<android.view.View>(R.id.accept_button).performClick()
        assertEquals(PermissionsActivity::class.java.name, nextScreen(welcome))
        assertTrue(SettingsStore().generalSettings.isConsentAgreementConfirmed)

        // with the permissions, the onboarding follows and the welcome screen is left for good
        contenthost.grantListPermissions()
        val again = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        again.findViewById<CheckBox>(R.id.check_box_confirm).isChecked = true
        again.findViewById<CheckBox>(R.id.check_box_accept).isChecked = true
        again.findViewById<android.view.View>(R.id.accept_button).performClick()
        // Against the first pass only the granted permissions differ, so which screen follows
        // depends on the permission state at the moment accept is pressed.
        assertEquals(com.garlevan.callrecorder.ui.activities.OptimizationsActivity::class.java.name, nextScreen(again))
        assertTrue(again.isFinishing)
    }

    /**
     * Presses one keypad button per character, looking each up by the resource name "btn" plus the
     * character, so "1234" clicks btn1, btn2, btn3 and btn4 in that order.
     */
    private fun type(screen: Activity, code: String) = code.forEach {
        screen.findViewById<android.view.View>(screen.resources.getIdentifier("btn$it", "id", screen.packageName)).performClick()
    }

    @Test
    fun thePasscodeOpensTheAppOnlyWhenRightAndCanBeChanged() {
        // the first passcode is set on the lock screen itself
        val first = Robolectric.buildActivity(com.garlevan.callrecorder.ui.activities.PassCodeActivity::class.java).setup().get()
        // With no passcode stored yet, four digits typed on the lock screen become the passcode
        // and MainActivity opens.
        type(first, "1234")
        assertEquals("1234", SettingsStore().passcodeSettings.getPasscode())
        assertEquals(com.garlevan.callrecorder.ui.activities.MainActivity::class.java.name, nextScreen(first))
        // A fresh lock screen now checks what is typed against the stored "1234".
        val lock = Robolectric.buildActivity(com.garlevan.callrecorder.ui.activities.PassCodeActivity::class.java).setup().get()
        type(lock, "1235")
        // a wrong code shakes the row, then the entry starts again
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // Two seconds of main-looper time let the work posted after the wrong code run; afterwards
        // nothing has started and the first indicator box, checkOne, is cleared.
        assertEquals(null, shadowOf(lock).peekNextStartedActivity())
        assertEquals(false, lock.findViewById<CheckBox>(R.id.checkOne).isChecked)
        type(lock, "1234")
        assertEquals(com.garlevan.callrecorder.ui.activities.MainActivity::class.java.name, nextScreen(lock))
        assertTrue(lock.isFinishing)

        // changing it: the old code, then the new one on the screen that follows
        val change = Robolectric.buildActivity(com.garlevan.callrecorder.ui.activities.PassCodeActivity::class.java,
            android.content.Intent().putExtra("fromChangeIntent", true)).setup().get()
        // Opened with fromChangeIntent, the screen takes the current code and then starts a
        // further PassCodeActivity; the second screen is built from that started intent, so it
        // runs in whatever mode the intent asks for.
        type(change, "1234")
        val again = shadowOf(change).nextStartedActivity
        val next = Robolectric.buildActivity(com.garlevan.callrecorder.ui.activities.PassCodeActivity::class.java, again).setup().get()
        type(next, "5678")
        // The new code replaces the old one and the change screen finishes.
        assertEquals("5678", SettingsStore().passcodeSettings.getPasscode())
        assertTrue(next.isFinishing)
    }

    @Test
    fun optimizationsContinueOnlyWithAllSwitchesOn() {
        val screen = Robolectric.buildActivity(com.garlevan.callrecorder.ui.activities.OptimizationsActivity::class.java).setup().get()
        // the root-only mixer row is hidden where it is unsupported
        assertEquals(android.view.View.GONE, screen.findViewById<android.view.View>(R.id.mixed_paths_parent).visibility)
        val next = screen.findViewById<android.view.View>(R.id.continue_button)
        val switches = listOf(R.id.recording_switch, R.id.quality_switch, R.id.taskmanagers_switch)
        // Each pass checks that the button is still disabled before one more switch is turned on,
        // so it stays disabled with none, one or two of the three switches on and enables only
        // after the third.
        for (id in switches) {
            assertEquals(false, next.isEnabled)
            screen.findViewById<android.widget.CompoundButton>(id).performClick()
        }
        assertTrue(next.isEnabled)
        next.performClick()
        assertEquals(com.garlevan.callrecorder.ui.activities.QuickSettingsActivity::class.java.name, nextScreen(screen))
        // Continuing also records isOptimizationWarning as set.
        assertTrue(SettingsStore().generalSettings.isOptimizationWarning)
    }

    @Test
    fun permissionsDeniedNeverAskedAgainThenGranted() {
        val screen = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        val agree = screen.findViewById<android.view.View>(R.id.accept_button)
        // Presses agree, lets the screen issue its permission request, then feeds back the same
        // result for every requested permission through onRequestPermissionsResult and idles
        // again. It returns the requested names so later steps can set their rationale flags or
        // grant them.
        val answer = { result: Int ->
            agree.performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            val request = shadowOf(screen).lastRequestedPermission
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { result })
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            request.requestedPermissions
        }
        // denied, the app may ask again: a toast says what is missing
        val app = screen.application
        // The first denial only collects the names; the rationale flag is set to true afterwards,
        // so the second denial is the one checked, as a case where asking again is still allowed.
        val asked = answer(android.content.pm.PackageManager.PERMISSION_DENIED).also { asked ->
            asked.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        }
        // Intents started so far are dropped, so later checks see only what the following steps
        // start.
        shadowOf(screen).clearNextStartedActivities()
        answer(android.content.pm.PackageManager.PERMISSION_DENIED)
        // The expected text is the all_permissions_denied string formatted with the app name.
        assertEquals(String.format(screen.getString(R.string.all_permissions_denied), screen.getString(R.string.app_name)),
            org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // denied with "never ask again": the dialog leads to the app's settings
        asked.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, false) }
        // With the rationale flag false every requested permission reads as denied for good, and
        // the screen is expected to show an AlertDialog instead of the toast.
        answer(android.content.pm.PackageManager.PERMISSION_DENIED)
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        dialog.dismiss()
        // all granted: the success mark, then the next step
        shadowOf(app).grantPermissions(*asked)
        answer(android.content.pm.PackageManager.PERMISSION_GRANTED)
        assertEquals(com.garlevan.callrecorder.ui.activities.OptimizationsActivity::class.java.name, nextScreen(screen))
    }
}
