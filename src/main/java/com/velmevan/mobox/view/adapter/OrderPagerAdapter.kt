/*
 * Serves a fixed list of fragments as ViewPager pages, with each tab title taken from the parallel
 * titles list. Page creation and destruction are left to FragmentStatePagerAdapter.
 */
package com.velmevan.mobox.view.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup
import java.util.ArrayList

class OrderPagerAdapter(val titles: ArrayList<String>, val fm: FragmentManager, val fragments: ArrayList<Fragment>) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position];
    }

    override fun getCount(): Int {
        // The count comes from titles alone. The fragments list must therefore be at least as long
        // as titles, or getItem fails for the missing positions.
        return titles.size;
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position];
    }
}
