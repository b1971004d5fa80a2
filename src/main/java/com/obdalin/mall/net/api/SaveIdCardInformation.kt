/*
 * Posts ID card JSON with the dialog flag on and no view, and parses the reply as SaveIdCardBean,
 * whose data may be null.
 */
package com.obdalin.mall.net.api

import android.content.Context

import com.obdalin.mall.constant.NetConstantValue
import com.obdalin.mall.model.SaveIdCardBean
import com.obdalin.mall.net.base.BaseNetCallBack
import com.obdalin.mall.net.base.NetBase

import org.json.JSONObject

/**
 * 保存识别出的身份证信息
 */
class SaveIdCardInformation(context: Context?): NetBase(context) {
    fun saveIdCardInformation(jsonObject: JSONObject, callBack: BaseNetCallBack<SaveIdCardBean>) {
        request(NetConstantValue.saveIdCardInformationUrl(), jsonObject, null, true, SaveIdCardBean::class.java, callBack)
    }
}
