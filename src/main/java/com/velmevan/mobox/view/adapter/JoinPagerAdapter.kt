/*
 * Serves a fixed list of prebuilt views to a ViewPager, adding a page's view when the pager asks
 * for it and removing it when the pager drops it.
 */
package com.velmevan.mobox.view.adapter

import android.app.Activity
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

class JoinPagerAdapter(val views: List<View>?, val activity: Activity) : PagerAdapter() {


    override fun getCount(): Int {
        return views?.size ?: 0
    }

    override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
        // Pages are keyed by the view itself, so instantiateItem must return the same view
        // instance.
        return arg0 === arg1
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(views!![position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        (container as ViewPager).addView(views!![position], 0)
        return views[position]
    }
}
