/*
 * Builds the list of runtime permissions to request, each paired with a localized title, a
 * subtitle and an icon. Every call to getPermissions creates a new list in a fixed order: storage
 * or media audio, record audio, phone state, then contacts. The companion only constructs
 * instances.
 */
package unnamed

import android.content.Context
import android.os.Build

import com.garlevan.callrecorder.R

import java.util.ArrayList

internal class PermissionList 
{
    constructor(context: Context)
    {
        this.context = context
    }
    
    private val context: Context 
    
    // Rebuilds the list on every access. The JvmName renames the JVM getter so it does not clash
    // with the getPermissions() function, which has the same signature.
    val permissions: ArrayList<PermissionItem>
        @JvmName("permissionList") get() = getPermissions()

    fun getPermissions(): ArrayList<PermissionItem>
    {
        val permissions = arrayListOf<PermissionItem>()
        
        // From API 33 (TIRAMISU), READ_MEDIA_AUDIO replaces WRITE_EXTERNAL_STORAGE, keeping the
        // same title, subtitle and icon.
        val writeStoragePermissions: PermissionItem = 
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                PermissionItem(
                    ResourceResolver.resolveString(context, R.string.permission_storage),
                    ResourceResolver.resolveString(context, R.string.permission_storage_sub),
                    R.drawable.ic_perm_media_50dp,
                    android.Manifest.permission.READ_MEDIA_AUDIO)                
            } 
        
            else 
            {
                PermissionItem(
                    ResourceResolver.resolveString(context, R.string.permission_storage),
                    ResourceResolver.resolveString(context, R.string.permission_storage_sub),
                    R.drawable.ic_perm_media_50dp,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            
        permissions.add(writeStoragePermissions)
        
        val permissionRecord = PermissionItem(
            ResourceResolver.resolveString(context, R.string.permission_record),
            ResourceResolver.resolveString(context, R.string.permission_record_sub),
            R.drawable.ic_voicemail_50dp,
            android.Manifest.permission.RECORD_AUDIO)

        permissions.add(permissionRecord)
        
        val permissionCall: PermissionItem =
            PermissionItem(
                ResourceResolver.resolveString(context, R.string.permission_call),
                ResourceResolver.resolveString(context, R.string.permission_call_sub),
                R.drawable.ic_phone_50dp, 
                android.Manifest.permission.READ_PHONE_STATE)

        permissions.add(permissionCall)
        
        val permissionContact: PermissionItem =         
            PermissionItem(
                ResourceResolver.resolveString(context, R.string.permission_contact),
                ResourceResolver.resolveString(context, R.string.permission_contact_sub),
                R.drawable.ic_perm_identity_50dp,
                android.Manifest.permission.READ_CONTACTS)
            
        permissions.add(permissionContact)
        
        return permissions
    }

    companion object Factory
    {
        // Returns the companion object itself.
        val factory get() = this

        // Alias for create; each call returns a new PermissionList rather than a shared one.
        fun getInstance(context: Context) = create(context)

        fun create(context: Context): PermissionList 
        {
            return PermissionList(context)
        }
    }
}
