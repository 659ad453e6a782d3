package com.xinlan.imageeditlibrary.editimage.addtext;

import android.content.Context;
import android.text.TextUtils;

public class OperateUtils {
    private final Context context;

    public OperateUtils(Context context) {
        this.context = context;
    }

    /**
     * A text at (x, y) of the view's picture, or null for an empty text.
     *
     * @param quadrant where the caller means the text to start; x and y already place it
     */
    public TextObject getTextObject(String text, OperateView operateView, int quadrant, int x, int y) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return new TextObject(context, text, x, y);
    }
}
