/*
 * Runs the login screen. onCreate registers for EventBus events, builds the Login request object
 * and fetches remote config, which shows or hides the register link. Tapping login first checks
 * READ_PHONE_STATE. Once it is granted, the phone number and password are validated and a message
 * is posted to mHandler, which waits for a push id before calling login. A login with a non-empty
 * token broadcasts refresh actions to other screens and closes this one. onClick copies mobile and
 * password into fields so the handler can read them later.
 */
package com.obdalin.mall.activity

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.obdalin.mall.base.BaseActivity
import com.obdalin.mall.constant.GlobalParams
import com.obdalin.mall.model.ConfigBean
import com.obdalin.mall.model.LoginBean
import com.obdalin.mall.model.eventbus.BaseEventBusBean
import com.obdalin.mall.net.api.GetConfig
import com.obdalin.mall.net.api.Login
import com.obdalin.mall.net.base.BaseNetCallBack
import com.obdalin.mall.utils.LogUtil
import com.obdalin.mall.utils.PermissionsChecker
import com.obdalin.mall.utils.RegexUtil
import com.obdalin.mall.utils.TelephoneUtils
import com.obdalin.mall.utils.ToastUtil
import com.ta.utdid2.android.utils.StringUtils
import com.tendcloud.tenddata.TCAgent
import com.zhichunroad.android.zhaduier.R
import com.zhy.autolayout.AutoLinearLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

class LoginActivity : BaseActivity(), View.OnClickListener {

    private var tv_forget: TextView? = null
    private var tv_registe: TextView? = null
    private var ll_back: AutoLinearLayout? = null
    private var et_mobile: EditText? = null
    private var et_password: EditText? = null
    private var bt_login: Button? = null

    /**
     * Filled in onClick just before validation and read later by mHandler when it calls login, so
     * they hold the values from the last accepted tap.
     */
    private var mobile = ""
    private var password = ""
    /**
     * Created in initData from onCreate; login dereferences it with !!, so it must exist before
     * any login message is handled.
     */
    private var mLogin: Login? = null
    private val TAG = "LoginActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts until onDestroy, so onEventMainThread receives every BaseEventBusBean
        // posted in between, including the one login itself posts.
        EventBus.getDefault().register(this)
        initData()
        getConfig()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initData() {
        mLogin = Login(mContext)
    }

    override fun setContentView(): Int {
        return R.layout.activity_login
    }

    override fun findViews() {
        ll_back = findViewById(R.id.ll_back)
        bt_login = findViewById(R.id.bt_login)
        tv_forget = findViewById(R.id.tv_forget)
        et_mobile = findViewById(R.id.et_mobile)
        et_password = findViewById(R.id.et_password)
        tv_registe = findViewById(R.id.tv_registe)
    }

    override fun setListensers() {
        // The !! calls require findViews to have run first and found all four views in
        // activity_login.
        bt_login!!.setOnClickListener(this)
        tv_forget!!.setOnClickListener(this)
        tv_registe!!.setOnClickListener(this)
        ll_back!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_back -> backActivity()
            R.id.bt_login -> {
                TCAgent.onEvent(mContext, "Click login", "点击登录")

                val mPermissionsChecker = PermissionsChecker(this)
                // If READ_PHONE_STATE is missing, control goes to PermissionsActivity with request
                // code 0 and nothing is validated or sent; the user must tap login again after
                // granting it.
                if (mPermissionsChecker.lacksPermissions(*PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(
                            this,
                            0,
                            PERMISSIONS,
                            "使用" + GlobalParams.getAppName(mContext) + "，需要允许以下权限\n获取手机信息"
                    )
                } else {
                    // Trimming drops leading and trailing spaces and control characters, so "
                    // abc123 " becomes "abc123" (6 chars) and passes the length check.
                    mobile = et_mobile!!.text.toString().trim { it <= ' ' }
                    password = et_password!!.text.toString().trim { it <= ' ' }

                    if (!RegexUtil.IsTelephone(mobile)) {
                        ToastUtil.showToast(mContext, "请输入正确的手机号码")
                        return
                    }
                    // Length is checked after trimming: 5 chars fails, 6 and 18 pass, 19 fails.
                    if (password.length < 6 || password.length > 18) {
                        ToastUtil.showToast(mContext, "请输入6~18位登录密码")
                        return
                    }

                    // Login is not called directly; this message starts mHandler's push-id wait
                    // with a retry count of 0 stored under "key".
                    val msg = Message()
                    msg.what = 380
                    val bundle = Bundle()
                    bundle.putInt("key", 0)
                    msg.data = bundle
                    mHandler.sendMessage(msg)
                }
            }
            R.id.tv_forget -> {
                val bundle = Bundle()
                // An empty Bundle is passed, so ChangePwdActivity gets no extras from here.
                gotoActivity(mContext, ChangePwdActivity::class.java, bundle)
            }

            R.id.tv_registe -> {
                gotoActivity(mContext, RegisteActivity::class.java, null)
            }
        }
    }

