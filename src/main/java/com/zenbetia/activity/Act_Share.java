/*
 * Shares one image through ShareSDK; the image's file path arrives in the "imgPath" extra.
 * initData prepares a single ShareParams carrying that path and share type 4, a listener whose
 * callbacks are all empty, and one Platform object per target, looked up by name. onClick hands
 * the shared params to the tapped target. The weixin row is the exception: it builds its own
 * params with empty title and text plus a link. The back text closes the screen and the finish
 * text opens the main activity on top.
 */
package com.zenbetia.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenbetia.R;
import com.zenbetia.base.ZenbeTiaActivity;

import java.util.HashMap;

/**
 * Description：分享图片界面
 */
public class Act_Share extends ZenbeTiaActivity{

    /**
     * Null when the starting intent carries no "imgPath" extra, and it is then passed on as the
     * image path unchanged.
     */
    private String path;
    private Platform.ShareParams mShareParams;
    private PlatformActionListener mListener;
    private Platform mWeibo;
    private Platform mWechat;
    private Platform mWechatMoments;
    private Platform mQq;
    private Platform mShortMessage;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_shre;
    }

    @Override
    protected void initView() {
        //返回键
        TextView tv_back = (TextView)findViewById(R.id.tv_back);
        TextView tv_finish = (TextView)findViewById(R.id.tv_finish);
        LinearLayout linear_friend = (LinearLayout)findViewById(R.id.linear_friend);
        LinearLayout linear_sina = (LinearLayout)findViewById(R.id.linear_sina);
        LinearLayout linear_ems = (LinearLayout)findViewById(R.id.linear_ems);
        LinearLayout linear_qq = (LinearLayout)findViewById(R.id.linear_qq);
        LinearLayout linear_weixin = (LinearLayout)findViewById(R.id.linear_weixin);
        tv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        linear_friend.setOnClickListener(this);
        linear_sina.setOnClickListener(this);
        linear_ems.setOnClickListener(this);
        linear_qq.setOnClickListener(this);
        linear_weixin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        path = getIntent().getStringExtra("imgPath");
        // The SDK is initialised before any of the getPlatform lookups below.
        ShareSDK.initSDK(this);
        mShareParams = new Platform.ShareParams();
        mShareParams.setImagePath(path);
        mShareParams.setShareType(4);
        // Results, errors and cancellations from sharing are all ignored, so this screen gives the
        // user no feedback.
        mListener = new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        };

        mWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        mWechat = ShareSDK.getPlatform(Wechat.NAME);
        mWechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        mQq = ShareSDK.getPlatform(QQ.NAME);
        mShortMessage = ShareSDK.getPlatform(ShortMessage.NAME);

    }

    @Override
    protected void request() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            //完成
            case R.id.tv_finish:
                // The main activity is started on top without finishing this screen.
                Intent intent = new Intent(this,Act_Main.class);
                startActivity(intent);
                break;
            //朋友圈
            case R.id.linear_friend:
                // The listener is attached on each tap, just before share; this target and the
                // next three all receive the same mShareParams object.
                mWechatMoments.setPlatformActionListener(mListener);
                mWechatMoments.share(mShareParams);
                break;
            //新浪微博
            case R.id.linear_sina:
                mWeibo.setPlatformActionListener(mListener);
                mWeibo.share(mShareParams);
                break;
            case R.id.linear_ems:
                mShortMessage.setPlatformActionListener(mListener);
                mShortMessage.share(mShareParams);
                break;
            //QQ
            case R.id.linear_qq:
                mQq.setPlatformActionListener(mListener);
                mQq.share(mShareParams);
                break;
            case R.id.linear_weixin:
                // Fresh params are built here instead of reusing mShareParams, with the same image
                // path and share type but empty title and text and a link added.
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle("");
                sp.setText("");
                sp.setUrl("http://www.vendor.example/");
                sp.setShareType(4);
                sp.setImagePath(path);

                mWechat.share(sp);
                break;
        }
    }
}
