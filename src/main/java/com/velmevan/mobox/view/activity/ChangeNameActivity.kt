/*
 * Edits the nickname and returns it to the caller as an activity result. The current name arrives
 * in the "nickName" extra and fills the edit field with the cursor at the end. The right-hand nav
 * button checks the trimmed text, then either returns it or shows a toast.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.view.weight.ClearEditText
import com.velmevan.my_core.util.KeyboardUtils

class ChangeNameActivity: BaseActivity() {

    /**
     * Must be non-null by the time onInitialization sets the selection, because that step
     * dereferences it with !!. getStringExtra returns null when the extra is missing.
     */
    var nickName: String? = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_change_name
    }

    override fun onInitialization(bundle: Bundle?) {
        this.nickName = this.intent.getStringExtra("nickName")
        this.findViewById<TextView>(R.id.tv_nav_title).text = this.getString(R.string.nickname)
        this.findViewById<TextView>(R.id.tv_nav_right).text = this.getString(R.string.sure)
        this.findViewById<ClearEditText>(R.id.et_change_nickname).setText(this.nickName)
        this.findViewById<ClearEditText>(R.id.et_change_nickname).setSelection(this.nickName!!.length)//让光标位于字符串尾部
        this.initEvent()
    }

    private fun initEvent() {
        this.findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ChangeNameActivity.finish()
            }
        })
        this.findViewById<TextView>(R.id.tv_nav_right).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val nickName = this@ChangeNameActivity.findViewById<ClearEditText>(R.id.et_change_nickname).text.toString().trim()
                val intent = Intent()
                // The check runs on the trimmed text, so a name made only of spaces counts as
                // empty; the screen then stays open and shows a toast.
                if(nickName.isNotEmpty()){
                    intent.putExtra("nickName", nickName)
                    // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so the
                    // caller must test for 1. Leaving through the back arrow sets no result.
                    this@ChangeNameActivity.setResult(1, intent)
                    // The keyboard is hidden only on this success path; on the empty-name path it
                    // is left as it was so the user can keep editing.
                    KeyboardUtils.hideKeyboard(this@ChangeNameActivity.findViewById<ClearEditText>(R.id.et_change_nickname), this@ChangeNameActivity)
                    this@ChangeNameActivity.finish()
                } else {
                    this@ChangeNameActivity.toast("昵称不能为空")
                }
            }
        })
    }

}
