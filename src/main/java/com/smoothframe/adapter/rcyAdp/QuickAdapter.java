/*
 * Fixes the holder type to BaseAdapterHelper, so a subclass only supplies convert for its item
 * type.
 */
package com.smoothframe.adapter.rcyAdp;

import android.content.Context;

import java.util.List;

public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }
}
