/*
 * Shows a web page under the app's top bar, with the title and the address both taken from the
 * launching intent's extras. Back first steps through the WebView's own history before the screen
 * closes.
 */
package com.priroria.yunhui.world.activity.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priroria.commonlibrary.base.BaseActivity;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.component.TopBarViewHolder;

/**
 * 网页页面：REQUEST为标题，PARAM为网址
 */
public class WebViewActivity extends BaseActivity {

    private TopBarViewHolder topBarViewHolder;
    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }

    private void initView() {
        topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitle(getIntent().getStringExtra(REQUEST));

        web_view = findViewById(R.id.web_view);
        // JavaScript and DOM storage are both switched on so that pages which script themselves or
        // keep data in localStorage work inside the app.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        // 页面内的链接仍在本页打开
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getIntent().getStringExtra(PARAM));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history, and the activity itself closes only when there is no
        // earlier page to return to.
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
