/*
 * Holds one row view and looks up its children by id on every call, casting to the requested
 * widget type.
 */
package com.smoothframe.adapter.rcyAdp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder that looks up the item's views by id.
 */
public class BaseAdapterHelper extends RecyclerView.ViewHolder {

    public BaseAdapterHelper(View itemView) {
        super(itemView);
    }

    public ImageView getImageView(int viewId) {
        // Nothing is cached, and an id that belongs to another widget type throws
        // ClassCastException.
        return (ImageView) itemView.findViewById(viewId);
    }

    public TextView getTextView(int viewId) {
        return (TextView) itemView.findViewById(viewId);
    }
}
