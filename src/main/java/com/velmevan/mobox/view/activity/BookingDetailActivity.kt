/*
 * Subclasses supply isFindNoPay and booking, and they call initBooking after their layout is set,
 * since it looks views up by id. Tapping the booking button starts login when there is no token,
 * and otherwise calls isFindNoPay. The subclass's answer comes back through onFindNoPay, which
 * opens the unpaid order or falls through to booking.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.IsBookingBean
import com.velmevan.mobox.model.UserDataBean
import com.velmevan.mobox.utils.CommonUtil

/**
 * 房源详情页的共同部分：导航、两个横向列表、预订（先查未支付订单），以及各详情 View 相同的回调
 */
abstract class BookingDetailActivity : BaseActivity(), BaseView {
    /**
     * Passed to isFindNoPay when booking is tapped, so it must be set before the user can tap.
     */
    var houseId = 0

    abstract fun isFindNoPay(userToken: String, houseId: Int)

    abstract fun booking(userToken: String, houseId: Int)

    fun initBooking(title: CharSequence) {
        findViewById<TextView>(R.id.tv_nav_title).text = title
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recycler_welfare).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_facilitate).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<TextView>(R.id.tv_booking).setOnClickListener {
            if (CommonUtil.isUserTokenE(this)) startLogin() else isFindNoPay(getToken(this), houseId)
        }
    }

    fun showLists(welfare: RecyclerView.Adapter<*>, facilities: RecyclerView.Adapter<*>) {
        findViewById<RecyclerView>(R.id.recycler_welfare).adapter = welfare
        findViewById<RecyclerView>(R.id.recycler_facilitate).adapter = facilities
    }

    fun onFindNoPay(bean: FindNoPayBean.ResponseBean?, houseId: Int) {
        // Example: a non-null bean with id 7 opens OrderActivity with extra liveId 7; a null bean
        // books the house instead.
        if (bean != null) startActivity(Intent(this, OrderActivity::class.java).putExtra("liveId", bean.id))
        else booking(getToken(this), houseId)
    }

    /**
     * The response is not read; any call shows the success toast.
     */
    fun onBooking(response: IsBookingBean.ResponseBean?) {
        toast(R.string.booking_success)
    }

    /**
     * Empty, so subclasses that do not override it ignore user info.
     */
    fun onUserinfo(response: UserDataBean.ResponseBean?) {
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }
}
