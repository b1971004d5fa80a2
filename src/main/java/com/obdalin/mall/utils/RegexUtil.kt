/*
 * Validates mobile numbers; matches() must cover the whole string, so surrounding spaces fail, and
 * null is rejected.
 */
package com.obdalin.mall.utils

object RegexUtil {
    /**
     * 大陆手机号：11 位，1 开头，第二位 3-9
     */
    @JvmStatic
    fun IsTelephone(mobile: String?) = mobile != null && Regex("1[3-9]\\d{9}").matches(mobile)
}
