/*
 * Base of the app's fragments: creating the view fixes the order httpHelper, initView, initData.
 * Both paging (setUserVisibleHint) and tab switching (onHiddenChanged) go through
 * visibilityChanged to lazyLoad or onInvisible. For a fragment visible from the start, the first
 * lazyLoad comes from onViewCreated. A main-looper Handler carries sendMsg messages to getMessage.
 */
package com.smoothframe.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.smoothframe.http.HttpHelper;

/**
 * Inflates getLayoutId(), then runs initView and initData. lazyLoad runs each time the fragment
 * becomes visible (its pager page selected or its tab shown), onInvisible each time it is hidden.
 */
public abstract class BaseFragment extends Fragment {

    protected HttpHelper httpHelper;
    private ProgressDialog mProgress;

    /** Hands messages to getMessage on the main thread, while the fragment has its view. */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the view is destroyed are dropped, so getMessage may assume
            // its views exist.
            if (getView() != null) {
                getMessage(msg);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched before initView and initData so that both may already send requests.
        httpHelper = HttpHelper.getInstance(getActivity());
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the first showing, since setUserVisibleHint calls made before the view exists are
        // ignored.
        if (getUserVisibleHint() && !isHidden()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Compared before super stores the new value, so a repeated hint with the same value does
        // nothing.
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (changed && getView() != null) {
            visibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called for show and hide transactions; hide gives visibilityChanged(false) and so
        // onInvisible.
        visibilityChanged(!hidden);
    }

    private void visibilityChanged(boolean visible) {
        if (visible) {
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    protected abstract void getMessage(Message msg);

    protected abstract void lazyLoad();

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected void onInvisible() {
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        // One dialog per fragment, made on first use and reused after that.
        if (mProgress == null) {
            mProgress = new ProgressDialog(getActivity());
            mProgress.setMessage("加载中...");
        }
        mProgress.show();
    }

    public void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    public void sendMsg(int what, Object obj) {
        // The message is handled on the main thread, whatever thread calls this.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }
}
