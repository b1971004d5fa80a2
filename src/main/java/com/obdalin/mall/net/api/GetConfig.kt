/*
 * Posts JSON to the config URL and parses ConfigBean, whose data carries the register flag; the
 * view and dialog flag come from the caller.
 */
package com.obdalin.mall.net.api

import android.content.Context
import android.view.View

import com.obdalin.mall.constant.NetConstantValue
import com.obdalin.mall.model.ConfigBean
import com.obdalin.mall.net.base.BaseNetCallBack
import com.obdalin.mall.net.base.NetBase

import org.json.JSONObject

/**
 * 获取配置
 */
class GetConfig(context: Context?): NetBase(context) {
    fun getData(jsonObject: JSONObject, view: View?, isShowDialog: Boolean, callBack: BaseNetCallBack<ConfigBean>) {
        request(NetConstantValue.getConfigUrl(), jsonObject, view, isShowDialog, ConfigBean::class.java, callBack)
    }
}
