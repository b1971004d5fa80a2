/*
 * Posts the given JSON to the app init URL and parses the reply as a plain ResponseBean. The view
 * and isShowDialog arguments are passed to request unchanged.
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
 * 上报应用初始化信息
 */
class AppInit(context: Context?): NetBase(context) {
    fun getData(jsonObject: JSONObject, view: View?, isShowDialog: Boolean, callBack: BaseNetCallBack<ResponseBean>) {
        request(NetConstantValue.appInitUrl(), jsonObject, view, isShowDialog, ResponseBean::class.java, callBack)
    }
}
