/*
 * Runs a permission request on behalf of a caller. The companion's startActivityForResult packs
 * the permission names and an explanation message into the intent. onCreate asks the system for
 * them, and onRequestPermissionsResult either finishes with RESULT_OK when every result is granted
 * or shows the message in a dialog whose button finishes with RESULT_CANCELED.
 */
package com.obdalin.mall.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat

/**
 * 申请权限：全部允许时返回 RESULT_OK；被拒绝时显示说明，返回 RESULT_CANCELED
 */
class PermissionsActivity: Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when state is being restored, so a recreated activity does not issue the same
        // request a second time.
        if (savedInstanceState == null) {
            // A missing extra becomes an empty array; the request code is not checked in the
            // result callback.
            ActivityCompat.requestPermissions(this, intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: arrayOf(), 0)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // all() is true for an empty array, so an empty grant result counts as granted.
        if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            setResult(RESULT_OK)
            finish()
        } else {
            // Not cancelable, so back or outside taps cannot close the screen without the canceled
            // result being set.
            AlertDialog.Builder(this)
                    .setMessage(intent.getStringExtra(EXTRA_MESSAGE))
                    .setCancelable(false)
                    .setPositiveButton("确定") { _, _ ->
                        setResult(RESULT_CANCELED)
                        finish()
                    }
                    .show()
        }
    }

    companion object {
        private const val EXTRA_PERMISSIONS = "permissions"
        private const val EXTRA_MESSAGE = "message"

        @JvmStatic
        fun startActivityForResult(activity: Activity, requestCode: Int, permissions: Array<String>, message: String) {
            val intent = Intent(activity, PermissionsActivity::class.java)
                    .putExtra(EXTRA_PERMISSIONS, permissions)
                    .putExtra(EXTRA_MESSAGE, message)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
