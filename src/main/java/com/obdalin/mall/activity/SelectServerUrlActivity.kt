/*
 * Lets the user pick a server address from the R.array.service strings in a spinner. Any selection
 * after the first writes that entry into NetConstantValue.COMMONURI, opens MainActivity and closes
 * this screen. onCreate must load the array before a selection is handled, because the listener
 * indexes it.
 */
package com.obdalin.mall.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import com.obdalin.mall.base.BaseActivity
import com.obdalin.mall.constant.NetConstantValue
import com.zhichunroad.android.zhaduier.R

class SelectServerUrlActivity : BaseActivity() {

    private var services:Array<String>?=null
    private var isFirstSelect=true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        services=resources.getStringArray(R.array.service)
    }

    override fun setContentView(): Int = R.layout.activity_select_server_url

    override fun findViews() {
    }

    override fun setListensers() {
        findViewById<Spinner>(R.id.sp_url)!!.onItemSelectedListener=object:AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // The spinner fires once on setup; only later selections switch the server
                if(!isFirstSelect){
                    // The spinner position is used directly as the array index, so the spinner
                    // entries must keep the same order as R.array.service.
                    NetConstantValue.COMMONURI= services!![position]
                    gotoActivity(mContext, MainActivity::class.java, null)
                    backActivity()
                }
                isFirstSelect=false
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }
}
