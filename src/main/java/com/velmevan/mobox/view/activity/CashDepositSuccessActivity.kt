/*
 * Confirms a finished deposit refund by showing the amount the caller passed as the
 * "deposit_money" string. The back arrow, the complete button and the system back key all call
 * doFinish, so every way out clears the IS_YAJIN preference the same way before the activity stack
 * is handled.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.velmevan.mobox.R
import com.velmevan.mobox.base.ActivityManager
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.weight.DINTextView

class CashDepositSuccessActivity : BaseActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_cash_deposit_success
    }

    override fun onInitialization(bundle: Bundle?) {
        this.findViewById<DINTextView>(R.id.dtv_money).text =
            this.intent.getStringExtra("deposit_money")
        this.findViewById<TextView>(R.id.tv_nav_title)
            .setText(this.getString(R.string.cash_deposit_status))
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_nav_goback)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@CashDepositSuccessActivity.doFinish()
                }
            })
        findViewById<TextView>(R.id.tv_complete)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@CashDepositSuccessActivity.doFinish()
                }
            })
    }

    /**
     * super is not called, so the default back handling never runs and leaving this screen depends
     * on doFinish.
     */
    override fun onBackPressed() {
        this.doFinish()
    }

    fun doFinish() {
        // The flag is removed first, then finishOthersActivity is called with MainActivity's
        // class; this method never calls finish() itself.
        PreferenceUtils.remove(this, PreferenceConstant.IS_YAJIN)
        ActivityManager.getInstance()
            .finishOthersActivity(MainActivity::class.java)
    }

}
