/*
 * A chainable wrapper around MaterialAlertDialogBuilder. Each setter passes its value to the
 * builder and returns the wrapper, and show() builds and displays the dialog in one call.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** A material dialog built in the main screen's call form; its own view holds the buttons. */
class AppDialog private constructor(private val builder: MaterialAlertDialogBuilder) {
    fun setTitle(title: CharSequence?) = apply { builder.setTitle(title) }
    fun setView(view: View) = apply { builder.setView(view) }
    fun setCancelable(cancelable: Boolean) = apply { builder.setCancelable(cancelable) }
    /**
     * Adds no buttons and returns this. Any actions come from the view given to setView.
     */
    fun noButtons() = this
    fun show(): AlertDialog = builder.show()

    companion object {
        // Each call creates a new builder, so no settings carry over from one dialog to the next.
        fun builder(context: Context) = AppDialog(MaterialAlertDialogBuilder(context))
    }
}
