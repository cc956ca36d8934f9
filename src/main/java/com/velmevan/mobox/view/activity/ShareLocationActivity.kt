/*
 * Map home screen: each successful location fix centres the AMap view and saves the position for a
 * logged-in user. It also asks the presenter for nearby houses and for recommended and nearby
 * boxes. showHomePage swaps the map markers; showFindMobox fills both lists and then requests
 * boxes for the first street. lat and lon hold the latest fix and are reused by that follow-up
 * request. The MapView gets its lifecycle calls forwarded from this activity, and it is created in
 * onInitialization before the map or location client is used.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.base.UserController
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.BoxListBean
import com.velmevan.mobox.model.FindMoboxBean
import com.velmevan.mobox.model.HomePageBean
import com.velmevan.mobox.model.UserDataBean
import com.velmevan.mobox.presenter.SaveLocationContract
import com.velmevan.mobox.presenter.SaveLocationImpl
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.adapter.NearbyMoboxAdapter
import com.velmevan.mobox.view.adapter.RecommendMoboxAdapter

/**
 * 首页地图：定位后显示附近街区、摩宝和地图标记
 */
class ShareLocationActivity : BaseActivity(), SaveLocationContract.View, AMapLocationListener {
    private val persenter = SaveLocationImpl(this)
    lateinit var mapView: MapView
    lateinit var aMap: AMap
    lateinit var locationClient: AMapLocationClient
    /**
     * Markers on the map from the last showHomePage call, kept so they can be removed on the next
     * one.
     */
    private val markers = ArrayList<Marker>()
    /**
     * Stay 0.0 until the first successful fix arrives.
     */
    var lat = 0.0
    var lon = 0.0

    override fun getLayoutResource(): Int = R.layout.activity_share_location

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).setText(R.string.mobox_map)
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        mapView = findViewById(R.id.mapView)
        // MapView needs onCreate with the saved state before its map is read on the next line.
        mapView.onCreate(bundle)
        aMap = mapView.map
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
        findViewById<RecyclerView>(R.id.recycler_recommend).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_nearby).layoutManager = LinearLayoutManager(this)
        locationClient = AMapLocationClient(this)
        locationClient.setLocationListener(this)
        // Relocate resets through the presenter, then asks the client for a new fix, which comes
        // back through onLocationChanged.
        findViewById<TextView>(R.id.tv_relocation).setOnClickListener {
            persenter.reLocation()
            locationClient.startLocation()
        }
        locationClient.startLocation()
        // User info is only requested when a token is stored.
        if (!CommonUtil.isUserTokenE(this)) persenter.getUserInfo(getToken(this))
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // Fixes with any non-zero errorCode are dropped, so lat and lon keep their last good
        // values.
        if (location == null || location.errorCode != 0) return
        lat = location.latitude
        lon = location.longitude
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(lat, lon)))
        if (!CommonUtil.isUserTokenE(this)) persenter.savePosition(getToken(this), lat, lon)
        persenter.getHomeHouse(lat, lon)
        persenter.getFindMobox(lat, lon)
    }

    override fun onUserInfo(bean: UserDataBean.ResponseBean?) {
        UserController.getInstance().setCurrentUser(bean)
        findViewById<TextView>(R.id.tv_user_name).text = bean?.nickName
    }

    override fun onTokenInvalid() {
        startLogin()
    }

    override fun showBoxList(list: List<BoxListBean.ResponseBean>) {
        findViewById<TextView>(R.id.tv_box_count).text = getString(R.string.box_count, list.size)
    }

    override fun showEmptyBoxList() {
        findViewById<TextView>(R.id.tv_box_count).text = getString(R.string.box_count, 0)
    }

    override fun onSavePosition(model: BaseModel) {
    }

    override fun showHomePage(homePageList: ArrayList<HomePageBean.ResponseBean>) {
        // The old markers go to the presenter for removal before the list is emptied; emptying it
        // first would lose the references.
        persenter.clearMarker(markers, null)
        markers.clear()
        for (item in homePageList) {
            // anchor(0.5f, 0.5f) centres each icon on the house's coordinates.
            markers.add(aMap.addMarker(MarkerOptions().anchor(0.5f, 0.5f).position(LatLng(item.lat, item.lon))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_not))))
        }
        persenter.startGrowAnimation(markers, homePageList)
    }

    override fun showFindMobox(response: FindMoboxBean.ResponseBean) {
        findViewById<RecyclerView>(R.id.recycler_recommend).adapter = RecommendMoboxAdapter(this, response.street)
        findViewById<RecyclerView>(R.id.recycler_nearby).adapter = NearbyMoboxAdapter(this, response.housePos)
        // With no streets, the count shows 0. Otherwise boxes are requested for the first street
        // around the latest fix.
        if (response.street.isEmpty()) showEmptyBoxList()
        else persenter.getBoxList(lat, lon, response.street[0].id.toLong(), 0, 10)
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The location client and the map are both destroyed here, after super.
        locationClient.onDestroy()
        mapView.onDestroy()
    }
}
