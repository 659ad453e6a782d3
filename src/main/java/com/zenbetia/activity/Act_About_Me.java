/*
 * Shows the about screen. initView looks up the back button, the two rows and the version label.
 * initData fills the label from the installed package's version code and registers this activity
 * as the click handler for all three. onClick then either closes the screen or opens the product
 * page or the statement page, pairing each move with a slide animation. The system back key gets
 * the same closing animation as the back button.
 */
package com.zenbetia.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetia.R;
import com.zenbetia.base.ZenbeTiaActivity;

/**
 * 关于
 */
public class Act_About_Me extends ZenbeTiaActivity {
    /**
     * 返回键
     */
    private ImageView mReturn_back;
    /**
     * 推荐
     */
    private RelativeLayout mRecommend;
    /**
     * 免责声明
     */
    private RelativeLayout mStatement;
    /**
     * 版本号
     */
    private TextView mTv_version;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_about_me;
    }

    @Override
    protected void initView() {
        mReturn_back = (ImageView) findViewById(R.id.return_back);
        mRecommend = (RelativeLayout) findViewById(R.id.recommend);
        mStatement = (RelativeLayout) findViewById(R.id.statement);
        mTv_version = (TextView) findViewById(R.id.versioncode);
    }

    @Override
    protected void initData() {
        // The label is the integer code plus ".0", so version code 1 shows as "1.0" and a failed
        // lookup, which yields 0, shows "0.0".
        int code = getPackageVersion();
        mTv_version.setText(code + ".0");
        // initEvent reads the view fields, so initView must already have set them or this throws a
        // null pointer.
        initEvent();
    }

    private void initEvent() {
        mRecommend.setOnClickListener(this);
        mStatement.setOnClickListener(this);
        mReturn_back.setOnClickListener(this);
    }

    @Override
    protected void request() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.return_back:
                finish();
                // The "pre" animations play right after finish, so leaving runs the reverse of the
                // "next" animations used when opening pages.
                overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
                break;
            //推荐
            case R.id.recommend:
                Intent productIntent = new Intent(this, Act_Product_Info.class);
                startActivity(productIntent);
                overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                break;
            //免责声明
            case R.id.statement:
                Intent statementIntent = new Intent(this, Act_Statement_Version.class);
                startActivity(statementIntent);
                overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                break;
        }
    }

    /**
     * Return the current version code
     */
    private int getPackageVersion() {
        // Stays 0 if the package manager cannot find this app's own package; the exception is only
        // printed.
        int versionCode = 0;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
            versionCode = packinfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }
}
