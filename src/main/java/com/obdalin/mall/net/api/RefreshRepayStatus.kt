/*
 * Posts a signed JSON request to the repayment-status URL and hands the reply to a typed callback.
 * refreshRepayStatus signs the input, sends it through NetBase's POST helper and routes the raw
 * text to successHandle or failureHandle. successHandle parses the text into
 * RefreshRepayStatusBean. When the network layer returns a null body, neither handler runs, so the
 * caller's callback is never called.
 */
package com.obdalin.mall.net.api

import android.content.Context
import android.view.View

import com.obdalin.mall.constant.NetConstantValue
import com.obdalin.mall.model.RefreshRepayStatusBean
import com.obdalin.mall.net.base.BaseNetCallBack
import com.obdalin.mall.net.base.CallBack
import com.obdalin.mall.net.base.NetBase
import com.obdalin.mall.utils.GsonUtil
import com.obdalin.mall.utils.SignUtils

import org.json.JSONObject

/**
 * 刷新还款状态
 */
class RefreshRepayStatus(context: Context?): NetBase(context) {
    private val url = NetConstantValue.refreshRepayStatusUrl()
    private val mContext = context

    fun refreshRepayStatus(jsonObject: JSONObject,
                           view: View,
                           isShowDialog: Boolean,
                           callBack: BaseNetCallBack<RefreshRepayStatusBean>){
        try {
            val json = SignUtils.signJsonNotContainList(jsonObject)
            getDataFromServerByPost(url,json,view,isShowDialog,object : CallBack{
                override fun onFailure(result: String?, errorType: Int, errorCode: Int) {
                    result?.let { failureHandle(it, errorType, errorCode,callBack) }
                }

                override fun onSuccess(result: String?, url: String?) {
                    result?.let { successHandle(it,callBack) }
                }

            })
        }catch (e:Exception){
            // A failure while signing or sending is only printed, and the callback hears nothing.
            e.printStackTrace()
        }
    }

    private fun successHandle(result: String,mResponseCallBack:BaseNetCallBack<RefreshRepayStatusBean>){
        try {
            // An answer that fails to parse goes to onFailure as ERROR_NET.
            val mResponseBean =  GsonUtil.json2bean(result,RefreshRepayStatusBean::class.java)
            mResponseCallBack.onSuccess(mResponseBean)
        }catch (e:Exception){
            e.printStackTrace()
            // Because onSuccess sits inside the same try, an exception thrown by the caller's own
            // onSuccess also lands here and triggers onFailure afterwards.
            mResponseCallBack.onFailure(result, NetBase.ERROR_NET, -1)
        }
    }

    private fun failureHandle(result: String, errorType: Int, errorCode: Int,mResponseCallBack:BaseNetCallBack<RefreshRepayStatusBean>){
        try {
            // Errors thrown by the caller's onFailure are caught and only printed.
            mResponseCallBack.onFailure(result, errorType, errorCode)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
