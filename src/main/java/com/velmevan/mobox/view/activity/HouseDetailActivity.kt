package com.velmevan.mobox.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.HouseDetailsBean
import com.velmevan.mobox.model.IsBookingBean
import com.velmevan.mobox.model.UserDataBean
import com.velmevan.mobox.presenter.HouseDetailsContract
import com.velmevan.mobox.presenter.HouseDetailsImpl
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.adapter.FacilitateAdapter
import com.velmevan.mobox.view.adapter.FacilitateAdapters

/**
 * 房源详情与预订
 */
class HouseDetailActivity : BaseActivity(), HouseDetailsContract.View {
    private val persenter = HouseDetailsImpl(this)
    var houseId = 0

    override fun getLayoutResource(): Int = R.layout.activity_house_detail

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).text = "摩宝空间" + intent.getStringExtra("hardwareNum")
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recycler_welfare).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_facilitate).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<TextView>(R.id.tv_booking).setOnClickListener {
            if (CommonUtil.isUserTokenE(this)) startLogin() else persenter.isFindNoPay(getToken(this), houseId)
        }
        persenter.myHouseDetails(intent.getStringExtra("hardwareNum"))
    }

    override fun onHouseDetailsSuccess(response: HouseDetailsBean.ResponseBean?) {
        if (response == null) return
        houseId = response.id
        findViewById<RecyclerView>(R.id.recycler_welfare).adapter = FacilitateAdapter(this, response.welfareList)
        findViewById<RecyclerView>(R.id.recycler_facilitate).adapter = FacilitateAdapters(this, response.facilitiesList)
    }

    override fun onFindNoPay(bean: FindNoPayBean.ResponseBean?, houseId: Int) {
        if (bean != null) startActivity(Intent(this, OrderActivity::class.java).putExtra("liveId", bean.id))
        else persenter.booking(getToken(this), houseId)
    }

    override fun onBooking(response: IsBookingBean.ResponseBean?) {
        toast(R.string.booking_success)
    }

    override fun onUserinfo(response: UserDataBean.ResponseBean?) {
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }
}
