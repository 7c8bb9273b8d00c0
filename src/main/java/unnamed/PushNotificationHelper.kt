/*
 * Posts notifications on one shared channel, either plain ones that open MainActivity or ones with
 * a downloaded picture that open a store page for a package. setPushData stores the push fields
 * and starts ImageDownloadTask, which fetches the image off the main thread and then calls
 * showNotificationWithImage. showSimpleNotification posts directly. Both paths build with the same
 * channel and default sound and post under one notification id, so the newer notification replaces
 * the older one.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import androidx.core.app.NotificationCompat
import com.iamdevdroid.utils.AppUtils
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.activities.MainActivity
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class PushNotificationHelper(val context: Context) {
    private var title: String? = null
    private var body: String? = null
    private var imageUrl: String? = null
    private var packageName: String? = null

    /**
     * The task reads imageUrl, and later title and body, from this instance when it runs. Calling
     * this again before a download finishes changes what the earlier task shows.
     */
    fun setPushData(pushDataModel: PushDataModel) {
        title = pushDataModel.title.toString()
        body = pushDataModel.body.toString()
        imageUrl = pushDataModel.imageUrl.toString()
        packageName = pushDataModel.packageName.toString()
        ImageDownloadTask().execute()
    }

    /**
     * Only title and body are replaced, and this path never reads packageName or imageUrl.
     */
    fun showSimpleNotification(title: String, body: String) {
        this.title = title
        this.body = body
        showNotification()
    }

    private fun showNotificationWithImage(bitmap: Bitmap?) {
        val title: String? = title
        val body: String? = body
        val notificationIntent = Intent(Intent.ACTION_VIEW)

        notificationIntent.data =
            Uri.parse(
                if (AppUtils.isPackageInstalled("com.android.vending", context.packageManager)) String.format("market://details?id=%1s", packageName) else
                    String.format("https://play.google.com/store/apps/details?id=%1s", packageName)
            )
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent for an equal intent rather than
        // keeping stale data, and FLAG_IMMUTABLE is mandatory from Android 12.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val channelId: String = ResourceResolver.resolveString(context, R.string.fcm_notification_channel_id)
        val channelName: String = ResourceResolver.resolveString(context, R.string.fcm_notification_channel_name)
        val soundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val mBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setLargeIcon(bitmap)
                .setWhen(System.currentTimeMillis())
                .setStyle(
                    NotificationCompat.BigPictureStyle().bigPicture(bitmap)
                )
                .setContentIntent(pendingIntent)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android O, and creating one that already exists keeps its
        // user-changed settings, so repeating this on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        val notification = mBuilder.build()
        // The fixed id 2548, shared with showNotification, makes each post replace the previous
        // notification instead of stacking.
        notificationManager.notify(2548, notification)
    }

    private fun showNotification() {
        val title: String? = title
        val body: String? = body
        // CLEAR_TOP finishes any activities above an existing MainActivity in its task before the
        // intent reaches it.
        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(
            context, 0, notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val channelId: String = ResourceResolver.resolveString(context, R.string.fcm_notification_channel_id)
        val channelName: String = ResourceResolver.resolveString(context, R.string.fcm_notification_channel_name)
        val soundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val mBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        val notification = mBuilder.build()
        notificationManager.notify(2548, notification)
    }

    companion object

    /**
     * As an inner class it reads imageUrl when it runs. doInBackground runs off the main thread
     * and yields null for a malformed URL, an I/O failure or data BitmapFactory cannot decode.
     */
    internal inner class ImageDownloadTask : AsyncTask<String, Void, Bitmap>() {
        override fun doInBackground(vararg params: String): Bitmap? {
            return try {
                val url = URL(imageUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                val input: InputStream = connection.inputStream
                BitmapFactory.decodeStream(input)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                null
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * This runs on the main thread, and a null result still posts the store-link notification,
         * only without a large icon or picture.
         */
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            showNotificationWithImage(result)
        }
    }
}
