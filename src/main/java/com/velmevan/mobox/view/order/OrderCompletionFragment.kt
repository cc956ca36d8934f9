/*
 * Shows a paged list of shop orders of one fixed type, fetched with the user token read from
 * preferences. The lazy load start and pull-to-refresh request page 0, and load-more first bumps
 * pageNum. Responses are handled on the main thread: page 0 replaces the shared datas list, later
 * pages append to it, and the adapter is notified. When a request finishes or fails, the refresh
 * or load-more indicator is stopped, chosen by the current pageNum.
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
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_order_completion.view.*

class OrderCompletionFragment : BaseLazyFragment(), XRecyclerView.LoadingListener {

    // Set only in initView; handleOrders uses it, so a response handled before initView would
    // throw for an uninitialized lateinit.
    lateinit var adapter: OrderDetailAdapter
    var userToken = ""
    val type = 1
    val pageSize = 10
    // Zero-based page sent to the server. Zero also means "refresh": the list is replaced and the
    // refresh indicator is stopped.
    var pageNum = 0
    // The adapter holds this same instance, so rows are changed in place and the list is never
    // reassigned.
    var datas = ArrayList<ShopOrderBean.ResponseBean>()


    companion object {

        fun newInstance(): OrderCompletionFragment {

            return OrderCompletionFragment()
        }
    }


    override fun loadDataStart() {

        //获取本地USER TOKEN
        userToken = PreferenceUtils.getString(context, PreferenceConstant.USER_TOKEN, "")
        Log.e("tag", "loadDataStart")
        requestOrders()
    }

    override fun initView(view: View?) {
        view!!.rv_order_completion.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)

        view.rv_order_completion.setRefreshProgressStyle(12)
        view.rv_order_completion.setLoadingMoreProgressStyle(12)
        view.rv_order_completion.setArrowImageView(R.mipmap.icon_down_arrow)
        view.rv_order_completion.setLoadingListener(this)

        adapter = OrderDetailAdapter(mContext, datas)
        view.rv_order_completion.adapter = adapter
    }

    //订单列表
    private fun requestOrders() {

        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).listShopOrder(userToken, type, pageSize, pageNum)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ShopOrderBean> {
                    override fun onSubscribe(d: Disposable?) {
                    }

                    override fun onNext(value: ShopOrderBean) {
                        handleOrders(value)
                    }

                    // On error the refresh or load-more indicator is stopped too, and a failed
                    // page is asked for again on the next load-more.
                    override fun onError(e: Throwable?) {
                        onLoadComplete(pageNum, mRootView!!.rv_order_completion)
                        if (pageNum > 0) pageNum--
                        Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                        onLoadComplete(pageNum, mRootView!!.rv_order_completion)
                    }
                })


    }

    private fun handleOrders(value: ShopOrderBean) {
        if (value.code == 200) {
            // When a page is null or empty, the list is left as it was and pageNum is not rolled
            // back. For example, an empty page 3 means the next load-more asks for page 4.
            if (value.response != null && value.response.size > 0) {
                mRootView!!.ll_not_data.visibility = View.GONE
                if (pageNum == 0) {
                    datas.clear()
                    datas.addAll(value.response)
                } else {
                    datas.addAll(value.response)
                }
                adapter.notifyDataSetChanged()
            } else {
                // On an empty first page the placeholder appears, but rows from an earlier load
                // stay in datas.
                if (pageNum == 0) {
                    mRootView!!.ll_not_data.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onLoadMore() {
        pageNum++
        requestOrders()
    }

    override fun onRefresh() {
        pageNum = 0
        requestOrders()
    }

    fun onLoadComplete(page: Int, xrv: XRecyclerView) {
        // For example, onLoadMore from page 0 sets pageNum to 1, so loadMoreComplete is called;
        // onRefresh sets it to 0, so refreshComplete is called.
        if (page == 0) {
            xrv.refreshComplete()
        } else {
            xrv.loadMoreComplete()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_order_completion
    }
}
