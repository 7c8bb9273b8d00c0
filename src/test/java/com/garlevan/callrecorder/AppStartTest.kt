/*
 * Runs Robolectric tests of app start-up and the screen base class. They cover the crash handler
 * the application installs, the notification channels created at start, back and up navigation
 * routed to one hook, the saved language applied to new screens, and a network listener that is
 * told the current state when it registers.
 */
package com.garlevan.callrecorder

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import androidx.core.app.NotificationManagerCompat
import com.garlevan.callrecorder.services.receiver.NetworkStateReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import unnamed.AppPreferences
import unnamed.BaseActivity
import unnamed.IntentHandler

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Counts onBackNavigation calls instead of leaving the screen, so the test can see both back
     * and up reach it.
     */
    class HookedScreen : BaseActivity() {
        var backs = 0
        override fun onBackNavigation() {
            backs++
        }
    }

    /** The app base, with the end of the process left out. */
    class CrashingApp : unnamed.BaseApplication() {
        /**
         * Lets the test check that the handler went on to end the process.
         */
        var ended = false
        override fun endProcess() {
            ended = true
        }
    }

    @Test
    @Config(application = CrashingApp::class)
    fun anUncaughtExceptionOpensTheErrorScreen() {
        val app = RuntimeEnvironment.getApplication() as CrashingApp
        // The handler is called directly, so no thread has to die for it to run.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("Disk full"))
        // The error screen is started from the application context, so the shadow application
        // records it.
        val started = shadowOf(app).nextStartedActivity
        assertEquals("com.garlevan.callrecorder.ui.activities.ErrorActivity", started.component!!.className)
        assertEquals("Disk full", started.getStringExtra("EXT_MESSAGE"))
        // EXT_COMMENT must name the exception class, not only repeat the message.
        assertTrue(started.getStringExtra("EXT_COMMENT")!!.contains("IllegalStateException"))
        assertTrue(app.ended)
    }

    @Test
    fun applicationStartsWithItsNotificationChannels() {
        val app = RuntimeEnvironment.getApplication()
        // Without @Config the manifest's application class is used, and it must have finished
        // starting up before the test body runs.
        assertTrue(app is CallRecorderApp)
        assertTrue(CallRecorderApp.isInitialized)
        val channels = NotificationManagerCompat.from(app).notificationChannels.map { it.id }
        // containsAll lets other channels exist alongside icon and status.
        assertTrue(channels.containsAll(listOf("icon", "status")))
    }

    @Test
    fun backAndUpRunTheScreensBackHookAndAScreenWithoutOneCloses() {
        val hooked = Robolectric.buildActivity(HookedScreen::class.java).setup().get()
        // Both the back press and the home (up) item must reach onBackNavigation, and an override
        // that does not finish keeps the screen open.
        hooked.onBackPressed()
        hooked.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertEquals(2, hooked.backs)
        assertFalse(hooked.isFinishing)

        val plain = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // BaseActivity's own hook finishes the screen on back.
        plain.onBackPressed()
        assertTrue(plain.isFinishing)
    }

    @Test
    fun screensUseTheChosenLanguage() {
        // The preference is saved before the screen is built, and the new screen must pick it up
        // by itself.
        AppPreferences.create().appLanguage = "de"
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        assertEquals("de", screen.resources.configuration.locales[0].language)
    }

    @Test
    fun aNewNetworkListenerIsToldTheCurrentState() {
        val context: Context = RuntimeEnvironment.getApplication()
        var told = 0
        // Registering alone must call the handler once with the current state, with no broadcast
        // sent.
        NetworkStateReceiver(context).registerListener(object : IntentHandler {
            override fun handle(context: Context?, intent: Intent?) {
                told++
            }
        })
        assertEquals(1, told)
    }
}
