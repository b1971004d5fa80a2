/*
 * Raw-text callback used by NetBase.post; NetBase.parsed wraps a BaseNetCallBack in it.
 */
package com.obdalin.mall.net.base

/**
 * NetBase 的原始回调，在主线程调用：result 为服务器返回的文本
 */
interface CallBack {
    fun onSuccess(result: String?, url: String?)

    fun onFailure(result: String?, errorType: Int, errorCode: Int)
}
