/*
 * Offers a bottom window of share targets and sends one picture through ShareSDK to the target
 * that is tapped. The constructor inflates popup_share, puts the image path into the given share
 * params and makes this window the click listener of all five target rows. onClick maps the row to
 * a platform name, shares the same params object and closes the window, and the dismiss listener
 * sets the activity window back to fully opaque.
 */
package com.zenbetia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenbetia.R;

/**
 * Bottom window with a button per platform; each shares the params it was given. The caller dims
 * the window when showing it, and dismissing puts the alpha back.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * The caller's own object is held here, so setImagePath changes it for the caller too.
     */
    private final Platform.ShareParams mShareParams;

    public SharePopupWindow(Context context, String imagePath, final Activity activity, Platform.ShareParams shareParams) {
        // The last argument makes the window focusable, so it takes key events.
        super(View.inflate(context, R.layout.popup_share, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mShareParams = shareParams;
        mShareParams.setImagePath(imagePath);
        int[] ids = {R.id.linear_weixin, R.id.linear_friend, R.id.linear_qq, R.id.linear_sina, R.id.linear_ems};
        for (int id : ids) {
            getContentView().findViewById(id).setOnClickListener(this);
        }
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Alpha 1 is fully opaque, which undoes the dimming the caller applied when
                // showing the window.
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View v) {
        String name;
        switch (v.getId()) {
            case R.id.linear_weixin:
                name = Wechat.NAME;
                break;
            case R.id.linear_friend:
                name = WechatMoments.NAME;
                break;
            case R.id.linear_qq:
                name = QQ.NAME;
                break;
            case R.id.linear_sina:
                name = SinaWeibo.NAME;
                break;
            // Any id other than the four above, which here means linear_ems, shares through
            // ShareSDK's ShortMessage platform.
            default:
                name = ShortMessage.NAME;
                break;
        }
        ShareSDK.getPlatform(name).share(mShareParams);
        // Closing also runs the dismiss listener, so the alpha is restored after each share.
        dismiss();
    }
}
