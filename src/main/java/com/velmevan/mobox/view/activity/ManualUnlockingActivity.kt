/*
 * Lets the user type a box number, then opens UnLockActivity with it, type 0 and the flag this
 * screen received, and closes itself. An empty entry shows a hint instead.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity

/**
 * 手动输入编号开锁
 */
class ManualUnlockingActivity : BaseActivity() {
    /**
     * Copied from the "flag" extra with default 0 and passed through unchanged.
     */
    var flag = 0

    override fun getLayoutResource(): Int = R.layout.activity_manual_unlocking

    override fun onInitialization(bundle: Bundle?) {
        flag = intent.getIntExtra("flag", 0)
        findViewById<TextView>(R.id.tv_nav_title).setText(R.string.manual_unlocking)
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_unlock).setOnClickListener {
            // Trimmed, so "  A12 " is sent as "A12" and an entry of only spaces counts as empty.
            val number = findViewById<EditText>(R.id.et_box_number).text.toString().trim()
            if (number.isEmpty()) {
                toast(R.string.input_box_number)
            } else {
                startActivity(Intent(this, UnLockActivity::class.java).putExtra("number", number).putExtra("type", 0).putExtra("flag", flag))
                // Finishing here means going back from the unlock screen skips this input screen.
                finish()
            }
        }
    }
}
