/*
 * Fetches home data into HomeData; CommodityDetailActivity calls it with the customer id, no view
 * and the dialog flag on.
 */
package com.obdalin.mall.net.api

import android.content.Context
import android.view.View

import com.obdalin.mall.constant.NetConstantValue
import com.obdalin.mall.model.HomeData
import com.obdalin.mall.net.base.BaseNetCallBack
import com.obdalin.mall.net.base.NetBase

import org.json.JSONObject

/**
 * 首页数据
 */
class GetHomeData(context: Context?): NetBase(context) {
    fun getHomeData(jsonObject: JSONObject, view: View?, isShowDialog: Boolean, callBack: BaseNetCallBack<HomeData>) {
        request(NetConstantValue.getHomeDataUrl(), jsonObject, view, isShowDialog, HomeData::class.java, callBack)
    }
}
