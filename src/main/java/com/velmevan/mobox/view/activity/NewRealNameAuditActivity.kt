/*
 * Shows the real-name verification notice, with only a title and a back icon that finishes the
 * activity.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity

/**
 * 实名认证提示
 */
class NewRealNameAuditActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_new_real_name_audit

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).setText(R.string.real_name_audit)
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
    }
}
