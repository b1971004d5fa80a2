/*
 * Collects a phone number and a password, checks them locally and hands them as JSON to send().
 * Subclasses override send() to call a different endpoint while keeping the layout, the checks and
 * the success handling. BaseActivity calls findViews before setListensers, so the title is filled
 * before the confirm button is wired.
 */
package com.obdalin.mall.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.obdalin.mall.base.BaseActivity
import com.obdalin.mall.model.ResponseBean
import com.obdalin.mall.net.api.Registe
import com.obdalin.mall.net.base.BaseNetCallBack
import com.obdalin.mall.utils.RegexUtil
import com.obdalin.mall.utils.ToastUtil
import com.zhichunroad.android.zhaduier.R

import org.json.JSONObject

/**
 * 注册：手机号和密码（与登录同样的检查）交给服务端，成功后关闭。标题取自清单的 label
 */
open class RegisteActivity: BaseActivity() {
    override fun setContentView() = R.layout.activity_registe

    override fun findViews() {
        // title is the activity label, so each subclass shows its own label here and in the
        // success toast.
        findViewById<TextView>(R.id.tv_title).text = title
    }

    override fun setListensers() {
        findViewById<View>(R.id.ll_back).setOnClickListener { backActivity() }
        findViewById<View>(R.id.bt_confirm).setOnClickListener { submit(it) }
    }

    private fun submit(button: View) {
        // Trimming with <= ' ' strips spaces and control characters from both ends, like Java's
        // String.trim.
        val mobile = findViewById<EditText>(R.id.et_mobile).text.toString().trim { it <= ' ' }
        val password = findViewById<EditText>(R.id.et_password).text.toString().trim { it <= ' ' }
        if (!RegexUtil.IsTelephone(mobile)) {
            ToastUtil.showToast(mContext, "请输入正确的手机号码")
            return
        }
        // Length is counted after trimming: 6 to 18 characters pass, while 5 or 19 show the toast
        // and stop.
        if (password.length < 6 || password.length > 18) {
            ToastUtil.showToast(mContext, "请输入6~18位登录密码")
            return
        }
        val json = JSONObject().put("mobile", mobile).put("password", password)
        // The tapped button is passed on as the request's view argument.
        send(json, button, object : BaseNetCallBack<ResponseBean>() {
            override fun onSuccess(bean: ResponseBean) {
                ToastUtil.showToast(mContext, title.toString() + "成功")
                backActivity()
            }

            // A failure does nothing here, and the screen stays open.
            override fun onFailure(url: String, errorType: Int, errorCode: Int) {
            }
        })
    }

    /**
     * Hook for subclasses; by default it posts to the registration endpoint.
     */
    protected open fun send(json: JSONObject, view: View, callBack: BaseNetCallBack<ResponseBean>) {
        Registe(mContext).registe(json, view, callBack)
    }
}
