/*
 * Forwards debug messages to Android's Log under the caller's tag.
 */
package com.obdalin.mall.utils

import android.util.Log

object LogUtil {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
