/*
 * Shows a web page for a shared location and lets the user share a link to it on WeChat or end the
 * sharing. onInitialization copies lat, lon and streetId from the intent into fields. It then
 * calls initEvent to set up the nav buttons and initWebView to configure and load the page. Every
 * URL builder reads those fields, so they must be set before initWebView runs. Ending the share
 * goes from the close icon's dialog to closeShare, then to the presenter, and onShareClose
 * finishes the activity.
 */
package com.velmevan.mobox.view.activity

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.base.UserController
import com.velmevan.mobox.presenter.FriendShareLocationContract
import com.velmevan.mobox.presenter.FriendShareLocationImpl
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.utils.ShareUtils
import com.velmevan.mobox.view.weight.MoboxAlertDialog
import com.umeng.socialize.bean.SHARE_MEDIA

class FriendShareLocationAcivity : BaseActivity(), FriendShareLocationContract.View {

    /**
     * The presenter is given this activity as its view.
     */
    val friendShareLocationImpl: FriendShareLocationImpl = FriendShareLocationImpl(this)
    /**
     * lat and lon are pasted as-is into query strings and stay "0" until onInitialization
     * overwrites them.
     */
    var lat:String = "0"
    var lon:String= "0"
    /**
     * This is 0 when the intent has no "streetId" extra.
     */
    var streetId:Int = 0

    override fun getLayoutResource(): Int {
        return R.layout.activity_share_loation_friend
    }

    /**
     * Every loaded or shared link appends a query to this base, and isShareLocationPage compares
     * targets against its scheme, host and port.
     */
    private var url = "https://share-location.example/share_location.html"

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).setText(R.string.save_address)
        lat = intent.getStringExtra("lat")
        lon = intent.getStringExtra("lon")
        streetId = intent.getIntExtra("streetId",0)
        Log.e("UTL=",url + "?lat=" + lat + "&lon=" + lon + "&type=0" + "&phone="
                + UserController.getInstance().currentUser.phone
                + "&name=" + UserController.getInstance().currentUser.nickName)
        // initWebView must run after the fields above are set, because its URLs read lat and lon.
        initEvent()
        initWebView()
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_nav_right).setImageResource(R.mipmap.ic_close)
        findViewById<View>(R.id.iv_nav_goback).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_nav_right).setOnClickListener {
            // The dialog cannot be cancelled, so the user must pick a button, and only the
            // positive button ends the share.
            MoboxAlertDialog.Builder(this@FriendShareLocationAcivity)
                    .setTitle("是否结束本次共享位置").setCancelable(false)
                    .setPositiveButton("确定", MoboxAlertDialog.OnDialogClickListener { dialog, which -> closeShare() })
                    .setNegativeButton("取消", MoboxAlertDialog.OnDialogClickListener { dialog, which ->  }).show()
        }
    }


    private fun closeShare() {
        friendShareLocationImpl.shareCloseCommit(getToken(this),streetId)
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webSetting = findViewById<WebView>(R.id.webView).settings
        webSetting.setSupportZoom(false)
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        webSetting.defaultTextEncodingName = "utf-8"
        webSetting.loadsImagesAutomatically = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.javaScriptEnabled = true
        webSetting.supportZoom()
        webSetting.builtInZoomControls = true
        webSetting.useWideViewPort = true //将图片调整到适合webView的大小
        webSetting.loadWithOverviewMode = true // 缩放至屏幕的大小
        webSetting.setAppCacheEnabled(true)
        webSetting.domStorageEnabled = true
        webSetting.loadsImagesAutomatically = true
        webSetting.mediaPlaybackRequiresUserGesture = false

        // The first load sends type=0 with phone and token but no name, while the shared link uses
        // type=1 with name and no token.
        findViewById<WebView>(R.id.webView).loadUrl(url + "?lat=" + lat + "&lon=" + lon + "&type=0" + "&phone=" + UserController.getInstance().currentUser.phone + "&token=" + getToken(this))
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        findViewById<WebView>(R.id.webView).isHorizontalScrollBarEnabled = false//水平不显示滚动条
        findViewById<WebView>(R.id.webView).isVerticalScrollBarEnabled = false
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            // Every branch returns true, so the WebView never navigates by itself and each case is
            // handled here. For example, a link on another host loads unchanged, while a link on
            // the base scheme, host and port gets lat, lon, type=0, phone, token and name
            // appended, even if it already has a query.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("Z")) {
                    this@FriendShareLocationAcivity.shareWechat()
                } else if (!isShareLocationPage(url)) {
                    view.loadUrl(url)
                } else {
                    view.loadUrl(url + "?lat=" + lat + "&lon=" + lon + "&type=0" + "&phone=" + UserController.getInstance().currentUser.phone + "&token=" + getToken(this@FriendShareLocationAcivity) + "&name=" + UserController.getInstance().currentUser.nickName)
                }
                return true
            }
        }


        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            // Any JS alert starts a WeChat share and its message is ignored. It is confirmed so
            // the page's script can continue.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                this@FriendShareLocationAcivity.shareWechat()
                result!!.confirm()
                return true
            }
        }


    }

    private fun isShareLocationPage(target: String): Boolean {
        val base = Uri.parse(url)
        val uri = Uri.parse(target)
        return base.scheme.equals(uri.scheme, ignoreCase = true)
                && base.host != null
                && base.host.equals(uri.host, ignoreCase = true)
                && base.port == uri.port
    }

    /**
     * The shared link uses type=1 and carries phone and name but not the token.
     */
    private fun shareWechat() {

        ShareUtils(this).setTitle(getString(R.string.save_address))
                .setShareUrl(url + "?lat=" + lat + "&lon=" + lon + "&type=1" + "&phone="
                        + UserController.getInstance().currentUser.phone + "&name=" + UserController.getInstance().currentUser.nickName)
                .setDescription(getString(R.string.mobox_describe))
                .setThumb(R.mipmap.icon_launcher)
                .share(SHARE_MEDIA.WEIXIN)

    }

    /**
     * Loading callbacks from the presenter show nothing here.
     */
    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    /**
     * The presenter calls this after ending the share, and the activity then closes.
     */
    override fun onShareClose() {
        finish()
    }

}
