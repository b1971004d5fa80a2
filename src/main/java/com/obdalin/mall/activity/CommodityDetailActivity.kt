/*
 * Shows one commodity in the native item layout: it fetches the whole home data for the current
 * customer, picks the commodity whose commodity_id matches the intent extra, and fills the views
 * through the adapter's shared binder.
 */
package com.obdalin.mall.activity

import com.obdalin.mall.adapter.MallHomeInitAdapter
import com.obdalin.mall.base.BaseActivity
import com.obdalin.mall.model.HomeData
import com.obdalin.mall.net.api.GetHomeData
import com.obdalin.mall.net.base.BaseNetCallBack
import com.obdalin.mall.utils.UserUtil
import com.zhichunroad.android.zhaduier.R

import org.json.JSONObject

/**
 * 商品详情（原生）：bundle 中 "commodity_id" 的商品，取自首页数据
 */
class CommodityDetailActivity: BaseActivity() {
    override fun setContentView() = R.layout.item_mall_commodity

    override fun findViews() {
        val commodityId = intent.getStringExtra("commodity_id")
        val json = JSONObject().put("customer_id", UserUtil.getId(mContext))
        GetHomeData(mContext).getHomeData(json, null, true, object : BaseNetCallBack<HomeData>() {
            override fun onSuccess(bean: HomeData) {
                // Missing data, missing init_data or no matching id leaves the layout unfilled; if
                // ids repeat, firstOrNull takes the first match.
                val commodity = bean.data?.init_data?.commodity?.firstOrNull { it.commodity_id == commodityId } ?: return
                // The decor view is the root, so findViewById reaches the name, price and picture
                // views of the content layout.
                MallHomeInitAdapter.showCommodity(window.decorView, commodity)
            }

            // Failures are ignored, so the screen simply stays empty.
            override fun onFailure(url: String, errorType: Int, errorCode: Int) {
            }
        })
    }

    override fun setListensers() {
    }
}
