/*
 * Shows who is logged in and routes the self-info entry to SelfInfoActivity, or to LoginActivity
 * when no one is logged in. BaseFragment calls findViews, setListensers and initVariable once when
 * the view is created. refreshUserInfo can be called again later to update the label.
 */
package com.obdalin.mall.fragment

import android.view.View
import android.widget.TextView

import com.obdalin.mall.activity.LoginActivity
import com.obdalin.mall.activity.SelfInfoActivity
import com.obdalin.mall.base.BaseFragment
import com.obdalin.mall.utils.UserUtil
import com.zhichunroad.android.zhaduier.R

/**
 * 我的：显示登录的用户，进入个人信息（未登录时先登录）
 */
class MyFragment: BaseFragment() {
    private var tv_user: TextView? = null
    private var tv_self_info: View? = null

    override fun setContentView() = R.layout.fragment_my

    override fun findViews(rootView: View) {
        tv_user = rootView.findViewById(R.id.tv_user)
        tv_self_info = rootView.findViewById(R.id.tv_self_info)
    }

    override fun setListensers() {
        tv_self_info?.setOnClickListener {
            // Login state is checked at tap time, not when the listener is set.
            val target = if (UserUtil.isLogin(mContext)) SelfInfoActivity::class.java else LoginActivity::class.java
            gotoActivity(mContext, target, null)
        }
    }

    override fun initVariable() {
        refreshUserInfo()
    }

    fun refreshUserInfo() {
        // Returns early when the fragment has no context yet.
        val context = mContext ?: return
        tv_user?.text = if (UserUtil.isLogin(context)) "当前用户：" + UserUtil.getMobile(context) else "未登录"
    }
}
