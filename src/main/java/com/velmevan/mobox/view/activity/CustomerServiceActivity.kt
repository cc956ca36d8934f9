/*
 * Shows the customer service screen, where three fixed entries and every row of a fault-type list
 * open ReportActivity with an Int "flag" extra. On start the activity asks CustomServiceImpl for
 * fault types with argument 2. The answer arrives in onFaultType, which turns each bean's name
 * into one plain text row of the list. onFaultType2 and onCommitFault are callbacks of the same
 * contract; onFaultType2 does nothing here.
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
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.ReportBean
import com.velmevan.mobox.presenter.CustomServiceContract
import com.velmevan.mobox.presenter.CustomServiceImpl

/**
 * 客服中心：常见故障类型与申报入口（ReportActivity 的 flag 1 开不了锁，2 故障申报，3 举报）
 */
class CustomerServiceActivity : BaseActivity(), CustomServiceContract.View {

    val impl = CustomServiceImpl(this)

    override fun getLayoutResource(): Int = R.layout.activity_customer_service

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).text = "客服中心"
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        // Each view id maps to the flag that report passes on, so the three click handlers are set
        // up in one loop.
        val entries = mapOf(R.id.tv_service_unlock to 1, R.id.tv_service_fault to 2, R.id.tv_service_report to 3)
        for ((id, flag) in entries) {
            findViewById<View>(id).setOnClickListener { report(flag) }
        }
        // Any row opens the report screen with flag 2; which row was tapped is not passed on.
        findViewById<ListView>(R.id.lv_fault_type).setOnItemClickListener { _, _, _, _ -> report(2) }
        impl.getFaultType(2)
    }

    private fun report(flag: Int) {
        startActivity(Intent(this, ReportActivity::class.java).putExtra("flag", flag))
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    override fun onFaultType(data: List<ReportBean.ResponseBean>?) {
        // A null list gives an empty adapter, so the list shows no rows rather than failing.
        val names = data?.map { it.name.toString() } ?: listOf()
        findViewById<ListView>(R.id.lv_fault_type).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
    }

    override fun onFaultType2(data: List<ReportBean.ResponseBean>?) {
    }

    override fun onCommitFault(response: BaseModel) {
        toast("提交成功")
    }
}
