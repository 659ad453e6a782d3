/*
 * Shows the product introduction page in a WebView with JavaScript, built-in zoom controls and
 * wide viewport enabled. It loads one fixed address as soon as initData runs. The back image and
 * the system back key both close the screen with the reverse slide animation.
 */
package com.zenbetia.activity;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zenbetia.R;
import com.zenbetia.base.ZenbeTiaActivity;

/**
 * 产品介绍网页
 */
public class Act_Product_Info extends ZenbeTiaActivity {
    private ImageView mIv_back;
    private WebView mWebView;
    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_51product;
    }

    @Override
    protected void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back_relativeLayout);
        mWebView = (WebView)findViewById(R.id.about_us_webView);
    }

    @Override
    protected void initData() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        // With a WebViewClient set, links are loaded inside this WebView rather than handed to
        // another app; the two callbacks themselves do nothing.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        mWebView.loadUrl("http://api.vendor.example/w/about.do");
        // initEvent uses mIv_back, so initView must have run first.
        initEvent();
    }
    private void initEvent() {
        mIv_back.setOnClickListener(this);
    }

    @Override
    protected void request() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_relativeLayout:
                finish();
                overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }
}
