/*
 * Shares one Gson instance to turn JSON text into an instance of a given class.
 */
package com.obdalin.mall.utils

import com.google.gson.Gson

object GsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun <T> json2bean(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
