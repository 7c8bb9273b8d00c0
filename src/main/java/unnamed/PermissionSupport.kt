/*
 * PermissionItem describes one row. PermissionCallback forwards the helper's event names to its
 * five abstract handlers, and IntentStarter does the same for a settings launch and its return.
 * PermissionUtils checks several permissions at once.
 */
package unnamed

import android.content.Intent

/**
 * One permission row: what it is for, its icon and the permission asked for.
 */
class PermissionItem(
    val title: String = "",
    val subtitle: String = "",
    val iconRes: Int = 0,
    val permission: String = ""
)

/**
 * The results of a permission request. PermissionHelper reports under the names on the right of
 * each default.
 */
interface PermissionCallback {
    fun updatePermissionStatus(requestCode: Int, results: Array<String>?)
    fun onPermissionsAllGranted(requestCode: Int, permissionsList: Array<String>?)
    fun onPermissionsDenied(requestCode: Int, permission: Array<String>?)
    fun onPermissionsNotGranted()
    fun onPermissionsPermanentlyDenied(requestCode: Int, neverAgain: Boolean)

    /**
     * Each default forwards unchanged: already granted to updatePermissionStatus, granted to
     * onPermissionsAllGranted, rationale to onPermissionsDenied, never-ask-again to
     * onPermissionsPermanentlyDenied.
     */
    fun onPermissionsAlreadyGranted(requestCode: Int, permissions: Array<String>?) =
        updatePermissionStatus(requestCode, permissions)
    fun onPermissionsGranted(requestCode: Int, permissions: Array<String>?) =
        onPermissionsAllGranted(requestCode, permissions)
    fun onRationaleRequired(requestCode: Int, permissions: Array<String>?) =
        onPermissionsDenied(requestCode, permissions)
    fun onNeverAskAgain(requestCode: Int, neverAgain: Boolean) =
        onPermissionsPermanentlyDenied(requestCode, neverAgain)
}

/**
 * Opens the app's settings for a result; the result comes back as onPermissionsNotGranted.
 */
interface IntentStarter {
    fun startPermissionIntent(intent: Intent?, requestCode: Int)
    fun onPermissionsNotGranted()

    /**
     * launch and onResult only forward to the two abstract methods, with the same arguments.
     */
    fun launch(intent: Intent, requestCode: Int) = startPermissionIntent(intent, requestCode)
    fun onResult() = onPermissionsNotGranted()
}

object PermissionUtils {
    /**
     * True only when every permission is granted; an empty array gives true.
     */
    fun hasPermissions(context: android.content.Context, permissions: Array<String>) = permissions.all {
        androidx.core.content.ContextCompat.checkSelfPermission(context, it) == android.content.pm.PackageManager.PERMISSION_GRANTED
    }
}
