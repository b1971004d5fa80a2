/*
 * Builds the upgrade notice from the given explanation and opens apkUrl with an ACTION_VIEW intent
 * when update is pressed.
 */
package com.obdalin.mall.utils

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 升级提示：立即更新把下载地址交给系统下载；upgradeType 为 "1" 时强制升级，不能稍后再说
 */
class UpdateManager(private val context: Context, private val apkUrl: String,
                    private val explain: String, private val upgradeType: String) {

    fun showNoticeDialog(): AlertDialog {
        // Only the exact string "1" forces the upgrade. Any other value, empty included, lets the
        // user cancel or postpone.
        val forced = "1" == upgradeType
        val builder = AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(explain)
                .setCancelable(!forced)
                .setPositiveButton("立即更新", null)
        if (!forced) {
            builder.setNegativeButton("稍后再说", null)
        }
        // The positive listener is attached after show() because getButton returns null before
        // that. A listener given to setPositiveButton would also close the dialog after every
        // click.
        val dialog = builder.show()
        // A forced upgrade keeps the dialog up after the download is handed on.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)))
            if (!forced) dialog.dismiss()
        }
        return dialog
    }
}
