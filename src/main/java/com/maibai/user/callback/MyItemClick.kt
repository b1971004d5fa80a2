package com.maibai.user.callback

import android.view.View

/**
 * 列表点击：轮播图第 position 张，或第 position 行
 */
interface MyItemClick {
    fun onClickBanner(view: View, position: Int)

    fun onItemClick(view: View, position: Int)
}
