/*
 * Wraps a generic request in the upgrade callback. It adds the installed version code to the
 * caller's JSON, requests the upgrade URL without a view or dialog, and calls onSuccess only when
 * data.is_upgrade is "1". Every other outcome, whether a reply without that flag or a network
 * failure, reaches onFailure with a CheckNoUpdateBean carrying a code and a message.
 */
package com.obdalin.mall.net.api

import android.content.Context

import com.obdalin.mall.constant.NetConstantValue
import com.obdalin.mall.model.CheckNoUpdateBean
import com.obdalin.mall.model.CheckUpgradeBean
import com.obdalin.mall.net.base.BaseNetCallBack
import com.obdalin.mall.net.base.CheckUpdateCallBack
import com.obdalin.mall.net.base.NetBase

import org.json.JSONObject

/**
 * 检查升级：带上本应用的版本号；没有新版本时走 onFailure
 */
class CheckUpgrade(private val context: Context): NetBase(context) {
    fun checkUpgrade(jsonObject: JSONObject, callBack: CheckUpdateCallBack<CheckUpgradeBean>) {
        try {
            // This mutates the caller's JSONObject. If the package lookup fails, the request is
            // still sent without version_code.
            jsonObject.put("version_code", context.packageManager.getPackageInfo(context.packageName, 0).versionCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val url = NetConstantValue.checkUpgradeUrl()
        request(url, jsonObject, null, false, CheckUpgradeBean::class.java, object : BaseNetCallBack<CheckUpgradeBean>() {
            override fun onSuccess(bean: CheckUpgradeBean) {
                if ("1" == bean.data.is_upgrade) {
                    callBack.onSuccess(bean)
                } else {
                    // Passes the reply's own code and message, with errorType 0.
                    callBack.onFailure(url, 0, bean.code, noUpdate(bean.code, bean.msg))
                }
            }

            override fun onFailure(url: String, errorType: Int, errorCode: Int) {
                // Network failures keep their error type and code but carry an empty message.
                callBack.onFailure(url, errorType, errorCode, noUpdate(errorCode, ""))
            }
        })
    }

    private fun noUpdate(code: Int, msg: String) = CheckNoUpdateBean().also {
        it.code = code
        it.msg = msg
    }
}
