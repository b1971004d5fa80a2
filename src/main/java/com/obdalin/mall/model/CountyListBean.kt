/*
 * Only the nested item is Serializable, so a picked county can travel as an intent extra.
 */
package com.obdalin.mall.model

import java.io.Serializable

class CountyListBean {
    class CountyListItemBean: Serializable {
        var county_id = ""
        var county_name = ""
    }
}
