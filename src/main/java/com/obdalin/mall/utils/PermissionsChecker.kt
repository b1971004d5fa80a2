package com.obdalin.mall.utils

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

class PermissionsChecker(private val context: Context) {
    /**
     * true when any of the permissions is not granted
     */
    fun lacksPermissions(vararg permissions: String) = permissions.any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_DENIED
    }
}
