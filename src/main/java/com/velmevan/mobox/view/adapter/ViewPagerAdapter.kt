/*
 * Pages through a fixed list of prebuilt guide views, using each view as its own page key. The
 * last page's start image saves a flag in shared preferences that the guide was seen, then opens
 * MainActivity and closes the host activity. Pager state is neither saved nor restored.
 */
package com.velmevan.mobox.view.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velmevan.mobox.R
import com.velmevan.mobox.view.activity.MainActivity

class ViewPagerAdapter(val views: List<View>?, val activity: Activity) : PagerAdapter(){

    /**
     * 获得当前界面数
     */
    override fun getCount(): Int {
        // A null list yields no pages.
        return views?.size ?: 0
    }

    /**
     * 判断是否由对象生成界面
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * 初始化position位置的界面
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        (container as ViewPager).addView(views!![position], 0)

        // Only the last page wires the start button, and iv_guide3 is looked up across the whole
        // pager, so a view holding it must already be attached.
        if (position == views.size - 1) {
            val startButton = container.findViewById<ImageView>(R.id.iv_guide3)
            startButton.setOnClickListener {
                setGuided()
                goHome()
            }
        }
        return views[position]
    }

    /**
     * 进入主界面并关闭引导页
     */
    private fun goHome() {
        val intent = Intent(activity, MainActivity::class.java)
        activity.startActivity(intent)
        // Finishing removes the guide from the back stack, so Back from MainActivity does not
        // return to it.
        activity.finish()
    }

    /**
     * 记录引导页已显示过
     */
    private fun setGuided() {

        val sharedPreferences = activity.getSharedPreferences(
                SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean("isFirstIn", false)
        // commit writes synchronously, so the flag is stored before the new activity starts.
        editor.commit()

    }



    /**
     * 销毁position位置的界面
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(views!![position])
    }

    /**
     * 恢复状态
     */
    override fun restoreState(arg0: Parcelable?, arg1: ClassLoader?) {

    }

    /**
     * 保存现有状态
     */
    override fun saveState(): Parcelable? {
        return null
    }


    companion object {

        private var SHAREDPREFERENCES_NAME = "first_pref"
    }

}
