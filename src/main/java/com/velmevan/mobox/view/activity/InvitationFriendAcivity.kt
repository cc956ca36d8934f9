/*
 * Runs the invite-friends screen: it asks the presenter for invite statistics, builds a share link
 * from a fixed base URL plus the current user's encrypted phone number, and shows counters, share
 * buttons and an embedded web page. onInitialization fixes the order: listeners and the WebView
 * first, then the data request, then the final url, then the dialogs. Both dialogs show one QR
 * bitmap made from that url, and the three share methods read the same url when tapped, so the url
 * must be complete before setupDialogs runs.
 */
package com.velmevan.mobox.view.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout

import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.base.UserController
import com.velmevan.mobox.model.InvitationBean
import com.velmevan.mobox.presenter.InvitationFriendContract
import com.velmevan.mobox.presenter.InvitationFriendImpl
import com.velmevan.mobox.utils.DesUtil
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.ShareUtils
import com.umeng.socialize.bean.SHARE_MEDIA
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.activity_invitation_friend.*

class InvitationFriendAcivity : BaseActivity(), InvitationFriendContract.View {


    // The presenter holds this activity as its view and reports back through showLoading,
    // dismissLoading and onInviteData.
    private val presenter = InvitationFriendImpl(this)
    // Base share link; onInitialization may append an account query once, and the QR code and
    // every share action then use the result.
    private var url = "http://www.sharepage.example/activity.html"
    private lateinit var activeDialog: Dialog
    private lateinit var qrDialog: Dialog
    // Created once in setupDialogs and set into both dialogs' image views.
    private lateinit var qrBitmap: Bitmap
    private var invitationCode = ""

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()

    }


    // A null response leaves the three counters showing whatever they held before.
    override fun onInviteData(response: InvitationBean.ResponseBean?) {
        if (response != null) {
            dtv_get_rewards.text = response.getMoney
            dtv_order_success.text = response.consumeNum
            dtv_recommend_num.text = response.inviteNum
        }
    }

    override fun onInitialization(bundle: Bundle?) {
        tv_nav_title.setText(R.string.inviting_friends)
        tv_nav_right.text = "规则"
        // The invitation code is read from the launching Intent's "invitationCode" extra.
        invitationCode = intent.getStringExtra("invitationCode")
        setupListeners()
        setupWebView()
        val token = getToken(this@InvitationFriendAcivity)
        // The token is read from this activity and passed to the presenter; the statistics arrive
        // later through onInviteData.
        presenter.getInviteData(token)

        val currentUser = UserController.getInstance().currentUser
        currentUser?.let {
            // With a logged-in user the link becomes base + "?account=" + the phone number run
            // through EncryptBy3DES with DES_KEY; with no current user it stays the bare base
            // link.
            url += "?account=${DesUtil.EncryptBy3DES(it.phone, DesUtil.DES_KEY)}"
        }

        // Must follow the url step, because the QR image encodes url as it stands at this moment.
        setupDialogs()
    }


    private fun setupDialogs() {
        // Encodes the share link as a 450 by 450 pixel QR image.
        qrBitmap = CodeUtils.createImage(url, 450, 450, null)

        val rqView = LayoutInflater.from(this).inflate(R.layout.dialog_rqcode, null)
        val ivRqcode = rqView.findViewById<ImageView>(R.id.iv_rqcode)
        ivRqcode.setImageBitmap(qrBitmap)
        qrDialog = Dialog(this, R.style.Sweet_Alert_Dialog)
        qrDialog.setContentView(rqView)


        val acView = LayoutInflater.from(this).inflate(R.layout.dialog_active, null)
        val rlClose = acView.findViewById<RelativeLayout>(R.id.rl_close)

        // This close area is the way out of the activity dialog, since touching outside it is
        // disabled below.
        rlClose.setOnClickListener {
            activeDialog.dismiss()
        }
        val ivActiveRqcode = acView.findViewById<ImageView>(R.id.iv_rqcode)
        ivActiveRqcode.setImageBitmap(qrBitmap)
        activeDialog = Dialog(this, R.style.Sweet_Alert_Dialog)
        activeDialog.setCanceledOnTouchOutside(false)
        activeDialog.setContentView(acView)
    }

    // The click handlers use the lateinit dialogs, which setupDialogs assigns later in
    // onInitialization, before any tap can arrive.
    private fun setupListeners() {
        iv_nav_goback.setOnClickListener {
            finish()
        }
        ll_share_wechat.setOnClickListener {
            shareWechat()
        }
        ll_share_moments.setOnClickListener {
            shareWechatCircle()
        }
        ll_share_qq.setOnClickListener {
            shareQQ()
        }
        // The QQ Zone button shows the QR dialog instead of starting a share.
        ll_share_qqzone.setOnClickListener {
            showQrDialog()
        }
        tv_active_details.setOnClickListener {
            activeDialog.show()
        }
        tv_nav_right.setOnClickListener {
            val intent = Intent(this, H5Activity::class.java)
            intent.putExtra("title", "规则")
            intent.putExtra("url", PreferenceConstant.INVITATION)
            startActivity(intent)
        }
    }

    private fun showQrDialog() {
        qrDialog.show()

    }

    // QQ, WeChat and WeChat Moments sharing use the same title, link, description and thumbnail
    // and differ only in the SHARE_MEDIA target.
    private fun shareQQ() {
        ShareUtils(this)
                .setTitle(getString(R.string.mobox_title))
                .setShareUrl(url)
                .setDescription(getString(R.string.mobox_describe))
                .setThumb(R.mipmap.icon_launcher)
                .share(SHARE_MEDIA.QQ)
    }

    private fun shareWechat() {
        ShareUtils(this)
                .setTitle(getString(R.string.mobox_title))
                .setShareUrl(url)
                .setDescription(getString(R.string.mobox_describe))
                .setThumb(R.mipmap.icon_launcher)
                .share(SHARE_MEDIA.WEIXIN)
    }

    private fun shareWechatCircle() {
        ShareUtils(this)
                .setTitle(getString(R.string.mobox_title))
                .setShareUrl(url)
                .setDescription(getString(R.string.mobox_describe))
                .setThumb(R.mipmap.icon_launcher)
                .share(SHARE_MEDIA.WEIXIN_CIRCLE)
    }


    override fun getLayoutResource(): Int = R.layout.activity_invitation_friend

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val settings = webView.settings
        settings.setSupportZoom(false)
        // 自适应屏幕
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        // 设置默认编码


        settings.setDefaultTextEncodingName("utf-8")
        // 加载图片
        settings.setLoadsImagesAutomatically(true)
        // 设置js
        settings.setJavaScriptEnabled(true)
        //隐藏滚动条
        webView.setVerticalScrollBarEnabled(false)
        // The page loaded here is a fixed H5 address, not the share link built in
        // onInitialization.
        webView.loadUrl(PreferenceConstant.H5_URL + PreferenceConstant.H5_ACTIVITY)
        // 不使用缓存
        webView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView.setHorizontalScrollBarEnabled(false)//水平不显示
        webView.setVerticalScrollBarEnabled(false) //垂直不显示

        webView.setWebViewClient(object : WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // tel: links open the dialer with the number filled in; every other link loads
                // inside this same WebView.
                if (url.startsWith("tel:")) {//如果是拨打电话则跳入拨号程序

                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    // Sets the new-task flag on the dial Intent before it is started.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)

                } else {
                    view.loadUrl(url)
                }

                // Returning true tells the WebView the URL was handled here, so it does not load
                // it itself.
                return true
            }
        })

        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                e(view?.title)
            }

            // Load progress is ignored.
            override fun onProgressChanged(view: WebView, progress: Int) {
            }


        })
    }
}
