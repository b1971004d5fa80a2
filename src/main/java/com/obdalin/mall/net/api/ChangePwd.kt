/*
 * Posts JSON to the change-password URL with the dialog flag fixed to true and a plain
 * ResponseBean reply; ChangePwdActivity calls it in place of registration.
 */
package com.obdalin.mall.net.api

import android.content.Context
import android.view.View

import com.obdalin.mall.constant.NetConstantValue
import com.obdalin.mall.model.ResponseBean
import com.obdalin.mall.net.base.BaseNetCallBack
import com.obdalin.mall.net.base.NetBase

import org.json.JSONObject

/**
 * 修改密码
 */
class ChangePwd(context: Context?): NetBase(context) {
    fun changePwd(jsonObject: JSONObject, view: View?, callBack: BaseNetCallBack<ResponseBean>) {
        request(NetConstantValue.changePwdUrl(), jsonObject, view, true, ResponseBean::class.java, callBack)
    }
}
