/*
 * Opens the URL extra inside this activity with JavaScript enabled.
 */
package com.obdalin.mall.activity

import android.webkit.WebView
import android.webkit.WebViewClient

import com.obdalin.mall.base.BaseActivity
import com.zhichunroad.android.zhaduier.R

/**
 * 网页：加载 bundle 中的 "url"
 */
class WebActivity: BaseActivity() {
    override fun setContentView() = R.layout.activity_web

    override fun findViews() {
        val webView = findViewById<WebView>(R.id.wv_web)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of an external
        // browser.
        webView.webViewClient = WebViewClient()
        // A missing extra loads an empty string.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun setListensers() {
    }
}
