/*
 * Shows a paged list from the API's listDetailLogs call in an XRecyclerView, backed by one list
 * that every response fills. onInitView wires the recycler and adapter and requests page 0.
 * Pull-to-refresh resets pageNum to 0, and load-more raises it before each request. Page 0
 * replaces the list and later pages append to it. The pending request is kept so it can be
 * disposed with the view.
 */
package com.velmevan.mobox.view.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.DetailsBean
import com.velmevan.mobox.view.LazyLoadFragment
import com.velmevan.mobox.view.activity.InComeDetailsActivity
import com.velmevan.mobox.view.adapter.DetailAdapter
import com.zhy.autolayout.AutoLinearLayout
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RechargeDetailFragment: LazyLoadFragment(), XRecyclerView.LoadingListener {

    lateinit var inComeDetailsActivity: InComeDetailsActivity
    lateinit var recycler: XRecyclerView
    /**
     * Zero-based page index; 0 makes the next response replace the list instead of appending to
     * it.
     */
    var pageNum = 0
    var pageSize = 10
    /**
     * Given to DetailAdapter at construction; responses change it in place and then notify the
     * adapter.
     */
    var consumes: ArrayList<DetailsBean.ResponseBean> = ArrayList()
    lateinit var detailAdapter: DetailAdapter
    // The request in flight, disposed with the view.
    private var request: Disposable? = null

    override fun onInitView() {
        initRecycler()
    }

    private fun initRecycler() {
        // The host must be InComeDetailsActivity, which supplies the token; any other host makes
        // this cast throw.
        inComeDetailsActivity = activity as InComeDetailsActivity
        recycler = rootView.findViewById(R.id.xrv_consume)
        recycler.layoutManager = LinearLayoutManager(mContext)
        recycler.setRefreshProgressStyle(12)//the refresh style
        recycler.setLoadingMoreProgressStyle(12)
        recycler.setArrowImageView(R.mipmap.icon_down_arrow)

        recycler.setLoadingListener(this)

        detailAdapter = DetailAdapter(mContext, consumes, 2, null)
        recycler.adapter = detailAdapter
        // The first load runs here with pageNum still 0.
        getData()
    }

    private fun getData() {
        val service = ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
        val token = inComeDetailsActivity.getToken(mContext)
        // The page size sent is a fixed 10.
        service.listDetailLogs(token, pageNum, 10, 2)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<DetailsBean> {
                    override fun onSubscribe(d: Disposable?) {
                        // Kept so onDestroyView can cancel a response that would otherwise touch a
                        // destroyed view.
                        request = d
                        showProgress()
                    }

                    override fun onNext(value: DetailsBean) {
                        if (value.code == 200) {
                            val list = value.response
                            // An empty or null list on a later page changes nothing, so reaching
                            // the end keeps the loaded items and the no-data view stays hidden.
                            if (list != null && list.size > 0) {
                                rootView.findViewById<AutoLinearLayout>(R.id.ll_not_data).visibility = View.GONE
                                if (pageNum == 0) {
                                    consumes.clear()
                                    consumes.addAll(list)
                                } else {
                                    consumes.addAll(list)
                                }
                                detailAdapter.notifyDataSetChanged()
                            } else {
                                if (pageNum == 0) {
                                    rootView.findViewById<AutoLinearLayout>(R.id.ll_not_data).setVisibility(View.VISIBLE)
                                }
                            }
                        } else {
                            // Kotlin's string template turns a null errorMessage into the text
                            // "null".
                            Toast.makeText(mContext, "${value.errorMessage}", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable?) {
                        finishRefreshOrLoad(pageNum, recycler)
                        hideProgress()
                        // Undoes the increment from onLoadMore, so page 3 failing drops back to 2.
                        // A failed refresh stays at 0.
                        if (pageNum > 0) pageNum--
                    }

                    override fun onComplete() {
                        finishRefreshOrLoad(pageNum, recycler)
                        hideProgress()
                    }
                })
    }

    /**
     * Loading starts from onInitView rather than from this lazy-load hook.
     */
    override fun loadData() {
    }

    override fun onRefresh() {
        pageNum = 0
        getData()
    }

    override fun onLoadMore() {
        // pageNum goes up before the request and is rolled back on error, so a failed load-more
        // asks for that page again on the next attempt.
        pageNum +=1
        getData()
    }

    override fun onDestroyView() {
        request?.dispose()
        super.onDestroyView()
    }

    override fun getLayoutResource() = R.layout.fragment_consume_detail

}
