/*
 * Lists prize entries in a paged, pull-to-refresh XRecyclerView. onInitialization sets the title
 * and back button, builds the list with this activity as its loading listener, and requests the
 * first page. onRefresh and onLoadMore change pageNum and call getData again. The observer in
 * getData replaces datas on page 0 or appends to it on later pages, then notifies the adapter.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.PrizeBean
import com.velmevan.mobox.view.adapter.PrizeAdapter
import java.util.concurrent.TimeUnit

class PrizeActivity : BaseActivity(), XRecyclerView.LoadingListener {

    override fun getLayoutResource(): Int {
        return R.layout.activity_prize
    }

    /**
     * This list is handed to PrizeAdapter in initRecyclerView. getData's observer changes it in
     * place and then calls notifyDataSetChanged.
     */
    val datas = ArrayList<PrizeBean.ResponseBean>()
    lateinit var adapter: PrizeAdapter
    /**
     * Starts at 0, and 0 marks the first page here. It is sent with each request and decides
     * whether results replace datas or extend it.
     */
    var pageNum = 0
    var pageSize = 10


    override fun onInitialization(bundle: Bundle?) {
        var title = this.findViewById<android.widget.TextView>(R.id.tv_nav_title)

        title.setText(this.getString(R.string.my_prize))

        this.findViewById<android.widget.ImageView>(R.id.iv_nav_goback).setOnClickListener {
            this@PrizeActivity.finish()
        }
        initRecyclerView()
        getData()
    }

    override fun onLoadMore() {
        // Increments before fetching. After two load-more gestures, for example, the request
        // carries pageNum 2 with pageSize 10.
        pageNum ++
        getData()
    }

    override fun onRefresh() {
        // Resetting to 0 makes handleResult clear datas instead of appending to it.
        pageNum = 0
        getData()
    }

    private fun initRecyclerView() {
        findViewById<XRecyclerView>(R.id.prize_recycler).layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        findViewById<XRecyclerView>(R.id.prize_recycler).setRefreshProgressStyle(12)
        findViewById<XRecyclerView>(R.id.prize_recycler).setLoadingMoreProgressStyle(12)
        findViewById<XRecyclerView>(R.id.prize_recycler).setArrowImageView(R.mipmap.icon_down_arrow)
        findViewById<XRecyclerView>(R.id.prize_recycler).setLoadingListener(this)
        adapter = PrizeAdapter(this, datas)
        findViewById<XRecyclerView>(R.id.prize_recycler).adapter = adapter
        // periodic timer on the main thread; the subscription is not kept
        Observable.interval(1000, TimeUnit.MINUTES, AndroidSchedulers.mainThread())
                .subscribe()
    }
    
    fun getData() {
        // request runs on the io scheduler, results are delivered on the main thread
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .listH5ActivityLog(getToken(this), pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {
                        // Completion and error both call onLoadComplete with the current pageNum,
                        // so the list is handled the same way whether or not the request
                        // succeeded.
                        onLoadComplete(pageNum, findViewById<XRecyclerView>(R.id.prize_recycler))
                    }

                    override fun onSubscribe(d: Disposable?) {}

                    override fun onNext(value: Any?) {
                        handleResult(value as PrizeBean)
                    }

                    override fun onError(e: Throwable?) {
                        onLoadComplete(pageNum, findViewById<XRecyclerView>(R.id.prize_recycler))
                    }

                    private fun handleResult(value: PrizeBean) {
                        if (value.code == 200) {
                            // This local shadows the activity's datas field, which is why the
                            // field is reached through this@PrizeActivity below.
                            val datas = value.response
                            if (datas == null || datas.isEmpty()) {
                                // An empty or null page shows the empty view only on page 0. On
                                // later pages it just returns and leaves the list unchanged.
                                if (pageNum == 0) {
                                    findViewById<LinearLayout>(R.id.ll_not_data).visibility = View.VISIBLE
                                }
                                return
                            }
                            findViewById<LinearLayout>(R.id.ll_not_data).visibility = View.GONE
                            // Page 0 replaces the whole list, so a refresh drops pages loaded
                            // earlier.
                            if (pageNum == 0) {
                                this@PrizeActivity.datas.clear()
                                this@PrizeActivity.datas.addAll(datas)
                            } else {
                                this@PrizeActivity.datas.addAll(datas)
                            }
                            adapter.notifyDataSetChanged()
                        } else {
                            // Any code other than 200 leaves the list untouched and shows
                            // errorMessage as a toast.
                            toast(value.errorMessage.toString())
                        }
                    }
                })

    }
}
