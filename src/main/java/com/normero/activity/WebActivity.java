/*
 * Opens the address from the intent extra "web" in an embedded WebView with JavaScript enabled,
 * and shows the "title" extra as the title.
 */
package com.normero.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.BaseActivity;
import unnamed.LayoutRes;
import unnamed.ResourceIds;

/**
 * 内置浏览页：加载 extra "web" 的网址，标题栏显示 extra "title"。
 */
public class WebActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityWeb);
        // The title is set before setupToolbar runs.
        setTitle(getIntent().getStringExtra("title"));
        setupToolbar();

        WebView web = findViewById(ResourceIds.webView);
        web.getSettings().setJavaScriptEnabled(true);
        // 页内链接留在本页打开
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("web"));
    }
}
