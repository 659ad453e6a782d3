/*
 * Adds pull-up loading to the support SwipeRefreshLayout. At inflation each RecyclerView child
 * gets a scroll listener, which fires onLoad when a downward scroll reaches the bottom. The
 * mLoading flag then blocks further calls until setLoading(false).
 */
package com.smoothframe.view.swipeRefreshLayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-down refresh from the support library, plus pull-up loading: OnLoadListener is called once
 * the list inside is scrolled to its end, until setLoading(false) ends that load.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    private OnLoadListener mOnLoadListener;
    /**
     * Volatile because setLoading may run on a different thread from the scroll listener.
     */
    private volatile boolean mLoading;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children present at inflation are checked; a RecyclerView added later or
        // nested deeper gets no listener.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // dy > 0 means the content moves up, and canScrollVertically(1) being
                        // false means its end is reached.
                        if (dy > 0 && !recyclerView.canScrollVertically(1) && !mLoading && mOnLoadListener != null) {
                            // Set before onLoad, so further scroll events during the load do not
                            // call it again.
                            mLoading = true;
                            mOnLoadListener.onLoad();
                        }
                    }
                });
            }
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /** May be called from any thread. */
    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public void setColor(int color1, int color2, int color3, int color4) {
        setColorSchemeResources(color1, color2, color3, color4);
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
