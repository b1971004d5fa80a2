/*
 * Shows a short toast, and does nothing for a null context or a null or empty message, so an empty
 * server msg shows nothing.
 */
package com.obdalin.mall.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    @JvmStatic
    fun showToast(context: Context?, msg: String?) {
        if (context != null && !msg.isNullOrEmpty()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
