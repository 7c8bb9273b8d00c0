/*
 * Gathers the intent action strings and call-state values used across the app. Each action is this
 * object's canonical class name plus a suffix, and the call states are copied from
 * TelephonyManager's extra-state constants. Fields marked @JvmField are plain static fields to
 * Java, while the rest are reached through getters on the instance.
 */
package unnamed

import android.telephony.TelephonyManager

object IntentActions {
    /**
     * For example, this resolves to "unnamed.IntentActions.SHOW_ACTIVITY".
     */
    val SHOW_ACTIVITY_ACTION = "${IntentActions::class.java.canonicalName}.SHOW_ACTIVITY"
    val PAUSE_BUTTON_ACTION = "${IntentActions::class.java.canonicalName}.PAUSE_BUTTON"
    val STOP_BUTTON_ACTION = "${IntentActions::class.java.canonicalName}.STOP_BUTTON"
    val SHOW_PROGRESS_ACTION = "${IntentActions::class.java.canonicalName}.SHOW_PROGRESS"
    val SET_PROGRESS_ACTION = "${IntentActions::class.java.canonicalName}.SET_PROGRESS"

    val SHOW_LAST_ACTION = "${IntentActions::class.java.canonicalName}.SHOW_LAST"
    val STATE_IDLE = TelephonyManager.EXTRA_STATE_IDLE.toString()
    val STATE_OFFHOOK = TelephonyManager.EXTRA_STATE_OFFHOOK.toString()
    val STATE_RINGING = TelephonyManager.EXTRA_STATE_RINGING.toString()

    /**
     * These actions use an ".Intent.Action." infix, and senders and receivers must use the same
     * exact string.
     */
    @JvmField
    val ADD_CALL_RECORD_ACTION =
        IntentActions::class.java.canonicalName + ".Intent.Action.ACTION_ADD_CALL_RECORD_CALLING"

    @JvmField
    val CHANGE_CALL_RECORDS_ACTION =
        IntentActions::class.java.canonicalName + ".Intent.Action.ACTION_CHANGE_CALL_RECORDS"

    @JvmField
    val CHANGE_EXCEPTIONS_ACTION =
        IntentActions::class.java.canonicalName + ".Intent.Action.ACTION_CHANGE_EXCEPTIONS"

    @JvmField
    val CHANGE_STATE_SERVICE_SYNC_ACTION =
        IntentActions::class.java.canonicalName + ".Intent.Action.ACTION_CHANGE_STATE_SERVICE_SYNC"

    @JvmField
    val CHANGE_STATE_SERVICE_SYNC_SPRECORD_ACTION =
        IntentActions::class.java.canonicalName + ".Intent.Action.ACTION_CHANGE_STATE_SERVICE_SYNC_SPRECORD"

    @JvmField
    val CHANGE_VOICE_RECORDS_ACTION =
        IntentActions::class.java.canonicalName + ".Intent.Action.ACTION_CHANGE_VOICE_RECORDS"

    @JvmField
    val CLOSE_ALL_ACTIVITY_ACTION =
        IntentActions::class.java.canonicalName + ".Intent.Action.ACTION_CLOSE_ALL_ACTIVITY"

    @JvmField
    val GOOGLE_DRIVE_CHANGE_ACTION =
        IntentActions::class.java.canonicalName + ".Intent.Action.ACTION_GOOGLE_DRIVE_CHANGE"

    /**
     * Unlike the others, this one has a lowercase "action" segment.
     */
    @JvmField
    val RECEIVER_UPDATE_NOTIFICATION_ACTION =
        IntentActions::class.java.canonicalName + ".Intent.action.ACTION_RECEIVER_UPDATE_NOTIFICATION"

    /**
     * Renaming the getter keeps its JVM name from clashing with getStopButton below. Both return
     * STOP_BUTTON_ACTION.
     */
    @get:JvmName("stopButtonAction")
    val stopButton: String
        get() = STOP_BUTTON_ACTION

    fun getStopButton() = stopButton

}
