/*
 * Shows a paged list of shop orders for the stored user token, with pull-to-refresh and load-more
 * on an XRecyclerView. loadDataStart reads the token and requests the current page. onRefresh
 * resets pageNum to 0 and onLoadMore raises it, and each then calls loadData. Each successful
 * response either replaces page 0 or extends the shared datas list that the adapter reads, and
 * finishLoad then ends the loading indicator that matches pageNum. The adapter is lateinit and set
 * in initView, so a response handled before initView would fail.
 */
package com.velmevan.mobox.view.order

import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.ShopOrderBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.adapter.OrderDetailAdapter
import com.velmevan.mobox.view.weight.BaseLazyFragment
import kotlinx.android.synthetic.main.fragment_order_ing.view.*

class OrderListFragment : BaseLazyFragment(), XRecyclerView.LoadingListener {

    // Zero-based page index sent with each request. Value 0 also makes the response replace the
    // list rather than append to it.
    var pageNum: Int = 0

    lateinit var adapter: OrderDetailAdapter

    // The adapter is given this same list instance, so it is only changed in place with clear and
    // addAll and never reassigned.
    var datas = ArrayList<ShopOrderBean.ResponseBean>()
    var userToken: String = ""

    val pageSize = 10

    val type = 2


    companion object Factory {
        fun newInstance(): OrderListFragment {
            return OrderListFragment()
        }
    }

    override fun loadDataStart() {
        // Read again each time lazy loading starts. An empty string is used when no token is
        // stored.
        userToken = PreferenceUtils.getString(context, PreferenceConstant.USER_TOKEN, "")
        Log.e("tag","OrderIngFragment")
        loadData()
    }

    override fun initView(mRootView: View?) {
        mRootView!!.rv_order_ing.layoutManager = LinearLayoutManager(mContext, LinearLayout.VERTICAL, false)
        mRootView.rv_order_ing.refreshProgressStyle = 12
        mRootView.rv_order_ing.loadingMoreProgressStyle = 12
        mRootView.rv_order_ing.setArrowImageView(R.mipmap.icon_down_arrow)
        mRootView.rv_order_ing.setLoadingListener(this)
        // The adapter shares the datas reference, so notifyDataSetChanged alone is enough after
        // datas changes.
        adapter = OrderDetailAdapter(mContext, datas)
        mRootView.rv_order_ing.adapter = adapter
    }


    private fun loadData() {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .listShopOrder(userToken, type, pageSize, pageNum)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ShopOrderBean> {
                    override fun onSubscribe(d: Disposable?) {

                    }

                    override fun onNext(t: ShopOrderBean) {
                        handleResponse(t)
                    }

                    // A failed request ends the refresh or load-more too, and a failed page is
                    // asked for again on the next load-more.
                    override fun onError(e: Throwable?) {
                        finishLoad(pageNum, mRootView!!.rv_order_ing)
                        if (pageNum > 0) pageNum--
                        Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show()
                    }

                    // A successful request reaches here after onNext, so the indicator ends only
                    // once the list has been updated.
                    override fun onComplete() {
                        finishLoad(pageNum, mRootView!!.rv_order_ing)
                    }

                    fun handleResponse(value: ShopOrderBean) {
                        // Any other code leaves both the list and the no-data view as they were.
                        if (value.code == 200) {
                            if (value.response != null && value.response.size > 0) {
                                mRootView!!.ll_not_data.visibility = View.GONE
                                // For example, a refresh at page 0 that returns 10 items clears
                                // the list and shows those 10. A load-more at page 1 appends 10
                                // more, for 20 in all.
                                if (pageNum == 0) {
                                    datas.clear()
                                    datas.addAll(value.response)
                                } else {
                                    datas.addAll(value.response)
                                }
                                adapter.notifyDataSetChanged()
                            } else {
                                // An empty later page keeps the rows already shown. Only an empty
                                // first page shows the no-data view.
                                if (pageNum == 0) {
                                    mRootView!!.ll_not_data.visibility = View.VISIBLE
                                }
                            }
                        }
                    }

                })
    }

    // The page index grows before the request and is rolled back only when the request fails.
    override fun onLoadMore() {
        pageNum++
        loadData()
    }

    override fun onRefresh() {
        pageNum = 0
        loadData()
    }


    // First page ends the refresh, later pages end the load-more
    fun finishLoad(pageNum: Int, recyclerView: XRecyclerView) {
        // Uses the pageNum passed in, which the callbacks take from the field at the moment they
        // finish.
        if (pageNum == 0) {
            recyclerView.refreshComplete()
        } else {
            recyclerView.loadMoreComplete()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_order_ing
    }
}
