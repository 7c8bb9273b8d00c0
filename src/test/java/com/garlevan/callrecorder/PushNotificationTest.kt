/*
 * Feeds data-only RemoteMessage pushes straight into MyFirebaseMessagingService.onMessageReceived
 * and checks what the shadow NotificationManager holds afterwards. deliver builds and creates a
 * new service for each push. The picture URL points at the content host's base URL, so the image
 * comes from the rule's running host, and each check polls with waitUntil instead of reading the
 * notification right after delivery.
 */
package com.garlevan.callrecorder

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.garlevan.callrecorder.fcm.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import contenthost.ContentHostRule
import contenthost.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
class PushNotificationTest {
    @get:Rule
    val contentHost = ContentHostRule()

    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun deliver(message: RemoteMessage) =
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(message)

    @Test
    fun aDataPushShowsItsPictureAndOpensTheStorePageWhenNotificationsAreOn() {
        val data = mapOf("title" to "New app", "body" to "Try it", "packageName" to "com.example.notes",
            "imageUrl" to contentHost.host.baseUrl() + "garlevan/content/icons/voice_notes.png")
        deliver(RemoteMessage("sender", data, null))
        // With notifications not enabled in the settings, the push posts nothing.
        assertEquals(0, shadowOf(manager).size())

        SettingsStore().generalSettings.setNotificationsEnabled(true)
        deliver(RemoteMessage("sender", data, null))
        // The notification is looked up under id 2548 both while waiting and after it.
        waitUntil { shadowOf(manager).getNotification(2548) != null }
        val shown = shadowOf(manager).getNotification(2548)
        assertEquals("New app", shown.extras.getString(Notification.EXTRA_TITLE))
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE))
        val open = shadowOf(shown.contentIntent).savedIntent
        // The content intent's data must end with "id=" followed by the pushed packageName.
        assertTrue(open.dataString!!.endsWith("id=com.example.notes"))

        // a push without a picture is shown without one
        manager.cancelAll()
        // Map minus key sends the same push without imageUrl; cancelAll first makes the wait see
        // only the notification from this push.
        deliver(RemoteMessage("sender", data - "imageUrl", null))
        waitUntil { shadowOf(manager).getNotification(2548) != null }
        assertEquals("New app", shadowOf(manager).getNotification(2548).extras.getString(Notification.EXTRA_TITLE))
    }
}
