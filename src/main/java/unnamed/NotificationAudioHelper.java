/*
 * Assigns the given AudioAttributes directly to the notification's audioAttributes field,
 * replacing its previous value.
 */
package unnamed;

import android.app.Notification;
import android.media.AudioAttributes;

public final class NotificationAudioHelper {
   public static void setAudioAttributes(Notification notification, AudioAttributes audioAttributes) {
      notification.audioAttributes = audioAttributes;
   }
}
