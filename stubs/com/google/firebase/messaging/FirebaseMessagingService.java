/*
 * Stand-in for Firebase Cloud Messaging (not served here): the service that receives push
 * messages. No messages arrive from a server; a message is handed to onMessageReceived by whoever
 * delivers it (a test).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
