/*
 * Shows a three-tab details screen: a ViewPager of fragments under a tab bar of text and underline
 * views, plus account balances loaded from the server. onInitialization builds the tab lists and
 * the fragment list in the same index order, attaches the adapter, wires the listeners and then
 * requests the account. Tapping a tab and swiping a page both go through switchBar, which restyles
 * the old and new tab and moves the pager. The account request runs on an IO thread and delivers
 * its result on the main thread, where the response code decides whether to fill the balances,
 * show a toast or finish.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.UserAccountBean
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.adapter.CouponAdapter
import com.velmevan.mobox.view.order.ConsumeDetailFragment
import com.velmevan.mobox.view.fragment.RechargeDetailFragment
import com.velmevan.mobox.view.fragment.DespoitDetailFragment
import kotlinx.android.synthetic.main.activity_in_come_details.*

import java.net.ConnectException

class InComeDetailsActivity : BaseActivity() {


    /**
     * Index of the highlighted tab; it starts at 0, the pager's first page, and switchBar uses it
     * to know which tab to restyle.
     */
    private var currentBarIndex : Int = 0
    var barText = ArrayList<TextView>()
    var barLine = ArrayList<TextView>()
    var fragments = ArrayList<Fragment>()
    lateinit var adapter : CouponAdapter

    override fun onInitialization(bundle: Bundle?) {
        tv_nav_title.text=getString(R.string.detailed)
        tv_nav_title.setTextColor(resources.getColor(R.color.color_ffffff))
        iv_nav_goback.setImageResource(R.mipmap.ic_back_w)
        nav_layout.setBackgroundColor(resources.getColor(R.color.transparent))

        // Index 0 is left, 1 middle and 2 right; the click listeners in initEvent pass these same
        // indices to switchBar.
        barText.add(tv_left)
        barText.add(tv_middle)
        barText.add(tv_right)

        barLine.add(v_left)
        barLine.add(v_middle)
        barLine.add(v_right)

        // Order sets page position, so page 1 is DespoitDetailFragment and page 2 is
        // RechargeDetailFragment. The pages must stay index-aligned with barText and barLine.
        fragments.add(ConsumeDetailFragment())
        fragments.add(DespoitDetailFragment())
        fragments.add(RechargeDetailFragment())

        adapter = CouponAdapter(supportFragmentManager, fragments, null)
        vp_details.adapter = adapter

        initEvent()
        getAccount()
    }


    override fun getLayoutResource(): Int {
        return R.layout.activity_in_come_details
    }

    /**
     * Fetches the user account with the stored token; a ConnectException gets one toast text and
     * any other error a different one.
     */
    fun getAccount(){
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).getUserAccount(getToken(this))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Observer<Any>
                {
                    override fun onError(e: Throwable?)
                    {
                        if (e is ConnectException) {
                            toast("网络连接超时,请检查网络")
                        } else {
                            toast("服务器错误")
                        }
                    }
                    fun showAccount(value: UserAccountBean)
                    {
                        // Code 200 fills the three balance views from balance, lockMoney and
                        // businessMoney, each formatted by double2String and then
                        // decimal2SmallSize. Code 599 shows the service error toast, codes 51 to
                        // 54 show a prompt and close the screen, and any other code is ignored.
                        when(value.code)
                        {
                            200->
                            {
                                dtv_rechangebalance.setText(CommonUtil.decimal2SmallSize(this@InComeDetailsActivity,CommonUtil.double2String(value.response.userMoney.balance)))//值
                                dtv_givebalance.setText(CommonUtil.decimal2SmallSize(this@InComeDetailsActivity,CommonUtil.double2String(value.response.userMoney.lockMoney)))//值
                                dtv_businessbalance.setText(CommonUtil.decimal2SmallSize(this@InComeDetailsActivity,CommonUtil.double2String(value.response.userMoney.businessMoney)))//值
                            }
                            599->
                            {
                                toast(R.string.service_error)

                            }
                            51,52,53,54->
                            {
                                toast("请重新登陆")
                               finish()
                            }
                            else->{
                            }
                        }
                    }
                    override fun onComplete()
                    {
                    }
                    override fun onNext(t: Any)
                    {
                        // The stream is typed as Any, so this cast assumes the API emits
                        // UserAccountBean; any other type throws here.
                        showAccount( t as UserAccountBean)
                    }
                    override fun onSubscribe(d: Disposable?)
                    {
                    }
                })
    }

    private fun initEvent() {
        iv_nav_goback.setOnClickListener({ _ ->
            finish()

        })
        arl_left.setOnClickListener({ _ ->
            switchBar(0)

        })
        arl_middle.setOnClickListener({ _ ->
            switchBar(1)

        })
        arl_right.setOnClickListener({ _ ->
            switchBar(2)

        })
        vp_details.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // A swipe selects the page first, and this keeps the tab bar in step with it.
            override fun onPageSelected(position: Int) {
                switchBar(position)

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    private fun switchBar(index: Int) {
        // Besides skipping needless work, this early return ends the round trip caused by
        // setCurrentItem firing onPageSelected for the same index.
        if(index == currentBarIndex){
            return
        }
        // Example: going from 0 to 2 greys tab 0 and hides its underline, then colors tab 2 and
        // shows its underline.
        barText.get(currentBarIndex).setTextColor(resources.getColor(R.color.color_818795))
        barLine.get(currentBarIndex).visibility = View.INVISIBLE

        barText.get(index).setTextColor(resources.getColor(R.color.color_4a4d58))
        barLine.get(index).visibility = View.VISIBLE

        // This must come before setCurrentItem, so that the onPageSelected callback it triggers
        // finds the index already current and returns.
        currentBarIndex = index
        vp_details.setCurrentItem(currentBarIndex)

    }

}
