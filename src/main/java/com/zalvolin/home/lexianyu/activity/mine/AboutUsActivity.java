/*
 * Shows the about page: initView sets the title and loads one fixed address into a WebView, once,
 * when onCreate runs.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.os.Bundle;
import android.webkit.WebView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_aboutus);
        initView();
    }

    @Override
    protected void initView() {
        initTitle(true,"关于我们",false);
        mWebView = (WebView) findViewById(R.id.ac_aboutus_web_wv);
        mWebView.loadUrl("http://www.shop-vendor.example/public/mypage.html");
    }
}
