/*
 * A base activity that gives every screen a loading dialog, registers the activity with
 * ActivityManager in onCreate and removes it in onDestroy, and reports page and session timing to
 * MobclickAgent in onResume and onPause. For activities that are not on an exclusion list, it also
 * sizes the ll_bar view to the status bar height. Subclasses wrap their work in showPDialog and
 * dismissPDialog, read the stored token with getToken, and call onLoadComplete to reset an
 * XRecyclerView after a refresh or a load-more.
 */
package com.velmevan.mobox.base

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.R
import com.velmevan.mobox.utils.PDialog
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.activity.AdvertActivity
import com.velmevan.mobox.view.activity.CompanyAccountActivity
import com.velmevan.mobox.view.activity.CustomerServiceActivity
import com.velmevan.mobox.view.activity.GuideActivity
import com.velmevan.mobox.view.activity.MakeBillActivity
import com.velmevan.mobox.view.activity.PhoneLoginActivity
import com.velmevan.mobox.view.activity.ScannerActivity
import com.velmevan.mobox.view.activity.SplashActivity
import com.velmevan.mobox.view.activity.TurnTableActivity
import com.velmevan.mobox.view.activity.UnLockActivity
import com.velmevan.my_core.base.BaseCoreActivity
import com.umeng.analytics.MobclickAgent

/**
 * 基本的父类Activity
 */
abstract class BaseActivity : BaseCoreActivity() {

    //加载对话框
    private var pDialog: PDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The dialog is created before super.onCreate, so it is already non-null when any later
        // code calls showPDialog.
        pDialog = PDialog(this)
        pDialog!!.setCanceledOnTouchOutside(false)
        super.onCreate(savedInstanceState)
        ActivityManager.getInstance().addActivity(this)
        val activityName = javaClass.name
        // The check compares exact runtime class names, so a subclass of a listed activity is not
        // excluded and still gets initState.
        if (activityName != SplashActivity::class.java.name && activityName != GuideActivity::class.java.name
                && activityName != ScannerActivity::class.java.name && activityName != UnLockActivity::class.java.name
                && activityName != AdvertActivity::class.java.name
                && activityName != CompanyAccountActivity::class.java.name
                && activityName != MakeBillActivity::class.java.name
                && activityName != TurnTableActivity::class.java.name
                && activityName != CustomerServiceActivity::class.java.name) {
            // This runs after super.onCreate, so the ll_bar lookup sees whatever layout exists by
            // then.
            initState()
        }

    }

    private fun initState() {
        // Below KitKat, ll_bar keeps its layout height and visibility.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
        val llBar = findViewById<LinearLayout>(R.id.ll_bar)
        llBar.setBackgroundColor(Color.TRANSPARENT)
        llBar.visibility = View.VISIBLE
        // The cast requires ll_bar's parent to be a LinearLayout. Assigning the params back makes
        // the view take the new height.
        val layoutParams = llBar.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = getStatusBarHeight(this)
        llBar.layoutParams = layoutParams
    }

    fun dismissPDialog() {
        if (pDialog != null) {
            if (pDialog!!.isShowing) {
                pDialog!!.dismiss()
                // Nothing happens when the dialog is not showing, so calling this repeatedly is
                // harmless.
                pDialog!!.cancel()
            }
        }
    }

    fun showPDialog() {
        if (pDialog != null) {
            pDialog!!.show()
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.name) // 统计页面
        MobclickAgent.onResume(this) // 统计时长
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onPageStart in onResume, and is called before MobclickAgent.onPause as its
        // comment requires.
        MobclickAgent.onPageEnd(javaClass.name) // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this)
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(context: Context): Int {
        var statusBarHeight = 0
        // Looks up the platform dimension by name. If it is not found, the id is 0 and the height
        // stays 0, which leaves ll_bar collapsed.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }
        return statusBarHeight
    }

    /**
     * Reads from this activity's preferences, not from the context argument, and falls back to an
     * empty default when no token is stored.
     */
    fun getToken(context: Context) = PreferenceUtils.getString(this, PreferenceConstant.USER_TOKEN, "")

    fun startLogin() {
        startActivity(Intent(this, PhoneLoginActivity::class.java))
    }

    /**
     * xrecyclerview加载数据结束复位方法,
     * page为0就是刷新，非0就是加载更多
     *  @param page
     */
    fun onLoadComplete(page: Int, xRecyclerView: XRecyclerView) {
        // Page 0 means a pull-to-refresh, so only the refresh state is reset; any other page ends
        // a load-more.
        if (page == 0) {
            xRecyclerView.refreshComplete()
        } else {
            xRecyclerView.loadMoreComplete()
        }
    }

    override fun onDestroy() {
        // Unregisters after the superclass teardown, which balances the addActivity in onCreate.
        super.onDestroy()
        //移除activity
        ActivityManager.getInstance().removeActivity(this)
    }

}
