/*
 * Shows the splash image for two seconds and then opens either the main screen or the guide
 * screen, depending on a stored "guide" flag, finishing itself in both cases. All of its work
 * starts in initData, which runs the animation whose end callback does the navigation.
 */
package com.zenbetia.activity;

import android.content.Intent;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zenbetia.R;
import com.zenbetia.base.ZenbeTiaActivity;
import com.zenbetia.utils.SPUtils;

/**
 * 欢迎页面
 */
public class Act_Splash extends ZenbeTiaActivity{

    private ImageView mIv_splash;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_splash;
    }

    @Override
    protected void initView() {
        mIv_splash  = (ImageView) findViewById(R.id.iv_splash);
    }

    private void initAnimation(){
        // Going from alpha 1 to alpha 1 leaves the image fully opaque, so the animation serves
        // only as a 2000 ms timer whose end triggers navigation.
        AlphaAnimation aa = new AlphaAnimation(1,1);
        aa.setDuration(2000);
        aa.setFillAfter(true);
        mIv_splash.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Defaults to false, so a launch with no stored flag goes to the guide screen.
                boolean guide = SPUtils.getBoolean(Act_Splash.this, "guide", false);
                if (guide) {
                    final Intent intent = new Intent(Act_Splash.this,Act_Main.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }else{
                    final Intent intent = new Intent(Act_Splash.this,Act_Guide.class);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }
                // Finishing here keeps the splash out of the back stack, so pressing back on
                // either target does not return to it.
                Act_Splash.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void initData() {
        initAnimation();
    }

    @Override
    protected void request() {

    }
}
