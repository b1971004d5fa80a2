/*
 * Login response; Login saves data through UserUtil before handing the bean to the caller.
 */
package com.obdalin.mall.model

import java.io.Serializable

/**
 * 登录返回体
 */
class LoginBean: ResponseBean(), Serializable {
    var data = Data()

    class Data: Serializable {
        var customer_id = ""
        var token = ""
        var mobile = ""
        var on_verify = ""    // 1 商品详情用原生页面
    }
}
