package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.garlevan.callrecorder.R

class RecordingErrorNotification(private val context: Context) : NotificationProvider<NotificationSpec> {

    override fun build(): Notification = buildErrorNotification(needText = true)

    /**
     * Builds the recording error notification that opens the help page when clicked.
     */
    fun buildErrorNotification(needText: Boolean): Notification {
        val builder = NotificationCompat.Builder(
            context,
            NotificationChannelHelper.getInstance().ensureChannel(context)
        )

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(ResourceResolver.resolveString(context, R.string.URI_BR_HELP_CENTER_SEC_HELP_REC))
        val errorPage = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        if (needText) {
            builder.setTicker(ResourceResolver.resolveString(context, R.string.notify_msg_recording_error))
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(ColorUtils.getColor(context, R.color.colorRed))
        }

        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_notify_error_large))
            .setSmallIcon(R.drawable.ic_notify_error)
            .setAutoCancel(true)
            .setContentTitle(ResourceResolver.resolveString(context, R.string.notify_msg_recording_error))
            .setContentText(ResourceResolver.resolveString(context, R.string.notify_msg_click_open_error))
            .setContentIntent(errorPage)

        return builder.build()
    }
}
