/*
 * Shows the user's unused coupons in a pull-to-refresh list and redeems a typed code through
 * CouponExchangeImpl. onInitView wires the views, the adapter and the presenter. loadData,
 * onRefresh and onLoadMore all go through getData, which shares pageNum and the coupons list with
 * the adapter. A successful page load updates the empty view and broadcasts the count to
 * CouponActivity.COUPON_SIZE_RECEIVER. A successful exchange clears the code field and reloads
 * from page 0.
 */
package com.velmevan.mobox.view.order

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.CouponBean
import com.velmevan.mobox.presenter.CouponExchangeContract
import com.velmevan.mobox.presenter.CouponExchangeImpl
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.LazyLoadFragment
import com.velmevan.mobox.view.activity.CouponActivity
import com.velmevan.mobox.view.adapter.AlreadyUsedAdapter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 未使用的优惠券（isUse 0），顶部可用兑换码兑换优惠券
 */
class NotUsedCouponFragment : LazyLoadFragment(), XRecyclerView.LoadingListener, CouponExchangeContract.View {

    lateinit var xrv_not_used: XRecyclerView
    lateinit var ll_not_data: LinearLayout
    lateinit var notUsedAdapter: AlreadyUsedAdapter
    lateinit var exchangeImpl: CouponExchangeImpl
    /**
     * Zero-based page index sent to listCoupon. At 0 the next result replaces the list; above 0 it
     * is appended.
     */
    var pageNum = 0
    /**
     * The same list instance the adapter was given, so getData changes it in place and then calls
     * notifyDataSetChanged. Assigning a new list here would leave the adapter showing the old one.
     */
    var coupons: ArrayList<CouponBean.ResponseBean> = ArrayList()

    override fun getLayoutResource(): Int = R.layout.fragment_not_used_coupon

    override fun onInitView() {
        exchangeImpl = CouponExchangeImpl(this, activity)
        xrv_not_used = rootView.findViewById(R.id.xrv_not_used)
        ll_not_data = rootView.findViewById(R.id.ll_not_data)
        xrv_not_used.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        xrv_not_used.setLoadingListener(this)
        notUsedAdapter = AlreadyUsedAdapter(mContext, coupons, 1)
        xrv_not_used.adapter = notUsedAdapter
        val etCode = rootView.findViewById<EditText>(R.id.et_coupon_code)
        rootView.findViewById<View>(R.id.tv_exchange).setOnClickListener {
            // Trimmed, so a code made only of spaces gets the prompt instead of a request.
            val code = etCode.text.toString().trim()
            if (code.isEmpty()) {
                toast("请输入兑换码")
            } else {
                exchangeImpl.exchangeCommit(getToken(), code)
            }
        }
    }

    override fun loadData() {
        getData()
    }

    /**
     * Read from preferences on every call, so each request uses the token as currently stored.
     */
    private fun getToken() = PreferenceUtils.getString(mContext, PreferenceConstant.USER_TOKEN, "")

    private fun toast(msg: String) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }

    private fun getData() {
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // which lets onNext update views directly.
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .listCoupon(getToken(), 0, pageNum, 20, 0.0)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CouponBean> {
                    override fun onSubscribe(d: Disposable?) {
                        // The progress shown here is hidden again in onError or onComplete, the
                        // two ways the stream ends.
                        showProgress()
                    }

                    override fun onNext(value: CouponBean) {
                        // A non-200 code shows the server's message and leaves the list, the empty
                        // view and the broadcast count unchanged.
                        if (value.code != 200) {
                            toast(value.errorMessage.toString())
                            return
                        }
                        val response = value.response
                        // Example: holding 3 coupons, a refresh that returns 5 leaves 5. A later
                        // page 1 that returns 4 gives 9.
                        if (pageNum == 0) coupons.clear()
                        if (response != null) coupons.addAll(response)
                        // The empty view depends on the whole accumulated list, not on the page
                        // just received.
                        ll_not_data.visibility = if (coupons.isEmpty()) View.VISIBLE else View.GONE
                        notUsedAdapter.notifyDataSetChanged()
                        // 已使用的数量由另一页负责，这里只给出未使用的张数
                        mContext.sendBroadcast(Intent(CouponActivity.COUPON_SIZE_RECEIVER)
                                .putExtra("notUsed", "(${coupons.size})")
                                .putExtra("alreadyUsed", ""))
                    }

                    // Both terminal callbacks hide the progress and pass pageNum to
                    // finishRefreshOrLoad, whether the request failed or completed.
                    override fun onError(e: Throwable?) {
                        hideProgress()
                        finishRefreshOrLoad(pageNum, xrv_not_used)
                        toast("服务器异常")
                    }

                    override fun onComplete() {
                        hideProgress()
                        finishRefreshOrLoad(pageNum, xrv_not_used)
                    }
                })
    }

    override fun onRefresh() {
        // Back to page 0, so getData replaces the list instead of appending.
        pageNum = 0
        getData()
    }

    override fun onLoadMore() {
        // Moves to the next page, whose coupons getData appends to those already held.
        pageNum++
        getData()
    }

    override fun showLoading() {
        showProgress()
    }

    override fun dismissLoading() {
        hideProgress()
    }

    /**
     * After a redeemed code, the input is emptied and the list is reloaded from page 0 through
     * onRefresh.
     */
    override fun onExchange(response: BaseModel) {
        toast("兑换成功")
        rootView.findViewById<EditText>(R.id.et_coupon_code).setText("")
        onRefresh()
    }

    /**
     * The presenter's failure message is shown as it is.
     */
    override fun onFailure(message: String) {
        toast(message)
    }
}
