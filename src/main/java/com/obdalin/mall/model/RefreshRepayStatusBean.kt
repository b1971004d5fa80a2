/*
 * Holds the reply when refreshing WeChat repayment status. data stays null until it is parsed, and
 * every field inside it is a string.
 */
package com.obdalin.mall.model

import java.io.Serializable

/**
 * 微信支付 刷新支付状态的返回体
 */
class RefreshRepayStatusBean: ResponseBean(), Serializable {
    var data:Data? = null

    inner class Data:Serializable{
        var amount = ""
        var customer_id = ""
        var bank_name = ""
        var order_id = ""
        var order_status = ""
        var mag = ""
    }
}
