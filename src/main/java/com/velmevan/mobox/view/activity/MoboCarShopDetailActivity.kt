/*
 * Shows a detail screen for one car-shop listing: an image banner, a price, a static AMap map with
 * one marker, and a vertical list of four MoboCarHouseDetailsBean entries. onInitialization sets
 * things up in a fixed order: it creates the map, wires the listeners, styles the title, attaches
 * the list adapter to datasShop, and only then fills that data. Scrolling fades the navigation bar
 * from transparent to opaque white. The activity lifecycle callbacks are forwarded to the map
 * view, and tapping either location view opens LocationAmbitusActivity with the address and
 * coordinates.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.MoboCarHouseDetailsBean
import com.velmevan.mobox.view.adapter.MoboShopCarAdapter
import com.velmevan.mobox.view.weight.GradationScrollView
import com.velmevan.my_core.weight.bgabanner.BGABanner
import kotlinx.android.synthetic.main.activity_mobo_car_shop_detail.*

class MoboCarShopDetailActivity : BaseActivity() , BGABanner.Adapter<ImageView, String>{
    // Assigned in initMap and read in showMarker, so initMap must run before setData or the
    // lateinit access throws.
    private lateinit var aMap: AMap //地图对象
    var lat = "18.347601"//纬度
    var lon = "109.634987"//经度
    var houseId: Int = 0
    var isAudit: Int = 0
    var distance: String? = null
    // startLocationNav only launches navigation when this is non-null; the empty-string default
    // still passes that check.
    var address: String? = "" //房屋地址
    var money = "" //房屋价格
    var streetId: Int = -1
    var isYaJin: Int = -1
    lateinit var  adapterShopMObox : MoboShopCarAdapter
    // The same list instance is handed to the adapter in initMobox and filled later in setData.
    var datasShop: ArrayList<MoboCarHouseDetailsBean> = ArrayList() //推荐的列表数据

    // Glide shows ic_house_pr while each banner URL loads and also if the load fails; using
    // applicationContext binds the request to the application lifecycle rather than this
    // activity's.
    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
        Glide.with(applicationContext)
            .load(model)
            .apply(RequestOptions()
                .placeholder(R.mipmap.ic_house_pr)
                .error(R.mipmap.ic_house_pr))
            .transition(DrawableTransitionOptions.withCrossFade(500)) //设置淡入动画，时间为500毫秒
            .into(itemView)
    }

    // initMap has to come before setData because showMarker uses aMap, and initMobox has to come
    // before setData so the adapter already holds datasShop when it is filled.
    override fun onInitialization(bundle: Bundle?) {
        initMap(bundle)
        initEvent()
        getData()
        initMobox()
        setData()
    }
    private fun setData() {
        showMarker()
        val datas: MutableList<String> = java.util.ArrayList()
        datas.add("http://mobox.oss-cn-beijing.aliyuncs.com/moboxImg/2020/08/26/1598424154999.png")
        datas.add("http://mobox.oss-cn-beijing.aliyuncs.com/moboxImg/2020/08/26/1598424345861.png")
        // Auto-play is switched on only when there is more than one image, which is the case here
        // with two.
        if (!datas.isEmpty()) {
            bga_banner_shop_car.setData(datas, null)
            bga_banner_shop_car.setAdapter(this@MoboCarShopDetailActivity)
            bga_banner_shop_car.setAutoPlayAble(datas.size > 1)
        }
        /**
         * 公共设置
         */
        dtv_car_shop_price.setText("498")
        ll_no_datas_car_shop.visibility = View.VISIBLE
        recycler_mobox_car_shop.visibility = View.VISIBLE

        // Clearing first means a repeated setData call leaves four entries, not eight.
        datasShop.clear()
        datasShop.add(
            MoboCarHouseDetailsBean(
                "豪华两车一院花园房车",498.00,
            R.mipmap.car_image_detail_one_jia,"30分钟内可免费取消","可聚会"))
        datasShop.add(
            MoboCarHouseDetailsBean(
                "一车一院大床静谧空间房车",568.00,
                R.mipmap.car_image_detail_two_jia,"点前取消将扣除10%房费","可带小孩"))
        datasShop.add(
            MoboCarHouseDetailsBean(
                "豪华三车一院花园房车",1425.00,
                R.mipmap.car_image_detail_three_jia,"30分钟内可免费取消%房费","可聚会"))
        datasShop.add(
            MoboCarHouseDetailsBean(
                "豪华大床房",538.00,
                R.mipmap.car_image_detail_four_jia,"30分钟内可免费取消%房费","可做饭"))

    }

    private fun getData() {
        tv_nav_title.setText(getString(R.string.house_detial))
        // Alpha 0 hides the title until the scroll listener raises it.
        tv_nav_title.setTextColor(Color.argb( 0, 74, 77, 88))
        nav_layout.setBackgroundColor(resources.getColor(R.color.transparent))
    }

    private fun initMobox(){
        recycler_mobox_car_shop.setLayoutManager(LinearLayoutManager(this@MoboCarShopDetailActivity, LinearLayoutManager.VERTICAL, false))
        adapterShopMObox = MoboShopCarAdapter(this,datasShop)
        recycler_mobox_car_shop.setAdapter(adapterShopMObox);
    }
    private fun initMap(savedInstanceState: Bundle?) {
        // The MapView must receive onCreate with the saved state before its map is fetched; the
        // remaining lifecycle calls are forwarded at the end of the class.
        mapView_car_mobox.onCreate(savedInstanceState)
        aMap = mapView_car_mobox.map
        //设置高德地图
        aMap.mapType = AMap.MAP_TYPE_NAVI
        val uiSettings = aMap.uiSettings
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isZoomControlsEnabled = false //设置缩放按钮
        // With every gesture disabled the map acts as a static preview; navigation happens through
        // the location views instead.
        uiSettings.setAllGesturesEnabled(false)
        //设置高德地图缩放层级
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f))
    }


    /**
     * 设置Marker点
     */
    fun showMarker() {
        // The camera is centred on the point first, then a marker anchored at its own centre is
        // drawn at the same coordinates.
        val dianLatLng = LatLng(lat.toDouble(), lon.toDouble()) //开始点位信息
        //设置中心点
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(dianLatLng))
        //绘制Mark点
        aMap.addMarker(MarkerOptions()
            .anchor(0.5f,0.5f)
            .position(dianLatLng)
            .draggable(true)
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.car_image_marker)))




    }


    private fun initEvent() {
        nav_layout.setBackgroundColor(resources.getColor(R.color.transparent))
        iv_nav_goback.visibility = View.GONE
        iv_houseback.visibility = View.VISIBLE

        iv_houseback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@MoboCarShopDetailActivity.finish()
            }
        })
        rl_location_car_shop.setOnClickListener { startLocationNav() }
        v_locaton_car_shop.setOnClickListener { startLocationNav() }

        scroll_car_shop.setScrollViewListener(object : GradationScrollView.ScrollViewListener {
            override fun onScrollChanged(scrollView: GradationScrollView?, x: Int, y: Int, oldx: Int, oldy: Int) {
                val height = nav_layout.getBottom()
                // Worked example: if the nav bottom is 150 and y is 60, alpha is 60/150*255 = 102,
                // so the background becomes white at alpha 102 and the icon is left unchanged; at
                // y = 50, alpha is 85, which is 100 or less, so the white back icon is set.
                if (y >= 0 && y <= height) {
                    // 处理alpha
                    val alpha = y / height.toFloat() * 255
                    if (alpha <= 100) {
                        iv_houseback.setImageResource(R.mipmap.houseback_white)
                    }
                    nav_layout.setBackgroundColor(Color.argb(alpha.toInt(), 255, 255, 255))
                    tv_nav_title.setTextColor(Color.argb(alpha.toInt(), 74, 77, 88))
                } else if (y < 0) {
                    return
                } else {
                    // Once y passes the nav height, the bar is fully opaque and the back icon
                    // switches to black.
                    nav_layout.setBackgroundColor(resources.getColor(R.color.color_ffffff))
                    tv_nav_title.setTextColor(resources.getColor(R.color.color_4a4d58))
                    iv_houseback.setImageResource(R.mipmap.houseback_black)
                }
            }
        })

    }

    /**
     * 根据地址获取详细的导航的页面
     */
    fun startLocationNav() {
        // The coordinates and price are sent as strings under the keys address, lon, lat and
        // money.
        if (address != null) {
            val intent = Intent(this@MoboCarShopDetailActivity, LocationAmbitusActivity::class.java)
            intent.putExtra("address", address)
            intent.putExtra("lon", lon)
            intent.putExtra("lat", lat)
            intent.putExtra("money", money)
            startActivity(intent)
        }
    }

  // Each lifecycle override calls super and then the matching MapView method.
  override fun onDestroy() {
        super.onDestroy()
        mapView_car_mobox.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView_car_mobox.onResume()
    }
    override fun onPause() {
        super.onPause()
        mapView_car_mobox.onPause()
    }
    // The map's state goes into the same bundle that initMap passes to mapView_car_mobox.onCreate
    // when the activity is recreated.
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mapView_car_mobox.onSaveInstanceState(outState)
    }

      // Supplies the layout whose views the synthetic properties such as mapView_car_mobox and
      // nav_layout refer to.
      override fun getLayoutResource(): Int {
        return R.layout.activity_mobo_car_shop_detail
    }
}
