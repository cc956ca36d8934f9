/*
 * Shows one store's locker details (image banner, free-space label, price, hours, address and a
 * fixed map marker), filled when the ShopinfoMoreImpl presenter calls back through the
 * ShopInfoMoreContract.View methods. onInitialization reads streetId and coordinates from the
 * intent, sets up the map and click handlers, sends the details request, and builds the list
 * adapter over datasShop, which the success callback fills. Each onResume re-fetches the user into
 * UserController, and the scan entry reads that user to choose between the audit, deposit or
 * scanner screens. The scanner's answer returns through onActivityResult with request code 1, and
 * lifecycle callbacks are forwarded to the map view.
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
import com.velmevan.mobox.base.UserController
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.MoboxShopDetailsBean
import com.velmevan.mobox.model.UserDataBean
import com.velmevan.mobox.presenter.ShopInfoMoreContract
import com.velmevan.mobox.presenter.ShopinfoMoreImpl
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.adapter.MoboxShopAdapter
import com.velmevan.mobox.view.weight.BookingAlertDialog
import com.velmevan.mobox.view.weight.GradationScrollView
import com.velmevan.mobox.view.weight.MoboxAlertDialog
import com.velmevan.my_core.weight.bgabanner.BGABanner
import kotlinx.android.synthetic.main.activity_mobox_shop_detail.*

class MoboxShopDetailActivity : BaseActivity(), ShopInfoMoreContract.View, BGABanner.Adapter<ImageView, String> {
    // Backs recycler_mobox_shop; created once in setData and only refreshed, never replaced, by
    // the success callback.
    lateinit var adapterShopMObox: MoboxShopAdapter
    // Taken from mapView_shop in initMap; showMarker uses it, so initMap must run before any
    // details arrive.
    private lateinit var aMap: AMap
    var streetId = 0
    var houseId = 0
    var distance: String? = null
    val shopDetailsPersenter = ShopinfoMoreImpl(this)
    // lat and lon start as the intent's coordinates used for the request, then are overwritten
    // with the store's own coordinates, which the marker and the forwarded intents use.
    var lat: String = ""
    var lon: String = ""
    var address: String? = ""
    var money: String = ""
    // Stays -1 until onUserinfo receives a non-null user.
    var isYaJin = -1//是否交押金
    var isAudit = -1//实名认证
    // Shared with the adapter by reference; rows are appended with addAll, so a second success
    // callback adds to the rows already shown.
    var datasShop: ArrayList<MoboxShopDetailsBean.ResponseBean.HousePosBean> = ArrayList()

    // Copies the street fields into the activity fields used by sharing and navigation, fills the
    // views, and only then places the marker, which needs the lat and lon assigned here.
    override fun onMoboxShopDetailsSuccess(bean: MoboxShopDetailsBean.ResponseBean?) {
        if (bean == null) return
        if (bean.housePos.size != 0) {
            ll_no_datas.visibility = View.VISIBLE
            recycler_mobox_shop.visibility = View.VISIBLE
            datasShop.addAll(bean.housePos)
        } else {//空数组
            ll_no_datas.visibility = View.GONE
            recycler_mobox_shop.visibility = View.GONE
        }
        adapterShopMObox.notifyDataSetChanged()
        houseId = bean.street.id
        lat = bean.street.lat.toString()
        lon = bean.street.lon.toString()
        address = bean.street.address
        money = bean.street.money.toString()
        val imgs = ArrayList<String>()
        for (data: MoboxShopDetailsBean.ResponseBean.StreetImgBean in bean.streetImg) {
            println("Mutable List Elements:" + data)
            imgs.add(data.img)
        }
        // The banner is set only when there are images; autoplay runs only with two or more, so a
        // single image stays still.
        if (!imgs.isEmpty()) {
            bga_banner_shop.setData(imgs, null)
            bga_banner_shop.setAdapter(this)
            bga_banner_shop.setAutoPlayAble(if (imgs.size <= 1) false else true)
        }
        tv_shop_address.text = CommonUtil.numChangeDINTypeface(bean.street.name)
        // Compared in whole numbers: 2 free lockers of 5 are tight, 3 of 5 ample; no lockers at all
        // is tight.
        if (bean.houseCount > 0 && bean.unUseHouseCount * 2 >= bean.houseCount) {//空闲柜数不少于总数一半时显示空间充足，否则显示空间紧张（红色标签）
            tv_shop_space.text = "空间充足"
            tv_shop_space.setBackgroundResource(R.drawable.bg_space_recharge)
        } else {
            tv_shop_space.text = "空间紧张"
            tv_shop_space.setBackgroundResource(R.drawable.bg_space_red_recharge)
        }

        // The raw money text is shown first, then replaced by the part before "&时起" or "&天起". For
        // example, "5&时起" shows "5" with "/时". A value of "0" hides the price block and shows
        // iv_love instead.
        dtv_shop_price.text = bean.street.money.toString()
        if (bean.street.money.equals("0")) {
            ll_price_shop.setVisibility(View.GONE)
            tv_min.setVisibility(View.GONE)
            iv_love.setVisibility(View.VISIBLE)
        } else {
            ll_price_shop.setVisibility(View.VISIBLE)
            tv_min.setVisibility(View.VISIBLE)
            iv_love.setVisibility(View.GONE)
            if (bean.street.money.contains("时")) {
                dtv_shop_price.text = bean.street.money.split("&时起")[0]
                tv_price_h.text = "/时"
            } else if (bean.street.money.contains("天")) {
                dtv_shop_price.text = bean.street.money.split("&天起")[0]
                tv_price_h.text = "/天"
            }

        }

        tv_location_address_shop.text = CommonUtil.numChangeDINTypeface(bean.street.address)
        tv_shop_time.text = "营业时间：" + bean.street.time

        showMarker()
    }

    // A non-null bean means an unpaid order exists. That dialog can't be cancelled and its button
    // opens OrderActivity with the order id as "liveId". A null bean shows the booking dialog
    // instead.
    override fun onFindNoPay(bean: FindNoPayBean.ResponseBean?, position: Int) {
        if (bean != null) {
            MoboxAlertDialog.Builder(this)
                    .setTitle(getString(R.string.unpaid_orders))
                    .setMessage(getString(R.string.mobox_normally))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.to_pay), MoboxAlertDialog.OnDialogClickListener { dialog, i -> //继续支付订单
                        val intent = Intent(this, OrderActivity::class.java)
                        intent.putExtra("liveId", bean.id)
                        startActivity(intent)
                    })
                    .show()
        } else {
            BookingAlertDialog.Builder(this)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.cancel), BookingAlertDialog.OnDialogClickListener { dialog, which -> })
                    .setPositiveButton(getString(R.string.booking), BookingAlertDialog.OnDialogClickListener { dialog, which -> })
                    .show()

        }
    }


    override fun getLayoutResource(): Int {
        return R.layout.activity_mobox_shop_detail
    }

    // Loads each banner URL into its ImageView with one placeholder that also stands in on error,
    // and a 500 ms cross-fade.
    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
        Glide.with(applicationContext)//使用这个context的生命周期
                .load(model)
                .apply(RequestOptions().placeholder(R.mipmap.ic_house_pr).error(R.mipmap.ic_house_pr))
                .transition(DrawableTransitionOptions.withCrossFade(500)).into(itemView)
    }

    // Stores the user in UserController even when null, because isAudit() and isYajin() read it
    // from there; the two flag fields are copied only for a non-null user.
    override fun onUserinfo(bean: UserDataBean.ResponseBean?) {
        UserController.getInstance().setCurrentUser(bean)
        if (bean != null) {
            isAudit = bean.isAudit
            isYaJin = bean.isYajin
        }
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    // The order matters: the map must exist before any marker, and the intent coordinates must be
    // read before initMobox parses them.
    override fun onInitialization(savedInstanceState: Bundle?) {
        streetId = intent.getIntExtra("streetId", 0)
        lon = intent.getStringExtra("lon")
        lat = intent.getStringExtra("lat")
        initMap(savedInstanceState)
        initEvent()
        initMobox()
        setData()
    }

    private fun initMobox() {
        tv_nav_title.setText(getString(R.string.house_detial))
        // The title starts fully transparent (alpha 0) and fades in through the scroll listener
        // set in initEvent.
        tv_nav_title.setTextColor(Color.argb(0, 74, 77, 88))
        nav_layout.setBackgroundColor(resources.getColor(R.color.transparent))
        shopDetailsPersenter.myMoboxShopMore(lat.toDouble(), lon.toDouble(), streetId)
    }

    private fun setData() {
        recycler_mobox_shop.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        adapterShopMObox = MoboxShopAdapter(this, datasShop)
        recycler_mobox_shop.setAdapter(adapterShopMObox)
    }

    // Forwards onCreate to the map view, as AMap's MapView requires, then fixes the map at zoom 17
    // with gestures and controls off, so it only displays.
    private fun initMap(savedInstanceState: Bundle?) {
        mapView_shop.onCreate(savedInstanceState)
        aMap = mapView_shop.getMap()
        aMap.setMapType(AMap.MAP_TYPE_NAVI)
        val mUiSettings = aMap.getUiSettings()
        mUiSettings.isMyLocationButtonEnabled = false
        mUiSettings.isZoomControlsEnabled = false//是否允许显示缩放按钮（数字地图）
        mUiSettings.setAllGesturesEnabled(false)//所有手势
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f))//17
    }

    // Centres the camera on the store's coordinates and adds a centre-anchored marker; each call
    // adds another marker.
    fun showMarker() {
        val markerLatlng = LatLng(java.lang.Double.valueOf(lat), java.lang.Double.valueOf(lon))
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(markerLatlng))
        aMap.addMarker(MarkerOptions().anchor(0.5f, 0.5f)
                .position(markerLatlng)
                .draggable(true)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_marker_not)))

    }


    private fun initEvent() {
        nav_layout.setBackgroundColor(resources.getColor(R.color.transparent))
        iv_nav_goback.visibility = View.GONE
        iv_houseback.visibility = View.VISIBLE
        iv_houseback.setOnClickListener { finish() }
        ll_want_space.setOnClickListener { scannerOpen() }
        //定位地图
        rl_location_shop.setOnClickListener { startLocationNav() }
        v_locaton_shop.setOnClickListener { startLocationNav() }
        //监听顶部导航条透明度变化
        scroll_shop.setScrollViewListener(GradationScrollView.ScrollViewListener { scrollView, x, y, oldx, oldy ->
            val h = nav_layout.getBottom()
            // Within the bar's height the alpha grows linearly. With h = 200 and y = 50, the
            // result is 50/200*255 = 63.75, giving alpha 63 and the white back icon, since the
            // result is at most 100. Past h, the bar turns solid white with the dark icon.
            if (y in 0..h) {
                var result = y.toFloat() / h.toFloat()
                result = result * 255//透明度0-255
                if (result <= 100) {
                    iv_houseback.setImageResource(R.mipmap.houseback_white)
                }
                nav_layout.setBackgroundColor(Color.argb(result.toInt(), 255, 255, 255))
                tv_nav_title.setTextColor(Color.argb(result.toInt(), 74, 77, 88))
            } else if (y < 0) {//负的滚动距离不处理
            } else {
                nav_layout.setBackgroundColor(getResources().getColor(R.color.color_ffffff))
                tv_nav_title.setTextColor(getResources().getColor(R.color.color_4a4d58))
                iv_houseback.setImageResource(R.mipmap.houseback_black)
            }
        })
        //想要分享位置
        tv_shop_shave_lat.setOnClickListener { saveLaction() }
    }

    //想要分享位置
    private fun saveLaction() {
        // Without a token the user is sent to login. Otherwise the presenter records the share,
        // and its onLocationShare callback opens the sharing screen.
        if (CommonUtil.isUserTokenE(this))
            startLogin()
        else
            shopDetailsPersenter.saveLocationShare(getToken(this), 1, streetId)
    }

    // Forwards the store's address, coordinates, price and streetId as set by the last details
    // response.
    override fun onLocationShare() {
        val intent = Intent(this, FriendShareLocationAcivity::class.java)
        intent.putExtra("address", address)
        intent.putExtra("lon", lon)
        intent.putExtra("lat", lat)
        intent.putExtra("money", money)
        intent.putExtra("streetId", streetId)
        startActivity(intent)
    }

    //点击定位跳转地图
    fun startLocationNav() {
        // address starts as "", so this check also passes before the details arrive.
        if (address != null) {
            val intent = Intent(this, LocationAmbitusActivity::class.java)
            intent.putExtra("address", address)
            intent.putExtra("lon", lon)
            intent.putExtra("lat", lat)
            intent.putExtra("money", money)
            startActivity(intent)
        }

    }


    /**
     * check user if log in
     */
    private fun scannerOpen() {
        if (CommonUtil.isUserTokenE(this)) {
            startActivity(Intent(this, PhoneLoginActivity::class.java))
        } else {
            // && short-circuits, so when the audit isn't done only the audit screen opens and the
            // deposit isn't checked. The scanner opens only when both checks return true.
            isGONextPage(if (isAudit() && isYajin()) 1 else 0)
        }
    }

    /**
     * open the scanner when flag is non-zero
     */
    fun isGONextPage(flag: Int) {
        if (flag != 0) {
            startActivityForResult(Intent(this, ScannerActivity::class.java), 1)
        }
    }


    /**
     * check user 新实名认证  If completed
     */
    fun isAudit(): Boolean {
        // Reads the user cached by onUserinfo, not the isAudit field, and opens the audit screen
        // as a side effect when the check fails.
        val user = UserController.getInstance().currentUser
        if (user.isAudit == 1) {//实名认证已完成
            return true
        }
        startActivity(Intent(this, NewRealNameAuditActivity::class.java))
        return false
    }

    /**
     * check user if has deposit paid
     */
    fun isYajin(): Boolean {
        // Like isAudit(), this reads the cached user and opens the deposit screen when the deposit
        // flag isn't 1.
        val user = UserController.getInstance().currentUser
        if (user.isYajin == 1) {
            return true
        }
        startActivity(Intent(this, PayDepositActivity::class.java))
        return false

    }

    // Request code 1 matches the scanner launch in isGONextPage. result_type 1 passes the scanned
    // string to UnLockActivity as "number" with type 0, and 2 shows a failure toast. Other types,
    // a missing intent and missing extras are all ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            if (data == null) return
            val bundle = data.extras ?: return
            if (bundle.getInt("result_type") == 1) {
                val result = bundle.getString("result_string")
                val intents = Intent(this, UnLockActivity::class.java)
                intents.putExtra("number", result)
                intents.putExtra("type", 0)
                startActivity(intents)
            } else if (bundle.getInt("result_type") == 2) {
                toast(getString(R.string.scan_qrcode_failure))
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The map view needs each lifecycle call forwarded, here and in onResume, onPause and
        // onSaveInstanceState.
        mapView_shop.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView_shop.onResume()
        // Refetches the user whenever the screen returns, for example after the audit or deposit
        // screens, so the next scan check sees the updated status.
        shopDetailsPersenter.getMyUserInfo(getToken(this))
    }

    override fun onPause() {
        super.onPause()
        mapView_shop.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mapView_shop.onSaveInstanceState(outState)
    }


}
