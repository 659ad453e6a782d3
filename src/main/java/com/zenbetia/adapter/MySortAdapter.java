/*
 * Shows items in rows whose sizes are computed once in the constructor: one shared width and a
 * per-position height. getRandomHeight fills heights from the list's size at construction, and
 * onBindViewHolder reads heights.get(position). Rows added to the list later therefore have no
 * height entry. Binding sizes the row, loads the item's image through ImageLoader with a URL
 * suffix that matches the short or tall row, and sets the title. It then attaches the click
 * listener if one was set and plays the entry animation the first time a position is reached.
 */
package com.zenbetia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenbetia.R;
import com.zenbetia.data.BaseBackResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MySortAdapter extends RecyclerView.Adapter<SortViewHolder> {

    private List<BaseBackResult> lists;

    /**
     * Highest position animated so far; it starts at -1 so that position 0 animates.
     */
    private int lastPosition = -1;

    private Context context;

    /**
     * Shared display options: default_bg while loading, on an empty URI and on failure, memory and
     * disk caching, RGB_565 bitmaps and corners rounded with a radius of 15.
     */
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.default_bg)
            .showImageForEmptyUri(R.mipmap.default_bg)
            .showImageOnFail(R.mipmap.default_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(15))
            .build();

    /**
     * Only rows bound after this call get a click handler, because onBindViewHolder attaches it
     * only when mListener is non-null.
     */
    public void setOnClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void ItemClickListener(View view, int position);
    }

    private int mWidth;

    /**
     * One height per list index, filled once by getRandomHeight.
     */
    private List<Integer> heights;

    public MySortAdapter(Context context, List<BaseBackResult> list) {
        this.context = context;
        lists = list;
        getRandomHeight(lists);
    }

    /**
     * Heights are not random. They come from two fixed ratios of mWidth chosen by position and
     * list parity.
     */
    private void getRandomHeight(List<BaseBackResult> list) {

        heights = new ArrayList<>();
        new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int screenWidth = wm.getDefaultDisplay().getWidth();

        // half the screen width, rounded, minus spacing
        mWidth = (int) (screenWidth * 1.0f / 2.0f + 0.5f - 15.0f);

        // With an even count, the first and last rows are short and the others tall. For example,
        // 4 items give short, tall, tall, short. With an odd count, only the first row is short,
        // so 3 items give short, tall, tall.
        if (list.size() % 2 == 0) {

            for (int i = 0; i < list.size(); i++) {
                if (i == 0 || i == (list.size() - 1)) {
                    // Short row: with mWidth 525, 525 * 1.0166667 = 533.75, which truncates to
                    // 533.
                    int height = (int) (mWidth * 1.0166667f);
                    heights.add(height);
                } else {
                    // Tall row: with mWidth 525, 525 * 1.1666666 ≈ 612.5, which truncates to 612.
                    int height = (int) (mWidth * 1.1666666f);
                    heights.add(height);
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    int height = (int) (mWidth * 1.0166667f);
                    heights.add(height);
                } else {
                    int height = (int) (mWidth * 1.1666666f);
                    heights.add(height);
                }
            }
        }

    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_sort_sort,
                parent, false);
        SortViewHolder viewHolder = new SortViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SortViewHolder holder, final int position) {


        ViewGroup.LayoutParams layoutParams = holder.itemView
                .getLayoutParams();
        // Throws if position is past the size the list had when the constructor ran.
        layoutParams.height = heights.get(position);
        layoutParams.width = mWidth;
        holder.itemView.setLayoutParams(layoutParams);
        holder.mIv.setScaleType(ImageView.ScaleType.CENTER);
        // Because && binds tighter than ||, this reads as position 0, or the last position of an
        // even-sized list. These are exactly the rows given the short height, so short rows get
        // the 300 suffix and tall rows the 350 suffix.
        if (position == 0 || position == (lists.size() - 1) && lists.size() % 2 == 0) {

            ImageLoader.getInstance().displayImage(lists.get(position).url + "@305,300.jpg", holder.mIv, mOptions);
        } else {

            ImageLoader.getInstance().displayImage(lists.get(position).url + "@305,350.jpg", holder.mIv, mOptions);


        }
        holder.mTv.setText(lists.get(position).title);

        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so the listener gets the holder's current layout position.
                    int pos = holder.getLayoutPosition();
                    mListener.ItemClickListener(holder.itemView, pos);
                }
            });
        }

        setAnimation(holder.mIv, position);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * lastPosition only grows, so each position animates only when it is reached beyond every
     * earlier one. Scrolling back up to rows already passed shows no animation. For example, after
     * binding 0 to 5, rebinding 3 does not animate.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(
                    viewToAnimate.getContext(), R.anim.item_animation);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public void onViewDetachedFromWindow(SortViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


}
