/*
 * Shows orders in three swipeable tabs using a tab layout with a moving line indicator.
 * onInitialization builds the three fragments first, then initView hands them with the matching
 * titles to OrderPagerAdapter, so titles and fragments must stay the same length and in the same
 * order.
 */
package com.velmevan.mobox.view.activity

import android.support.v4.app.Fragment
import android.os.Bundle

import com.kekstudio.dachshundtablayout.indicators.LineMoveIndicator
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.view.adapter.OrderManageAdapter
import com.velmevan.mobox.view.adapter.OrderPagerAdapter
import com.velmevan.mobox.view.order.OrderCompletionFragment
import com.velmevan.mobox.view.order.OrderListFragment
import com.velmevan.mobox.view.order.OrderUnpaidFragment
import kotlinx.android.synthetic.main.activity_order_manage.*

import java.util.ArrayList

class OrderManageActicity : BaseActivity() {

    lateinit var adapter: OrderManageAdapter
    /**
     * Tab labels: completed, in progress, unpaid; each position must match the fragment added at
     * that index below.
     */
    var titles:ArrayList<String> = arrayListOf("已完成","进行中","未付款")
    var fragments:ArrayList<Fragment> = ArrayList()
    override fun onInitialization(bundle: Bundle?) {
        // Fragments must be in the list before initView passes it to the adapter.
        fragments.add(OrderCompletionFragment.newInstance())
        fragments.add(OrderListFragment.newInstance())
        fragments.add(OrderUnpaidFragment.newInstance())
        initView()
    }

    private fun initView (){
        tv_nav_title.text=getString(R.string.order_manage)
        tab_viewpager.setupWithViewPager(vp_order)
        vp_order.adapter= OrderPagerAdapter(titles,supportFragmentManager,fragments)
        // The indicator is built on the same tab layout it animates.
        tab_viewpager.setAnimatedIndicator(LineMoveIndicator(tab_viewpager))
        iv_nav_goback.setOnClickListener { finish() }

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_order_manage
    }
}
