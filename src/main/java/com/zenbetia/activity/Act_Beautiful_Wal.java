/*
 * Hosts a HotFragment in the wallpaper frame and offers one way back. initView swaps the fragment
 * into the frame with a replace transaction, and initData wires the back image. Both the back
 * image and the system back key close the screen with the reverse slide animation.
 */
package com.zenbetia.activity;

import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.zenbetia.R;
import com.zenbetia.base.ZenbeTiaActivity;
import com.zenbetia.fragment.child.HotFragment;

/**
 * Description：精彩我的美
 */
public class Act_Beautiful_Wal extends ZenbeTiaActivity {

    private ImageView mIv_back;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_breatiful_wal;
    }

    @Override
    protected void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back_relativeLayout);
        HotFragment hotFragment= new HotFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes any fragment already added to fl_wallpaper before adding the new one, so
        // the frame holds only this HotFragment.
        ft.replace(R.id.fl_wallpaper, hotFragment);
        ft.commit();
    }

    @Override
    protected void initData() {
        mIv_back.setOnClickListener(this);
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
    protected void request() {

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }
}
