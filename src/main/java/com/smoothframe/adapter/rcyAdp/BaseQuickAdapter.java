/*
 * Adapts a list to a RecyclerView: every row is inflated from layoutResId, binding stores the
 * position in the row's tag and hands the holder and item to convert, and the adapter itself is
 * the click listener of each row.
 */
package com.smoothframe.adapter.rcyAdp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list, one item layout for all rows; each bound item view is tagged with its
 * position, which the click listener reports.
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends RecyclerView.Adapter<BaseAdapterHelper> implements View.OnClickListener {

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;

    private OnItemClickListener mOnItemClickListener = null;

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        // A null list becomes an empty one, so getItemCount and getItem never see null.
        this.data = data == null ? new ArrayList<T>() : data;
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        // Positions past the end give null instead of throwing; a negative one still reaches
        // data.get.
        return position >= data.size() ? null : data.get(position);
    }

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        // One listener, this adapter, serves all rows; onClick tells them apart by tag.
        view.setOnClickListener(this);
        return new BaseAdapterHelper(view);
    }

    @Override
    public void onBindViewHolder(BaseAdapterHelper helper, int position) {
        helper.itemView.setTag(position);
        // onCreateViewHolder only ever builds BaseAdapterHelper, so the cast holds when H is
        // BaseAdapterHelper, as in QuickAdapter.
        convert((H) helper, getItem(position));
    }

    /** Declared here so that subclasses of the raw QuickAdapter can override it with this type. */
    @Override
    public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer set in onBindViewHolder. Without a listener the click is
            // dropped.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    protected abstract void convert(H helper, T item);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
