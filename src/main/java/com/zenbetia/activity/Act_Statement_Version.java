/*
 * Displays a fixed statement page in a WebView. The screen closes with a reverse slide transition
 * from either the header back image or the system back key. initView finds the views; initData
 * configures the WebView, loads the page and only then attaches the click listener.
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
 * 版本声明
 */
public class Act_Statement_Version extends ZenbeTiaActivity{

    private ImageView mIv_back;
    private WebView mWebView;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_statement;
    }

    @Override
    protected void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back_relativeLayout);
        mWebView = (WebView) findViewById(R.id.about_us_webView);
    }

    @Override
    protected void initData() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript, zoom controls and the wide viewport are set before loadUrl, so they apply to
        // the first load.
        settings.setJavaScriptEnabled(true);
        //支持缩放
        settings.setBuiltInZoomControls(true);
        //自适应屏幕
        settings.setUseWideViewPort(true);

        // Setting a WebViewClient makes links followed inside the page load in this WebView
        // instead of being handed to another app; both callbacks do nothing.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        mWebView.loadUrl("http://api.wallpaper.example/w/relief.do");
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
        switch (v.getId()){
            case R.id.iv_back_relativeLayout://返回
                finish();
                overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
                break;
        }
    }

    /**
     * 监听手机返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }

}
