/*
 * Shows four CarMoboFragment pages in a ViewPager under a custom tab bar, where each tab is a
 * label TextView with an underline view. Taps on the four bar rows and page swipes both go through
 * switchBar. switchBar uses currentBarIndex to restyle the old and new tab and keep the pager in
 * step with it. A broadcast receiver rebuilds the tab titles with counts read from intent extras
 * and tells the adapter to refresh.
 */
package com.velmevan.mobox.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.view.adapter.CouponAdapter
import com.velmevan.mobox.view.order.CarMoboFragment
import kotlinx.android.synthetic.main.activity_mobo_frist.*

/**
 * 类说明：车辆列表页面
 */
class MoBoFristActivity : BaseActivity() {

    lateinit var titles: ArrayList<String>
    lateinit var fragments: ArrayList<Fragment>
    lateinit var couponAdapter: CouponAdapter
    // Starts at 0, so switchBar(0) does nothing until another tab has been chosen; tab 0 is never
    // restyled at startup.
    private var currentBarIndex = 0
    // barText and barLine are filled in the same order as titles and fragments, so index i means
    // the same tab in all four lists.
    var barText: ArrayList<TextView> = ArrayList()
    var barLine: ArrayList<TextView> = ArrayList()


    override fun getLayoutResource(): Int {
        return R.layout.activity_mobo_frist
    }

    override fun onInitialization(bundle: Bundle?) {
        tv_nav_title.text = "摩泊"

        fragments = ArrayList()
        titles = ArrayList()
        titles.add(getString(R.string.car_product_recommend))
        titles.add(getString(R.string.car_sell))
        titles.add(getString(R.string.car_price))
        titles.add(getString(R.string.car_distance))
        barText.add(tv_day_card)
        barText.add(tv_week_card)
        barText.add(tv_month_card)
        barText.add(tv_year_card)
        barLine.add(v_day)
        barLine.add(v_week)
        barLine.add(v_month)
        barLine.add(v_year)
        fragments.add(CarMoboFragment())
        fragments.add(CarMoboFragment())
        fragments.add(CarMoboFragment())
        fragments.add(CarMoboFragment())
        couponAdapter = CouponAdapter(supportFragmentManager, fragments, titles)
        vp_buy_card.adapter = couponAdapter
        initEvent()
    }


    private fun initEvent() {
        iv_nav_goback.setOnClickListener {
            finish()
        }

        arl_day.setOnClickListener {
            switchBar(0)
        }
        arl_week.setOnClickListener {
            switchBar(1)
        }
        arl_month.setOnClickListener {
            switchBar(2)
        }
        arl_year.setOnClickListener {
            switchBar(3)
        }

        vp_buy_card.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // A swipe arrives here with the new page already showing, so switchBar only updates
            // the bar and sets the pager to the page it is already on.
            override fun onPageSelected(position: Int) {
                switchBar(position)
            }

        })
    }


    private val carCountReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            val carRecommend = intent.getStringExtra("car_product_recommend")
            val carSell = intent.getStringExtra("car_sell")
            val carPrice = intent.getStringExtra("car_price")
            val carDistance = intent.getStringExtra("car_distance")

            // Titles are rebuilt in the same tab order each time. If an extra is absent,
            // getStringExtra returns null and Kotlin appends the text "null".
            titles.clear()
            titles.add(getString(R.string.car_product_recommend) + carRecommend)
            titles.add(getString(R.string.car_sell) + carSell)
            titles.add(getString(R.string.car_price) + carPrice)
            titles.add(getString(R.string.car_distance) + carDistance)
            couponAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // For example, with tab 0 current and index 1, label 0 turns color_818795 and its line hides,
    // while label 1 turns color_4a4d58 and its line shows.
    private fun switchBar(index: Int) {
        if (index != currentBarIndex) {
            barText[currentBarIndex].setTextColor(resources.getColor(R.color.color_818795))
            barLine[currentBarIndex].setVisibility(View.INVISIBLE)
            barText[index].setTextColor(resources.getColor(R.color.color_4a4d58))
            barLine[index].setVisibility(View.VISIBLE)
            // The index is saved before setCurrentItem. So if that call fires onPageSelected, the
            // nested switchBar call meets the equality guard and returns instead of looping.
            currentBarIndex = index
            vp_buy_card.setCurrentItem(currentBarIndex)
        }
    }


}
