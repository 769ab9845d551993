package com.normero.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normero.APP;
import com.normero.widget.CustomToolbar;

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
        CustomToolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportToolbar(toolbar);
        toolbar.setBackgroundColor(APP.getThemeColor());
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setItemColor(APP.getItemColor());

        WebView web = findViewById(ResourceIds.webView);
        web.getSettings().setJavaScriptEnabled(true);
        // 页内链接留在本页打开
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("web"));
    }
}
