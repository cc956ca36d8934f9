/*
 * Runs a QR code scan screen that returns its outcome to the activity that started it for a
 * result. onInitialization reads the flag and isbook extras, then initEvent places a
 * CaptureFragment in the fl_scanner container with analyzeCallback attached and wires the close,
 * torch and manual-unlock controls. Any decode, successful or failed, sets the result and ends the
 * screen.
 */
package com.velmevan.mobox.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

/**
 * 二维码扫描
 */
class ScannerActivity :BaseActivity(){
    override  fun onInitialization(bundle: Bundle?) {
        flag= intent.getIntExtra("flag",0)
        isbook = intent.getIntExtra("isbook",0)
        initEvent()
    }

    override fun getLayoutResource(): Int =R.layout.activity_scanner
    /**
     * Both default to 0 when the launching intent lacks them, and are only passed on unchanged to
     * ManualUnlockingActivity.
     */
    var flag=0;
    var isbook=0;
    private fun initEvent(){
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_light).setOnClickListener { switchLight() }
        findViewById<TextView>(R.id.tv_open_lock).setOnClickListener {
            startActivity(Intent(this, ManualUnlockingActivity::class.java).putExtra("isbook",isbook).putExtra("flag",flag))
        }

        // The callback is attached before the fragment is added to the container.
        val captureFragment=CaptureFragment()
        captureFragment.setAnalyzeCallback(analyzeCallback)
        supportFragmentManager.beginTransaction().replace(R.id.fl_scanner, captureFragment).commit()
        // 相机初始化回调，e 为空表示没有异常
        captureFragment.setCameraInitCallBack { e ->
            if (e == null) {
                Log.e("TAG", "callBack!null: ", e)
            } else {
                Log.e("TAG", "callBack: ", e)
            }
        }

    }
    /**
     * Both outcomes return RESULT_OK, so the caller must check result_type in the extras: 1 means
     * result_string holds the decoded text, 2 means decoding failed and result_string is empty.
     */
    private var analyzeCallback:CodeUtils.AnalyzeCallback=object :CodeUtils.AnalyzeCallback{
        override  fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            i("onAnalyzeSuccess")
            val resultIntent =Intent()
            val bundle =Bundle()
            bundle.putInt("result_type", 1)
            bundle.putString("result_string",result)
            resultIntent.putExtras(bundle)
            this@ScannerActivity.setResult(Activity.RESULT_OK,resultIntent)
            this@ScannerActivity.finish()

        }

        override  fun onAnalyzeFailed() {
            e("onAnalyzeFailed")
            val resultIntent =Intent()
            val bundle =Bundle()
            bundle.putInt("result_type",2)
            bundle.putString("result_string","")
            resultIntent.putExtras(bundle)
            this@ScannerActivity.setResult(Activity.RESULT_OK,resultIntent)
            this@ScannerActivity.finish()

        }
    }
    /**
     * The selected state of cb_light records whether the torch is on: each tap flips the torch
     * through CodeUtils.isLightEnable, shows or hides iv_lights, swaps the label text and then
     * flips cb_light to match.
     */
    private fun switchLight() {
        if (findViewById<ImageView>(R.id.cb_light).isSelected) {
            CodeUtils.isLightEnable(false)
            findViewById<ImageView>(R.id.iv_lights).visibility = View.GONE
            findViewById<TextView>(R.id.tv_light).text = getString(R.string.turn_on_light)
            findViewById<ImageView>(R.id.cb_light).isSelected = false
            i("false")
        } else {
            CodeUtils.isLightEnable(true)
            findViewById<ImageView>(R.id.iv_lights).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_light).text = getString(R.string.turn_off_light)
            findViewById<ImageView>(R.id.cb_light).isSelected = true
            i("true")

        }
    }
}
