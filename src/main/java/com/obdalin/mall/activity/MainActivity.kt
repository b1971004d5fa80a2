/*
 * Hosts two tabs, a mall page and a my page, in a ViewPager whose radio buttons mirror the
 * selected page in both directions. onCreate starts an upgrade check, builds the fragments and
 * adapter, selects the mall tab, and then registers for EventBus events. Events from other
 * screens, such as the one LoginActivity posts after login, are routed to the fragments to refresh
 * them or switch back to the mall page.
 */
package com.obdalin.mall.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RadioButton

import com.obdalin.mall.adapter.MyViewPagerAdapter
import com.obdalin.mall.base.BaseActivity
import com.obdalin.mall.fragment.MallFragment
import com.obdalin.mall.fragment.MyFragment
import com.obdalin.mall.model.CheckNoUpdateBean
import com.obdalin.mall.model.CheckUpgradeBean
import com.obdalin.mall.model.eventbus.BaseEventBusBean
import com.obdalin.mall.net.api.CheckUpgrade
import com.obdalin.mall.net.base.CheckUpdateCallBack
import com.obdalin.mall.utils.UpdateManager
import com.zhichunroad.android.zhaduier.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class MainActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {

    private var mMyFragment: MyFragment? = null
    private var mMallFragment: MallFragment? = null
    private var mFragmentList: ArrayList<Fragment>? = null
    private var mViewPagerAdapter: MyViewPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The upgrade request runs apart from the UI setup; on success it opens UpdateManager's
        // notice dialog with the server's download URL, introduction and force flag.
        checkUpdate()
        initView()
        EventBus.getDefault().register(this)
    }

    override fun setContentView(): Int = R.layout.activity_main

    override fun findViews() {

    }

    override fun onClick(view: View) {
        when (view.id) {
            // Page index 0 is the mall fragment and 1 is the my fragment, the order in which
            // addFragment adds them.
            R.id.rb_mall -> (findViewById(R.id.vp_main) as ViewPager).currentItem = 0

            R.id.rb_my -> (findViewById(R.id.vp_main) as ViewPager).currentItem = 1

        }
    }

    override fun setListensers() {

        (findViewById(R.id.rb_mall) as RadioButton).setOnClickListener(this)
        (findViewById(R.id.rb_my) as RadioButton).setOnClickListener(this)
        (findViewById(R.id.vp_main) as ViewPager).setOnPageChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Keeps the radio buttons in step when the user swipes instead of tapping.
     */
    override fun onPageSelected(position: Int) {
        when (position) {

            0 -> (findViewById(R.id.rb_mall) as RadioButton).isChecked = true

            1 -> (findViewById(R.id.rb_my) as RadioButton).isChecked = true

        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Each fragment is created only when null and the list only once, so a second call changes
     * nothing.
     */
    private fun addFragment() {
        if (mMallFragment == null) {
            mMallFragment = MallFragment()
        }
        if (mMyFragment == null) {
            mMyFragment = MyFragment()
        }
        if (mFragmentList == null) {
            mFragmentList = ArrayList<Fragment>()
            mFragmentList!!.add(mMallFragment!!)
            mFragmentList!!.add(mMyFragment!!)
        }

    }

    /**
     * Needs mFragmentList filled first, which is why initView calls addFragment before this.
     */
    private fun setViewPager() {
        if (mViewPagerAdapter == null) {
            // With only two pages, an offscreen limit of 3 keeps both fragments alive, so events
            // can refresh a tab that is not showing.
            mViewPagerAdapter = MyViewPagerAdapter(supportFragmentManager, mFragmentList)
            (findViewById(R.id.vp_main) as ViewPager).adapter = mViewPagerAdapter
            (findViewById(R.id.vp_main) as ViewPager).offscreenPageLimit = 3

        }

    }

    /**
     * Order matters: fragments first, then the adapter, then a click on the mall button, which
     * goes through onClick to show page 0.
     */
    private fun initView() {
        addFragment()
        setViewPager()
        (findViewById(R.id.rb_mall) as RadioButton).performClick()
    }

    override fun onStop() {
        super.onStop()
    }

    @Subscribe
    fun onEventMainThread(event: BaseEventBusBean) {
        // Actions are handled one by one. Registration happens after initView, so both fragments
        // already exist when a refresh arrives.
        for (action in event.msgs) {
            when (action) {
                "refresh_my_page_action" -> {
                    if (mMyFragment != null) {
                        mMyFragment!!.refreshUserInfo()
                    }
                }

                "refresh_home_action" -> if (mMallFragment != null) {
                    mMallFragment!!.getHomeData(false)
                }

                "change_top_to_mall" -> (findViewById(R.id.vp_main) as ViewPager).currentItem = 0
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    private fun checkUpdate() {
        val checkUpgrade = CheckUpgrade(mContext)
        checkUpgrade.checkUpgrade(JSONObject(), object : CheckUpdateCallBack<CheckUpgradeBean>() {
            override fun onSuccess(bean: CheckUpgradeBean) {
                val data = bean.data
                val apkUrl = data.download_url
                val explain = data.introduction
                val upgradeType = data.force_upgrade

                UpdateManager(mContext, apkUrl, explain, upgradeType).showNoticeDialog()
            }

            // No-update and error results are ignored, leaving the user on the main screen.
            override fun onFailure(url: String, errorType: Int, errorCode: Int, bean: CheckNoUpdateBean) {

            }
        })
    }
}
