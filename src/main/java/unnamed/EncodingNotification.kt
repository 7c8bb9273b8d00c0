package unnamed

import android.app.Notification
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import com.garlevan.callrecorder.R

internal class EncodingNotification(private val context: Context, private var encoding: Boolean) :
    NotificationProvider<AbstractCallRecorderService> {

    override fun getNotification(): Notification = buildNotification()

    private fun buildNotification(): Notification {
        val channelId = NotificationChannelHelper.getInstance().ensureChannel(context)
        val mBuilder: b71.e = b71.e(context, channelId)

        // The message goes to B only while encoding is true; k below always gets the same text.
        if (encoding) {
            mBuilder.B(ResourceResolver.resolveString(context, R.string.notify_msg_encoding_rec))
        }

        // The colour call is skipped below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.i(ColorUtils.getColor(context, R.color.colorPrimary))
        }
        // The title always comes from app_name and the content text from notify_msg_encoding_rec.
        mBuilder.p(BitmapFactory.decodeResource(context.resources, R.drawable.ic_notify_encoding_large))
            .y(R.drawable.ic_notify_encoding).t(true).f(false)   .l(ResourceResolver.resolveString(context, R.string.app_name))
            .k(ResourceResolver.resolveString(context, R.string.notify_msg_encoding_rec))

        return mBuilder.b()
    }
}
