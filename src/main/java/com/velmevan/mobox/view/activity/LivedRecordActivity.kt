/*
 * Lists the user's stay records and opens LiveDetailActivity with the id of the tapped record. A
 * single request for page 0 with size 50 is sent at start. onMyHouseLog replaces the logs list,
 * toggles the empty-state text and rebuilds a simple text adapter from it. The click handler
 * indexes logs by row position, so the rows and logs must stay in the same order.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.HouseLogBean
import com.velmevan.mobox.presenter.LivedLogContract
import com.velmevan.mobox.presenter.LivedLogImpl
import com.velmevan.my_core.util.TimeUtils

/**
 * 入住记录，点击进入使用详情
 */
class LivedRecordActivity : BaseActivity(), LivedLogContract.View {

    val impl = LivedLogImpl(this)
    /**
     * Kept parallel to the list rows: row i shows logs[i].
     */
    var logs = ArrayList<HouseLogBean.ResponseBean>()

    override fun getLayoutResource(): Int = R.layout.activity_lived_record

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).text = "入住记录"
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        findViewById<ListView>(R.id.lv_lived).setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, LiveDetailActivity::class.java).putExtra("id", logs[position].id))
        }
        // Fetches page 0 with 50 records, and no later page is requested.
        impl.getMyHouseLog(getToken(this), 0, 50)
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    override fun onMyHouseLog(response: List<HouseLogBean.ResponseBean>?) {
        logs.clear()
        if (response != null) logs.addAll(response)
        findViewById<View>(R.id.tv_not_data).visibility = if (logs.isEmpty()) View.VISIBLE else View.GONE
        // Each row joins the space number and the start time, formatted by
        // TimeUtils.formatDateMinutes from the start time's text.
        val items = logs.map { "空间 ${it.number}    ${TimeUtils.formatDateMinutes(it.startTime.toString())}" }
        findViewById<ListView>(R.id.lv_lived).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items)
    }
}
