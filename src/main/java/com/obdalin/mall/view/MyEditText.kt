/*
 * A horizontal row holding a label, an input field and an optional action text, all set from the
 * label and action XML attributes. By weight, the label takes 2 parts of the width and the input
 * 5, while the action keeps its own width. Callers read the trimmed input with getEditTextString,
 * fill it with setText and hear action taps through setListener.
 */
package com.obdalin.mall.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.zhichunroad.android.zhaduier.R

/**
 * 带标题的输入框，右端可有一个操作（app:action），点击时回调 onRightClick(本控件)
 */
class MyEditText(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    interface MyEditTextListener {
        fun onRightClick(v: View): Boolean
    }

    private val editText = EditText(context)
    private val actionView = TextView(context)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MyEditText)
        val label = a.getString(R.styleable.MyEditText_label) ?: ""
        val action = a.getString(R.styleable.MyEditText_action)
        // Both attributes are read before recycle, because the typed array must not be used
        // afterwards.
        a.recycle()
        gravity = Gravity.CENTER_VERTICAL
        setPadding(24, 0, 24, 0)
        setBackgroundColor(context.getColor(R.color.white))
        val labelView = TextView(context)
        labelView.text = label
        labelView.setTextColor(context.getColor(R.color.black))
        addView(labelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
        // The hint is built from the label, so a view without a label shows only the 请输入 prefix.
        editText.hint = "请输入$label"
        editText.background = null
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f))
        actionView.text = action
        actionView.setTextColor(context.getColor(R.color.theme))
        // A missing or empty action hides the action view with GONE, so it takes no space.
        actionView.visibility = if (action.isNullOrEmpty()) View.GONE else View.VISIBLE
        addView(actionView)
    }

    fun setListener(listener: MyEditTextListener) {
        // The listener's Boolean result is ignored, and a later call replaces the earlier
        // listener.
        actionView.setOnClickListener { listener.onRightClick(this) }
    }

    /**
     * Input made only of spaces reads as an empty string.
     */
    fun getEditTextString() = editText.text.toString().trim()

    fun setText(text: String?) {
        editText.setText(text)
    }
}
