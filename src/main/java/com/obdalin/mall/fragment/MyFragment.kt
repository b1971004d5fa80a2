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

    override fun setContentView() = R.layout.fragment_my

    override fun findViews(rootView: View) {
        tv_user = rootView.findViewById(R.id.tv_user)
        rootView.findViewById<View>(R.id.tv_self_info).setOnClickListener {
            val target = if (UserUtil.isLogin(mContext)) SelfInfoActivity::class.java else LoginActivity::class.java
            gotoActivity(mContext, target, null)
        }
    }

    override fun setListensers() {
        tv_user?.setOnClickListener {
            if (!UserUtil.isLogin(mContext)) gotoActivity(mContext, LoginActivity::class.java, null)
        }
    }

    override fun initVariable() {
        refreshUserInfo()
    }

    fun refreshUserInfo() {
        val context = mContext ?: return
        tv_user?.text = if (UserUtil.isLogin(context)) "当前用户：" + UserUtil.getMobile(context) else "未登录，点击登录"
    }
}
