/*
 * Shows a Mobox space's details on top of BookingDetailActivity, together with the distance and
 * opening time the caller passes as extras. The details are requested from MoboxHouseDetailsImpl
 * by the "hardwareNum" extra, and the no-pay check and booking go to the same presenter. When the
 * details arrive, the id becomes houseId and the welfare and facility lists go to showLists.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.model.MoboxHouseDetailsBean
import com.velmevan.mobox.presenter.MoboxHouseDetailsContract
import com.velmevan.mobox.presenter.MoboxHouseDetailsImpl
import com.velmevan.mobox.view.adapter.MoboxFacilitateAdapters
import com.velmevan.mobox.view.adapter.MoboxWelfareAdapters

/**
 * 摩宝空间详情与预订
 */
class MoboxHouseDetailActivity : BookingDetailActivity(), MoboxHouseDetailsContract.View {
    private val persenter = MoboxHouseDetailsImpl(this)

    override fun getLayoutResource(): Int = R.layout.activity_mobox_house_detail

    override fun onInitialization(bundle: Bundle?) {
        initBooking("摩宝空间" + intent.getStringExtra("hardwareNum"))
        // Distance and time are shown as passed; the details request does not update them.
        findViewById<TextView>(R.id.tv_house_distance).text = intent.getStringExtra("distance")
        // A missing "time" extra shows the prefix followed by "null".
        findViewById<TextView>(R.id.tv_house_time).text = "营业时间：" + intent.getStringExtra("time")
        persenter.myMoboxHouseDetails(intent.getStringExtra("hardwareNum"))
    }

    override fun isFindNoPay(userToken: String, houseId: Int) = persenter.isFindNoPay(userToken, houseId)

    override fun booking(userToken: String, houseId: Int) = persenter.booking(userToken, houseId)

    override fun onMoboxHouseDetailsSuccess(response: MoboxHouseDetailsBean.ResponseBean?) {
        if (response == null) return
        // Stored in the inherited houseId field; a null response returns above and leaves it
        // unchanged.
        houseId = response.id
        showLists(MoboxWelfareAdapters(this, response.welfares), MoboxFacilitateAdapters(this, response.facilities))
    }
}
