/*
 * Typed callback for the upgrade check; it differs from BaseNetCallBack only in the extra
 * CheckNoUpdateBean passed on failure.
 */
package com.obdalin.mall.net.base

import com.obdalin.mall.model.CheckNoUpdateBean

/**
 * 检查升级的回调：没有新版本时走 onFailure 并带上 CheckNoUpdateBean
 */
abstract class CheckUpdateCallBack<T> {
    abstract fun onSuccess(bean: T)

    abstract fun onFailure(url: String, errorType: Int, errorCode: Int, bean: CheckNoUpdateBean)
}
