/*
 * Shows a single image full-screen: Glide loads the URL from the "imgUrl" extra into ptv_picture,
 * and nothing is loaded when that extra is missing.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import com.bumptech.glide.Glide
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import kotlinx.android.synthetic.main.activity_zoom_image.*

class ZoomImageActivity:BaseActivity(){
    override fun onInitialization(bundle: Bundle?) {
        tv_nav_title.text = "查看大图"
        val imgUrl = intent.getStringExtra("imgUrl")
        imgUrl?.let {
            Glide.with(this).load(it).into(ptv_picture)
        }
        iv_nav_goback.setOnClickListener { finish() }
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_zoom_image
    }

}
