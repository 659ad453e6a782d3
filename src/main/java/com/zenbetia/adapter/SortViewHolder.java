/*
 * Looks up the item's iv_img and tv_title views once, when the holder is made, so binding a reused
 * row needs no further findViewById.
 */
package com.zenbetia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetia.R;

/**
 * Holds the picture and the title of item_sort_sort.
 */
public class SortViewHolder extends RecyclerView.ViewHolder {
    public ImageView mIv;
    public TextView mTv;

    public SortViewHolder(View itemView) {
        super(itemView);
        mIv = (ImageView) itemView.findViewById(R.id.iv_img);
        mTv = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
