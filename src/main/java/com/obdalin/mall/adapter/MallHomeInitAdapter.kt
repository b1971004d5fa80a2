/*
 * Feeds a RecyclerView with one banner row followed by one row per commodity from the init data.
 * Position 0 has view type 0 and the banner layout, and every later position maps to
 * commodity[position - 1]. Clicks go out through MyItemClick: banners report their index in the
 * banner list, and commodity rows report their adapter position, so listeners subtract one. The
 * companion's price formatter and commodity binder are shared with the order list and the native
 * detail screen.
 */
package com.obdalin.mall.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.maibai.user.callback.MyItemClick
import com.obdalin.mall.model.Commodity
import com.obdalin.mall.model.HomeData
import com.obdalin.mall.utils.ImageLoaderUtil
import com.zhichunroad.android.zhaduier.R

import java.math.BigDecimal

/**
 * 首页商城：第 0 行为轮播图，第 1..n 行为商品
 */
class MallHomeInitAdapter(private val context: Context, private val initData: HomeData.Data.InitData?,
                          private val itemClick: MyItemClick): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null data gives no rows; otherwise one extra row is added for the banners. For example, 3
     * commodities give 4 rows, even when the banner list is empty.
     */
    override fun getItemCount() = if (initData == null) 0 else initData.commodity.size + 1

    override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.item_mall_banner else R.layout.item_mall_commodity
        return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        if (position == 0) {
            val llBanner = itemView.findViewById<LinearLayout>(R.id.ll_banner)
            // Clears the images of an earlier bind, so a rebound holder does not stack banners
            // twice.
            llBanner.removeAllViews()
            // Each image is one screen wide, and the images are laid side by side in the
            // LinearLayout.
            val width = context.resources.displayMetrics.widthPixels
            // The !! holds because getItemCount returns 0 for null data, so no bind happens.
            initData!!.banner.forEachIndexed { i, banner ->
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // i is the index in the banner list, not the adapter position.
                imageView.setOnClickListener { itemClick.onClickBanner(it, i) }
                llBanner.addView(imageView, LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT))
                ImageLoaderUtil(context).displayImage(banner.img_url, imageView)
            }
        } else {
            showCommodity(itemView, initData!!.commodity[position - 1])
            // adapterPosition is read at click time and includes the banner row, so the first
            // commodity reports 1.
            itemView.setOnClickListener { itemClick.onItemClick(it, holder.adapterPosition) }
        }
    }

    /**
     * Kept in the companion so other screens can use these without an adapter instance.
     */
    companion object {
        /**
         * 价格以分为单位，显示为元
         */
        fun yuan(cents: String) = "¥" + BigDecimal(if (cents.isEmpty()) "0" else cents).movePointLeft(2).toPlainString()

        /**
         * 商品的名称、价格和图片（商品行和商品详情共用）
         */
        fun showCommodity(view: View, commodity: Commodity) {
            // view must contain tv_name, tv_price and iv_picture, as the commodity item layout
            // does.
            view.findViewById<TextView>(R.id.tv_name).text = commodity.name
            // yuan moves the decimal point two places left: "12345" shows ¥123.45, "5" shows ¥0.05
            // and "" shows ¥0.00. A non-numeric price makes BigDecimal throw
            // NumberFormatException.
            view.findViewById<TextView>(R.id.tv_price).text = yuan(commodity.price)
            ImageLoaderUtil(view.context).displayImage(commodity.img_url, view.findViewById(R.id.iv_picture) as ImageView)
        }
    }
}
