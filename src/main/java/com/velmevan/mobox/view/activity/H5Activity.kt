/*
 * Shows a web page in a WebView beneath a navigation bar whose title and back icon it manages.
 * onInitialization reads the title, url and flag extras and builds the address to load.
 * initWebView then configures the view, starts loading and attaches clients. These clients retitle
 * the bar when a page finishes, send tel: links to the dialer and drive the progress bar. Both the
 * back icon and the hardware back key walk the WebView history first and close the activity only
 * when no earlier page remains.
 */
package com.velmevan.mobox.view.activity

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.utils.PreferenceConstant
import kotlinx.android.synthetic.main.activity_h5.*

class H5Activity : BaseActivity(), DownloadListener {

    lateinit var dm: DownloadManager
    var enqueue: Long = 0
    var title: String? = null
    // Page address from the "url" extra; whether it is complete or relative depends on flag.
    var h5Url: String = ""
    var methodUrl: String = ""
    // The value 1 means h5Url is already a full address; any other value, including the default 0,
    // makes it relative to PreferenceConstant.H5_URL.
    var flag: Int = 0


    override fun getLayoutResource(): Int =
            R.layout.activity_h5


    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        url?.let { startDownload(url) }
    }


    override fun onInitialization(bundle: Bundle?) {
        title = intent.getStringExtra("title")
        h5Url = intent.getStringExtra("url")
        flag = intent.getIntExtra("flag", 0)
        tv_nav_title.text = title
        // For example, with flag 0 and h5Url "/help", the address loaded is
        // PreferenceConstant.H5_URL followed by "/help".
        methodUrl = if (flag == 1) h5Url else PreferenceConstant.H5_URL + h5Url
        initWebView()
        iv_nav_goback.setOnClickListener {
            if (webView.canGoBack()) webView.goBack() else finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webSetting = webView.settings
        webSetting.setSupportZoom(false)
        webSetting.setUseWideViewPort(true)
        webSetting.setLoadWithOverviewMode(true)
        webSetting.setDefaultTextEncodingName("utf-8")
        webSetting.setLoadsImagesAutomatically(true)
        webSetting.setJavaScriptEnabled(true)
        webView.setVerticalScrollBarEnabled(false)
        webView.loadUrl(methodUrl)
        //开启/关闭缓冲
        webView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView.settings.setBlockNetworkImage(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, an HTTPS page may not pull in HTTP resources.
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webView.isHorizontalScrollBarEnabled = false//gone scroll bar
        webView.isVerticalScrollBarEnabled = false
        webView.setDownloadListener(this)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The bar keeps the intent's title when the page has none.
                if (view != null && !TextUtils.isEmpty(view.title)) {
                    tv_nav_title.text = view.title
                }
            }
            // Returning true tells the WebView the link has been handled here. Dial links open the
            // dialer without placing the call, and every other link loads in this same view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL,
                            Uri.parse(url))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } else {
                    view.loadUrl(url)
                }
                return true

            }
        }
        /*loading加载Web页面*/
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // This sets the activity's title field, not the navigation bar.
                this@H5Activity.title = view?.title
            }
            override fun onProgressChanged(view: WebView, newProgress: Int) {

                // The bar is hidden on completion and otherwise shows the current percentage.
                if (newProgress == 100) {
                    pb_loading.visibility = View.GONE
                } else {
                    pb_loading.progress = newProgress
                }
            }

        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the page has history, the key is consumed so it only steps back one page.
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    // Downloads requested by the page are ignored.
    private fun startDownload(url: String) {
    }
}
