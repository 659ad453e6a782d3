/*
 * Shows the app settings screen from its layout resource; every hook from the base activity is
 * left empty, so the screen adds no behavior of its own.
 */
package com.zenbetia.activity;

import android.os.Message;

import com.zenbetia.R;
import com.zenbetia.base.ZenbeTiaActivity;

/**
 * Description：应用设置
 */
public class Act_App_Set extends ZenbeTiaActivity {
    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_app_setting;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void request() {

    }
}
