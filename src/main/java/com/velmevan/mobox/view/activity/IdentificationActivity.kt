/*
 * Shows the real-name verification screen, sets the bar title to that label and closes the
 * activity when the back icon is tapped.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import kotlinx.android.synthetic.main.activity_identification.*

class IdentificationActivity : BaseActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_identification
    }

    override fun onInitialization(bundle: Bundle?) {
        tv_nav_title.text = "实名认证"
        iv_nav_goback.setOnClickListener { finish() }
    }
}
