/*
 * Shows one usage record, fetched by id, as a header image, price, number, duration, start date,
 * address, function label and a map marker at its coordinates. onInitialization reads the id, sets
 * up the map, starts the request and wires the back button. This order guarantees aMap is set
 * before any reply is bound. MapView receives each lifecycle callback, and the request's
 * Disposable is kept so onDestroy can cancel it.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.base.UserController
import com.velmevan.mobox.model.UseDetailsBean
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.my_core.util.TimeUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_live_detail.*

class LiveDetailActivity : BaseActivity() {
    // Assigned in initMap. bindData reads it, so binding before initMap would throw
    // UninitializedPropertyAccessException.
    lateinit var aMap: AMap
    // Taken from the "id" extra. It is 0 when the extra is absent and is still sent in the
    // request.
    var id: Long = 0
    // The detail request, disposed when the screen is destroyed so a late reply touches no view.
    private var detailRequest: Disposable? = null

    override fun getLayoutResource(): Int  =  R.layout.activity_live_detail

    override fun onInitialization(bundle: Bundle?) {
        getIntentData()

        initMap(bundle)

        initData()

        initEvent()
    }

    private fun initData() {
        // Work runs on the io scheduler and callbacks on the main thread, so onNext may touch
        // views directly.
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .getHouseLogDetail(getToken(this@LiveDetailActivity),id)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<UseDetailsBean>{
                    override fun onComplete() {
                        dismissPDialog()
                    }

                    // The progress dialog shown here is dismissed by onComplete or onError.
                    override fun onSubscribe(d: Disposable) {
                        detailRequest = d
                        showPDialog()
                    }

                    override fun onNext(t: UseDetailsBean) {
                        // Any other code or a null response binds nothing and leaves the views as
                        // laid out. The dialog still closes in onComplete.
                        if (t.code == 200 && t.response != null){
                            bindData(t.response!!)
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissPDialog()
                    }
                })
    }


    private fun initMap(bundle: Bundle?) {
        // The MapView must get onCreate with the saved bundle before its map is read.
        mapView.onCreate(bundle)
        aMap = mapView.map
        aMap.mapType = AMap.MAP_TYPE_NAVI
        val uiSettings = aMap.uiSettings
        uiSettings.isMyLocationButtonEnabled = false//定位按钮
        uiSettings.isZoomControlsEnabled = false//缩放按钮
        uiSettings.isMyLocationButtonEnabled = false//定位按钮
        uiSettings.isRotateGesturesEnabled = false//地图旋转手势
        uiSettings.isTiltGesturesEnabled = false//地图倾斜手势
    }

    private fun getIntentData(){
        id = intent.getLongExtra("id",0)
    }
    private fun bindData(responseBean: UseDetailsBean.ResponseBean) {

        tv_nav_title.text = "使用详情"

        Glide.with(this).load(responseBean.headImg)
                .apply(RequestOptions().placeholder(R.mipmap.ic_head_nor).error(R.mipmap.ic_head_nor))
                .into(civ_header)

        dtv_price.text = CommonUtil.double2String(responseBean.money.toDouble())
        dtv_number.text = responseBean.number
        dtv_time_long.text = TimeUtils.formatDurationColon(responseBean.allTime.toLong())
        dtv_date.text = TimeUtils.formatDateMinutes(responseBean.startTime.toString())
        // Comes from the logged-in user rather than the response.
        dtv_phone.text = "${UserController.getInstance().currentUser.nickName}"
        tv_address.text = CommonUtil.numChangeDINTypeface(responseBean.address)

        tv_function.text = responseBean.function?.chName
        // Stays 0 for a null function or any code other than the four listed, so the check below
        // leaves the background unchanged.
        var res = 0
        when(responseBean.function?.code){
            "01" -> res = R.drawable.house_studio
            "02" -> res = R.drawable.house_meeting
            "04" -> res = R.drawable.house_rest
            "11" -> res = R.drawable.house_relax
        }
        if (res != 0) tv_function.setBackgroundResource(res)
        // The camera animates to zoom 16 over 800 ms. The 0.5, 0.5 anchor centres the marker icon
        // on the point.
        val latLng = LatLng(responseBean.lat.toDouble(), responseBean.lon.toDouble())
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f), 800, null)
        aMap.addMarker(MarkerOptions().anchor(0.5f, 0.5f).position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_not)))

    }

    private fun initEvent() {

        iv_nav_goback.setOnClickListener {
           finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Writes map state into the bundle that a recreated activity passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Disposing before teardown keeps a late reply from reaching destroyed views.
        detailRequest?.dispose()
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
       mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }
}
