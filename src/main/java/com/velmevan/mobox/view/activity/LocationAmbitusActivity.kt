/*
 * Shows a map centred on a target location passed in the intent as an address, latitude and
 * longitude, with a marker on that point. It also offers a one-shot device location fix and a
 * bottom dialog that opens external navigation to the target. Setup runs in onInitialization: the
 * intent is read, then the map is built, click handlers are attached, and the location client is
 * created. A button starts a fix, and the result arrives in onLocationChanged, which pans the
 * camera there. The activity forwards its lifecycle callbacks to the MapView and tears down the
 * location client when it is destroyed.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.my_core.util.MapNavigator
import com.velmevan.my_core.weight.dialog.BottomDialog
import kotlinx.android.synthetic.main.activity_location_ambitus.*

class LocationAmbitusActivity : BaseActivity(), AMapLocationListener {
    lateinit var locationStyle: MyLocationStyle
    lateinit var aMap: AMap
    lateinit var locationClient: AMapLocationClient
    // Built once and filled in by initLoc on each button press before being handed to
    // locationClient.
    var aMapLocationOption = AMapLocationClientOption()

    var startaddress = ""
    var endAddress = ""

    var lat = "0"
    var lon = "0"


    override fun getLayoutResource(): Int = R.layout.activity_location_ambitus

    override fun onInitialization(savedInstanceState: Bundle?) {
        // This must run before initMap, because initMarker parses lat and lon into the marker
        // position.
        getIntentData()
        initMap(savedInstanceState)
        initEvent()
        // The client is created after initEvent, but initLoc only runs from a click, so
        // locationClient is always initialised before it is used.
        locationClient = AMapLocationClient(this)
        locationClient.setLocationListener(this)
    }

    // Requests a single high-accuracy fix that includes address data. The result is delivered
    // asynchronously to onLocationChanged, not returned here.
    private fun initLoc() {
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        aMapLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置返回地址信息
        aMapLocationOption.isNeedAddress = true
        //设置单次定位
        aMapLocationOption.isOnceLocation = true
        //wifi定位
        aMapLocationOption.isWifiActiveScan = true
        //设置是否开启模拟定位
        aMapLocationOption.isMockEnable = false
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(aMapLocationOption)
        locationClient.startLocation()

    }

    private fun getIntentData() {
        // startaddress is shown in the address label and later passed to both navigation apps.
        startaddress = intent.getStringExtra("address")
        lat = intent.getStringExtra("lat")
        lon = intent.getStringExtra("lon")
        tv_location_address.text = CommonUtil.numChangeDINTypeface(startaddress)
    }

    private fun initMap(savedInstanceState: Bundle?) {
        // The MapView must get onCreate before mapView.map is read on the next line.
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map
        initBluePoint()
        val uiSettings = aMap.uiSettings
        aMap.mapType = AMap.MAP_TYPE_NAVI
        aMap.isTrafficEnabled = false
        uiSettings.isGestureScaleByMapCenter = true
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isRotateGesturesEnabled = false
        uiSettings.isTiltGesturesEnabled = false
        // Sets the starting zoom to 17. Later recentering, from the label or from a fix, uses zoom
        // 16.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f))
        initMarker()
    }

    private fun initBluePoint() {
        locationStyle = MyLocationStyle()
        locationStyle.interval(5000)

        //设置 定位的精度 圆 的边框颜色
        locationStyle.strokeColor(android.graphics.Color.TRANSPARENT)
        //设置 定位的精度 圆 的填充颜色
        locationStyle.radiusFillColor(android.graphics.Color.TRANSPARENT)
        //设置 定位的精度 圆 的边框宽度
        locationStyle.strokeWidth(0F)

        locationStyle.myLocationType(5)
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_locationqwe))
        locationStyle.showMyLocation(true)
        // Makes the accuracy circle invisible by giving it a transparent stroke, a transparent
        // fill and a zero border width, so only the custom icon is drawn.
        aMap.myLocationStyle = locationStyle

        aMap.isMyLocationEnabled = true
    }

    private fun initMarker() {
        val latLng = LatLng(lat.toDouble(), lon.toDouble())
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
        aMap.addMarker(
            MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_not))
        )
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // An errorCode of 0 marks a successful fix. Null or failed results leave the camera and
        // endAddress unchanged.
        if (location != null && location.errorCode == 0) {
            aMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        location.latitude, location.longitude
                    ), 16f
                ), 500, null
            )
            // Picks the first non-empty name in this order: AOI name, then POI name, then the full
            // address. For example, an empty aoiName and a poiName of "Station" gives "Station".
            endAddress = if (!TextUtils.isEmpty(location.aoiName)) {
                location.aoiName
            } else if (!TextUtils.isEmpty(location.poiName)) {
                location.poiName
            } else {
                location.address
            }
        }
    }

    private fun initEvent() {
        tv_nav_title.text = getString(R.string.location_perimeter)

        iv_nav_goback.setOnClickListener {
            finish()
        }

        iv_nav.setOnClickListener {
            showNavDialog()
        }

        iv_current_location.setOnClickListener {
            initLoc()
        }

        tv_location_address.setOnClickListener {
            // Flies the camera back to the intent's target point over 500 ms. This does not touch
            // the device-location view.
            aMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(lat.toDouble(), lon.toDouble()), 16f
                ), 500, null

            )
        }
    }

    private fun showNavDialog() {
        val dialog = BottomDialog.create(fragmentManager)
        // The listener binds the buttons of dialog_nav. Each choice passes the target coordinates
        // and startaddress to MapNavigator, then closes the dialog.
        dialog.setViewListener { view ->
                val tvAmap = view.findViewById<TextView>(R.id.tv_amap)
                tvAmap.setOnClickListener {
                    MapNavigator().openAmap(
                        this@LocationAmbitusActivity,
                        lat.toDouble(),
                        lon.toDouble(),
                        startaddress
                    )
                    dialog.dismiss()
                }
                val tvBdMap = view.findViewById<TextView>(R.id.tv_bdmap)
                tvBdMap.setOnClickListener {
                    MapNavigator().openBaiduMap(
                        this@LocationAmbitusActivity,
                        lat.toDouble(),
                        lon.toDouble(),
                        startaddress
                    )
                    dialog.dismiss()
                }
            }
            .setLayoutRes(R.layout.dialog_nav)
            .setDimAmount(0.4f)
            .setTag("BottomDialog")
            .show()
    }

    /**
     * 在Activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，
     * 保存地图当前的状态
     *
     * @param outState 地图当前的状态
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Saves the map's own state alongside the activity state, so that onCreate can restore it
        // through savedInstanceState.
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        // Stops any pending fix before the client is destroyed.
        locationClient.stopLocation()
        locationClient.onDestroy()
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
