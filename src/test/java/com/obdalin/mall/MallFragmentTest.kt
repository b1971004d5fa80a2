/*
 * Robolectric tests of the mall and my pages inside MainActivity, driven by a home_data answer
 * that the home helper builds with a chosen order status, prompt flag and available credit. The
 * login helper stores a user through UserUtil, and the list helpers lay out a RecyclerView so its
 * rows can be clicked. Started intents are consumed one at a time, so each assertion sees the
 * intent from the click just before it. The last test checks the spacing decoration's offsets
 * directly for positions 0 to 4.
 */
package com.obdalin.mall

import android.graphics.Rect
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.obdalin.mall.activity.CommodityDetailActivity
import com.obdalin.mall.activity.LoginActivity
import com.obdalin.mall.activity.MainActivity
import com.obdalin.mall.activity.WebActivity
import com.obdalin.mall.constant.NetConstantValue
import com.obdalin.mall.fragment.MallFragment
import com.obdalin.mall.model.LoginBean
import com.obdalin.mall.model.eventbus.BaseEventBusBean
import com.obdalin.mall.utils.UserUtil
import com.zhichunroad.android.zhaduier.R

import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MallFragmentTest {
    @get:Rule
    val backend = Backend()

    /**
     * The banner has one relative url and one whose @ is replaced by COMMONURI. The two
     * commodities, 101 and 102, cost 12990 and 5990.
     */
    private fun home(status: String, show: Int = 0, avaAmount: String = "10000") = backend.on("api/home_data", """{"code":0,"data":{
        "order_status":"$status","show_frame":{"show":$show,"subhead":"标题","desc":"说明","button":"好的"},
        "init_data":{"ava_amount":"$avaAmount","banner":[{"url":"Mall/a.html","img_url":""},{"url":"@b.html","img_url":""}],
        "commodity":[{"commodity_id":"101","name":"手机","price":"12990","img_url":""},{"commodity_id":"102","name":"耳机","price":"5990","img_url":""}]},
        "order_data":[{"order_id":"9","commodity_name":"手机","amount":"12990"}]}}""".replace("@", NetConstantValue.COMMONURI))

    /**
     * A throwaway activity supplies the context that saveUser needs, and it also sets UserUtil's
     * saved application context.
     */
    private fun login(onVerify: String) {
        val data = LoginBean.Data()
        data.customer_id = "1"
        data.token = "t"
        data.on_verify = onVerify
        UserUtil.saveUser(Robolectric.setupActivity(android.app.Activity::class.java), data)
    }

    /**
     * Waits for the first home_data request, then settles so its answer is applied before any view
     * is checked.
     */
    private fun start(): MainActivity {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        waitUntil { backend.count("api/home_data") > 0 }
        settle()
        return activity
    }

    /**
     * Lays the list out at 1080 by 5000 pixels, so the view holders exist for
     * findViewHolderForAdapterPosition.
     */
    private fun MainActivity.list(id: Int) = findViewById<RecyclerView>(id).apply { measure(0, 0); layout(0, 0, 1080, 5000) }

    /**
     * Position 0 is the banner row, so commodities start at position 1.
     */
    private fun MainActivity.row(position: Int) = list(R.id.rv_mall).findViewHolderForAdapterPosition(position)!!.itemView

    private fun MainActivity.banner(i: Int) = (row(0).findViewById<LinearLayout>(R.id.ll_banner)).getChildAt(i)

    /** A pull to refresh, as SwipeRefreshLayout reports it to its listener. */
    private fun pull(layout: SwipeRefreshLayout) {
        // The refreshing state is set first, as a real pull would set it, and then the listener is
        // called directly.
        layout.isRefreshing = true
        // The listener sits in the private mListener field, so it is read through reflection.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * Each call removes the next started intent and returns null when none is left.
     */
    private fun MainActivity.started() = shadowOf(this).nextStartedActivity

    @Test
    fun statusZeroShowsBannerAndCommoditiesWithThePromptAndReportsTheRootTool() {
        // Status 0 with show 1 means the mall list shows, the order list hides and the prompt
        // dialog appears.
        home("0", show = 1)
        val activity = start()
        // The app_init request must carry is_break "0" in this test environment.
        assertEquals("0", backend.json("api/app_init").getString("is_break"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.srl_mall).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.srl_order).visibility)
        // There are three items: the banner row and the two commodities.
        assertEquals(3, activity.list(R.id.rv_mall).adapter!!.itemCount)
        assertEquals("耳机", activity.row(2).findViewById<TextView>(R.id.tv_name).text)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("标题", dialog.findViewById<TextView>(R.id.tv_subhead).text)
        // Clicking the prompt's button must close it.
        dialog.findViewById<View>(R.id.tv_button).performClick()
        assertEquals(false, dialog.isShowing)
    }

    @Test
    fun otherStatusesShowTheOrderAndThreeHidesTheTitle() {
        // Status 3 hides the title and shows the order list with the one order.
        home("3", show = 2)
        val activity = start()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tb_title).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.srl_order).visibility)
        assertEquals(1, activity.list(R.id.rv_order).adapter!!.itemCount)
        // The next answer has status 1, which must bring the title back, and the refresh event
        // causes the second home_data fetch.
        home("1")
        // Refreshing is switched on, so the test can see the answer turn it off.
        activity.findViewById<SwipeRefreshLayout>(R.id.srl_order).isRefreshing = true
        EventBus.getDefault().post(BaseEventBusBean("refresh_home_action"))
        waitUntil { backend.count("api/home_data") == 2 }
        settle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tb_title).visibility)
        assertEquals(false, activity.findViewById<SwipeRefreshLayout>(R.id.srl_order).isRefreshing)
    }

    @Test
    fun tapsLeadToLoginWhenLoggedOut() {
        home("0")
        val activity = start()
        // When logged out, both a banner and a commodity lead to LoginActivity instead of their
        // targets.
        activity.banner(0).performClick()
        assertEquals(LoginActivity::class.java.name, activity.started().component!!.className)
        activity.row(1).performClick()
        assertEquals(LoginActivity::class.java.name, activity.started().component!!.className)
    }

    @Test
    fun bannerOpensItsPageWithTheServerInFront() {
        login("1")
        home("0")
        val activity = start()
        activity.banner(0).performClick()
        // A relative url gets COMMONURI in front. The other already starts with COMMONURI and is
        // opened as it is.
        assertEquals(NetConstantValue.COMMONURI + "Mall/a.html", activity.started().getStringExtra("url"))
        activity.banner(1).performClick()
        assertEquals(NetConstantValue.COMMONURI + "b.html", activity.started().getStringExtra("url"))
    }

    @Test
    fun commodityWithinCreditOpensItsDetail() {
        login("1")
        // ava_amount equals the first commodity's price of 12990, so that commodity is within
        // credit.
        home("0", avaAmount = "12990")
        val activity = start()
        activity.row(1).performClick()
        val intent = activity.started()
        assertEquals(CommodityDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("101", intent.getStringExtra("commodity_id"))
        // on_verify "0" makes the next commodity, 102 at 5990, open in WebActivity with its detail
        // URL, while "1" opened the native detail screen.
        login("0")
        activity.row(2).performClick()
        val web = activity.started()
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(NetConstantValue.COMMONURI + "Mall/zhaduier/product/detail.html?commodity_id=102", web.getStringExtra("url"))
    }

    @Test
    fun commodityOverCreditShowsTheCreditToasts() {
        login("1")
        home("0", avaAmount = "10000")
        val activity = start()
        activity.row(1).performClick()
        // 10000 is shown as 100.0, so the toast divides by 100. The 12990 commodity is over that
        // limit, so nothing opens.
        assertEquals("您白条可用额度为100.0，请选择100.0以内商品~", ShadowToast.getTextOfLatestToast())
        // An empty ava_amount gives the no-credit toast instead, and still no screen opens.
        home("0", avaAmount = "")
        pull(activity.findViewById(R.id.srl_mall) as SwipeRefreshLayout)
        waitUntil { backend.count("api/home_data") == 2 }
        settle()
        activity.row(1).performClick()
        assertEquals("您暂无可用白条，请过段时间再试试吧~", ShadowToast.getTextOfLatestToast())
        assertNull(activity.started())
    }

    @Test
    fun repayOpensTheBillOrTheNoBillsPage() {
        login("1")
        home("2")
        // type "2" with a consume_id must open that bill's detail page, and type "1" must open the
        // no-bills page.
        backend.on("api/withdrawals_bill", """{"code":0,"type":"2","data_small":{"consume_id":"7001"}}""")
        val activity = start()
        // Clicks the repay button of the first order row.
        val repay = { activity.list(R.id.rv_order).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.bt_repay).performClick() }
        repay()
        // The bill request must ask with length "1000".
        assertEquals("1000", backend.json("api/withdrawals_bill").getString("length"))
        // peek waits without taking the intent, and started then takes it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(NetConstantValue.COMMONURI + "Mall/zhaduier/pay/bill_detail.html?consume_id=7001", activity.started().getStringExtra("url"))
        backend.on("api/withdrawals_bill", """{"code":0,"type":"1"}""")
        repay()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(NetConstantValue.COMMONURI + "Mall/zhaduier/tools/no_bills.html", activity.started().getStringExtra("url"))
    }

    @Test
    fun myPageEventsAndTheMallTabEvent() {
        home("0")
        val activity = start()
        val user = activity.findViewById<TextView>(R.id.tv_user)
        // When logged out, my page shows 未登录 and the profile link leads to login.
        assertEquals("未登录", user.text)
        activity.findViewById<View>(R.id.tv_self_info).performClick()
        assertEquals(LoginActivity::class.java.name, activity.started().component!!.className)
        // Logging in alone does not change the page; the event below must refresh it.
        login("1")
        activity.findViewById<ViewPager>(R.id.vp_main).currentItem = 1
        val event = BaseEventBusBean("refresh_my_page_action")
        // One event carries two msgs: refresh the user text, and switch back to the mall page.
        event.addMsg("change_top_to_mall")
        EventBus.getDefault().post(event)
        // Only the prefix is compared, because the rest of the text comes from the stored user.
        assertEquals("当前用户：", user.text.toString().take(5))
        assertEquals(0, activity.findViewById<ViewPager>(R.id.vp_main).currentItem)
        activity.findViewById<View>(R.id.tv_self_info).performClick()
        assertEquals("com.obdalin.mall.activity.SelfInfoActivity", activity.started().component!!.className)
    }

    @Test
    fun spacesAlternateByColumn() {
        val activity = start()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<MallFragment>().first()
        // With a space of 31 pixels, half of it rounds down to 15, as the cases below show.
        val decoration = fragment.SpacesItemDecoration(31)
        val offsets = { position: Int ->
            val child = View(activity)
            child.layoutParams = RecyclerView.LayoutParams(1, 1)
            val rect = Rect()
            val parent = object : RecyclerView(activity) {
                // Overriding the position lookup lets the decoration see any position without an
                // adapter.
                override fun getChildLayoutPosition(child: View) = position
            }
            decoration.getItemOffsets(rect, child, parent, RecyclerView.State())
            listOf(rect.left, rect.top, rect.right, rect.bottom)
        }
        // Position 0, the banner row, gets no offsets.
        assertEquals(listOf(0, 0, 0, 0), offsets(0))
        // Odd positions get 31 on the left and 15 on the right, and even positions the reverse.
        // Positions 1 and 2 form the first row and get 31 on top.
        assertEquals(listOf(31, 31, 15, 15), offsets(1))
        assertEquals(listOf(15, 31, 31, 15), offsets(2))
        // From the second row on, the top is 15, and the bottom is always 15.
        assertEquals(listOf(31, 15, 15, 15), offsets(3))
        assertEquals(listOf(15, 15, 31, 15), offsets(4))
    }
}
