/*
 * Robolectric tests of the login screen and of the register and change-password screens it links
 * to. Each test runs against a Backend rule whose mock server records posted bodies and answers
 * with JSON the test sets. The helpers start the activity, granting READ_PHONE_STATE first unless
 * told not to, and fill the mobile and password fields before clicking login. Answers arrive from
 * OkHttp threads, so tests wait with backend.body, waitUntil or settle before checking toasts,
 * finishing or stored user data.
 */
package com.obdalin.mall

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.EditText

import com.obdalin.mall.activity.ChangePwdActivity
import com.obdalin.mall.activity.LoginActivity
import com.obdalin.mall.activity.PermissionsActivity
import com.obdalin.mall.activity.RegisteActivity
import com.obdalin.mall.model.eventbus.BaseEventBusBean
import com.obdalin.mall.utils.UserUtil
import com.zhichunroad.android.zhaduier.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val backend = Backend()

    /**
     * A subscriber that collects every msg of each BaseEventBusBean in order, so a test can check
     * which refresh actions a login broadcasts.
     */
    class Actions {
        val actions = ArrayList<String>()

        @Subscribe
        fun onEvent(event: BaseEventBusBean) {
            actions.addAll(event.msgs)
        }
    }

    private fun start(grant: Boolean = true): LoginActivity = launch(grant).get()

    private fun launch(grant: Boolean = true): ActivityController<LoginActivity> {
        // Without the grant the permission stays denied, which the no-grant test depends on.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        return Robolectric.buildActivity(LoginActivity::class.java).setup()
    }

    /**
     * Sets both fields before clicking, so each call fully replaces the earlier input.
     */
    private fun LoginActivity.login(mobile: String, password: String) {
        findViewById<EditText>(R.id.et_mobile).setText(mobile)
        findViewById<EditText>(R.id.et_password).setText(password)
        findViewById<View>(R.id.bt_login).performClick()
    }

    @Test
    fun phoneAndPasswordAreCheckedFirst() {
        val activity = start()
        // The number fails because its second digit is 2, outside the allowed 3–9.
        activity.login("12800138000", "123456")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // The spaces around the number do not fail the phone check, so this toast comes from the
        // five-character password being shorter than six.
        activity.login(" 13800138000 ", "12345")
        assertEquals("请输入6~18位登录密码", ShadowToast.getTextOfLatestToast())
        // settle gives any request that went out time to arrive before zero login posts are
        // asserted.
        settle()
        assertEquals(0, backend.count("api/login"))
    }

    @Test
    fun withoutPhoneStateTheLoginAsksForIt() {
        val activity = start(grant = false)
        activity.login("13800138000", "123456")
        assertEquals(PermissionsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aTokenRefreshesThePagesAndClosesTheScreen() {
        // This answer's customer_id and on_verify are the values read back from UserUtil below.
        backend.on("api/login", """{"code":0,"data":{"customer_id":"1","token":"abc","mobile":"13800138000","on_verify":"1"}}""")
        val screen = launch()
        val activity = screen.get()
        val actions = Actions()
        // Registered after setup, so only events caused by the login are collected.
        EventBus.getDefault().register(actions)
        activity.login("13800138000", "123456")
        val request = backend.json("api/login")
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.initialization_please_wait), ShadowToast.getTextOfLatestToast())
        assertEquals("123456", request.getString("password"))
        // No push id has been stored, so the request carries an empty string.
        assertEquals("", request.getString("push_id"))
        waitUntil { activity.isFinishing }
        // The order of these five actions is part of what is checked.
        assertEquals(listOf("refresh_home_action", "refresh_my_page_action", "refresh_confirm_order",
                "refresh_confirm_order_status", "refresh_web"), actions.actions)
        assertEquals("1", UserUtil.getId(activity))
        // getOnVerify takes no context and reads through the application context that the getId
        // call above has just saved.
        assertEquals("1", UserUtil.getOnVerify())
        screen.pause().stop().destroy()
        // Destroying the screen must unregister it from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(activity))
    }

    @Test
    fun aStoredPushIdGoesWithTheLogin() {
        // commit writes synchronously, so the value is stored before the screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("push_id", "p1").commit()
        // An empty token means the login did not succeed, so the screen must stay open.
        backend.on("api/login", """{"code":0,"data":{"token":""}}""")
        val activity = start()
        activity.login("13800138000", "123456")
        assertEquals("p1", backend.json("api/login").getString("push_id"))
        settle()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStays() {
        backend.on("api/login", """{"code":1,"msg":"密码错误"}""")
        val activity = start()
        activity.login("13800138000", "000000")
        // Waiting for the body first proves the request was sent before polling for the toast.
        backend.body("api/login")
        // NetBase shows the answer's msg as a toast when the code is not 0.
        waitUntil { ShadowToast.getTextOfLatestToast() == "密码错误" }
        assertFalse(activity.isFinishing)
        // A failed login stores nothing, so isLogin stays false.
        assertFalse(UserUtil.isLogin(activity))
    }

    @Test
    fun theRegisterLinkFollowsTheConfig() {
        // The config answer's obdalin_mall_register decides the register link: "0" hides it and
        // "1" shows it.
        backend.on("api/config", """{"code":0,"data":{"obdalin_mall_register":"0"}}""")
        val hidden = start()
        waitUntil { hidden.findViewById<View>(R.id.tv_registe).visibility == View.GONE }
        backend.on("api/config", """{"code":0,"data":{"obdalin_mall_register":"1"}}""")
        val shown = start()
        // body confirms the config request arrived, and settle then lets its answer run before the
        // visibility is checked.
        backend.body("api/config")
        settle()
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.tv_registe).visibility)
    }

    @Test
    fun linksOpenTheirScreensAndBackOrTheEventCloses() {
        val activity = start()
        activity.findViewById<View>(R.id.tv_forget).performClick()
        assertEquals(ChangePwdActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.tv_registe).performClick()
        assertEquals(RegisteActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The close event must finish the screen during the post itself, since no wait follows.
        EventBus.getDefault().post(BaseEventBusBean("close_login_activity"))
        assertTrue(activity.isFinishing)
        val other = start()
        other.findViewById<View>(R.id.ll_back).performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun registerAndChangePasswordSendTheirForms() {
        // Both screens share the field ids, the bt_confirm button and the 6–18 character password
        // rule.
        for ((screen, path) in listOf(RegisteActivity::class.java to "api/register", ChangePwdActivity::class.java to "api/change_pwd")) {
            val activity = Robolectric.setupActivity(screen)
            activity.findViewById<EditText>(R.id.et_mobile).setText("13700137000")
            activity.findViewById<EditText>(R.id.et_password).setText("12345")
            activity.findViewById<View>(R.id.bt_confirm).performClick()
            assertEquals("请输入6~18位登录密码", ShadowToast.getTextOfLatestToast())
            // abcdef has six characters and passes the length rule, so the form is posted.
            activity.findViewById<EditText>(R.id.et_password).setText("abcdef")
            activity.findViewById<View>(R.id.bt_confirm).performClick()
            assertEquals("13700137000", backend.json(path).getString("mobile"))
            waitUntil { activity.isFinishing }
            // The success toast is the screen's title followed by 成功.
            assertEquals(activity.title.toString() + "成功", ShadowToast.getTextOfLatestToast())
        }
    }
}
