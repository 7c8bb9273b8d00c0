/*
 * Groups UI helpers that keep no fields of their own: formatting of text, durations and
 * percentages, checks of screen size, a touch filter for switches, a field-by-field copy of
 * CallRecord, a two-layer star burst and an app restart.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.widget.SwitchCompat
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.model.CallRecord

object UiUtils {

    /**
     * True for every action other than down and up. setTouchFilter returns this from its listener,
     * so moves and cancels are consumed and only down and up reach the switch.
     */
    private fun isOtherTouchAction(view: View, event: MotionEvent): Boolean {
        return event.action != MotionEvent.ACTION_DOWN && event.action != MotionEvent.ACTION_UP
    }



    fun capitalizeFirst(text: String?): String {
        var result = ""
        // A null or empty string gives ""; "hello" gives "Hello"; text that already starts upper
        // case is returned as is.
        if (text != null && text.isNotEmpty()) {
            result = if (Character.isUpperCase(text[0])) {
                text
            } else {
                Character.toUpperCase(text[0]).toString() + text.substring(1)
            }
        }
        return result
    }

    /**
     * Converts milliseconds to "[H:]M:SS" format
     */
    fun formatDuration(durationMills: Long): String {
        // Example: 3725000 ms gives hours 1, minutes 2, seconds 5, shown as "1:2:05". Minutes are
        // never zero-padded, seconds are, and the hour part is left out when it is 0.
        val INT_HOUR = 1000 * 60 * 60
        val InT_MINUTE = 1000 * 60
        val hours = (durationMills / INT_HOUR).toInt()
        val minutes = (durationMills % INT_HOUR / InT_MINUTE).toInt()
        val seconds = (durationMills % INT_HOUR % InT_MINUTE / 1000).toInt()
        return "${if (hours > 0) "$hours:" else ""}${if (minutes < 10 ) "$minutes:" else "$minutes:"}${if (seconds < 10 ) "0$seconds" else "$seconds"}"
    }

    /**
     * Performs a check to see if the device is running on a large screen or not.
     *
     * @return True if the device is a large screen (phablet or tablet), false otherwise.
     */
    fun isLargeScreen(context: Context): Boolean {
        // The mask keeps only the size bits, and XLARGE compares greater than LARGE, so it counts
        // as large too.
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Performs a check to see if the device is running on a tablet or not. A tablet is considered
     * to be a device with a screen size of 7 inches or greater.
     *
     * @return True if the device is a tablet, false otherwise.
     */
    fun isTablet(context: Context): Boolean {
        var isTablet = false
        try {
            val dm: DisplayMetrics = context.resources.displayMetrics
            // Pixels over dpi gives inches per side. For example, 1200x1920 at 320 dpi gives 3.75
            // and 6 inches and a diagonal of about 7.08, so the result is true. Any exception
            // leaves the result false.
            val x: Float = Math.pow((dm.heightPixels / dm.ydpi).toDouble(), 2.0).toFloat()
            val y: Float = Math.pow((dm.widthPixels / dm.xdpi).toDouble(), 2.0).toFloat()
            val screenDiagonal: Double = Math.sqrt((x + y).toDouble())
            isTablet = screenDiagonal >= 7.0f
        } catch (e: Exception) {
        }
        return isTablet
    }

    fun formatPercent(value: Float): String {
        // Truncates rather than rounds: 0.456 gives "45%".
        return "${(value * 100).toInt()}" + "%"
    }

    fun scaleValue(value: Int, currentValue: Int): Int {
        val scale: Double = value.toDouble() / 100
        // currentValue is cut to whole thousands before scaling. For example, value 50 and
        // currentValue 12345 give 12, times 0.5 is 6.0, so the result is 6000.
        return (scale * (currentValue / 1000)).toInt() * 1000
    }

    fun calculatePercentage(currentValueMills: Long, maxValueMills: Long): Int {
        // Both values drop to whole seconds first: 30500 of 61000 ms gives 30/61, which is 49. A
        // max under 1000 ms makes maxValue 0; the double division then gives NaN or Infinity,
        // which toInt turns into 0 or Int.MAX_VALUE.
        val value = (currentValueMills / 1000).toInt().toDouble()
        val maxValue = (maxValueMills / 1000).toInt().toDouble()
        return (value / maxValue * 100).toInt()
    }


    fun copyRecord(records: CallRecord): CallRecord {
        // Builds a new CallRecord from the listed fields only. imgPath and notes are assigned only
        // when non-null; otherwise they keep what CallRecord() gives them.
        val newRecord = CallRecord()
        newRecord.name = records.name
        newRecord.number = records.number
        newRecord.filePath = records.filePath
        newRecord.fileSize = records.fileSize
        newRecord.duration = records.duration
        if(records.imgPath != null){
            newRecord.imgPath = records.imgPath
        }
        if(records.notes != null){
            newRecord.notes = records.notes
        }
        newRecord.seed = records.seed
        newRecord.timestamp = records.timestamp
        newRecord.isFav = records.isFav
        newRecord.isChecked = records.isChecked
        newRecord.isDbxSynced = records.isDbxSynced
        newRecord.isDriveSync = records.isDriveSync
        return newRecord
    }

    fun setTouchFilter(switchCompat: SwitchCompat){
        switchCompat.setOnTouchListener { v, event -> isOtherTouchAction(v, event)
        }
    }

    fun showStarAnimation(activity: Activity, view: View?) {
        // 1. Pink star with blast effect
        val animation1 = StarBurstAnimator(activity, 100, R.drawable.star_pink, 800)
        animation1.setScaleRange((0.7f), (1.3f));
        animation1.setSpeedRange((0.1f), (0.25f));
        animation1.setRotationRange(360 / 4F, 360 / 2F)
        animation1.setDurationAndInterpolator(200, AccelerateInterpolator());
        // Both bursts use the same ranges and timings on the same view; only the drawable differs.
        animation1.startAnimation(view, 70);

        // 2. White star with blast effect
        val animation2 = StarBurstAnimator(activity, 100, R.drawable.star_white, 800)
        animation2.setScaleRange((0.7f), (1.3f));
        animation2.setSpeedRange((0.1f), (0.25f));
        animation2.setRotationRange(360 / 4F, 360 / 2F)
        animation2.setDurationAndInterpolator(200, AccelerateInterpolator());
        animation2.startAnimation(view, 70);

    }

    fun restartApp(activity: Activity?) {
        // Needs a non-null activity and a launch intent for its own package, else the !! throws.
        // The restart-task intent clears the task, the zero transitions remove the animation, and
        // exit(0) ends the current process after the start is queued.
        val launchIntent = activity!!.packageManager.getLaunchIntentForPackage(activity.packageName)
        activity.startActivity(Intent.makeRestartActivityTask(launchIntent!!.component))
        activity.overridePendingTransition(0, 0)
        Runtime.getRuntime().exit(0)
    }


}
