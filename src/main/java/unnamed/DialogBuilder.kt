/*
 * Collects dialog settings through chained setters, then build() turns them into a Material
 * AlertDialog held in dialog, and show() and dismiss() act on that instance. Setters only record
 * values; nothing reaches the dialog until build() or readArguments() runs, so later changes need
 * another build(). Button presses come back through this object's onClick and list taps through
 * dispatchItemClick, each forwarding first to the DialogListener and then to the matching lambda.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.garlevan.callrecorder.R

class DialogBuilder(private val context: Context) : DialogInterface.OnClickListener {
    private var title: String? = null
    private var message: String? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var neutralText: String? = null
    private var cancelable = true
    private var isChoiceList = false
    private var checkedItem = 0
    private var arguments: Bundle? = null
    private var clickListener: DialogInterface.OnClickListener? = null
    /**
     * Null until build() runs; each build() replaces it with a new AlertDialog.
     */
    var dialog: AlertDialog? = null
    private var customView: View? = null
    private var listener: DialogListener? = null
    private var themeResId = 0
    private var items: Array<String>? = null
    private var choiceItems: Array<String>? = null
    private var itemListener: ((DialogInterface, Int) -> Unit)? = null
    private var builder: MaterialAlertDialogBuilder? = null
    private var positiveListener: ((DialogInterface) -> Unit)? = null
    private var negativeListener: ((DialogInterface) -> Unit)? = null
    private var neutralListener: ((DialogInterface) -> Unit)? = null
    private var primaryColorRes = R.color.colorPrimary
    private var darkColorRes = R.color.colorBlack
    /**
     * -1 means no overlay theme was chosen, so build() wraps the context in the default dialog
     * theme overlay instead.
     */
    private var overlayThemeRes = -1
    private var tintColorRes = R.color.textTintColor

    fun setMessage(message: String?): DialogBuilder {
        this.message = message.toString()
        return this
    }

    fun setTitle(title: String?): DialogBuilder {
        this.title = title.toString()
        return this
    }

    fun setPositiveText(title: String?): DialogBuilder {
        positiveText = title.toString()
        return this
    }

    fun setNegativeText(title: String?): DialogBuilder {
        negativeText = title.toString()
        return this
    }

    fun setNeutralText(title: String?): DialogBuilder {
        neutralText = title.toString()
        return this
    }

    fun setCustomView(view: View?): DialogBuilder {
        customView = view
        return this
    }

    /**
     * Copies the TITLE, MSG, OK, CANCEL and NEUTRAL strings from the bundle when one is present,
     * then calls build(), so the caller gets a ready dialog.
     */
    fun readArguments(): DialogBuilder {
        if (arguments != null) {
            title = arguments!!.getString("TITLE").toString()
            message = arguments!!.getString("MSG").toString()
            positiveText = arguments!!.getString("OK").toString()
            negativeText = arguments!!.getString("CANCEL").toString()
            neutralText = arguments!!.getString("NEUTRAL").toString()
        }
        build()
        return this
    }

    fun build(): DialogBuilder {
        builder = if (overlayThemeRes != -1) {
            MaterialAlertDialogBuilder(context, overlayThemeRes)
        } else {
            MaterialAlertDialogBuilder(
                ContextThemeWrapper(
                    context, R.style.MyThemeOverlay_MaterialComponents_MaterialAlertDialog
                )
            )
        }
        builder!!.setCancelable(cancelable)
        // Touches only a dialog made by an earlier build(); on the first call dialog is still null
        // and this step does nothing.
        dialog?.setCanceledOnTouchOutside(cancelable)
        if (title != null) builder!!.setTitle(title)
        if (message != null) builder!!.setMessage(message)
        // Single-choice rows take choiceItems with checkedItem preselected.
        if (isChoiceList) builder!!.setSingleChoiceItems(
            choiceItems, checkedItem, clickListener
        )
        if (customView != null) {
            builder!!.setView(customView)
        }
        // Every button is given this object as listener, so presses arrive in onClick below.
        if (positiveText != null) builder!!.setPositiveButton(positiveText, this)
        if (negativeText != null) builder!!.setNegativeButton(negativeText, this)
        if (neutralText != null) builder!!.setNeutralButton(neutralText, this)
        // An empty items array adds no list; each tap on a row is passed with its index to
        // dispatchItemClick.
        items?.let {
            if (it.isNotEmpty()) builder!!.setItems(items) { dialog, which ->
                dispatchItemClick(this@DialogBuilder, dialog, which)
            }
        }
        dialog = builder!!.create()

        // window!! relies on create() having produced a window; the animation style is set on its
        // layout attributes.
        val window = dialog!!.window

        val wlp = window!!.attributes
        wlp.windowAnimations = R.style.inapp_DialogAnimation

        // The show hook calls onDialogShown, which has an empty body.
        dialog!!.setOnShowListener {
            onDialogShown(it)
        }
        return this
    }

    /**
     * Does nothing before build() or when the dialog is not on screen.
     */
    fun dismiss() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    companion object {
        fun create(context: Context): DialogBuilder {
            return DialogBuilder(context)
        }

        /**
         * Notifies the DialogListener first through onButtonClick, then the item lambda; which is
         * the tapped row index.
         */
        private fun dispatchItemClick(
            dialogBuilder: DialogBuilder, dialog: DialogInterface, which: Int
        ) {
            if (dialogBuilder.listener != null) dialogBuilder.listener!!.onButtonClick(dialog, which)
            dialogBuilder.itemListener?.invoke(dialog, which)
        }

        private fun onDialogShown(dialogInterface: DialogInterface) {
        }
    }

    /**
     * Read-only alias for dialog.
     */
    val dialog2: AlertDialog?
        get() = dialog

    fun setListener(listener: DialogListener): DialogBuilder {
        this.listener = listener
        return this
    }

    /**
     * Maps each button constant to its listener method and lambda; the neutral button reports
     * through onShow rather than a click method, and any other value, such as a list index, is
     * ignored.
     */
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (i) {
            DialogInterface.BUTTON_POSITIVE -> {
                if (listener != null) listener!!.onPositiveClick(dialogInterface)
                positiveListener?.invoke(dialogInterface)
            }
            DialogInterface.BUTTON_NEUTRAL -> {
                if (listener != null) {
                    listener!!.onShow(dialogInterface)
                }
                neutralListener?.invoke(dialogInterface)
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                if (listener != null) listener!!.onNegativeClick(dialogInterface)
                negativeListener?.invoke(dialogInterface)
            }
        }
    }

    fun setThemeResId(themeResId: Int): DialogBuilder {
        this.themeResId = themeResId
        return this
    }

    fun setPrimaryColorRes(primaryColorRes: Int): DialogBuilder {
        this.primaryColorRes = primaryColorRes
        return this
    }

    fun setCancelable(cancelable: Boolean): DialogBuilder {
        this.cancelable = cancelable
        return this
    }

    /**
     * Has no effect until build() has created a dialog, and none while it is already showing;
     * otherwise it dismisses and then shows the same instance.
     */
    fun show(): DialogBuilder {
        if (dialog != null) {
            if (!dialog!!.isShowing) {
                dialog!!.dismiss()
                dialog!!.show()
            }
        }
        return this
    }
}
