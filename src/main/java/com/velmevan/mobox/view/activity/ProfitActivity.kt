/*
 * Shows the total and today's profit amounts passed in by the caller, above a pull-to-refresh,
 * load-more list of income entries. onInitialization reads both amounts, wires the buttons, sets
 * up the list and then calls loadData; refresh and load-more each set pageNum before calling
 * loadData again.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.InComeDetailsBean
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.adapter.ProfitAdapter
import com.velmevan.mobox.view.weight.DINTextView

/**
 *利润
 */
class ProfitActivity :BaseActivity(), XRecyclerView.LoadingListener{
    override fun getLayoutResource(): Int = R.layout.activity_profit

    /**
     * Page index kept for loadData: 0 at start and after a refresh, one higher per load-more, so
     * two load-mores after a refresh leave it at 2.
     */
    var pageNum = 0;
    var money = 0.0
    var todayMoney=0.0
    /**
     * This list object is the one initRcv hands to ProfitAdapter.
     */
    val lists = ArrayList<InComeDetailsBean.ResponseBean>()
    /**
     * Assigned only in initRcv; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter:ProfitAdapter
    override fun onLoadMore() {
        pageNum=pageNum+1
        loadData()
    }

    override fun onRefresh() {
        pageNum = 0
        loadData()
    }

    override  fun onInitialization(bundle: Bundle?) {
        // Missing extras fall back to 0.0, so both labels are formatted from zero when the caller
        // omits them.
        money=intent.getDoubleExtra("money",0.toDouble())
        todayMoney=intent.getDoubleExtra("todayMoney",0.toDouble())
        findViewById<DINTextView>(R.id.tv_total_profit).text=CommonUtil.double2String(money)
        findViewById<DINTextView>(R.id.tv_today_profit).text=CommonUtil.double2String(todayMoney)
        initEvent()
        initRcv()
        loadData()
    }

    /**
     * 初始化rcv
     */
    private fun initRcv(){

        findViewById<XRecyclerView>(R.id.xrv_profit).layoutManager=
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<XRecyclerView>(R.id.xrv_profit).setRefreshProgressStyle(12) //下拉刷新进度样式
        findViewById<XRecyclerView>(R.id.xrv_profit).setLoadingMoreProgressStyle(12) //加载更多进度样式
        findViewById<XRecyclerView>(R.id.xrv_profit).setArrowImageView(R.mipmap.icon_down_arrow)
        findViewById<XRecyclerView>(R.id.xrv_profit).setLoadingListener(this)
        adapter= ProfitAdapter(this,lists)
        findViewById<XRecyclerView>(R.id.xrv_profit).adapter=adapter
    }
    private fun initEvent(){
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_withdrawal).setOnClickListener {
            // Forwards flag 1 and the total amount read at startup, not today's amount.
            startActivity(Intent(this, WithdrawalActivity::class.java).putExtra("flag",1).putExtra("money",money))
        }

    }

    private fun loadData(){
    }
}
