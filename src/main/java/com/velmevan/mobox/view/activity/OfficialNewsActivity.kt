/*
 * Gives BaseActivity activity_sys_news as its layout; onInitialization does no setup of its own,
 * and initRecycler and initEvent have empty bodies.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle

import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.view.adapter.OfficialAdapter

class OfficialNewsActivity : BaseActivity() {

    lateinit var officialAdapter: OfficialAdapter
    override fun onInitialization(bundle: Bundle?) {

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_sys_news
    }
    private fun initRecycler(){

    }

    private fun initEvent(){

    }

}
