/*
 * Shows a personal store summary built from a MyShopBean.ResponseBean passed in the launching
 * Intent under the "bean" key. onInitialization stores that bean in data first. initView then
 * fills the header image, shop name, and the yesterday, total and withdrawable amounts from it.
 * initListener wires the back button and the rows that open the shop, order, withdrawal and total
 * income screens. Only the total income screen receives a value from the bean.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.MyShopBean
import com.velmevan.mobox.utils.CommonUtil

class PersonalStoresActivity  : BaseActivity() {

    /**
     * Stays null until onInitialization reads the extra. initView and the total income click
     * handler dereference it with !!, so launching without a "bean" extra throws
     * NullPointerException as soon as initView runs.
     */
    var data: MyShopBean.ResponseBean? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_personal_stores
    }

    override fun onInitialization(bundle: Bundle?) {
        // Must run before initView, which reads every displayed value from this field.
        this.data = this.getIntent().getSerializableExtra("bean") as MyShopBean.ResponseBean?
        this.initView()
        this.initListener()
    }

    private fun initListener() {
        this.findViewById<android.widget.ImageView>(R.id.iv_nav_goback).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: View) {
                this@PersonalStoresActivity.finish()
            }
        })
        // Sets the arc view to a fixed progress of 100, whatever the bean's values are.
        this.findViewById<com.velmevan.mobox.view.weight.CustomArcView>(R.id.customview).setProgress(100)
        this.findViewById<android.widget.RelativeLayout>(R.id.rl_shop_manage).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: View) {
                this@PersonalStoresActivity.startActivity(Intent(this@PersonalStoresActivity, ShopManageActicity::class.java))
            }
        })
        this.findViewById<android.widget.RelativeLayout>(R.id.rl_order_manage).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: View) {
                this@PersonalStoresActivity.startActivity(Intent(this@PersonalStoresActivity, OrderManageActicity::class.java))
            }
        })
        this.findViewById<android.widget.RelativeLayout>(R.id.rl_tobe_withdrawn).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: View) {
                this@PersonalStoresActivity.startActivity(Intent(this@PersonalStoresActivity, ToBeWithdrawnActivity::class.java))
            }
        })
        this.findViewById<android.widget.LinearLayout>(R.id.ll_total_income).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@PersonalStoresActivity, TotalIncomeActivity::class.java)
                // Passes the same aMoney value shown in tv_allincome, under the "total" key.
                intent.putExtra("total", this@PersonalStoresActivity.data!!.aMoney)
                this@PersonalStoresActivity.startActivity(intent)
            }
        })
    }

    private fun initView() {
        // load the shop image into the header view
        Glide.with(this).load(this.data!!.img).into(this.findViewById<com.velmevan.my_core.weight.imageview.CircleImageView>(R.id.icv_new_header))
        this.findViewById<android.widget.TextView>(R.id.tv_nav_title).setText(this.getString(R.string.personal_stores))
        this.findViewById<android.widget.TextView>(R.id.tv_business).setText(this.data!!.name)
        val tv_yesterdayincome = this.findViewById<com.velmevan.mobox.view.weight.DINTextView>(R.id.tv_yesterdayincome)
        val tv_allincome = this.findViewById<com.velmevan.mobox.view.weight.DINMediumTextView>(R.id.tv_allincome)
        tv_yesterdayincome.setText(this.data!!.yMoney)
        tv_allincome.setText(this.data!!.aMoney)
        val tv_withdrawmoney = this.findViewById<android.widget.TextView>(R.id.tv_withdrawmoney)
        // Puts tMoney between a fixed label prefix and a yuan suffix, then passes the whole string
        // through CommonUtil.numChangeDINTypeface before setting it.
        tv_withdrawmoney.setText(CommonUtil.numChangeDINTypeface(StringBuilder().append("当前可提现金额：").append(this.data!!.tMoney).append(" 元").toString()))
    }
}
