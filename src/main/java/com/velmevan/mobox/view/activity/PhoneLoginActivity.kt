/*
 * Drives a login screen where the user signs in with a phone number and an SMS code, or through
 * WeChat or QQ authorization. Clicks and text edits feed into PhoneLoginImpl, and its results come
 * back through the PhoneLoginContract.View callbacks. Those callbacks either store the user token
 * and close the screen, or switch the screen into a phone-binding form. The fields type, jobName,
 * openId, headImg and name carry state from one step to the next. A social authorization must
 * complete and a code must be sent before doCodeLogin has the values it passes on.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.BindPhoneBean
import com.velmevan.mobox.model.LoginByCodeBean
import com.velmevan.mobox.model.LoginByOtherBean
import com.velmevan.mobox.model.SendCodeBean
import com.velmevan.mobox.presenter.PhoneLoginContract
import com.velmevan.mobox.presenter.PhoneLoginImpl
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.weight.ClearDINEditText
import com.velmevan.mobox.view.weight.DINEditText
import com.velmevan.mobox.view.weight.DINTextView
import com.velmevan.my_core.weight.CountDownTimerButton
import com.velmevan.my_core.weight.watcher.SimpleTextWatcher
import com.velmevan.my_core.weight.imageview.CircleImageView
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zhy.autolayout.AutoLinearLayout
import com.zhy.autolayout.AutoRelativeLayout

class PhoneLoginActivity : BaseActivity(), PhoneLoginContract.View {

    var jobName: String = ""
    /**
     * Filled only by onGetCodeSuccess and emptied when the screen switches to the binding form.
     */
    var codeNum: String = ""
    var type = 0//社交账号类型 0初始值 1qq 2微信
    var openId: String? = ""
    var headImg: String? = ""
    var name: String? = ""
    /**
     * Built when the activity is constructed and given the activity itself as its view, so every
     * presenter result arrives in the callbacks below.
     */
    var impl = PhoneLoginImpl(this)

    override fun getLayoutResource(): Int {
        return R.layout.activity_phone_login
    }

    //登录接口第三方回来
    override fun onBindPhone(bean: BindPhoneBean.ResponseBean?) {
        // A null bean leaves the screen open and nothing is stored.
        if (bean != null) {
            PreferenceUtils.setString(this, PreferenceConstant.USER_TOKEN, bean.userToken)
            finish()
        }
    }

    //登录接口
    override fun onLoginByCode(bean: LoginByCodeBean.ResponseBean?) {
        if (bean != null) {
            PreferenceUtils.setString(this, PreferenceConstant.USER_TOKEN, bean.userToken)
            finish()
        }
    }

    //社交账号登录成功
    override fun onLoginByOther(bean: LoginByOtherBean.ResponseBean?, headImgUrl: String, nickName: String) {
        if (bean != null) {
            // When bean.type is 0, the screen turns into the phone-binding form. type stays at 1
            // or 2, so the next doCodeLogin calls bindPhone with the stored social identity
            // instead of loginByCode.
            if (bean.type==0){

                findViewById<DINTextView>(R.id.tv_codemiaoshu).visibility = View.GONE
                findViewById<AutoLinearLayout>(R.id.ll_gamLogin).visibility = View.GONE
                findViewById<AutoRelativeLayout>(R.id.rl_gam_info).visibility = View.VISIBLE
                findViewById<ClearDINEditText>(R.id.et_servicequestion).setText("")
                findViewById<DINEditText>(R.id.et_login_verification_code).setText("")
                findViewById<ClearDINEditText>(R.id.et_servicequestion).requestFocus()
                findViewById<CountDownTimerButton>(R.id.tv_get_verification_code).init()
                // Cleared so that a jobName from an earlier code request is not sent with the new
                // binding attempt.
                jobName = ""
                codeNum = ""

                if (type==2)
                    findViewById<TextView>(R.id.tv_gam_say).text = "您的微信账号未在星云完成手机验证，请输入您的手机号码："
                else
                    findViewById<TextView>(R.id.tv_gam_say).text = "您的 QQ 账号未在星云完成手机验证，请输入您的手机号码："
            }else{
                // Any other bean.type stores the nested token and closes the screen; the `!!`
                // throws if userToken is null.
                PreferenceUtils.setString(this, PreferenceConstant.USER_TOKEN, bean.userToken!!.userToken)
                finish()
            }
        }
    }

    //显示加载动画
    override fun showLoading() {
        showPDialog()
    }

    //隐藏加载动画
    override fun dismissLoading() {
        dismissPDialog()
    }

    //验证码发送成功
    override fun onGetCodeSuccess(bean: SendCodeBean.ResponseBean?) {
        if (bean != null) {
            // jobName is sent with the later loginByCode or bindPhone call, so a code must be
            // requested before logging in.
            jobName = bean.jobName
            codeNum = bean.codeNum
            findViewById<DINEditText>(R.id.et_login_verification_code).requestFocus()
            // The countdown starts only after the server accepts the request, not when the button
            // is tapped.
            findViewById<CountDownTimerButton>(R.id.tv_get_verification_code).start()
        }
    }

    override fun onInitialization(bundle: Bundle?) {
        // The agreement name is wrapped in a font tag so that Html.fromHtml draws it in the
        // highlight colour after the prompt text.
        val s = getString(R.string.login_prompt) + " <font color='#00afef'>\n" + getString(R.string.user_service_agreement) + "</font>"
        findViewById<TextView>(R.id.tv_user_service_agreement).text = Html.fromHtml(s)
        MobclickAgent.onEvent(this, PreferenceConstant.LOGIN_CONTROLLERL_EVENT)
        initListener()
    }

    /**
     * 事件
     */
    private fun initListener() {

        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        findViewById<CountDownTimerButton>(R.id.tv_get_verification_code).setOnClickListener {
            doCodeNum()
        }
        findViewById<TextView>(R.id.tv_code_login).setOnClickListener {
            doCodeLogin()
        }
        //weixin
        findViewById<ImageView>(R.id.iv_login_wechat).setOnClickListener {
            // type must be set before the auth request, since onComplete passes it to
            // loginByOther.
            type=2
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener)
        }
        //qq
        findViewById<ImageView>(R.id.iv_login_qq).setOnClickListener {
            type=1
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener)
        }
        //用户服务协议
        findViewById<TextView>(R.id.tv_user_service_agreement).setOnClickListener {
            val intent = Intent(this, H5Activity::class.java)
            intent.putExtra("title", "用户服务协议")
            intent.putExtra("url", PreferenceConstant.AGREEMEAT)
            startActivity(intent)
        }
        //免责声明
        findViewById<TextView>(R.id.tv_disclaimer).setOnClickListener {
            val intent = Intent(this, H5Activity::class.java)
            intent.putExtra("title", "免责声明")
            intent.putExtra("url", PreferenceConstant.LIABILITY)
            startActivity(intent)
        }

        // The code button stays disabled until the phone field holds exactly 11 characters.
        findViewById<CountDownTimerButton>(R.id.tv_get_verification_code).setCanClick(false)
        findViewById<ClearDINEditText>(R.id.et_servicequestion).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Both watchers call updateLoginButton, so the login button follows every edit to
                // either field.
                updateLoginButton()

                // For example, 10 characters gives a grey disabled button, 11 gives a blue enabled
                // one, and 12 gives grey and disabled again; the `!!` assumes the framework never
                // passes null here.
                if (s!!.length == 11) {
                    findViewById<CountDownTimerButton>(R.id.tv_get_verification_code).setCanClick(true)
                    findViewById<CountDownTimerButton>(R.id.tv_get_verification_code).setTextColor(Color.parseColor("#00aff0"))
                } else {
                    findViewById<CountDownTimerButton>(R.id.tv_get_verification_code).setCanClick(false)
                    findViewById<CountDownTimerButton>(R.id.tv_get_verification_code).setTextColor(Color.parseColor("#c9ced9"))
                }
            }
        })
        findViewById<DINEditText>(R.id.et_login_verification_code).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateLoginButton()
            }
        })
        // hasFocus is not checked, so this listener runs both when the field gains focus and when
        // it loses it. The underline colours therefore come from whichever listener fired last.
        findViewById<ClearDINEditText>(R.id.et_servicequestion).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            findViewById<View>(R.id.v_logindiv_pwd).setBackgroundColor(resources.getColor(R.color.color_e9ebf4))
            findViewById<View>(R.id.v_logindiv_account).setBackgroundColor(resources.getColor(R.color.color_00afef))

        }
        findViewById<DINEditText>(R.id.et_login_verification_code).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            findViewById<View>(R.id.v_logindiv_account).setBackgroundColor(resources.getColor(R.color.color_e9ebf4))
            findViewById<View>(R.id.v_logindiv_pwd).setBackgroundColor(resources.getColor(R.color.color_00afef))
        }
    }

    /**
     * 验证码登录
     */
    private fun doCodeLogin() {
        val phone = findViewById<ClearDINEditText>(R.id.et_servicequestion).text.toString().trim()
        val code = findViewById<DINEditText>(R.id.et_login_verification_code).text.toString().trim()
        // The login requires exactly 11 characters, although the button becomes enabled from 5.
        // The code itself is not checked here; updateLoginButton already requires at least 2
        // characters.
        if (phone.length != 11) {
            toast( "请输入正确格式的手机号")
            return
        }
        // type is 0 unless a social authorization is under way or has finished. onError and
        // onCancel reset it to 0.
        if (type == 0) {
            impl.loginByCode(phone, jobName, code,1)
        } else {
            // openId, headImg and name start as "" and are overwritten in onComplete, so the `!!`
            // checks are met once authorization has finished.
            impl.bindPhone(phone, code, jobName, openId!!, type, "", headImg!!, name!!)
        }
    }

    /**
     * 获取验证码
     */
    private fun doCodeNum() {
        val phone = findViewById<ClearDINEditText>(R.id.et_servicequestion).text.toString().trim()

        // This check accepts 5 or more characters, but the button that calls this method can only
        // be clicked at exactly 11.
        if (phone.length < 5) {
            toast("请输入正确格式的手机号")
            return
        }
        // The second argument is 2 while a social type is set and 1 for a plain phone login.
        if (type != 0) {
            impl.sendCode(phone, 2)
        } else {
            impl.sendCode(phone, 1)
        }
    }

    private var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA) {


            // The dialog opened here is closed by onError or onCancel. After onComplete, it stays
            // open until the presenter's loading callbacks run.
            showPDialog()
            e("onStart")
        }

        // Stores the platform's openid, name and iconurl for a later bindPhone call; toString()
        // turns a missing key into the text "null" rather than failing. The same values are read
        // again from the map for loginByOther.
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {

            openId = data["openid"].toString()
            name = data["name"].toString()
            headImg = data["iconurl"].toString()
            // Shows the platform avatar in the binding form, falling back to the default head
            // image if it fails to load.
            Glide.with(this@PhoneLoginActivity)
                    .load(headImg)
                    .apply(RequestOptions().error(R.mipmap.ic_head_nor).placeholder( R.mipmap.ic_head_nor))
                    .into(findViewById<CircleImageView>(R.id.civ_gam_head))

            impl.loginByOther(data["openid"].toString(), type, data["iconurl"].toString(), data["name"].toString())
            e("onComplete")
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            dismissPDialog()
            toast("社交账号登陆失败，请使用手机号登陆")
            e("onError code = $action " + t.message)
            // Resetting type sends the next code request and login down the plain phone path.
            type=0
        }

        override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
            // Cancelling also falls back to phone login, the same as an error.
            type=0
            dismissPDialog()
            e("onCancel")
        }
    }

    override fun onSuccess(model: BaseModel?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The social SDK gets the result of its authorization screen here. Without this
        // forwarding, authListener's result callbacks would not fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 刷新登录按钮
     */
    private fun updateLoginButton() {
        val phone = findViewById<ClearDINEditText>(R.id.et_servicequestion).text.toString().trim()
        val code = findViewById<DINEditText>(R.id.et_login_verification_code).text.toString().trim()
        // For example, a 5-character phone and a 2-character code enable the button, while a
        // 1-character code keeps it disabled with the grey background.
        if (phone.length >= 5 && code.length > 1) {
            findViewById<TextView>(R.id.tv_code_login).setBackgroundResource(R.drawable.new_btn_setting_copy)
            findViewById<TextView>(R.id.tv_code_login).isEnabled = true
        } else {
            findViewById<TextView>(R.id.tv_code_login).setBackgroundResource(R.drawable.new_btn_login_nor)
            findViewById<TextView>(R.id.tv_code_login).isEnabled = false
        }
    }
}
