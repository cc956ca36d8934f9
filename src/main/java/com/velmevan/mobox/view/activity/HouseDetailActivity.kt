/*
 * Shows a house's details on top of BookingDetailActivity. It builds the title from the
 * "hardwareNum" extra, asks HouseDetailsImpl for the details, and forwards the no-pay check and
 * booking calls to the same presenter. When the details arrive, the house id is stored in the
 * inherited field and the welfare and facility lists go to showLists.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import com.velmevan.mobox.R
import com.velmevan.mobox.model.HouseDetailsBean
import com.velmevan.mobox.presenter.HouseDetailsContract
import com.velmevan.mobox.presenter.HouseDetailsImpl
import com.velmevan.mobox.view.adapter.FacilitateAdapter
import com.velmevan.mobox.view.adapter.FacilitateAdapters

/**
 * 房源详情与预订
 */
class HouseDetailActivity : BookingDetailActivity(), HouseDetailsContract.View {
    private val persenter = HouseDetailsImpl(this)

    override fun getLayoutResource(): Int = R.layout.activity_house_detail

    override fun onInitialization(bundle: Bundle?) {
        // A missing extra makes the title end in "null" through string concatenation.
        initBooking("摩宝空间" + intent.getStringExtra("hardwareNum"))
        persenter.myHouseDetails(intent.getStringExtra("hardwareNum"))
    }

    override fun isFindNoPay(userToken: String, houseId: Int) = persenter.isFindNoPay(userToken, houseId)

    override fun booking(userToken: String, houseId: Int) = persenter.booking(userToken, houseId)

    override fun onHouseDetailsSuccess(response: HouseDetailsBean.ResponseBean?) {
        if (response == null) return
        // Stored in the inherited houseId field; a null response returns above and leaves it
        // unchanged.
        houseId = response.id
        showLists(FacilitateAdapter(this, response.welfareList), FacilitateAdapters(this, response.facilitiesList))
    }
}
