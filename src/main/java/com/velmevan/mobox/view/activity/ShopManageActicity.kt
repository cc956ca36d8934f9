/*
 * Shop management list: every onResume and every successful join reloads the shop streets from the
 * server. Each load replaces the list's adapter with a new ShopManageAdapter. Joining sends only
 * the token, and the list does not change until the reload returns.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.ShopStreetBean
import com.velmevan.mobox.presenter.ShopManagerContract
import com.velmevan.mobox.presenter.ShopManagerImpl
import com.velmevan.mobox.view.adapter.ShopManageAdapter

/**
 * 门店管理
 */
class ShopManageActicity : BaseActivity(), ShopManagerContract.View {

    val impl = ShopManagerImpl(this)

    override fun getLayoutResource(): Int = R.layout.activity_shop_manage

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).text = "门店管理"
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_shop).layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(R.id.tv_join_shop).setOnClickListener { impl.joinShop(getToken(this)) }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here keeps the list current after returning from any other screen.
        impl.listShopStreet(getToken(this))
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    override fun onListShopStreetData(bean: MutableList<ShopStreetBean.ResponseBean>) {
        // A new adapter is built per load, so old rows are dropped whole rather than merged.
        findViewById<RecyclerView>(R.id.rv_shop).adapter = ShopManageAdapter(this, bean)
    }

    /**
     * The join reply is not read; it only triggers a reload.
     */
    override fun onJoinShop(mode: BaseModel) {
        impl.listShopStreet(getToken(this))
    }
}
