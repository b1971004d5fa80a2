/*
 * Posts JSON to the self-info URL and parses SelfInfoBean; the view and dialog flag are passed
 * through from the caller unchanged.
 */
package com.obdalin.mall.net.api

import android.content.Context
import android.view.View

import com.obdalin.mall.constant.NetConstantValue
import com.obdalin.mall.model.SelfInfoBean
import com.obdalin.mall.net.base.BaseNetCallBack
import com.obdalin.mall.net.base.NetBase

import org.json.JSONObject

/**
 * 获取个人信息
 */
class GetSelfInfo(context: Context?): NetBase(context) {
    fun getSelfInfo(jsonObject: JSONObject, view: View?, isShowDialog: Boolean, callBack: BaseNetCallBack<SelfInfoBean>) {
        request(NetConstantValue.getSelfInfoUrl(), jsonObject, view, isShowDialog, SelfInfoBean::class.java, callBack)
    }
}
