/*
 * Pages through system notifications, requested with flag 2, in an XRecyclerView. A refresh resets
 * to page 0, and load-more asks for the next page of 10. onNewsSuc clears the shared list only for
 * page 0 and otherwise appends, then toggles the empty-state text. dismissLoading also passes the
 * current page to onLoadComplete, so the pull or load indicator stops.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.NewsBean
import com.velmevan.mobox.presenter.NewsContract
import com.velmevan.mobox.presenter.NewsImpl
import com.velmevan.mobox.view.adapter.SysNotifyAdapter

/**
 * 消息（系统通知，listMessage flag 2）
 */
class NewsActivity : BaseActivity(), NewsContract.View, XRecyclerView.LoadingListener {

    val impl = NewsImpl(this)
    /**
     * The same list is given to SysNotifyAdapter, so changes here show after notifyDataSetChanged.
     */
    var news = arrayListOf<NewsBean.ResponseBean>()
    lateinit var adapter: SysNotifyAdapter
    /**
     * Zero-based; onLoadMore raises it before asking, so pages go 0, 1, 2.
     */
    var pageNum = 0
    val pageSize = 10

    override fun getLayoutResource(): Int = R.layout.activity_news

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).text = "消息"
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        val recycler = findViewById<XRecyclerView>(R.id.xrv_news)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.setLoadingListener(this)
        adapter = SysNotifyAdapter(this, news)
        recycler.adapter = adapter
        impl.getNews(getToken(this), pageNum, pageSize, 2)
    }

    override fun onRefresh() {
        pageNum = 0
        impl.getNews(getToken(this), pageNum, pageSize, 2)
    }

    override fun onLoadMore() {
        pageNum++
        impl.getNews(getToken(this), pageNum, pageSize, 2)
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
        onLoadComplete(pageNum, findViewById(R.id.xrv_news))
    }

    override fun onNewsSuc(responseBean: List<NewsBean.ResponseBean>?) {
        // Page 0 replaces the list: after pages 0 and 1 hold 20 items, a refresh brings it back to
        // at most 10.
        if (pageNum == 0) news.clear()
        if (responseBean != null) news.addAll(responseBean)
        findViewById<View>(R.id.tv_not_data).visibility = if (news.isEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }
}
