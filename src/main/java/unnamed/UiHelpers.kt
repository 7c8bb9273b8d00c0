/*
 * Small UI helpers: a view background toggle, a yes/no confirmation dialog built with
 * DialogBuilder, and a non-cancelable bottom sheet configured from AppConfig whose package
 * selection is handed to PackageUtils.openPackage.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import android.view.View
import com.garlevan.callrecorder.R

fun View.setSelectableBackground(selectable: Boolean) {
    val outValue = TypedValue()
    // With resolveRefs true, resourceId receives the theme's selectable-item drawable; passing 0
    // to setBackgroundResource removes the background.
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)

    setBackgroundResource(
        if (selectable) outValue.resourceId else 0
    )
}

/**
 * title and message are resource ids resolved through ResourceResolver; only the positive and
 * negative buttons are wired, each dismissing and cancelling the dialog before calling the
 * matching DialogAction method.
 */
fun showConfirmDialog(context: Context, listener: DialogAction, title: Int, message: Int) {
    DialogBuilder.create(context)
        .setTitle(ResourceResolver.resolveString(context, title))
        .setMessage(ResourceResolver.resolveString(context, message))
        .setPositiveText(ResourceResolver.resolveString(context, R.string.yes_label))
        .setNegativeText(ResourceResolver.resolveString(context, R.string.no_label))
        .setCancelable(true)
        .setThemeResId(R.drawable.side_nav_bar)
        .setPrimaryColorRes(ContextCompat.getColor(context, R.color.colorAccent))
        .setListener(object : DialogListener{
            override fun onNegativeClick(di: DialogInterface?) {
                super.onNegativeClick(di)
                di?.dismiss()
                di?.cancel()
                listener.onNegative()
            }
            override fun onPositiveClick(di: DialogInterface?) {
                super.onPositiveClick(di)
                di?.dismiss()
                di?.cancel()
                listener.onPositive()
            }
        })
        .readArguments()
        .show()
}

fun showBottomSheet(context: Context) {
    AppPromoDialog.create(
        context, AppGithubAuth(AppConfig.getPromoOwner(), AppConfig.getPromoRepo(), AppConfig.getPromoBranch(), AppConfig.getPromoToken(), "android/inapp")
    )
    .setStyle(DialogStyle.Builder(context).build())
    .setCancelable(false)
    .setListener(object : PackageSelectListener {
        override fun onPackageSelected(packageName: String, index: Int) {
            PackageUtils.openPackage(context, packageName)
        }
    })
    .show(DisplayMode.SHEET_BOTTOM)
}
