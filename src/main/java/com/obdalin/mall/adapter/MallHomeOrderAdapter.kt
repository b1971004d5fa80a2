/*
 * Lists the home orders, one row per order, with the commodity name and the amount formatted by
 * MallHomeInitAdapter.yuan. Only the repay button is clickable. It reports the row's adapter
 * position, which here indexes orderData directly because this list has no header row.
 */
package com.obdalin.mall.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.maibai.user.callback.MyItemClick
import com.obdalin.mall.model.HomeData
import com.zhichunroad.android.zhaduier.R

/**
 * 首页订单：每行一个订单和它的还款按钮
 */
class MallHomeOrderAdapter(private val context: Context, private val orderData: List<HomeData.Data.OrderData>?,
                           orderStatus: String?, private val itemClick: MyItemClick): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list gives zero rows, which is what keeps the !! in onBindViewHolder from being
     * reached with null.
     */
    override fun getItemCount() = orderData?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_order, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val order = orderData!![position]
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = order.commodity_name
        // The amount goes through the cents formatter, so "9900" shows ¥99.00.
        holder.itemView.findViewById<TextView>(R.id.tv_price).text = MallHomeInitAdapter.yuan(order.amount)
        // Each bind sets a fresh listener, replacing the one on a recycled view.
        holder.itemView.findViewById<TextView>(R.id.bt_repay).setOnClickListener { itemClick.onItemClick(it, holder.adapterPosition) }
    }
}
