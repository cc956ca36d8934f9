/*
 * Fragment pager whose page count follows fragments; titles are optional.
 */
package com.velmevan.mobox.view.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pager of fragments; tab titles come from titles when given.
 */
class CouponAdapter(fm: FragmentManager, val fragments: ArrayList<Fragment>, val titles: ArrayList<String>?) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Null when titles is null or has no entry at this position.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
