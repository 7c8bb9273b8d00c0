/*
 * Holds a boolean result and an optional session string, mapped from the JSON keys result and
 * session through Gson annotations, and can be passed between Android components as a Parcelable.
 */
package com.garlevan.callrecorder.server.retrofit.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ResponseSentMail(parcel: Parcel) : Parcelable {

    @SerializedName("result")
    var result: Boolean = parcel.readValue(Boolean::class.java.classLoader) as Boolean

    @SerializedName("session")
    var session: String? = parcel.readString()

    override fun describeContents(): Int = 0

    /**
     * Writes result before session, the same order the constructor reads them back in, so changing
     * the order on only one side corrupts both fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(result)
        dest.writeString(session)
    }

    companion object CREATOR : Parcelable.Creator<ResponseSentMail> {
        override fun createFromParcel(parcel: Parcel): ResponseSentMail = ResponseSentMail(parcel)
        override fun newArray(size: Int): Array<ResponseSentMail?> = arrayOfNulls(size)
    }

}
