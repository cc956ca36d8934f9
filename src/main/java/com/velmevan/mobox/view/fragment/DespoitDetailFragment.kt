/*
 * Shows a paged list of detail records with pull-to-refresh and load-more, inside an
 * InComeDetailsActivity. onInitView builds the list and requests page 0. Refresh resets pageNum to
 * 0, load-more increments it, and both call getData. getData fetches on an IO thread and delivers
 * on the main thread. handleResponse then either replaces the shared consumes list (page 0) or
 * appends to it, and tells the adapter.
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

class DespoitDetailFragment : LazyLoadFragment(),
    XRecyclerView.LoadingListener{



    override fun onInitView() {
        initRecycler()
    }

    lateinit var detailAdapter: DetailAdapter//适配器
    lateinit var inComeDetailsActivity: InComeDetailsActivity

    lateinit var recycler: XRecyclerView


    var pageNum = 0
    var pageSize = 10
    var consumes: ArrayList<DetailsBean.ResponseBean> = ArrayList()

    /**
     * RecyclerView初始化
     */
    private fun initRecycler() {
        // The cast throws if another activity hosts this fragment. The activity is kept because
        // every request takes its token from it.
        inComeDetailsActivity = activity as InComeDetailsActivity
        recycler = rootView.findViewById(R.id.xrv_consume)
        recycler.layoutManager = LinearLayoutManager(mContext)
        recycler.setRefreshProgressStyle(12)//设置下拉刷新动画
        recycler.setLoadingMoreProgressStyle(12)//设置上拉加载动画
        recycler.setArrowImageView(R.mipmap.icon_down_arrow)//设置下拉箭头
        recycler.setLoadingListener(this)
        // The adapter shares the consumes list itself, so later pages mutate that list in place
        // and only need notifyDataSetChanged.
        detailAdapter = DetailAdapter(mContext, consumes, 3, null)
        recycler.adapter = detailAdapter

        getData()
    }

    private fun getData(){
        // Asks for page pageNum with ten rows per page, using the token from the host activity.
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).listDetailLogs(inComeDetailsActivity.getToken(mContext),pageNum,10,3)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<DetailsBean> {
                override fun onSubscribe(d: Disposable?) {
                    showProgress()
                }

                override fun onNext(value: DetailsBean) {
                    // A non-200 code toasts errorMessage and leaves pageNum and the list as they
                    // were.
                    if (value.code == 200) {
                       handleResponse(value.response)
                    } else {
                        Toast.makeText(mContext, "" + value.errorMessage, Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onComplete() {
                    finishRefreshOrLoad(pageNum, recycler)
                    hideProgress()
                }
                // A failed request steps pageNum back, so the next load-more retries the same
                // page. For example, a failure at page 2 resets pageNum to 1, and load-more asks
                // for page 2 again.
                override fun onError(t: Throwable?) {
                    finishRefreshOrLoad(pageNum, recycler)
                    hideProgress()
                    if (pageNum > 0) pageNum--
                }
            })
    }

    /**
     * 处理Response
     */
    private fun handleResponse(response: List<DetailsBean.ResponseBean>?) {
        // A null or empty page only shows the no-data view when it is page 0. On later pages the
        // existing rows stay and pageNum keeps its advanced value.
        if (response != null && response.size > 0) {
            val llNotData = rootView.findViewById<AutoLinearLayout>(R.id.ll_not_data)
            llNotData.visibility = View.GONE
            // Clearing on page 0 makes a refresh replace the rows rather than duplicate them.
            if (pageNum == 0) {
                consumes.clear()
                consumes.addAll(response)
            } else {
                consumes.addAll(response)
            }
            detailAdapter.notifyDataSetChanged()
        } else {
            if (pageNum == 0) {
                val llNotData = rootView.findViewById<AutoLinearLayout>(R.id.ll_not_data)
                llNotData.visibility = View.VISIBLE
            }
        }
    }


    override fun onRefresh() {
        pageNum = 0
        getData()
    }

    override fun onLoadMore() {
        // pageNum advances before the request and is rolled back when that page fails, not when it
        // comes back empty.
        pageNum++
        getData()
    }

    override fun getLayoutResource() = R.layout.fragment_consume_detail

    override fun loadData() {
    }
}
