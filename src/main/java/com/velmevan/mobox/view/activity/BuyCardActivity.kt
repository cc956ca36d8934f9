/*
 * Shows four card pages (day, week, month, year) in a pager under a custom tab bar whose text
 * colour and underline follow the selected page. Taps on a bar cell and swipes on the pager both
 * go through switchBar, which keeps currentBarIndex, the highlighted cell and the pager position
 * in step. A broadcast receiver, registered at setup and unregistered in onDestroy, rebuilds the
 * tab titles with counts from the broadcast and refreshes the adapter. Every list is filled in the
 * same day, week, month, year order, so one index picks a title, bar cell, underline and fragment
 * alike.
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
import com.velmevan.mobox.view.order.DayCardFragment
import com.velmevan.mobox.view.order.MonthCardFragment
import com.velmevan.mobox.view.order.WeekCardFragment
import com.velmevan.mobox.view.order.YearCardFragment
import com.zhy.autolayout.AutoLinearLayout

class BuyCardActivity : BaseActivity() {

    lateinit var couponAdapter: CouponAdapter
    lateinit var fragments: ArrayList<Fragment>
    lateinit var titles: ArrayList<String>

    /**
     * Starts at 0, so the layout must show the day tab as selected at launch; switchBar(0) does
     * nothing then.
     */
    private var currentBarIndex: Int = 0
    var barText: ArrayList<TextView> = ArrayList()
    var barLine: ArrayList<TextView> = ArrayList()

    // Appends the coupon counts from the broadcast to the tab titles
    private val couponSizeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra gives null here, and string concatenation then appends the text
            // "null" to that title.
            val dayCouponSize = intent.getStringExtra("day_card")
            val weekCouponSize = intent.getStringExtra("week_card")
            val monthCouponSize = intent.getStringExtra("month_card")
            val yearCouponSize = intent.getStringExtra("year_card")

            // Refills the same list object in place, keeping the four-title order the pager's
            // indices rely on.
            titles.clear()
            titles.add(getString(R.string.day_card) + dayCouponSize)
            titles.add(getString(R.string.week_card) + weekCouponSize)
            titles.add(getString(R.string.month_card) + monthCouponSize)
            titles.add(getString(R.string.year_card) + yearCouponSize)

            couponAdapter.notifyDataSetChanged()
        }

    }

    companion object {
        /**
         * Senders must use this action and put the four extras read in onReceive.
         */
        val BUY_CARD_RECEIVER = "buy_card_receiver"
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_buy_card
    }

    override fun onInitialization(bundle: Bundle?) {
        // Registration comes before titles and couponAdapter are set, but onReceive runs on the
        // main thread, so it cannot run before this method returns.
        val intentFilter = IntentFilter(BUY_CARD_RECEIVER)
        registerReceiver(couponSizeReceiver, intentFilter)

        findViewById<TextView>(R.id.tv_nav_title).setText(R.string.buying_privileges)
        fragments = arrayListOf()
        titles = arrayListOf()
        titles.add(getString(R.string.day_card))
        titles.add(getString(R.string.week_card))
        titles.add(getString(R.string.month_card))
        titles.add(getString(R.string.year_card))
        barText.add(findViewById(R.id.tv_day_card))
        barText.add(findViewById(R.id.tv_week_card))
        barText.add(findViewById(R.id.tv_month_card))
        barText.add(findViewById(R.id.tv_year_card))
        barLine.add(findViewById(R.id.v_day))
        barLine.add(findViewById(R.id.v_week))
        barLine.add(findViewById(R.id.v_month))
        barLine.add(findViewById(R.id.v_year))
        fragments.add(DayCardFragment())
        fragments.add(WeekCardFragment())
        fragments.add(MonthCardFragment())
        fragments.add(YearCardFragment())
        couponAdapter = CouponAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.vp_buy_card).adapter = couponAdapter
        initEvent()
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener {
            finish()
        }

        findViewById<AutoLinearLayout>(R.id.arl_day).setOnClickListener {
            switchBar(0)
        }
        findViewById<AutoLinearLayout>(R.id.arl_week).setOnClickListener {
            switchBar(1)
        }
        findViewById<AutoLinearLayout>(R.id.arl_month).setOnClickListener {
            switchBar(2)
        }
        findViewById<AutoLinearLayout>(R.id.arl_year).setOnClickListener {
            switchBar(3)
        }

        findViewById<ViewPager>(R.id.vp_buy_card).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                switchBar(position)
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(couponSizeReceiver)
    }

    private fun switchBar(index: Int) {
        // Same-index calls do nothing, which ends the loop: setting currentItem fires
        // onPageSelected, which calls back here with an equal index. Example: tapping month while
        // on day greys day and hides its line, highlights month, sets the page to 2, and the
        // callback switchBar(2) returns at once.
        if (index != currentBarIndex) {
            barText.get(currentBarIndex).setTextColor(resources.getColor(R.color.color_818795))
            barLine.get(currentBarIndex).visibility = View.INVISIBLE
            barText.get(index).setTextColor(resources.getColor(R.color.color_4a4d58))
            barLine.get(index).visibility = View.VISIBLE
            currentBarIndex = index
            // After a swipe the pager is already on this page, so this assignment matters only for
            // taps.
            findViewById<ViewPager>(R.id.vp_buy_card).currentItem = currentBarIndex
        }
    }
}
