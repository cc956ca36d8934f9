/*
 * Shows a paged list of notification messages in a pull-to-refresh XRecyclerView, fetched with
 * listMessage on the PORT_8084 API with a fixed type argument of 2. The recycler and its adapter
 * are set up once in onInitView; loadData and getData then request a page, doing the network work
 * on the io scheduler and handling the result on the main thread. pageNum is the shared state that
 * decides what a successful reply does: loadData and onRefresh set it to 0, so the reply replaces
 * the list, while onLoadMore raises it first, so the reply is appended. news is handed to the
 * adapter and only changed in place, and notifyDataSetChanged then redraws it.
 */
package com.velmevan.mobox.view.order

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.NewsBean
import com.velmevan.mobox.view.LazyLoadFragment
import com.velmevan.mobox.view.adapter.SysNotifyAdapter
import com.zhy.autolayout.AutoLinearLayout

class SystemNotifyFragment : LazyLoadFragment(), XRecyclerView.LoadingListener {
    lateinit var recycler: XRecyclerView
    lateinit var notifyAdapter: SysNotifyAdapter
    /**
     * Page index sent to the server, counted from 0; after two onLoadMore calls it is 2.
     */
    var pageNum: Int = 0
    var pageSize: Int = 10
    /**
     * Never reassigned here, only cleared and refilled, so the adapter built over it keeps seeing
     * the current items.
     */
    var news = arrayListOf<NewsBean.ResponseBean>()

    override fun onInitView() {
        initRecycler()
    }

    private fun initRecycler() {
        recycler = rootView.findViewById(R.id.xrv_sysnews)
        recycler.layoutManager = LinearLayoutManager(mContext)
        recycler.setRefreshProgressStyle(12)
        recycler.setLoadingMoreProgressStyle(12)
        recycler.setArrowImageView(R.mipmap.icon_down_arrow)
        // Pulling down calls onRefresh and scrolling to the end calls onLoadMore, both of which go
        // through getData.
        recycler.setLoadingListener(this)
        notifyAdapter = SysNotifyAdapter(mContext, news)
        recycler.adapter = notifyAdapter

    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_system
    }

    override fun loadData() {
        // Reset first so the success branch below clears the old items instead of appending to
        // them.
        pageNum = 0
        ApiService
                .ApiFactory
                .createApi(ApiService.ApiFactory.PORT_8084)
                .listMessage(pageNum, pageSize,2)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<NewsBean> {
                    override fun onSubscribe(d: Disposable?) {
                        showProgress()
                    }

                    override fun onNext(value: NewsBean) {
                        // A code other than 200 only shows errorMessage as a toast; the list and
                        // the empty placeholder are left as they were.
                        if (value.code == 200) {
                            val response = value.response
                            if (response != null && response.size > 0) {
                                // rootView outlives the fragment's view, so a late response finds it.
                                rootView.findViewById<AutoLinearLayout>(R.id.ll_not_data)
                                    .visibility = View.GONE
                                // Example with pageSize 10: page 0 returning 10 items replaces the
                                // list with those 10, and page 1 returning 10 more brings it to
                                // 20.
                                if (pageNum == 0) {
                                    news.clear()
                                    news.addAll(response)
                                } else {
                                    news.addAll(response)
                                }
                                notifyAdapter.notifyDataSetChanged()
                            } else if (pageNum == 0) {
                                // Nothing on the first page: show the empty placeholder
                                rootView.findViewById<AutoLinearLayout>(R.id.ll_not_data)
                                    .visibility = View.VISIBLE
                            }

                        } else {
                            Toast.makeText(mContext, value.errorMessage.toString(), Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                    override fun onError(e: Throwable?) {
                        // Both terminal callbacks run the same cleanup with the current pageNum,
                        // so finishRefreshOrLoad and hideProgress are called whether the request
                        // fails or completes.
                        finishRefreshOrLoad(pageNum, recycler)
                        hideProgress()
                    }

                    override fun onComplete() {
                        finishRefreshOrLoad(pageNum, recycler)
                        hideProgress()
                    }
                })
    }

    // Requests the current pageNum without resetting it
    private fun getData() {
        ApiService
                .ApiFactory
                .createApi(ApiService.ApiFactory.PORT_8084)
                .listMessage(pageNum, pageSize, 2)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<NewsBean> {
                    override fun onSubscribe(d: Disposable?) {
                        showProgress()
                    }

                    override fun onNext(value: NewsBean) {
                        if (value.code == 200) {
                            val response = value.response
                            if (response != null && response.size > 0) {
                                rootView.findViewById<AutoLinearLayout>(R.id.ll_not_data)
                                        .visibility = View.GONE
                                // After onRefresh pageNum is 0, so this replaces the list; after
                                // onLoadMore it is above 0, so the page is appended.
                                if (pageNum == 0) {
                                    news.clear()
                                    news.addAll(response)
                                } else {
                                    news.addAll(response)
                                }
                                notifyAdapter.notifyDataSetChanged()
                            } else if (pageNum == 0) {
                                // Only an empty first page shows the placeholder; an empty later
                                // page leaves the list and placeholder untouched.
                                rootView.findViewById<AutoLinearLayout>(R.id.ll_not_data)
                                        .visibility = View.VISIBLE
                            }

                        } else {
                            Toast.makeText(mContext, value.errorMessage.toString(), Toast.LENGTH_SHORT)
                                    .show()
                        }
                    }

                    override fun onError(e: Throwable?) {
                        finishRefreshOrLoad(pageNum, recycler)
                        hideProgress()
                    }

                    override fun onComplete() {
                        finishRefreshOrLoad(pageNum, recycler)
                        hideProgress()
                    }
                })
    }

    override fun onRefresh() {
        // Back to the first page so the next successful reply replaces everything shown.
        pageNum = 0
        getData()
    }

    override fun onLoadMore() {
        // Incremented before the request so getData asks for the page after the last one loaded.
        ++pageNum
        getData()
    }
}
