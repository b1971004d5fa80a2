/*
 * Self-info response whose fields are all strings, defaulting to empty.
 */
package com.obdalin.mall.model

import java.io.Serializable

/**
 * 个人信息返回体
 */
class SelfInfoBean: ResponseBean(), Serializable {
    var data = Data()

    class Data: Serializable {
        var user_name = ""
        var id_card_num = ""
        var font_img_url = ""
        var back_img_url = ""
        var qq_num = ""
        var user_big_address = ""
        var user_address = ""
        var company_name = ""
        var company_phone = ""
        var company_big_address = ""
        var company_address = ""
        // Pins the JVM getter name, so Java callers use exactly getIs_can_change.
        @get:JvmName("getIs_can_change")
        var is_can_change = ""    // 1 可以修改
        var alert_msg = ""
    }
}
