/*
 * ID card save response; data is nullable, so check it before reading qualified or reason.
 */
package com.obdalin.mall.model

import java.io.Serializable

/**
 * 保存身份证信息返回体
 */
class SaveIdCardBean: ResponseBean(), Serializable {
    var data: Data? = null

    class Data: Serializable {
        var qualified = ""    // 0 不合格
        var reason = ""
    }
}
