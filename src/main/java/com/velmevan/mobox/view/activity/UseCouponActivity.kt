/*
 * Coupon picker started for a result. It loads usable coupons for the amount passed in the "money"
 * extra. It returns RESULT_OK with "couponId" and "money" as soon as the user taps a coupon or the
 * no-coupon option. The list is filled in place, and the empty hint follows its size.
 */
package com.velmevan.mobox.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.CouponBean
import com.velmevan.mobox.presenter.UseCouponContract
import com.velmevan.mobox.presenter.UseCouponImpl
import com.velmevan.mobox.view.adapter.AlreadyUsedAdapter

/**
 * 选择优惠券，结果（couponId、money）交回 OrderActivity
 */
class UseCouponActivity : BaseActivity(), UseCouponContract.View {

    val impl = UseCouponImpl(this)
    var coupons = ArrayList<CouponBean.ResponseBean>()
    lateinit var adapter: AlreadyUsedAdapter

    override fun getLayoutResource(): Int = R.layout.activity_use_coupon

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).text = "选择优惠券"
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        // Choosing no coupon still returns RESULT_OK, with an empty couponId and a money of 0.0.
        findViewById<TextView>(R.id.tv_no_coupon).setOnClickListener { choose("", 0.0) }
        // Flag 1 draws the prices in the usable colour.
        adapter = AlreadyUsedAdapter(this, coupons, 1)
        adapter.onItemClick = { choose(it.id.toString(), it.money) }
        val recycler = findViewById<RecyclerView>(R.id.rv_use_coupon)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        // A missing "money" extra is sent as 0.0.
        impl.getUseCoupon(getToken(this), 0, 0, 20, intent.getDoubleExtra("money", 0.0))
    }

    private fun choose(couponId: String, money: Double) {
        setResult(Activity.RESULT_OK, Intent().putExtra("couponId", couponId).putExtra("money", money))
        finish()
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    override fun onCoupon(response: List<CouponBean.ResponseBean>?) {
        coupons.clear()
        if (response != null) coupons.addAll(response)
        // The empty hint shows when the reply is null or holds no coupons.
        findViewById<View>(R.id.tv_not_data).visibility = if (coupons.isEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }
}
