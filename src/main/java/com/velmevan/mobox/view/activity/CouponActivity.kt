/*
 * Shows two coupon pages, not used and already used, in a ViewPager and keeps the tab bar's
 * highlight in step with it. onInitialization builds the title, fragment, text and line lists in
 * tab order, gives the titles and fragments to CouponAdapter, then wires the listeners. Tab taps
 * and swipes both go through switchBar. A broadcast on COUPON_SIZE_RECEIVER rebuilds the titles
 * with counts appended.
 */
package com.velmevan.mobox.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.view.adapter.CouponAdapter
import com.velmevan.mobox.view.order.AlreadyUsedFragment
import com.velmevan.mobox.view.order.NotUsedCouponFragment
import com.zhy.autolayout.AutoLinearLayout

class CouponActivity : BaseActivity() {
    lateinit var fragments: ArrayList<Fragment>
    lateinit var titles: ArrayList<String>
    /**
     * Index into barText and barLine of the highlighted tab. It starts at 0, the not-used tab, and
     * switchBar compares against it to skip repeat updates.
     */
    private var currentBarIndex = 0
    var barText = ArrayList<TextView>()
    var barLine = ArrayList<TextView>()

    lateinit var couponAdapter: CouponAdapter

    // Updates the tab titles with the coupon counts sent by the fragments
    private val couponSizeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Extras are appended as-is after the localized label; a missing extra comes back null
            // and is appended as the text "null".
            val notUsedSize = intent.getStringExtra("notUsed")
            val alreadUsedSize = intent.getStringExtra("alreadyUsed")
            // Clearing first keeps exactly two titles, index 0 not used and 1 already used,
            // matching the fragment order.
            titles.clear()
            titles.add(getString(R.string.not_used) + notUsedSize)
            titles.add(getString(R.string.already_used) + alreadUsedSize)
            couponAdapter.notifyDataSetChanged()
        }

    }

    companion object {
        val COUPON_SIZE_RECEIVER = "coupon_size_receiver"
    }

    override fun getLayoutResource(): Int = R.layout.activity_coupon

    override fun onInitialization(bundle: Bundle?) {
        // Stays registered until onDestroy unregisters it.
        registerReceiver(couponSizeReceiver, IntentFilter(COUPON_SIZE_RECEIVER))
        findViewById<TextView>(R.id.tv_nav_title).setText(R.string.coupon)
        fragments = ArrayList()
        titles = ArrayList()
        titles.add(getString(R.string.not_used))
        titles.add(getString(R.string.already_used))
        // Text views and lines are added in tab order, so indices 0 and 1 match the fragment
        // positions that switchBar and the ViewPager use.
        barText.add(findViewById(R.id.tv_not_used))
        barText.add(findViewById(R.id.tv_already_used))
        barLine.add(findViewById(R.id.v_left))
        barLine.add(findViewById(R.id.v_right))
        fragments.add(NotUsedCouponFragment())
        fragments.add(AlreadyUsedFragment())
        couponAdapter = CouponAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.vp_coupon).adapter = couponAdapter
        initEvent()
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        findViewById<AutoLinearLayout>(R.id.arl_left).setOnClickListener { switchBar(0) }
        findViewById<AutoLinearLayout>(R.id.arl_right).setOnClickListener { switchBar(1) }
        findViewById<ViewPager>(R.id.vp_coupon).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                switchBar(position)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(couponSizeReceiver)
    }

    /**
     * Expects index 0 or 1. Example: with tab 0 active, switchBar(1) greys tab 0 and hides its
     * line, colors tab 1 and shows its line, then moves the pager. currentBarIndex is set before
     * setCurrentItem, so the onPageSelected(1) that follows does nothing.
     */
    private fun switchBar(index: Int) {
        if (index != currentBarIndex) {
            barText[currentBarIndex].setTextColor(resources.getColor(R.color.color_818795))
            barLine[currentBarIndex].visibility = View.INVISIBLE
            barText[index].setTextColor(resources.getColor(R.color.color_4a4d58))
            barLine[index].visibility = View.VISIBLE
            currentBarIndex = index
            findViewById<ViewPager>(R.id.vp_coupon).setCurrentItem(currentBarIndex)
        }

    }
}
