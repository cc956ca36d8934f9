/*
 * Shows the about screen: the page title, the app version read through CommonUtil, a row that
 * opens the dialer with the contact number, and a back arrow that closes the screen.
 * getLayoutResource names the layout, and onInitialization wires every view.
 */
package com.velmevan.mobox.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.weight.DINTextView

class AboutActivity : BaseActivity() {
    var versionName: String? = null

    @SuppressLint("SetTextI18n")
    override fun onInitialization(bundle: Bundle?) {
        versionName = CommonUtil.versionName(this)

        findViewById<TextView>(R.id.tv_nav_title).text = getString(R.string.about_us)
        // Because versionName is nullable, toString turns a missing version into the text "null"
        // instead of throwing.
        findViewById<DINTextView>(R.id.tv_versoncode).text = versionName.toString()
        findViewById<RelativeLayout>(R.id.rl_phone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // ACTION_DIAL only fills in the dialer, and the user still places the call, so
                // this screen requests no call permission.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${getString(R.string.contact_number)}"))
                startActivity(intent)
            }
        })


        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_about
    }
}
