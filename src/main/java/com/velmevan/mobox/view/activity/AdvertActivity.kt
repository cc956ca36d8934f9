/*
 * A screen that only supplies its layout resource and does no setup in onInitialization.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity

/**
 * 广告页
 */
class AdvertActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_advert

    override fun onInitialization(bundle: Bundle?) {
    }
}
