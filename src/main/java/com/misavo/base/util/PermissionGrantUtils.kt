package com.misavo.base.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionGrantUtils {
    /**
     * True when every permission is granted; false without a context.
     */
    fun checkSelfPermission(context: Context?, permissions: Array<String>): Boolean =
        context != null && permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    // The answer comes back to the activity's onRequestPermissionsResult under requestCode
    fun verify(activity: Activity?, permissions: Array<String>, requestCode: Int) {
        if (activity != null) ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    // The answer comes back to the fragment's onRequestPermissionsResult under requestCode
    fun verify(fragment: Fragment, permissions: Array<String>, requestCode: Int) {
        fragment.requestPermissions(permissions, requestCode)
    }
}
