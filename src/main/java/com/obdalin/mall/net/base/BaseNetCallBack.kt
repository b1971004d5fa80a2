/*
 * Typed callback that receives either the parsed bean or the failure details.
 */
package com.obdalin.mall.net.base

/**
 * 接口回调：成功时得到解析好的返回体
 */
abstract class BaseNetCallBack<T> {
    abstract fun onSuccess(bean: T)

    abstract fun onFailure(url: String, errorType: Int, errorCode: Int)
}
