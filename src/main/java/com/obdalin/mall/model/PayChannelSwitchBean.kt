/*
 * Holds the repayment pay-channel switch reply, with separate switch sets for seg and all. Each
 * set marks WeChat, bank card and Alipay as 1 or 0 and gives a default channel code.
 */
package com.obdalin.mall.model

import java.io.Serializable

/**
 * 还款支付开关返回体
 */
class PayChannelSwitchBean: ResponseBean(), Serializable {
    var data:Data? = null

    inner class Data: Serializable {
        var seg:RepayType? = null
        var all:RepayType? = null

        inner class RepayType: Serializable {
            /************ 1支持支付方式 0不支持支付方式*************/
            var weixin = ""    // 微信
            var bank = ""    // 银行卡
            var alipay = ""    // 支付宝
            var payDefault = ""   // 默认支付 1 微信 2 支付宝 3 银行卡
        }
    }
}
