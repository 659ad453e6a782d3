/*
 * Adapter that puts an optional header view at position 0 and one inflated row layout at every
 * other position, leaving the binding of each row to the subclass's convert. getItemViewType sends
 * position 0 to the header type only when a header exists. onCreateViewHolder then either wraps
 * the header view or inflates a row and makes this adapter its click listener. onBindViewHolder
 * stores each row's data index in the view tag, and onClick passes that index to the registered
 * OnItemClickListener.
 */
package com.zenbetia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smoothframe.adapter.rcyAdp.BaseAdapterHelper;
import com.smoothframe.adapter.rcyAdp.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose row 0 is a fixed header view and whose later rows show data; row n shows data item
 * n-1. Built without a header, row n shows data item n.
 */
public abstract class BaseHeaderAdapter<T> extends RecyclerView.Adapter<BaseAdapterHelper> implements View.OnClickListener {

    /**
     * Log tag taken from BaseQuickAdapter's simple name, not from this class's name.
     */
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    protected boolean displayIndeterminateProgress = false;

    protected final List<T> data;
    protected final int layoutResId;
    protected final Context context;

    /**
     * Null means no header row; otherwise the same view instance is wrapped each time a header
     * holder is created.
     */
    private View headeView;

    private OnItemClickListener mOnItemClickListener = null;

    public BaseHeaderAdapter(Context context, int layoutResId, List<T> data, View header) {
        // A null list becomes an empty ArrayList, so getItemCount and getItem need no null checks;
        // a non-null list is kept as given, not copied.
        this.data = data == null ? new ArrayList<T>() : data;
        this.context = context;
        this.layoutResId = layoutResId;
        this.headeView = header;
    }

    public BaseHeaderAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null, null);
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so with one an empty list still shows one row.
        return headeView == null ? data.size() : data.size() + 1;

    }

    public boolean isHeader(int position) {
        return headeView != null && position == 0;
    }

    /**
     * Returns null for any index at or past the end, so convert can receive a null item; a
     * negative index still throws.
     */
    public T getItem(int position) {
        return position >= data.size() ? null : data.get(position);
    }

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseAdapterHelper helper;
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            helper = new BaseAdapterHelper(headeView);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
            // One adapter instance is the click listener for every row; onClick tells rows apart
            // by their tag.
            view.setOnClickListener(this);
            helper = new BaseAdapterHelper(view);
        }
        return helper;
    }

    @Override
    public void onBindViewHolder(BaseAdapterHelper helper, int position) {
        if (!isHeader(position)) {
            // The tag holds the data index that onClick reads back; with a header row 3 is tagged 2.
            int index = headeView == null ? position : position - 1;
            helper.itemView.setTag(index);
            T item = getItem(index);
            convert(helper, item);

        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The listener is checked at click time, so one set after rows were bound still
            // receives clicks; the tag is the data index, not the adapter position.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }

    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Passing null stops onClick from reporting clicks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }
}
