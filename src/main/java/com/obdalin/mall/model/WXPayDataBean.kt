/*
 * Holds the repayment amount, merchant and repay type, each with default text.
 */
package com.obdalin.mall.model

class WXPayDataBean {
    var amount = "0"    // 还款金额
    var merchant = "示例商户"   // 商户名（可选）
    var repay_type = "微信还款"    // 还款方式（可选）
}
