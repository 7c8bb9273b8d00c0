/*
 * Stores one contact as an ObjectBox entity: its name, number and photo URI, a raw id kept as a
 * string, and filter and selection flags.
 */
package com.garlevan.callrecorder.ui.model

import io.objectbox.annotation.Entity

@Entity
class Contact {
    var id: Long = 0
    /// User Details
    var name: String? = null
    var mobileNumber: String? = null
    var photoURI: String? = null

    var rawId: String? = null
    var isFiltered = false

    var filterType = 0
    var isChecked = false
    /**
     * Prints only name and mobileNumber.
     */
    override fun toString(): String {
        return "Contact{" +
                ", name='" + name + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                '}'
    }
}
