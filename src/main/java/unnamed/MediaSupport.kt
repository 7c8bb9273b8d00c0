/*
 * UI helpers around recordings: a blocking progress dialog, file sharing, and image-loader options
 * for caller pictures. ShareHelper turns a file path into a content URI from the app's
 * FileProvider and offers it through a chooser; FileSharer and share forward to it.
 * AvatarImageLoader hands out a default image-loader configuration and per-caller display options.
 * Those options show a LetterAvatar drawn from the caller's name while loading, for a missing URI
 * and on failure.
 */
package unnamed

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.content.FileProvider
import com.garlevan.callrecorder.R
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import java.io.File

/** A modal "please wait" dialog. */
class LoadingDialog private constructor(activity: Activity) {
    private val dialog = ProgressDialog(activity).apply {
        setMessage(activity.getString(R.string.please_wait_label))
        // Not cancelable, so back or outside taps cannot close it; only dismiss does.
        setCancelable(false)
    }

    fun show() = dialog.show()

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    companion object {
        fun create(activity: Activity) = LoadingDialog(activity)
    }
}

/** Sends a recording to another app through the app's file provider. */
object ShareHelper {
    fun shareFile(context: Context, path: String) {
        // The authority must equal the FileProvider authority declared for the app, and the file
        // must lie under its configured paths, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
        val send = Intent(Intent.ACTION_SEND)
            .setType("audio/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(send, context.getString(R.string.share_label))
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    /**
     * A null path is passed on as the text "null".
     */
    fun share(activity: Activity, path: String?) = shareFile(activity, path.toString())
}

object FileSharer {
    fun share(context: Context, path: String) = ShareHelper.shareFile(context, path)
}

/**
 * Image loader settings for caller pictures; a caller without one gets a letter avatar.
 */
class AvatarImageLoader private constructor(private val context: Context) {
    val imageLoader: ImageLoaderConfiguration = ImageLoaderConfiguration.createDefault(context)
    val imageOptions: ImageLoaderConfiguration get() = imageLoader

    fun createAvatarOptions(name: String?): DisplayImageOptions {
        val avatar = LetterAvatar(name)
        return DisplayImageOptions.Builder()
            .showImageOnLoading(avatar)
            .showImageForEmptyUri(avatar)
            .showImageOnFail(avatar)
            .cacheInMemory(true)
            .build()
    }

    /** A coloured circle with the name's first letter. */
    private class LetterAvatar(name: String?) : Drawable() {
        /**
         * First non-blank character, upper-cased; a null or blank name gives #.
         */
        private val letter = name?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: "#"
        private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // floorMod keeps the index in 0..4 even for negative hashes; "A" hashes to 65, so it
            // takes the first colour.
            color = COLORS[Math.floorMod(letter.hashCode(), COLORS.size)]
        }
        private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            val radius = minOf(b.width(), b.height()) / 2f
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, circle)
            text.textSize = radius
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down to centre the letter; for 100x80 bounds the radius and text size are both 40.
            canvas.drawText(letter, b.exactCenterX(), b.exactCenterY() - (text.descent() + text.ascent()) / 2, text)
        }

        override fun setAlpha(alpha: Int) {
            // Alpha and colour filter reach only the circle; the letter stays opaque white.
            circle.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            circle.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }

    companion object {
        private val COLORS = intArrayOf(0xFF1E88E5.toInt(), 0xFF43A047.toInt(), 0xFFE53935.toInt(), 0xFF8E24AA.toInt(), 0xFFFB8C00.toInt())

        fun create(context: Context) = AvatarImageLoader(context)
    }
}
