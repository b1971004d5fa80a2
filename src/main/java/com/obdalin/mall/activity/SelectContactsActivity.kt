/*
 * Reads every phone row from the contacts provider into name and number pairs, lists them as "name
 * number", and returns the tapped pair with result code 111.
 */
package com.obdalin.mall.activity

import android.content.Intent
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.widget.ArrayAdapter
import android.widget.ListView

import com.obdalin.mall.base.BaseActivity
import com.zhichunroad.android.zhaduier.R

/**
 * 选择联系人：列出通讯录中的姓名和号码，点击后以结果码 111 返回 "name" 和 "phone"
 */
class SelectContactsActivity: BaseActivity() {
    private val contacts = ArrayList<Pair<String, String>>()
    private lateinit var listView: ListView

    override fun setContentView() = R.layout.activity_list

    override fun findViews() {
        listView = findViewById(R.id.lv_list)
        // The query may return null, and then the list stays empty; use closes the cursor. A
        // contact with several numbers yields one row per number.
        contentResolver.query(Phone.CONTENT_URI, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, null)?.use {
            while (it.moveToNext()) {
                // Null columns become empty strings, so the result extras are never null.
                contacts.add(Pair(it.getString(0) ?: "", it.getString(1) ?: ""))
            }
        }
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, contacts.map { it.first + "  " + it.second })
    }

    override fun setListensers() {
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(111, Intent().putExtra("name", contacts[position].first).putExtra("phone", contacts[position].second))
            finish()
        }
    }
}
