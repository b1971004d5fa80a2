/*
 * Holds a payment confirmation reply: code, msg, and data with order id, trade number and Alipay
 * URL.
 */
package com.obdalin.mall.model

import java.io.Serializable

/**
 * 支付成功返回体
 */
class PayConfirmBean: Serializable {
    var code = 0
    var msg = ""
    var data =  Data()

    inner class Data: Serializable {
        var order_id = ""
        var trade_no = ""
        var alipay_url = ""
    }
}
