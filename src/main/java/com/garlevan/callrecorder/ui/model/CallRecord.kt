/*
 * Holds one recorded call as an ObjectBox entity, with duration, timestamp and file size kept as
 * strings. relativeTime turns the stored epoch-millisecond timestamp into a short label relative
 * to the current time.
 */
package com.garlevan.callrecorder.ui.model

import android.text.format.DateUtils

import io.objectbox.annotation.Entity

import java.util.Calendar

@Entity
class CallRecord {
    var id: Long = 0
    var seed: String? = null
    var name: String? = null
    var number: String? = null
    var notes: String? = null
    var duration: String? = null
    var timestamp: String? = null
    var filePath: String? = null
    var imgPath: String? = null
    var fileSize: String? = null
    var isChecked = false
    var isFav = false
    var isDriveSync = false
    var isDbxSynced = false

    val relativeTime: String
        get() = DateUtils.getRelativeTimeSpanString(timestamp!!.toLong(), Calendar.getInstance().timeInMillis, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString()

    override fun toString(): String {
        return "CallRecord{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", seed='" + seed + '\'' +
                '}'
    }
}
