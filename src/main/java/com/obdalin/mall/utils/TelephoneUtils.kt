package com.obdalin.mall.utils

import android.app.Activity
import android.content.Context

object TelephoneUtils {
    /**
     * The push registration id that the app has stored; empty while there is none.
     */
    @JvmStatic
    fun getPushId(context: Context): String =
            context.getSharedPreferences("push", Context.MODE_PRIVATE).getString("push_id", "") ?: ""

    /**
     * 弹窗时让窗口变暗
     */
    @JvmStatic
    fun changeDark(context: Context) = setAlpha(context, 0.5f)

    @JvmStatic
    fun changeLight(context: Context) = setAlpha(context, 1f)

    private fun setAlpha(context: Context, alpha: Float) {
        val window = (context as? Activity)?.window ?: return
        val params = window.attributes
        params.alpha = alpha
        window.attributes = params
    }
}
