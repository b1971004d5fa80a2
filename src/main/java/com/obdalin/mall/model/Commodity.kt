/*
 * Commodity fields are all strings; yuan reads price as cents.
 */
package com.obdalin.mall.model

import java.io.Serializable

/**
 * 商品，价格以分为单位
 */
class Commodity: Serializable {
    var commodity_id = ""
    var name = ""
    var price = ""
    var img_url = ""
}
