/*
 * Checks, requests and reports Android runtime permissions for a list of PermissionItem models,
 * and keeps a never-ask-again flag in its own SharedPreferences file. A caller first passes the
 * models to withPermissionModels, which fills the permissions array that the other checks read. It
 * then sets a PermissionCallback and calls requestPermissions. That call either opens the app's
 * settings page through the IntentStarter or asks the system with request code 101. The host
 * passes the answer to onRequestPermissionsResult, which sorts it into rationale, granted and
 * never-ask-again callbacks, and returning from settings with code 20 reaches onActivityResult.
 */
package unnamed

import androidx.core.content.ContextCompat
import androidx.core.app.ActivityCompat
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.Fragment

class PermissionHelper<T>(private val context: Context) {


    companion object {
        private val instance: PermissionHelper<Any>? = null
        private val TAG = PermissionHelper::class.java.name

        val factory get() = this

        /**
         * Builds a new helper on each call; a null context throws at the !!.
         */
        fun <T> create(context: Context?): PermissionHelper<T> = PermissionHelper(context!!)

        fun getInstance(context: Context?) = getOrCreate(context)

        @Synchronized
        fun getOrCreate(context: Context?): PermissionHelper<Any> {
            var helper: PermissionHelper<Any>? = instance
            if (helper == null) {
                helper = PermissionHelper<Any>(context!!)
            }
            return helper
        }
    }

    fun setResultLauncher(resultLauncher: IntentStarter?) {
        this.resultLauncher = resultLauncher
    }

    private var resultLauncher: IntentStarter? = null

    private var permissionCallback: PermissionCallback? = null

    /**
     * Set only by withPermissionModels; reading it or permissions before that call throws
     * UninitializedPropertyAccessException, so that call must come before requestPermissions,
     * notifyGrantedPermissions or hasAllPermissions.
     */
    lateinit var permissionsModelArrayList: ArrayList<PermissionItem>
    private val neverAskAgainKey: String = "never_ask_again_key"
    private val neverAskAgainName: String = "never_ask_again_name"
    lateinit var permissions: Array<String?>
    /**
     * After withPermissionModels it holds the last model the loop visited.
     */
    private var currentModel: PermissionItem = PermissionItem()
    private var preferences: SharedPreferences? = null

    init {
        this.preferences = createPreferences()
    }

    fun withPermissionModels(models: ArrayList<PermissionItem>): PermissionHelper<*> {

        this.permissionsModelArrayList = models

        // One slot per model in the same order, so permissions[i] is models[i].permission. An
        // empty list gives an empty array, and then hasAllPermissions returns true and
        // requestPermissions asks for nothing.
        permissions = arrayOfNulls<String>(models.size)
        var i = 0
        val len = models.size
        while (i < len) {
            val model = permissionsModelArrayList.get(i)
            currentModel = model
            permissions[i] = currentModel.permission
            i++
        }
        return this
    }

    /**
     * Written with apply, so the next isNeverAskAgain sees the new value at once while the disk
     * write happens in the background.
     */
    fun setNeverAskAgain(neverAskAgain: Boolean) {
        preferences!!.edit().putBoolean(neverAskAgainKey, neverAskAgain).apply()
    }

    fun requestPermissions(activity: Activity?, t: T) {
        // Once the flag is set, no system dialog is shown and the user is sent to the app's
        // settings page instead.
        if (isNeverAskAgain()) {
            openAppSettings()
        } else {
            // Each permission is checked twice, once for each list, so a granted one lands only in
            // listPermissionsUnNeeded and a missing one only here.
            var listPermissionsNeeded: ArrayList<String> = ArrayList()
            for (perm in permissions) {
                if (ContextCompat.checkSelfPermission(context, perm!!) != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(perm)
                }
            }
            var listPermissionsUnNeeded: ArrayList<String> = ArrayList()
            for (perm in permissions) {
                if (ContextCompat.checkSelfPermission(context, perm!!) == PackageManager.PERMISSION_GRANTED) {
                    listPermissionsUnNeeded.add(perm)
                }
            }

            // Reported before any request is made, even when the array is empty.
            permissionCallback?.onPermissionsAlreadyGranted(101, listPermissionsUnNeeded.toTypedArray())
            Logger.instance.logDebug("listPermissionsUnNeeded",listPermissionsUnNeeded.size.toString())

            if (!listPermissionsNeeded.isEmpty()) {

                // A Fragment host gets the answer in its own onRequestPermissionsResult; otherwise
                // activity must be non-null or the !! throws. Both paths use code 101, the only
                // code onRequestPermissionsResult handles.
                if (t is Fragment) {
                    t.requestPermissions(listPermissionsNeeded.toTypedArray(), 101)
                } else {
                    ActivityCompat.requestPermissions(activity!!, listPermissionsNeeded.toTypedArray(), 101)
                }

            }else {
                // Reached when nothing is missing; the array passed is the needed list, which is
                // empty here.
                permissionCallback?.onPermissionsGranted(101, listPermissionsNeeded.toTypedArray())
            }
        }
    }

