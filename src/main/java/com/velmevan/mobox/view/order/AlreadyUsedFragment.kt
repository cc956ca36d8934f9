/*
 * Shows a paged list of coupons loaded from the coupon API, with pull-to-refresh and load-more
 * handled by XRecyclerView. onInitView sets up the list, hands the coupons list to the adapter and
 * asks for the first page. onRefresh and onLoadMore change pageNum and then call getData.
 * getData's observer replaces or extends coupons and then notifies the adapter.
 */
package com.velmevan.mobox.view.order

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.CouponBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.LazyLoadFragment
import com.velmevan.mobox.view.adapter.AlreadyUsedAdapter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AlreadyUsedFragment : LazyLoadFragment(), XRecyclerView.LoadingListener {

    lateinit var xrv_already: XRecyclerView
    lateinit var ll_not_data:LinearLayout
    lateinit var alreadyUsedAdapter: AlreadyUsedAdapter
    /**
     * Zero-based page index sent with each request: 0 means the rows are replaced, and any higher
     * value means the rows are appended.
     */
    var pageNum = 0
    /**
     * Given to the adapter in onInitView. handleResult changes this list in place and then calls
     * notifyDataSetChanged.
     */
    var coupons:ArrayList<CouponBean.ResponseBean> = ArrayList()
    override fun getLayoutResource(): Int = R.layout.fragment_already_used

    override fun loadData() {
    }

    override fun onInitView() {
        xrv_already = rootView.findViewById(R.id.xrv_already)
        ll_not_data = rootView.findViewById(R.id.ll_not_data)
        xrv_already.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        xrv_already.setRefreshProgressStyle(12)
//设置上拉刷新时的loading动画
        xrv_already.setLoadingMoreProgressStyle(12)
        //设置刷新头部的下拉箭头
        xrv_already.setArrowImageView(R.mipmap.icon_down_arrow)
        xrv_already.setLoadingListener(this)
         alreadyUsedAdapter = AlreadyUsedAdapter(mContext,coupons,0)
        xrv_already.adapter = alreadyUsedAdapter
        // Asks for page 0 as soon as the views and adapter are ready.
        getData()
    }

    private fun getData(){
        var apiService = ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
        // Falls back to an empty token when none is stored, and the request is still sent.
        var token  = PreferenceUtils.getString(mContext,PreferenceConstant.USER_TOKEN,"")
        // The network call runs on the io scheduler, and the callbacks run on the main thread
        // because they touch views, toasts and the adapter.
        apiService.listCoupon(token,1,pageNum,20,0.0).subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(object :Observer<CouponBean>{
                    override fun onNext(value: CouponBean) {
                       handleResult(value)
                    }

                    // On error the spinner is hidden and the list finished as on completion, and
                    // a failed page is asked for again on the next load-more.
                    override fun onError(throwable: Throwable?) {
                        hideProgress()
                        finishRefreshOrLoad(pageNum, xrv_already)
                        if (pageNum > 0) pageNum--
                        Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                        hideProgress()
                        finishRefreshOrLoad(pageNum, xrv_already)
                    }

                    override fun onSubscribe(d: Disposable?) {
                        showProgress()
                    }

                    fun handleResult(value: CouponBean) {
                        when(value.code){
                            200->{
                                var response = value.response
                                if (response != null && response.isNotEmpty()){
                                    ll_not_data.visibility = View.GONE
                                    // Page 0 replaces the list so that a refresh drops old rows.
                                    // For example, after pages 0 and 1 are loaded and the list is
                                    // refreshed, it holds only the new first page.
                                    if (pageNum == 0){
                                        coupons.clear()
                                        coupons.addAll(response)
                                    }else{
                                        coupons.addAll(response)
                                    }
                                    alreadyUsedAdapter.notifyDataSetChanged()
                                }else{
                                   // An empty or null later page leaves the existing rows and the
                                   // no-data view as they are.
                                   if (pageNum ==0){
                                       ll_not_data.visibility = View.VISIBLE
                                   }
                                }
                            }
                            else ->{
                                Toast.makeText(mContext, value.errorMessage.toString(), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })
    }
    override fun onRefresh() {
        pageNum = 0
        getData()
    }

    override fun onLoadMore() {
        // The page is advanced before the request and rolled back when it fails.
        pageNum++
        getData()
    }
}
