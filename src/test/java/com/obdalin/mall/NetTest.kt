/*
 * Robolectric tests of the network layer against the canned answers of the Backend rule. One test
 * drives RefreshRepayStatus end to end: the button is locked during the call, the posted sign must
 * equal what SignUtils gives for the same pairs, and the answer is parsed into a bean. The others
 * pin down the signing helper and how NetBase sorts an answer into success, a server error with a
 * toast, or a network error.
 */
package com.obdalin.mall

import android.view.View

import com.obdalin.mall.constant.NetConstantValue
import com.obdalin.mall.model.RefreshRepayStatusBean
import com.obdalin.mall.net.api.RefreshRepayStatus
import com.obdalin.mall.net.base.BaseNetCallBack
import com.obdalin.mall.net.base.CallBack
import com.obdalin.mall.net.base.NetBase
import com.obdalin.mall.utils.SignUtils

import okhttp3.mockwebserver.MockWebServer

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NetTest {
    @get:Rule
    val backend = Backend()

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun refreshRepayStatusSignsThePostAndParsesTheAnswer() {
        backend.on("api/refresh_repay_status", """{"code":0,"data":{"order_id":"9001","order_status":"3","amount":"4330","bank_name":"招商银行"}}""")
        var answer: RefreshRepayStatusBean? = null
        // The call must disable the button while the request is in flight and enable it again
        // before onSuccess runs, as the two assertions check.
        val button = View(context)
        RefreshRepayStatus(context).refreshRepayStatus(JSONObject().put("customer_id", "2").put("order_id", "9001"), button, false,
                object : BaseNetCallBack<RefreshRepayStatusBean>() {
                    override fun onSuccess(bean: RefreshRepayStatusBean) {
                        assertTrue(button.isEnabled)
                        answer = bean
                    }

                    override fun onFailure(url: String, errorType: Int, errorCode: Int) {
                    }
                })
        assertFalse(button.isEnabled)
        val sent = backend.json("api/refresh_repay_status")
        // The expected sign comes from a fresh object with the same two pairs, so the check passes
        // only if the posted body was signed the same way.
        assertEquals(SignUtils.signJsonNotContainList(JSONObject().put("customer_id", "2").put("order_id", "9001")).getString("sign"), sent.getString("sign"))
        // The callbacks arrive off the test thread, here and in post, so the test waits before it
        // reads the result.
        waitUntil { answer != null }
        assertEquals("招商银行", answer!!.data!!.bank_name)
        assertEquals("3", answer!!.data!!.order_status)
    }

    @Test
    fun signIsTheMd5OfTheSortedPairsWithoutLists() {
        // One object holding a string, an int, a list and a stale sign lets a single digest check
        // key order, number formatting and which entries are left out.
        val json = JSONObject().put("b", "2").put("a", 1).put("l", JSONArray().put(1)).put("sign", "old")
        val signed = SignUtils.signJsonNotContainList(json)
        assertEquals("ed04c91cf6f6ab5a01a31c0295c5da34", signed.getString("sign")) // md5 of "a=1&b=2"
        // Signing returns a new object, and the input keeps its old sign.
        assertEquals("old", json.getString("sign"))
    }

    /** What the raw callback of NetBase got: (success, result, errorType, errorCode). */
    private fun post(): List<Any?> {
        var got: List<Any?>? = null
        NetBase(context).getDataFromServerByPost(NetConstantValue.COMMONURI + "api/x", JSONObject(), null, true, object : CallBack {
            override fun onSuccess(result: String?, url: String?) {
                got = listOf(true, result, 0, 0)
            }

            override fun onFailure(result: String?, errorType: Int, errorCode: Int) {
                got = listOf(false, result, errorType, errorCode)
            }
        })
        waitUntil { got != null }
        return got!!
    }

    @Test
    fun codeZeroSucceedsOtherCodesShowTheirMessageAndNoAnswerFails() {
        backend.on("api/x", """{"code":0,"data":{}}""")
        assertEquals(true, post()[0])
        backend.on("api/x", """{"code":5,"msg":"余额不足"}""")
        // A non-zero code fails with the raw body as the result, ERROR_SERVER as the type and the
        // code itself, here 5, as errorCode.
        assertEquals(listOf(false, """{"code":5,"msg":"余额不足"}""", NetBase.ERROR_SERVER, 5), post())
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        // A server that is started and then shut down leaves a URL with nothing listening, so the
        // post cannot connect and fails with ERROR_NET.
        val gone = MockWebServer()
        gone.start()
        NetConstantValue.COMMONURI = gone.url("/").toString()
        gone.shutdown()
        assertEquals(NetBase.ERROR_NET, post()[2])
    }
}
