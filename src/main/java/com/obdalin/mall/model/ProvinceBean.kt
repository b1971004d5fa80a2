/*
 * Province row; province_id selects the cities shown in the address picker.
 */
package com.obdalin.mall.model

import java.io.Serializable

class ProvinceBean: Serializable {
    var province_id = ""
    var province_name = ""
}
