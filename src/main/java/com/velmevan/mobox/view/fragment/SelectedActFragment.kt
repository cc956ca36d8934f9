/*
 * Shows a pull-to-refresh list of messages fetched page by page from the remote API. loadData and
 * getData send the same request: page pageNum of size pageSize, with 1 as the third argument, run
 * on the IO scheduler and handled on the main thread. A reply for page 0 replaces the shared news
 * list and a later page appends to it; the adapter wraps that same list, so notifyDataSetChanged
 * is enough to show the change. onRefresh sets pageNum to 0, onLoadMore advances it, and each
 * request is kept in request so onDestroyView can dispose it.
 */
package com.velmevan.mobox.view.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.NewsBean
import com.velmevan.mobox.view.LazyLoadFragment
import com.velmevan.mobox.view.adapter.OfficialAdapter
import com.zhy.autolayout.AutoLinearLayout
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SelectedActFragment : LazyLoadFragment(), XRecyclerView.LoadingListener {

    /**
     * Built once in initRecycler around the news list object itself, not a copy, so edits to news
     * show up after notifyDataSetChanged.
     */
    lateinit var officialAdapter: OfficialAdapter
    lateinit var xrv_sysnews: XRecyclerView
    /**
     * Holds every page loaded so far, in order.
     */
    var news = ArrayList<NewsBean.ResponseBean>()
    /**
     * Zero-based page index sent with each request; 0 also marks a fresh load, so the reply
     * replaces the list instead of appending.
     */
    var pageNum = 0;
    var pageSize = 10 ;
    // The request in flight, disposed with the view so a late reply touches no destroyed view.
    private var request: Disposable? = null

    /**
     * The layout must contain xrv_sysnews and ll_not_data, since both are looked up by id.
     */
    override fun getLayoutResource(): Int {
        return R.layout.fragment_selected;
    }

    override fun onInitView() {
        initRecycler()
    }


    /**
     * Has to run before any reply is handled, because onNext uses the lateinit officialAdapter and
     * would throw if it were still unset.
     */
    private fun initRecycler() {
        xrv_sysnews=rootView.findViewById(R.id.xrv_sysnews)
        xrv_sysnews.layoutManager = LinearLayoutManager(mContext)
        xrv_sysnews.setRefreshProgressStyle(12)
        xrv_sysnews.setLoadingMoreProgressStyle(12)
        xrv_sysnews.setArrowImageView(R.mipmap.icon_down_arrow)
        xrv_sysnews.setLoadingListener(this)
        officialAdapter= OfficialAdapter(mContext,news)
        xrv_sysnews.adapter=officialAdapter
    }

    /**
     * Always fetches the first page, so its error path has no page number to roll back.
     */
    override fun loadData() {
        pageNum = 0
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084)
            .listMessage(pageNum, pageSize, 1)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<NewsBean> {
                override fun onSubscribe(disposable: Disposable?) {
                    request = disposable
                    showProgress()
                }

                override fun onNext(value: NewsBean) {
                    // Any code other than 200 shows errorMessage in a toast and leaves the list
                    // and the placeholder as they were.
                    if (value.code == 200) {
                        val data = value.response
                        if (null != data && data.size > 0) {
                            // The request is disposed with the view, so the view exists here.
                            val rlNotData: AutoLinearLayout = view!!.findViewById(R.id.ll_not_data)
                            rlNotData.visibility = View.GONE
                            // Replacing on page 0 keeps a refresh from duplicating items; for
                            // example, after two load-mores the list holds 30 items, and a refresh
                            // cuts it back to the 10 returned.
                            if (pageNum == 0) {
                                news.clear()
                                news.addAll(data)
                            } else {
                                news.addAll(data)
                            }
                            officialAdapter.notifyDataSetChanged()
                        } else {
                            // An empty later page keeps the items already shown; only an empty
                            // first page shows the placeholder.
                            if (pageNum == 0) {
                                val rlNotData :AutoLinearLayout= view!!.findViewById(R.id.ll_not_data)
                                rlNotData.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        Toast.makeText(mContext,value.errorMessage.toString(),Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onComplete() {
                    // Called on both completion and error, so the list's refresh or load-more
                    // state is closed whatever the outcome.
                    finishRefreshOrLoad(pageNum, xrv_sysnews)
                    hideProgress()
                }

                override fun onError(throwable: Throwable?) {
                    finishRefreshOrLoad(pageNum, xrv_sysnews)
                    hideProgress()
                }
            })
    }

    /**
     * Advancing before the fetch makes getData request the next page and append the results; a
     * failed fetch rolls it back.
     */
    override fun onLoadMore() {
        pageNum += 1
        getData()
    }

    override fun onRefresh() {
        pageNum = 0
        getData()
    }

    /**
     * Uses whatever pageNum onRefresh or onLoadMore set just before the call.
     */
    private fun getData() {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084)
            .listMessage(pageNum, pageSize, 1)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<NewsBean> {
                override fun onSubscribe(disposable: Disposable?) {
                    request = disposable
                    showProgress()
                }

                override fun onNext(value: NewsBean) {
                    if (value.code == 200) {
                        val data = value.response
                        if (null != data && data.size > 0) {
                            // The placeholder is hidden again whenever a page brings data, in case
                            // an earlier empty first page had shown it.
                            val rlNotData: AutoLinearLayout = view!!.findViewById(R.id.ll_not_data)
                            rlNotData.visibility = View.GONE
                            if (pageNum == 0) {
                                news.clear()
                                news.addAll(data)
                            } else {
                                news.addAll(data)
                            }
                            officialAdapter.notifyDataSetChanged()
                        } else {
                            if (pageNum == 0) {
                                val rlNotData :AutoLinearLayout= view!!.findViewById(R.id.ll_not_data)
                                rlNotData.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        Toast.makeText(mContext,value.errorMessage.toString(),Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onComplete() {
                    finishRefreshOrLoad(pageNum, xrv_sysnews)
                    hideProgress()
                }

                override fun onError(throwable: Throwable?) {
                    finishRefreshOrLoad(pageNum, xrv_sysnews)
                    hideProgress()
                    // If page 3 fails, pageNum drops back to 2, so the next load-more asks for
                    // page 3 again; the guard keeps a failed refresh at 0.
                    if (pageNum > 0) pageNum -= 1
                }
            })
    }

    override fun onDestroyView() {
        // Dropping the pending reply here keeps its callbacks from running once the views are
        // gone.
        request?.dispose()
        super.onDestroyView()
    }
}
