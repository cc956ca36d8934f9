/*
 * Settings screen: it opens the nickname, identification and about screens, and logs out. The
 * nickname screen is started for a result, and its reply only updates the cached current user.
 * Logout goes to SettingImpl first. The stored token and cached user are cleared only in
 * onLoginOutSuccess, after that call succeeds.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.base.UserController
import com.velmevan.mobox.model.BaseResponse
import com.velmevan.mobox.presenter.SettingContract
import com.velmevan.mobox.presenter.SettingImpl
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils

/**
 * 设置
 */
class SettingAcivity : BaseActivity(), SettingContract.View {
    private val settingImpl = SettingImpl(this)

    override fun getLayoutResource(): Int = R.layout.activity_setting

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).setText(R.string.setting_title)
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_setting_nickname).setOnClickListener {
            // With no cached user, the nickname screen starts with an empty string.
            val nickName = UserController.getInstance().currentUser?.nickName ?: ""
            startActivityForResult(Intent(this, ChangeNameActivity::class.java).putExtra("nickName", nickName), 1)
        }
        findViewById<TextView>(R.id.tv_setting_identification).setOnClickListener {
            startActivity(Intent(this, IdentificationActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_setting_about).setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_setting_logout).setOnClickListener {
            settingImpl.loginOut(getToken(this))
        }
    }

    // 昵称页以结果码 1 返回新昵称；没有改名接口，只更新缓存的用户
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, not requestCode. A missing extra sets the cached nickname to
        // null.
        if (resultCode == 1) UserController.getInstance().currentUser?.nickName = data?.getStringExtra("nickName")
    }

    override fun onLoginOutSuccess(response: BaseResponse<String>?) {
        // Both the stored token and the cached user are dropped before the screen closes.
        PreferenceUtils.remove(this, PreferenceConstant.USER_TOKEN)
        UserController.getInstance().currentUser = null
        toast(R.string.logout_success)
        finish()
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }
}
