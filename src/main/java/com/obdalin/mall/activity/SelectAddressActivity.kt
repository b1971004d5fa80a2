/*
 * Runs a three-level address picker in one ListView. The same click listener first picks a
 * province and loads its cities, then picks a city and loads its counties, then picks a county and
 * finishes with result code 1. The three chosen beans go back as Serializable extras. Which level
 * a click means depends only on whether province and city are still null.
 */
package com.obdalin.mall.activity

import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView

import com.obdalin.mall.base.BaseActivity
import com.obdalin.mall.db.DatabaseHelper
import com.obdalin.mall.model.CityListBean
import com.obdalin.mall.model.CountyListBean
import com.obdalin.mall.model.ProvinceBean
import com.zhichunroad.android.zhaduier.R

/**
 * 选择地址：省、市、县依次选择，以结果码 1 返回 province_key、city_key、contry_key
 */
class SelectAddressActivity: BaseActivity() {
    private lateinit var listView: ListView
    private lateinit var databaseHelper: DatabaseHelper
    /**
     * Rows of the level currently on screen; the position of a click indexes into this level's
     * list.
     */
    private var provinces = listOf<ProvinceBean>()
    private var cities = listOf<CityListBean.CityListItemBean>()
    private var counties = listOf<CountyListBean.CountyListItemBean>()
    private var province: ProvinceBean? = null
    private var city: CityListBean.CityListItemBean? = null

    override fun setContentView() = R.layout.activity_list

    override fun findViews() {
        listView = findViewById(R.id.lv_list)
        databaseHelper = DatabaseHelper(this)
        // Provinces are loaded once when the screen is created and shown as the first level.
        provinces = databaseHelper.getProvince()
        show(provinces.map { it.province_name })
    }

    override fun setListensers() {
        listView.setOnItemClickListener { _, _, position, _ ->
            if (province == null) {
                province = provinces[position]
                cities = databaseHelper.getCity(provinces[position].province_id)
                show(cities.map { it.city_name })
            } else if (city == null) {
                city = cities[position]
                counties = databaseHelper.getCounty(cities[position].city_id)
                show(counties.map { it.county_name })
            } else {
                // The county travels under the key "contry_key", and callers must read that exact
                // name.
                setResult(1, Intent()
                        .putExtra("province_key", province)
                        .putExtra("city_key", city)
                        .putExtra("contry_key", counties[position]))
                finish()
            }
        }
    }

    /**
     * Replaces the adapter on every level change, so the same ListView shows the new names.
     */
    private fun show(names: List<String>) {
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
    }
}
