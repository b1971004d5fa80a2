/*
 * Posts JSON to the withdrawals bill URL and parses WithdrawalsBillBigBean, whose data_small holds
 * the consume id; the view and dialog flag are the caller's choice.
 */
package com.obdalin.mall.net.api

import android.content.Context
import android.view.View

import com.obdalin.mall.constant.NetConstantValue
import com.obdalin.mall.model.WithdrawalsBillBigBean
import com.obdalin.mall.net.base.BaseNetCallBack
import com.obdalin.mall.net.base.NetBase

import org.json.JSONObject

/**
 * 还款账单
 */
class GetWithdrawalsBill(context: Context?): NetBase(context) {
    fun getWithdrawalsBill(jsonObject: JSONObject, view: View?, isShowDialog: Boolean, callBack: BaseNetCallBack<WithdrawalsBillBigBean>) {
        request(NetConstantValue.getWithdrawalsBillUrl(), jsonObject, view, isShowDialog, WithdrawalsBillBigBean::class.java, callBack)
    }
}
