/*
 * Screen that loads the url from the intent's "url" extra into a WebView and uses the "title"
 * extra as the window title. Either extra may be missing: without a title the default one stays,
 * and without a url nothing is loaded. The WebView is destroyed when the activity is destroyed.
 */
package com.zalrozo.wanney.we_here.activity;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrozo.wanney.library.util.WebViewUtils;
import com.zalrozo.wanney.we_here.R;

/**
 * 网页显示界面
 * <p>
 * 显示 Intent 传入的 url，标题为传入的 title
 */
public class WebActivity extends ZBaseActivity {

    @BindView(R.id.web_view)
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already finds the
        // content view in place.
        setContentView(R.layout.activity_web);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }

        // Settings are applied before loadUrl so the first page load already uses them.
        WebViewUtils.seWebSettingst(webView);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is released only after the base onDestroy has run.
            webView.destroy();
        }
    }
}
