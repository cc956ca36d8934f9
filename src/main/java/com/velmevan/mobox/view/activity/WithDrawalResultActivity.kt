/*
 * Shows the amount and account of a finished withdrawal, taken from the Intent's "money" and
 * "account" extras, with one "完成" button that closes the screen.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity

class WithDrawalResultActivity : BaseActivity() {

    override fun onInitialization(bundle: Bundle?) {
        val money = intent.getStringExtra("money")
        val alipayNum = intent.getStringExtra("account")
        // With the back arrow hidden, the right-hand nav text is the on-screen way out.
        findViewById<ImageView>(R.id.iv_nav_goback).visibility = View.GONE
        findViewById<TextView>(R.id.tv_nav_title).text = "结果详情"
        findViewById<TextView>(R.id.tv_nav_right).text = "完成"
        findViewById<TextView>(R.id.tv_nav_right).setTextColor(resources.getColor(R.color.color_00afef))
        findViewById<TextView>(R.id.tv_aliaccount).text = "支付宝账号 (${alipayNum})"
        findViewById<TextView>(R.id.tv_money).text = money + "元"

        // Finishing returns to whatever activity lies below in the stack.
        findViewById<TextView>(R.id.tv_nav_right).setOnClickListener {
            finish()
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_withdrawal_result
}
