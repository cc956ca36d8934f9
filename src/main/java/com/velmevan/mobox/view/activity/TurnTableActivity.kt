/*
 * Hosts a web page in a WebView, with the page's title in the nav bar and a progress bar while it
 * loads. The URL is a fixed base with the result of getToken appended, built when the activity
 * object is created. Navigation stays inside the WebView, except tel: links, which open the
 * dialer. The back key first steps back through the WebView's history and closes the activity only
 * when no history is left.
 */
package com.velmevan.mobox.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import kotlinx.android.synthetic.main.activity_turn_table.*

class TurnTableActivity : BaseActivity() {
    // Built in the field initializer, so getToken runs at construction rather than in
    // onInitialization.
    var url: String =  "https://lottery.example/luck_draw/index.html?userToken=" + getToken(this)
    override fun getLayoutResource(): Int {
        return R.layout.activity_turn_table
    }

    override fun onInitialization(bundle: Bundle?) {
        initWebView()
    }

    private fun setPageTitle(title: String?) {
        findViewById<android.widget.TextView>(R.id.tv_nav_title).text = title
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        //设置webview属性
        val ws = webView.getSettings()
        ws.setSupportZoom(false)
        ws.useWideViewPort = true
        ws.loadWithOverviewMode = true
        ws.defaultTextEncodingName = "utf-8"
        ws.loadsImagesAutomatically = true
        // Turned on so the loaded page can run its scripts; the matching lint warning is
        // suppressed on this method.
        ws.javaScriptEnabled = true
        webView.setVerticalScrollBarEnabled(false)
        webView.loadUrl(url)
        // The page is always fetched from the network rather than from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView.setHorizontalScrollBarEnabled(false)
        webView.setVerticalScrollBarEnabled(false)
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            // Returning true for every URL means the WebView never navigates by itself: other URLs
            // are loaded again into the same view, so links never open an outside browser.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL,Uri.parse(url))
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    view.loadUrl(url)
                }
                return true
            }
        })
        webView.setWebChromeClient(object : WebChromeClient(){
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Reads the view's current title instead of the title argument; if view is null,
                // the nav title is set to null and shows empty.
                setPageTitle(view?.getTitle())
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    // Once hidden, the bar is never shown again, so later page loads in the same
                    // view show no progress.
                    pb_loading.visibility = View.GONE
                } else {
                    pb_loading.progress = newProgress
                }
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            } else {
                // No WebView history is left here, so the activity closes. The key event is still
                // passed on to the superclass below.
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
