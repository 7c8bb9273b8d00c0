/*
 * Switch preference that passes its new checked state to MixerPaths.applyPaths whenever the user
 * toggles it, and reports success or the exception message in a toast. On construction and after
 * each click it queries MixerPaths again. It disables the switch when MixerPaths reports no
 * support, and otherwise shows its summary. The companion also offers a confirmation dialog whose
 * OK button always applies with true, independent of any stored switch state.
 */
package com.garlevan.callrecorder.prefs

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.preference.SwitchPreferenceCompat
import com.garlevan.callrecorder.R
import unnamed.MixerPaths

class MixerPathsPreferenceCompat(  context: Context,   attrs: AttributeSet?) : SwitchPreferenceCompat(context, attrs) {
    override fun onClick() {
        super.onClick()
        // super.onClick has already toggled the switch unless a change listener vetoed it, so
        // isChecked here holds the state after the click.
        val checked = isChecked
        applyMixerPaths(context, checked)
        refreshState()
    }

    init {
        // The switch's state is only refreshed here and after clicks, so support detected later is
        // not picked up until one of those happens.
        refreshState()
    }

    fun refreshState() {
        val mixerPaths = MixerPaths()
        if (!mixerPaths.isSupported()) {
            isEnabled = false
            return
        }
        isEnabled = true
        summary = mixerPaths.loadSummary()
    }

    companion object {
        private val TAG = MixerPathsPreferenceCompat::class.java.simpleName
        fun applyMixerPaths(context: Context, checked: Boolean) {
            try {
                val mixerPaths = MixerPaths()
                mixerPaths.applyPaths(checked)
                Toast.makeText(context,
                    R.string.mixer_paths_done, Toast.LENGTH_SHORT).show()
            } catch (e: RuntimeException) {
                // Only RuntimeException is caught. The failure toast appends e.message, which
                // reads "null" when the exception carries no message.
                Toast.makeText(context,
                    (context.getString(R.string.mixer_paths_failed).toString() + ": "
                            + e.message), Toast.LENGTH_SHORT).show()
            }
        }

        fun showConfirmDialog(context: Context) {
            val builder = AlertDialog.Builder(context
            )
            builder.setTitle(R.string.pref_mixerpaths_title)
            builder.setMessage(R.string.pref_mixerpaths_summary)
            builder.setPositiveButton(android.R.string.ok
            ) { di: DialogInterface?, i: Int ->
                onConfirmClicked(context, di, i)
            }
            builder.setNegativeButton(android.R.string.cancel
            ) { di: DialogInterface?, i: Int ->
                onCancelClicked(di,
                    i)
            }
            builder.show()
        }

        private fun onConfirmClicked(context: Context, dialogInterface: DialogInterface?, i: Int) {
            applyMixerPaths(context, true)
        }

        /**
         * Cancel does nothing beyond the dialog's own dismissal, so no paths are changed.
         */
        private fun onCancelClicked(dialogInterface: DialogInterface?, i: Int) {}
    }
}
