package com.obdalin.mall.constant

import android.content.Context

/**
 * Static helpers callable from Java: the app label read through the package manager, and a fixed
 * path segment.
 */
object GlobalParams {
    /**
     * 应用名称（清单中的 label）
     */
    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * 商城网页地址中本应用的路径
     */
    @JvmStatic
    fun getUrlPath() = "zhaduier"
}
