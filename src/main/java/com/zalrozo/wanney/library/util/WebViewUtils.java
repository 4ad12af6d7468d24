/*
 * Applies one fixed WebView setup: UTF-8 text, file access, JavaScript and DOM storage on, app
 * cache off, and a single-column wide-viewport layout with zoom. It also sets a client that loads
 * links in place.
 */
package com.zalrozo.wanney.library.util;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtils {

    public static void seWebSettingst(WebView webView) {
        WebSettings webseting = webView.getSettings();
        webseting.setDefaultTextEncodingName("UTF-8");
        webseting.setAllowFileAccess(true);
        webseting.setAppCacheEnabled(false); // 关闭缓存
        webseting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webseting.setDomStorageEnabled(true);
        webseting.setJavaScriptEnabled(true);
        webseting.setSupportZoom(true);// 支持放大缩小
        webseting.setUseWideViewPort(true); //设置这个属性，能够让webview正常显示页面比例
        webseting.setLoadWithOverviewMode(true); // 将图片调整到适合webview的大小

        webView.setWebViewClient(new WebViewClient(){
            // Returning true after loadUrl marks the navigation as handled, so every link opens in
            // this same WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url); //不跳转系统浏览器
                return true;
            }
        });
    }
}
