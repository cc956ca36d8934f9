/*
 * Shows details for this kind of house on top of BookingDetailActivity. The title comes from a
 * string resource, the details are requested from MoboCarHouseDetailsImpl by the "hardwareNum"
 * extra, and the no-pay check and booking calls go to the same presenter. The response's id
 * becomes houseId, and its welfares and facilities go to showLists through the Mobox adapters.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import com.velmevan.mobox.R
import com.velmevan.mobox.model.MoboxHouseDetailsBean
import com.velmevan.mobox.presenter.MoboCarHouseDetailsContract
import com.velmevan.mobox.presenter.MoboCarHouseDetailsImpl
import com.velmevan.mobox.view.adapter.MoboxFacilitateAdapters
import com.velmevan.mobox.view.adapter.MoboxWelfareAdapters

/**
 * 房车详情与预订
 */
class MoboCarHouseDetailActivity : BookingDetailActivity(), MoboCarHouseDetailsContract.View {
    private val persenter = MoboCarHouseDetailsImpl(this)

    override fun getLayoutResource(): Int = R.layout.activity_mobo_car_house_detail

    override fun onInitialization(bundle: Bundle?) {
        // Unlike the other detail screens, this title does not include the hardware number.
        initBooking(getText(R.string.car_house_detail))
        persenter.myMoboxHouseDetails(intent.getStringExtra("hardwareNum"))
    }

    override fun isFindNoPay(userToken: String, houseId: Int) = persenter.isFindNoPay(userToken, houseId)

    override fun booking(userToken: String, houseId: Int) = persenter.booking(userToken, houseId)

    override fun onMoboxHouseDetailsSuccess(response: MoboxHouseDetailsBean.ResponseBean?) {
        if (response == null) return
        // A null response returns above and leaves houseId and the lists as they were.
        houseId = response.id
        showLists(MoboxWelfareAdapters(this, response.welfares), MoboxFacilitateAdapters(this, response.facilities))
    }
}
