/*
 * Introduces joining as a merchant with two text pages in a pager and a join button, and first
 * checks whether the user already has a shop. getMyShop answers in onMyShop, which opens the
 * user's shop. The join button calls joinShop, whose answer opens the success screen. Both results
 * finish this activity, so going back from the next screen skips it.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.MyShopBean
import com.velmevan.mobox.presenter.NewJoinContract
import com.velmevan.mobox.presenter.NewJoinImpl
import com.velmevan.mobox.view.adapter.JoinPagerAdapter

/**
 * 加入商户：已有门店时直接进入我的门店，否则介绍后申请加入
 */
class JoinActivity : BaseActivity(), NewJoinContract.View {

    val impl = NewJoinImpl(this)

    override fun getLayoutResource(): Int = R.layout.activity_join

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).text = "加入摩宝"
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        val pages = listOf("空间闲置？加入摩宝，成为空间商户", "订单与收益随时查看，收益可提现")
                .map { page -> TextView(this).apply { text = page; gravity = Gravity.CENTER; textSize = 18f } }
        findViewById<ViewPager>(R.id.vp_join).adapter = JoinPagerAdapter(pages, this)
        findViewById<TextView>(R.id.tv_join).setOnClickListener { impl.joinShop(getToken(this)) }
        impl.getMyShop(getToken(this))
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    /**
     * Opening the shop and then finishing takes this introduction off the back stack.
     */
    override fun onMyShop(bean: MyShopBean.ResponseBean) {
        impl.startMyShop(bean)
        finish()
    }

    override fun onJoinShop(mode: BaseModel) {
        impl.startJoinSuccess()
        finish()
    }
}
