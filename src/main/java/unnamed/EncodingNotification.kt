/*
 * Builds a new Notification on each getNotification call from string, colour and drawable
 * resources. The channel id comes from NotificationChannelHelper first, so the builder targets a
 * channel that exists. The encoding flag only decides whether a ticker is set.
 */
package unnamed

import android.app.Notification
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.garlevan.callrecorder.R

internal class EncodingNotification(private val context: Context, private var encoding: Boolean) :
    NotificationProvider<AbstractCallRecorderService> {

    override fun getNotification(): Notification = buildNotification()

    private fun buildNotification(): Notification {
        val channelId = NotificationChannelHelper.getInstance().ensureChannel(context)
        val mBuilder = NotificationCompat.Builder(context, channelId)

        // The ticker is set only while encoding; the content text below always gets the same message.
        if (encoding) {
            mBuilder.setTicker(ResourceResolver.resolveString(context, R.string.notify_msg_encoding_rec))
        }

        // The accent colour is applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(ColorUtils.getColor(context, R.color.colorPrimary))
        }
        // Turning auto-cancel off keeps the notification after it is tapped, and local-only keeps
        // it from being bridged to other devices.
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_notify_encoding_large))
            .setSmallIcon(R.drawable.ic_notify_encoding).setLocalOnly(true).setAutoCancel(false)   .setContentTitle(ResourceResolver.resolveString(context, R.string.app_name))
            .setContentText(ResourceResolver.resolveString(context, R.string.notify_msg_encoding_rec))

        return mBuilder.build()
    }
}
