/*
 * Reuses the registration screen's layout, phone and password checks and success handling, and
 * only overrides send() so the checked JSON goes to the change-password request instead.
 */
package com.obdalin.mall.activity

import android.view.View

import com.obdalin.mall.model.ResponseBean
import com.obdalin.mall.net.api.ChangePwd
import com.obdalin.mall.net.base.BaseNetCallBack

import org.json.JSONObject

/**
 * 忘记密码：手机号和新密码交给服务端修改，成功后关闭
 */
class ChangePwdActivity: RegisteActivity() {
    override fun send(json: JSONObject, view: View, callBack: BaseNetCallBack<ResponseBean>) {
        ChangePwd(mContext).changePwd(json, view, callBack)
    }
}
