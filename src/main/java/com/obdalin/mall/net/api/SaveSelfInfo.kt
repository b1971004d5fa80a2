/*
 * Posts self-info JSON to the save URL, leaving the view and dialog choice to the caller, and
 * parses the reply as a plain ResponseBean.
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
 * 保存个人信息
 */
class SaveSelfInfo(context: Context?): NetBase(context) {
    fun saveSelfInfo(jsonObject: JSONObject, view: View?, isShowDialog: Boolean, callBack: BaseNetCallBack<ResponseBean>) {
        request(NetConstantValue.saveSelfInfoUrl(), jsonObject, view, isShowDialog, ResponseBean::class.java, callBack)
    }
}
