/*
 * Counts up from the moment the screen is set up. The chronometer's base is the current elapsed
 * realtime, so it starts at zero and starts over whenever the activity is created again.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.os.SystemClock
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity

/**
 * 入住计时
 */
class TimerActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_timer

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).setText(R.string.stay_timer)
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        val timer = findViewById<Chronometer>(R.id.ch_timer)
        timer.base = SystemClock.elapsedRealtime()
        timer.start()
    }

    override fun onDestroy() {
        // Stopped before super.onDestroy so the ticking ends with the screen.
        findViewById<Chronometer>(R.id.ch_timer).stop()
        super.onDestroy()
    }
}
