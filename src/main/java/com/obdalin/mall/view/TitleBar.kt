/*
 * A TextView that styles itself in code with centred 18sp white text on the theme colour, so
 * layouts only need to set its text.
 */
package com.obdalin.mall.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

import com.zhichunroad.android.zhaduier.R

/**
 * 首页标题栏：主题色底上居中的标题
 */
class TitleBar(context: Context, attrs: AttributeSet?): TextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
        textSize = 18f
        setBackgroundColor(context.getColor(R.color.theme))
        setTextColor(context.getColor(R.color.white))
    }
}
