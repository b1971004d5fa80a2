/*
 * Posts login JSON with the dialog flag on and no view. It wraps the caller's callback so that a
 * successful reply's data is saved through UserUtil before the caller's onSuccess runs. Failures
 * pass through unchanged.
 */
package com.obdalin.mall.net.api

import android.content.Context

import com.obdalin.mall.constant.NetConstantValue
import com.obdalin.mall.model.LoginBean
import com.obdalin.mall.net.base.BaseNetCallBack
import com.obdalin.mall.net.base.NetBase
import com.obdalin.mall.utils.UserUtil

import org.json.JSONObject

/**
 * 登录：成功时先保存登录的用户，再交给回调
 */
class Login(private val context: Context): NetBase(context) {
    fun Login(jsonObject: JSONObject, callBack: BaseNetCallBack<LoginBean>) {
        request(NetConstantValue.loginUrl(), jsonObject, null, true, LoginBean::class.java, object : BaseNetCallBack<LoginBean>() {
            override fun onSuccess(bean: LoginBean) {
                // Saved first, so the caller can already read the stored user inside its
                // onSuccess.
                UserUtil.saveUser(context, bean.data)
                callBack.onSuccess(bean)
            }

            override fun onFailure(url: String, errorType: Int, errorCode: Int) {
                callBack.onFailure(url, errorType, errorCode)
            }
        })
    }
}
