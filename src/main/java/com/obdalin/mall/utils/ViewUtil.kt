package com.obdalin.mall.utils

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context

/**
 * One loading dialog at a time: a new one replaces the open one; NetBase closes it when the answer
 * comes.
 */
object ViewUtil {
    private var loadingDialog: Dialog? = null

    @JvmStatic
    fun createLoadingDialog(context: Context, text: String, cancelable: Boolean): Dialog {
        dismissLoadingDialog()
        val dialog = ProgressDialog(context)
        dialog.setMessage(text)
        dialog.setCancelable(cancelable)
        dialog.show()
        loadingDialog = dialog
        return dialog
    }

    @JvmStatic
    fun dismissLoadingDialog() {
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        loadingDialog = null
    }
}
