/*
 * Collects feedback text and an optional contact and submits both as a form map. Clicking commit
 * hides the keyboard. If the feedback is blank it shows the empty-input dialog; otherwise it sends
 * the map, clearing both fields on success and showing a network error dialog on failure. Both
 * dialogs share the builder and mDialog fields, so their confirm buttons can dismiss them. Three
 * regex helpers test a string as an email address, a QQ number or a phone number.
 */
package com.zenbetia.activity;

import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbetia.R;
import com.zenbetia.base.ZenbeTiaActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 反馈意见页
 */
public class Act_Suggest extends ZenbeTiaActivity {

    private Button mCommit;//提交按钮
    private EditText mConnection;//输入联系方式
    private EditText mInput;//输入建议内容
    private ImageView mReturn_back;

    /**
     * Holds the most recently shown dialog; each confirm button dismisses whatever this field
     * points to at click time.
     */
    private AlertDialog mDialog;
    private AlertDialog.Builder builder;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_suggest;
    }

    @Override
    protected void initView() {
        mCommit = (Button) findViewById(R.id.opinion_commit);
        mConnection = (EditText) findViewById(R.id.et_connections);
        mInput = (EditText) findViewById(R.id.et_opinion_input);
        mReturn_back = (ImageView) findViewById(R.id.return_back);
    }

    @Override
    protected void initData() {
        initEvent();
    }

    private void initEvent() {
        mCommit.setOnClickListener(this);
        mReturn_back.setOnClickListener(this);
    }

    @Override
    protected void request() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_back:
                finish();
                overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
                break;
            case R.id.opinion_commit://提交
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mConnection.getWindowToken(), 2);

                // Both inputs are trimmed, so content made only of spaces counts as empty; the
                // contact is sent even when it is empty.
                String number = mConnection.getText().toString().trim();
                String text = mInput.getText().toString().trim();

                if (TextUtils.isEmpty(text)){
                    showErrorDialog();
                }else {
                    // "contact" and "content" are the form field names the feedback request
                    // carries.
                    Map<String, String> map = new HashMap<>();
                    map.put("contact", number);
                    map.put("content", text);
                    httpHelper.NetMap("http://api.wallpaper.example/w/feedback.do", map, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            showToast("感谢你提交的宝贵意见");
                            // Fields are cleared only on success, so after a failed send the text
                            // stays for another try.
                            mConnection.setText("");
                            mInput.setText("");
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showNoNetError();
                        }
                    });
                }

                break;
        }
    }

    /**
     * 网络异常提示框
     */
    private void showNoNetError() {
        builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alert_error, null);
        builder.setView(view);
        TextView tv_sure = (TextView) view.findViewById(R.id.ok);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Not cancelable, so the back key or an outside touch will not close it; the ok view is
        // the only way to dismiss it.
        builder.setCancelable(false);
        // show() both creates and displays the dialog; storing its result is what lets the click
        // listener above dismiss it.
        mDialog = builder.show();
    }

    private void showErrorDialog() {
        builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alert_null, null);
        builder.setView(view);
        TextView tv_sure = (TextView) view.findViewById(R.id.sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        builder.setCancelable(false);
        mDialog = builder.show();
    }

    public boolean getEmail(String str) {
        String email = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(email);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public boolean getQQ(String str) {
        // The first digit is 1 to 9, followed by 5 to 9 more, so 6 to 10 digits in all: "123456"
        // passes, while "012345" and "12345" fail.
        String qq = "^[1-9][0-9]{5,9}$";
        Pattern p = Pattern.compile(qq);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public boolean getPhone(String str) {
        // Eleven digits starting with 1 and then 3, 5 or 8: "13812345678" passes and "12812345678"
        // fails.
        String phone = "^[1][358][0-9]{9}$";
        Pattern p = Pattern.compile(phone);
        Matcher m = p.matcher(str);
        return m.matches();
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
