/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed registration token is only written to
 * the debug log. An incoming message is dropped when notifications are turned off in
 * AppPreferences. Otherwise, a data payload is copied into a PushDataModel and passed to
 * PushNotificationHelper, and a notification payload is shown as a simple notification. A message
 * carrying both payloads gets both treatments, each through its own helper instance.
 */
package com.garlevan.callrecorder.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import unnamed.AppPreferences
import unnamed.Logger
import unnamed.PushDataModel
import unnamed.PushNotificationHelper

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(s: String) {
        Logger.logDebug(TAG, "Refreshed token: $s")
        logFcmToken(s)
    }

    fun logFcmToken(s: String) {
        Logger.logDebug(TAG, "FCM_TOKEN: $s")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.logDebug("onMessageReceived", "From: " + remoteMessage.from)
        if (!AppPreferences.getInstance().notificationsEnabled) {
            return
        }
        val hasData = remoteMessage.data.isNotEmpty()
        if (hasData) {
            val data = remoteMessage.data
            // A missing key gives null.
            val model = PushDataModel(
                data["title"],
                data["body"],
                data["imageUrl"],
                data["packageName"]
            )
            PushNotificationHelper(this).setPushData(model)
            //handle the data message here
            Logger.logDebug(TAG, "Message Notification Data: $hasData")
        }

        //Getting the title and the body
        val notification = remoteMessage.notification
        if (notification != null) {
            Logger.logDebug(TAG, "Message Notification Body: " + notification.body)
            // Calling toString on a null title or body yields the text "null" rather than
            // throwing, so a notification missing either field is still shown.
            val title = notification.title.toString()
            val body = notification.body.toString()
            PushNotificationHelper(this).showSimpleNotification(title, body)
        }
    }

    companion object {
        private val TAG = MyFirebaseMessagingService::class.java.simpleName
    }
}
