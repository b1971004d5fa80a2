/*
 * Home screen response whose data may be null. Within data, init_data feeds the banner and
 * commodity rows, order_data feeds the order list, and show_frame describes the popup.
 */
package com.obdalin.mall.model

import java.io.Serializable

/**
 * 首页数据返回体
 */
class HomeData: ResponseBean(), Serializable {
    var data: Data? = null

    class Data: Serializable {
        var order_status = ""    // 0 没有订单
        var init_data: InitData? = null
        /**
         * Defaults to an empty list rather than null, so the order adapter can get zero rows.
         */
        var order_data = ArrayList<OrderData>()
        var show_frame: ShowFrame? = null

        fun getShowFrame() = show_frame

        class InitData: Serializable {
            var banner = ArrayList<Banner>()
            var commodity = ArrayList<Commodity>()
            var ava_amount = ""    // 可用额度，以分为单位

            class Banner: Serializable {
                var url = ""
                var img_url = ""
            }
        }

        class OrderData: Serializable {
            var order_id = ""
            var commodity_name = ""
            var amount = ""
        }
    }

    /**
     * 首页弹窗：show 0 不弹，1 第一种样式，其他 第二种样式
     */
    class ShowFrame: Serializable {
        /**
         * The default 0 means no popup is shown.
         */
        var show = 0
        var subhead = ""
        var desc = ""
        var button = ""
    }
}
