/*
 * Gives the string resource id of the text that NetBase's loading dialog shows.
 */
package com.obdalin.mall.utils

import com.zhichunroad.android.zhaduier.R

object MemoryAddressUtils {
    /**
     * 加载提示文字的资源 id
     */
    @JvmStatic
    fun loading() = R.string.loading
}
