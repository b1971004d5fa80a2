/*
 * Repayment bill response; data_small starts as an empty DataSmall rather than null.
 */
package com.obdalin.mall.model

import java.io.Serializable

/**
 * 还款账单返回体：type 为 2 时有账单
 */
class WithdrawalsBillBigBean: ResponseBean(), Serializable {
    var type = ""
    var data_small = DataSmall()

    class DataSmall: Serializable {
        var consume_id = ""
    }
}
