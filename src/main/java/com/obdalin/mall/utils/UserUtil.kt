/*
 * Keeps the logged-in user's fields in the "user" shared preferences. Every read and write goes
 * through prefs, which also remembers the application context, so getOnVerify can read without
 * being given one.
 */
package com.obdalin.mall.utils

import android.content.Context
import android.content.SharedPreferences

import com.obdalin.mall.model.LoginBean

/**
 * The logged-in customer, as Login stored it.
 */
object UserUtil {
    /**
     * Set by the first prefs call; until then getOnVerify returns an empty string.
     */
    private var appContext: Context? = null
    /**
     * Held only in this object's memory, not in the preferences, so it is lost when the process
     * ends.
     */
    private var sfzFront = ""

    private fun prefs(context: Context): SharedPreferences {
        appContext = context.applicationContext
        return context.getSharedPreferences("user", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun saveUser(context: Context, data: LoginBean.Data) {
        // A null field removes its key, so later reads fall back to an empty string. apply() makes
        // the new values visible to reads in this process at once.
        prefs(context).edit()
                .putString("customer_id", data.customer_id)
                .putString("token", data.token)
                .putString("mobile", data.mobile)
                .putString("on_verify", data.on_verify)
                .apply()
    }

    @JvmStatic
    fun getId(context: Context) = prefs(context).getString("customer_id", "") ?: ""

    @JvmStatic
    fun getMobile(context: Context) = prefs(context).getString("mobile", "") ?: ""

    @JvmStatic
    fun isLogin(context: Context) = !prefs(context).getString("token", "").isNullOrEmpty()

    /**
     * 1: the commodity detail opens as a native screen
     */
    @JvmStatic
    fun getOnVerify() = appContext?.let { prefs(it).getString("on_verify", "") } ?: ""

    /**
     * 身份证正面照片（Base64）
     */
    @JvmStatic
    fun setSFZfront(base64: String) {
        sfzFront = base64
    }
}
