/*
 * Shows a paged list of shop orders, fetched with a fixed type filter, in an XRecyclerView with
 * pull-to-refresh and load-more. The lazy-load hook reads the user token and makes the first
 * request. Replies touch the adapter, so initView has to run before any reply arrives. onRefresh
 * and onLoadMore set pageNum and call requestOrders, whose observer merges each page into the
 * shared datas list on the main thread and then stops the matching indicator. pageNum is read both
 * when a request is built and again when its reply is handled.
 */
package com.velmevan.mobox.view.order

import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.Toast
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.ShopOrderBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.adapter.OrderDetailAdapter
import com.velmevan.mobox.view.weight.BaseLazyFragment
import com.zhy.autolayout.AutoLinearLayout
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 待付款
 */
class OrderUnpaidFragment : BaseLazyFragment(), XRecyclerView.LoadingListener {
    lateinit var adapter: OrderDetailAdapter
    var userToken: String = ""
    /**
     * Sent unchanged as the type argument of every listShopOrder call, together with a requested
     * page size of 10.
     */
    val type: Int = 3
    val pageSize: Int = 10
    /**
     * Zero-based page index; 0 also marks a reply as a refresh, which replaces the list instead of
     * appending.
     */
    var pageNum: Int = 0
    /**
     * The adapter is built on this same list object, so it is changed in place and never
     * reassigned.
     */
    var datas: ArrayList<ShopOrderBean.ResponseBean> = ArrayList()
    override fun loadDataStart() {
        // Read each time lazy loading starts, with an empty string as the default.
        userToken = PreferenceUtils.getString(context,PreferenceConstant.USER_TOKEN,"")
        Log.e("tag", "OrderUnpaidFragment")
        requestOrders()
    }


    override fun getLayoutResource(): Int {
        return R.layout.fragment_order_unpaid
    }

    override fun initView(mRootView: View?) {

        //设置layoutmanager
        mRootView!!.findViewById<XRecyclerView>(R.id.rv_order_unpaid).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)

        mRootView.findViewById<XRecyclerView>(R.id.rv_order_unpaid).run {
            //样式
            setRefreshProgressStyle(12)
            setLoadingMoreProgressStyle(12)
            setArrowImageView(R.mipmap.icon_down_arrow)
            //设置事件
            setLoadingListener(this@OrderUnpaidFragment)
        }
        adapter = OrderDetailAdapter(mContext, datas)
        mRootView.findViewById<XRecyclerView>(R.id.rv_order_unpaid).adapter = adapter

    }


    private fun requestOrders() {

        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .listShopOrder(userToken, type, pageSize, pageNum)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ShopOrderBean> {
                    override fun onComplete() {
                        // Uses pageNum as it stands when the reply finishes, so a reply for page 0
                        // ends the refresh spinner and any other page ends load-more.
                        onLoadComplete(pageNum, mRootView!!.findViewById(R.id.rv_order_unpaid))
                    }


                    override fun onSubscribe(d: Disposable?) {
                    }

                    override fun onNext(value: ShopOrderBean) {
                        onData(value)
                    }

                    fun onData(value: ShopOrderBean) {
                        // Other codes change neither the list nor the empty view, and no message
                        // is shown; onComplete still stops the indicator.
                        if (value.code == 200) {
                            // A later page that comes back empty leaves both the list and pageNum
                            // unchanged.
                            if (value.response != null && value.response.size > 0) {
                                mRootView!!.findViewById<AutoLinearLayout>(R.id.ll_not_data).visibility = View.GONE
                                // After a refresh and two load-mores, datas holds pages 0, 1 and 2
                                // in that order.
                                if (pageNum == 0) {
                                    datas.clear()
                                    datas.addAll(value.response)
                                } else {
                                    datas.addAll(value.response)
                                }
                                adapter.notifyDataSetChanged()
                            } else {
                                if (pageNum == 0) {
                                    mRootView!!.findViewById<AutoLinearLayout>(R.id.ll_not_data).visibility = View.VISIBLE
                                }
                            }
                        }

                    }


                    // On error the refresh or load-more indicator is stopped too, and a failed
                    // page is asked for again on the next load-more.
                    override fun onError(e: Throwable?) {
                        onLoadComplete(pageNum, mRootView!!.findViewById(R.id.rv_order_unpaid))
                        if (pageNum > 0) pageNum--
                        Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun onLoadMore() {
        // The page number goes up before the request and is rolled back only when it fails.
        pageNum++
        requestOrders()
    }


    override fun onRefresh() {
        // Resetting to 0 makes the next reply clear the old rows before the new ones are added.
        pageNum = 0
        requestOrders()

    }
    //加载完成
    //page为0表示刷新完成，否则表示加载更多完成
    fun onLoadComplete(page: Int, xRecyclerView: XRecyclerView) {
        if (page == 0)
            xRecyclerView.refreshComplete()
        else
            xRecyclerView.loadMoreComplete()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Takes no arguments; state is set up later by the lazy-load hooks.
         */
        fun newInstance(): OrderUnpaidFragment {
            return OrderUnpaidFragment()
        }
    }

}
