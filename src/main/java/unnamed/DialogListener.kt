/*
 * Dialog callbacks with empty defaults; onShow forwards to onNeutralClick, so overriding
 * onNeutralClick also reacts to the dialog showing.
 */
package unnamed

import android.content.DialogInterface

interface DialogListener {
    fun onNegativeClick(di: DialogInterface?) {
    }

    fun onShow(di: DialogInterface?) {
        onNeutralClick(di)
    }

    fun onNeutralClick(di: DialogInterface?) {
    }

    fun onPositiveClick(di: DialogInterface?) {
    }

    fun onButtonClick(di: DialogInterface?, which: Int) {
    }
}
