/*
 * Shows one web page in a full-screen WebView. start passes the address in the "Data" extra, and
 * initView configures the WebView and loads that address. A WebViewClient makes the WebView
 * visible each time a page finishes loading. onDestroy clears the cache and destroys the WebView
 * before the base class tears down.
 */
package com.movie.retroflix

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.databinding.CommonH5Binding
import com.bridenix.base.activity.BaseActivity
import com.bridenix.base.viewmodel.BaseViewModel

class CommonH5Activity : BaseActivity<CommonH5Binding, BaseViewModel>() {
    companion object {
        fun start(context: Context, url: String){
            context.startActivity(Intent(context, CommonH5Activity::class.java)
                .putExtra("Data", url))
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        binding.webView.setBackgroundColor(Color.TRANSPARENT)
        binding.webView.settings.useWideViewPort = true //将图片调整到适合WebView的大小
        binding.webView.settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        // The value is a percentage, so text is drawn at 98% of its default size.
        binding.webView.settings.textZoom = 98
        binding.webView.settings.javaScriptEnabled = true // 支持js
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        // No cached copy is used, so every load goes to the network.
        binding.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE


        intent?.let {
            val pageUrl = it.getStringExtra("Data")
            binding.webView.webViewClient = object: WebViewClient(){
                // This runs after every finished load, including later navigations inside the
                // page, so setting the view visible again is repeated but has no further effect.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    binding.webView.visibility = View.VISIBLE
                }
            }
            // This throws NullPointerException if the activity was started without the "Data"
            // extra. start always supplies the extra.
            binding.webView.loadUrl(pageUrl!!)
        }


    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun createBinding(): CommonH5Binding {
        return CommonH5Binding.inflate(layoutInflater)
    }

    override fun onDestroy() {
        // The cache is cleared before destroy, because the WebView must not be used after destroy.
        binding.webView.clearCache(true)
        binding.webView.destroy()
        super.onDestroy()
    }
}
