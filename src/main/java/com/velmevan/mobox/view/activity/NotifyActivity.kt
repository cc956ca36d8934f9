/*
 * Shows a two-page message screen: a ViewPager of two fragments under a custom bar of two labels
 * and two underline views. Tab taps and page swipes both go through switchBar, which uses
 * currentBarIndex to restyle the bar and move the pager. initData must fill the lists before
 * initEvent wires the listeners.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.adapter.CouponAdapter
import com.velmevan.mobox.view.fragment.SelectedActFragment
import com.velmevan.mobox.view.order.SystemNotifyFragment
import kotlinx.android.synthetic.main.activity_notify.*

import java.util.ArrayList

class NotifyActivity : BaseActivity() {

    /**
     * Index of the highlighted tab; starts at 0, the pager's first page.
     */
    private var currentBarIndex: Int = 0
    lateinit var adapter:CouponAdapter
    var barText:ArrayList<TextView> = ArrayList()
    var barLine:ArrayList<TextView> = ArrayList()
    var fragments:ArrayList<Fragment> = ArrayList()

    override fun onInitialization(bundle: Bundle?) {
        // Stores false under IS_READ_MSG each time the screen initializes, before the pages are
        // built.
        PreferenceUtils.setBoolean(this, PreferenceConstant.IS_READ_MSG, false)
        initData()
        initEvent()
    }


    override fun getLayoutResource(): Int {
        return R.layout.activity_notify
    }

    private fun initData(){
        tv_nav_title.text=getString(R.string.my_msg)
        // barText, barLine and fragments are parallel by index: 0 is the left tab with
        // SelectedActFragment, 1 the right tab with SystemNotifyFragment.
        barText.add(tv_not_used)
        barText.add(tv_already_used)

        barLine.add(v_left)
        barLine.add(v_right)
        fragments.add(SelectedActFragment())
        fragments.add(SystemNotifyFragment())

        adapter= CouponAdapter(supportFragmentManager, fragments,null)
        vp_message.adapter=adapter

    }

    private fun initEvent(){
        iv_nav_goback.setOnClickListener { finish() }
        arl_left.setOnClickListener {
            switchBar(0)
        }

        arl_right.setOnClickListener {
            switchBar(1)
        }

        vp_message.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
               switchBar(position)
            }

        })
    }

    private fun switchBar(index: Int) {
        if (index!=currentBarIndex){
            barText[currentBarIndex].setTextColor(resources.getColor(R.color.color_818795))
            barLine[currentBarIndex].visibility=View.INVISIBLE

            barText[index].setTextColor(resources.getColor(R.color.color_4a4d58))
            barLine[index].visibility=View.VISIBLE
            currentBarIndex=index
            vp_message.currentItem=currentBarIndex
        }
    }
}
