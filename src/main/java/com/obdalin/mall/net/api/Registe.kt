/*
 * Posts registration JSON to the register URL with the dialog flag on and a plain ResponseBean
 * reply; RegisteActivity.send calls it after its local checks.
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
 * 注册
 */
class Registe(context: Context?): NetBase(context) {
    fun registe(jsonObject: JSONObject, view: View?, callBack: BaseNetCallBack<ResponseBean>) {
        request(NetConstantValue.registeUrl(), jsonObject, view, true, ResponseBean::class.java, callBack)
    }
}
