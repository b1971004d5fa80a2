package com.obdalin.mall.model

import java.io.Serializable

/**
 * 接口返回体的公共部分：code 为 0 表示成功，否则 msg 说明原因
 */
open class ResponseBean: Serializable {
    var code = 0
    var msg = ""
}
