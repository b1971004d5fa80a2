/*
 * Serves pages straight from the given list, so page n is fragments[n], and a null list means no
 * pages.
 */
package com.obdalin.mall.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * 页面顺序即列表顺序
 */
class MyViewPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>?): FragmentPagerAdapter(fm) {
    override fun getItem(position: Int) = fragments!![position]

    override fun getCount() = fragments?.size ?: 0
}
