package com.zenbetia.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.smoothframe.http.HttpHelper;

/**
 * Base of the app's screens: sets getLayoutId() as the content, then runs initView and initData.
 */
public abstract class ZenbeTiaActivity extends AppCompatActivity implements View.OnClickListener {

    protected HttpHelper httpHelper;

    /** Hands messages to getMessage on the main thread until the screen is destroyed. */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isDestroyed()) {
                getMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpHelper = HttpHelper.getInstance(this);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected abstract void getMessage(Message msg);

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void request();

    @Override
    public void onClick(View v) {
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
