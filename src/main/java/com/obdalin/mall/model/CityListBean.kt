package com.obdalin.mall.model

import java.io.Serializable

/**
 * Only the nested item is Serializable, which lets a picked city travel as an intent extra.
 */
class CityListBean {
    class CityListItemBean: Serializable {
        var city_id = ""
        var city_name = ""
    }
}
