/*
 * Config response; the nested getter returns the raw register flag string, which is empty until
 * set.
 */
package com.obdalin.mall.model

import java.io.Serializable

/**
 * 配置返回体
 */
class ConfigBean: ResponseBean(), Serializable {
    var data = Data()

    class Data: Serializable {
        var obdalin_mall_register = ""    // 0 不显示注册入口

        fun getObdalinMallRegister() = obdalin_mall_register
    }
}