    fun arePermissionsGranted(): Boolean {
        return hasAllPermissions(context)
    }

    // The screens' names for the members around them.
    fun setIntentStarter(starter: IntentStarter?) = setResultLauncher(starter)
    fun refreshStatus() = notifyGrantedPermissions()
    val isCompletelyDone: Boolean get() = arePermissionsGranted()
    val permissionsSummary: List<String> get() = permissionsModelArrayList.map { it.title }

    /**
     * Reports the granted subset of permissions through onPermissionsAlreadyGranted with code 101
     * and asks for nothing.
     */
    fun notifyGrantedPermissions() {
        val alreadyGranted: MutableList<String> = ArrayList()
        var i = 0
        val len = permissions.size
        while (i < len) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]!!) == PackageManager.PERMISSION_GRANTED) {
                alreadyGranted.add(permissions[i]!!)
            }
            i++
        }
        permissionCallback?.onPermissionsAlreadyGranted(101, alreadyGranted.toTypedArray())
    }

    fun createPreferences(): SharedPreferences {
        return context.getSharedPreferences(neverAskAgainName, Context.MODE_PRIVATE)
    }

    fun isNeverAskAgain(): Boolean {
        return preferences!!.getBoolean(neverAskAgainKey, false)
    }


    fun setCallback(callback: PermissionCallback?): PermissionHelper<*> {
        permissionCallback = callback
        return this
    }

    fun isRuntimePermissionSupported(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    fun hasAllPermissions() = hasAllPermissions(context)

    fun hasAllPermissions(context: Context?): Boolean {
        // Below API 23 this returns true without checking, and a null context also gives true.
        // Otherwise the first permission that is not granted returns false.
        if (isRuntimePermissionSupported() && context != null && permissions != null) {
            for (permission: String? in permissions) {
                val selfPermission: Int = ContextCompat.checkSelfPermission(context, permission!!)
                if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }


    fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results with any other code are ignored.
        if (requestCode == 101) {
            handlePermissionResults(activity, requestCode, permissions, grantResults)
        }
    }


    fun onActivityResult(requestCode: Int, resultType: Int, data: Intent?) {
        // 20 is the code openAppSettings launches with. Only a cancelled result calls
        // resultLauncher.onResult, and other result types do nothing.
        if (requestCode == 20) {
            if (resultType == Activity.RESULT_CANCELED) {
                Logger.instance.logDebug("resultType", resultType.toString())
                resultLauncher?.onResult()
                return
            }
        }
    }

    fun openAppSettings() {

        try {

            val appDetailsIntent = Intent()
            appDetailsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri: Uri = Uri.fromParts("package", context.packageName, null)
            appDetailsIntent.data = uri

            // With no IntentStarter set, nothing is launched; any exception from building or
            // launching is printed and swallowed.
            resultLauncher?.launch(appDetailsIntent, 20)

        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }

    fun handlePermissionResults(activity: Activity?, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        var isRationale: Boolean = false
        var isGranted: Boolean = false
        var isNeverAskAgain: Boolean = false

        for (i in permissions.indices) {

            val permission: String = permissions[i]
            val result: Int = grantResults[i]
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so both enter this branch. The
            // rationale check and the self-check then split the result into rationale,
            // never-ask-again and granted. A null activity throws at the !! below.
            if (result <= 0) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permission)) {
                    isRationale = true
                } else {
                    // See if shouldShowRequestPermissionRationale is in "Don't ask again" state
                    val hasPermission: Int = ContextCompat.checkSelfPermission(context, permission)
                    if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                        isNeverAskAgain = true
                    } else {
                        isGranted = true;
                    }
                }
            } else {
                isGranted = true;
            }

        }

        // The three flags are independent, so one result can fire several callbacks, in the order
        // rationale, granted, never-ask-again. Each callback gets the full permissions array, not
        // only the matching entries.
        if (isRationale) {
            permissionCallback?.onRationaleRequired(requestCode, permissions)

        }
        if (isGranted) {
            permissionCallback?.onPermissionsGranted(requestCode, permissions)
        }

        if (isNeverAskAgain) {
            permissionCallback?.onNeverAskAgain(requestCode, true)
        }


    }


}