    private fun login(mobile: String, password: String) {
        try {
            val json = JSONObject()
            json.put("mobile", mobile)
            json.put("password", password)
            // The push id is read again here, so after the handler gives up it can still be empty
            // and the request is sent with that value.
            json.put("push_id", TelephoneUtils.getPushId(mContext))

            mLogin!!.Login(json, object : BaseNetCallBack<LoginBean>() {
                override fun onSuccess(bean: LoginBean) {
                    val data = bean.data
                    val token = data.token

                    // An empty token leaves the screen open with no message; only a non-empty
                    // token triggers the broadcast and the close.
                    if (!StringUtils.isEmpty(token)) {
                        // One event carries five actions, and each subscriber loops over msgs and
                        // acts on the ones it knows; MainActivity, for example, refreshes its mall
                        // and my pages.
                        val eventBean = BaseEventBusBean("refresh_home_action")
                        eventBean.addMsg("refresh_my_page_action")
                        eventBean.addMsg("refresh_confirm_order")
                        eventBean.addMsg("refresh_confirm_order_status")
                        eventBean.addMsg("refresh_web")
                        EventBus.getDefault().post(eventBean)
                        backActivity()
                    }
                }

                // Failures are ignored here, so the user stays on the login screen without
                // feedback from this class.
                override fun onFailure(url: String, errorType: Int, errorCode: Int) {
                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    @Subscribe
    fun onEventMainThread(event: BaseEventBusBean) {
        // Every action in the event is checked, so close_login_activity works wherever it sits in
        // msgs; other actions, including those login posts, are ignored.
        for (action in event.msgs) {
            when (action) {
                "close_login_activity" -> backActivity()
            }

        }
    }

    /**
     * Used both to check what is missing and to tell PermissionsActivity what to request.
     */
    private val PERMISSIONS = arrayOf(Manifest.permission.READ_PHONE_STATE)

    // Polls for the push id up to 7 times before logging in anyway
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                380 -> {
                    val bundle = msg.data

                    // The count starts at 0 from onClick, and each empty push id re-posts the
                    // message with the count plus one and no delay. The checks at counts 0 through
                    // 6 retry, and the check at 7 calls login whatever the push id is.
                    var mRegIdQueryTimes = bundle.getInt("key", 0)
                    val push_id = TelephoneUtils.getPushId(mContext)
                    LogUtil.d("ret", "reg_id = $push_id")
                    if (StringUtils.isEmpty(push_id)) {
                        if (mRegIdQueryTimes == 7) {
                            login(mobile, password)
                        } else {
                            val msgNext = Message()
                            msgNext.what = 380
                            val bundle2 = Bundle()
                            mRegIdQueryTimes++
                            bundle2.putInt("key", mRegIdQueryTimes)
                            msgNext.data = bundle2
                            sendMessage(msgNext)
                            // The count is 1 only on the first retry, so the wait toast shows once
                            // per login tap.
                            if (mRegIdQueryTimes == 1) {
                                ToastUtil.showToast(mContext, resources.getString(R.string.initialization_please_wait))
                            }
                        }
                    } else {
                        login(mobile, password)
                    }
                }
            }
        }
    }

    /**
     * Called from onCreate; its result only decides whether the register link is shown.
     */
    fun getConfig() {
        try {
            val mGetConfig = GetConfig(mContext)

            val json = JSONObject()
            // bt_login is passed to getData along with an empty JSON body.
            mGetConfig.getData(json, bt_login, true, object : BaseNetCallBack<ConfigBean>() {
                override fun onSuccess(bean: ConfigBean) {
                    val data = bean.data
                    val isShowRegiste = data.getObdalinMallRegister()

                    // Only the exact string "0" hides the link; any other value, null included,
                    // shows it.
                    if ("0" == isShowRegiste) {
                        tv_registe?.visibility = View.GONE
                    } else {
                        tv_registe?.visibility = View.VISIBLE
                    }
                }

                // On failure the link keeps the visibility set by the layout.
                override fun onFailure(url: String, errorType: Int, errorCode: Int) {
                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
