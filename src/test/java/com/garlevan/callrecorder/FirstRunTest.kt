package com.garlevan.callrecorder

import android.app.Activity
import android.widget.CheckBox
import com.garlevan.callrecorder.ui.activities.LanguagesActivity
import com.garlevan.callrecorder.ui.activities.PermissionsActivity
import com.garlevan.callrecorder.ui.activities.WelcomeActivity
import contenthost.ContentHostRule
import contenthost.waitUntil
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

    private fun nextScreen(screen: Activity): String {
        waitUntil {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            shadowOf(screen).peekNextStartedActivity() != null
        }
        return shadowOf(screen).nextStartedActivity.component!!.className
    }

    @Test
    fun languageThenWelcomeLeadToThePermissions() {
        val languages = Robolectric.buildActivity(LanguagesActivity::class.java).setup().get()
        languages.findViewById<android.view.View>(R.id.set_language_button).performClick()
        assertEquals(WelcomeActivity::class.java.name, nextScreen(languages))
        assertTrue(SettingsStore().generalSettings.isQuickSetupLanguage)

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<CheckBox>(R.id.check_box_confirm).isChecked = true
        welcome.findViewById<CheckBox>(R.id.check_box_accept).isChecked = true
        welcome.findViewById<android.view.View>(R.id.accept_button).performClick()
        assertEquals(PermissionsActivity::class.java.name, nextScreen(welcome))
        assertTrue(SettingsStore().generalSettings.isConsentAgreementConfirmed)
    }
}
