/*
 * Shows the join-success screen, where the back icon and the done button both just finish the
 * activity.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity

/**
 * 加入成功
 */
class JoinSuccessActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_join_success

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).text = "加入成功"
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        // Done behaves exactly like back, and no result is returned to the caller.
        findViewById<TextView>(R.id.tv_join_done).setOnClickListener { finish() }
    }
}
