/*
 * Shows a two-column grid of categories fetched from the server, first as eight placeholder tiles
 * and then as a staggered grid of real items. initData sets up the pull-to-refresh control and the
 * placeholder adapter, then calls request(0). Each network answer is posted to the fragment's
 * handler as message 3 (first load) or message 2 (pull to refresh), and getMessage rebuilds mData
 * and the adapter from the HotResult it carries. Before each bind, getRandomHeight recomputes the
 * shared mWidth and heights fields, so tile sizes always come from a list built for the current
 * item count. Tapping a loaded tile opens Act_Sort with that item's title and id.
 */
package com.zenbetia.fragment.child;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbetia.R;
import com.zenbetia.activity.Act_Sort;
import com.zenbetia.data.BaseBackResult;
import com.zenbetia.data.HotResult;
import com.zenbetia.utils.WallpaperTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.smoothframe.adapter.rcyAdp.BaseAdapterHelper;
import com.smoothframe.adapter.rcyAdp.BaseQuickAdapter;
import com.smoothframe.adapter.rcyAdp.QuickAdapter;
import com.smoothframe.base.BaseFragment;
import com.smoothframe.view.swipeRefreshLayout.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * 排序界面
 */
public class SortFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener {
    private String log = "SortFragment";
    private QuickAdapter mFollowAdapter;
    private DisplayImageOptions mOptions;

    /**
     * Backs whichever adapter is current. getMessage replaces this reference, and the click
     * listeners read the field when the click happens, so they index the list that is showing at
     * that moment.
     */
    private ArrayList<BaseBackResult> mData;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecycler;
    private int mCurrent = 0;
    /**
     * Stays true until the first-load answer (message 3) is handled. Message 2 checks it to choose
     * between refilling the existing adapter and building a new one.
     */
    private boolean isFirstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_wallpaer_hot;
    }

    @Override
    protected void initView(View v) {
        mSwipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        mRecycler = (RecyclerView) v.findViewById(R.id.recyclerView);
        // Starts as a plain two-column grid for the placeholders. Loaded data switches the list to
        // a staggered grid.
        mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    }

    @Override
    protected void initData() {
        initOption();
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(android.R.color.holo_orange_light, android.R.color.white,
                android.R.color.holo_blue_light, android.R.color.holo_red_light);

        // Turns pull-to-refresh off while a finger drags the list and back on when the gesture
        // ends or is cancelled, so scrolling the grid does not also start a refresh.
        mRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSwipeRefresh.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mSwipeRefresh.setEnabled(false);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so its own scrolling still
                // works.
                return false;
            }
        });

        /**
         * 初始化默认的adapter
         */
        initDefaultView();
        // Flag 0 routes the answer to message 3, the first-load branch that replaces the
        // placeholders.
        request(0);
    }

    /**
     * Fills mData with eight empty results so the grid shows default-image tiles while the first
     * request is in flight.
     */
    private void initDefaultView() {
        mData = new ArrayList<BaseBackResult>();
        for (int i = 0; i < 8; i++) {
            mData.add(new BaseBackResult());
        }
        mFollowAdapter = new QuickAdapter(getActivity(), R.layout.item_sort, mData) {
            // Holds the position of the view being bound, because convert is given no position and
            // needs one to index heights.
            int pos = 0;

            @Override
            protected void convert(BaseAdapterHelper helper, final Object item) {
                // Rebuilds heights for the current item count on every bind. With eight
                // placeholders the count is even, so items 0 and 7 get the shorter height and
                // items 1 to 6 the taller one.
                getRandomHeight(mFollowAdapter.getItemCount());
                ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
                params.height = heights.get(pos);
                params.width = mWidth;

                helper.itemView.setLayoutParams(params);
                helper.getImageView(R.id.iv_img).setScaleType(ImageView.ScaleType.FIT_XY);
                // Placeholders hide the title and show only the default background image.
                helper.getTextView(R.id.tv_title).setVisibility(View.GONE);

                helper.getImageView(R.id.iv_img).setImageResource(R.mipmap.default_bg);
            }

            @Override
            public void onBindViewHolder(BaseAdapterHelper helper, int position) {
                pos = position;
                super.onBindViewHolder(helper, position);
            }
        };
        mRecycler.setAdapter(mFollowAdapter);
        mRecycler.scrollToPosition(0);
    }

    private void initAdapter() {
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            /**
             * 下拉刷新
             */
            case 2:
                // A refresh answer always stops the spinner, whichever path follows.
                mSwipeRefresh.setRefreshing(false);
                // After the first load, a refresh reuses the current adapter: the list is cleared
                // and notified, then each new item is appended with its own insert notification at
                // index i.
                if (!isFirstLoad) {
                    mData.clear();
                    mFollowAdapter.notifyDataSetChanged();
                    HotResult resultLoad_ = (HotResult) msg.obj;
                    int length = resultLoad_.body.size();
                    for (int i = 0; i < length; i++) {
                        mData.add(resultLoad_.body.get(i));
                        mFollowAdapter.notifyItemInserted(i);
                    }
                }
                // If a refresh answer arrives while isFirstLoad is still true, this branch does
                // the full setup instead, with a new list, a staggered layout and a new adapter.
                if (isFirstLoad) {
                    mData = new ArrayList<BaseBackResult>();
                    HotResult resultLoad_ = (HotResult) msg.obj;
                    int length = resultLoad_.body.size();
                    for (int i = 0; i < length; i++) {
                        mData.add(resultLoad_.body.get(i));
                    }
                    // Two columns; orientation 1 is StaggeredGridLayoutManager.VERTICAL, so tiles
                    // of different heights pack down each column.
                    mRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
                    mFollowAdapter = new QuickAdapter(getActivity(), R.layout.item_sort, mData) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, final Object item) {
                        }

                        @Override
                        public void onBindViewHolder(BaseAdapterHelper helper, int position) {
                            super.onBindViewHolder(helper, position);
                            // All binding is done here rather than in convert, because this method
                            // receives the position directly and can index heights with it.
                            getRandomHeight(mData.size());
                            ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
                            params.height = heights.get(position);
                            params.width = mWidth;

                            helper.itemView.setLayoutParams(params);
                            helper.getImageView(R.id.iv_img).setScaleType(ImageView.ScaleType.FIT_XY);
                            // By Java precedence this reads position == 0 || (last position &&
                            // even size). That is the same rule getRandomHeight uses for the
                            // shorter height, so those tiles request the 305,300 image and all
                            // others the 305,350 image.
                            if (position == 0 || position == mData.size() - 1 && mData.size() % 2 == 0) {
                                ImageLoader.getInstance().displayImage(
                                        mData.get(position).url + "@305,300.jpg", helper.getImageView(R.id.iv_img), WallpaperTools.getOption());
                            } else {
                                ImageLoader.getInstance().displayImage(
                                        mData.get(position).url + "@305,350.jpg", helper.getImageView(R.id.iv_img), WallpaperTools.getOption());
                            }

                            helper.getTextView(R.id.tv_title).setText(mData.get(position).title);
                        }
                    };
                    mFollowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(getActivity(), Act_Sort.class);
                            intent.putExtra("title", mData.get(position).title);
                            // The id is sent as a string by concatenating it with an empty string.
                            intent.putExtra("position", mData.get(position).id + "");
                            startActivity(intent);
                            // Swaps the default activity transition for the app's next-screen
                            // animations.
                            getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        }
                    });
                    mRecycler.setAdapter(mFollowAdapter);
                    mRecycler.scrollToPosition(0);
                }
                break;

            /**
             * 首次加载
             */
            case 3:
                // Clearing the flag first makes every later message 2 take the refill path.
                isFirstLoad = false;
                // Empties the placeholder list and notifies the old adapter before it is replaced
                // below.
                mData.clear();
                mFollowAdapter.notifyDataSetChanged();
                // Switches to a two-column vertical staggered grid, so the varying tile heights
                // take effect.
                mRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
                mSwipeRefresh.setRefreshing(false);
                // A new list object is built, so the old adapter's list is no longer shared with
                // mData.
                mData = new ArrayList();
                HotResult resultLoad = (HotResult) msg.obj;
                int size = resultLoad.body.size();
                for (int i = 0; i < size; i++) {
                    mData.add(resultLoad.body.get(i));
                }
                mFollowAdapter = new QuickAdapter(getActivity(), R.layout.item_sort, mData) {

                    // Set before each bind so convert knows which heights entry applies to the
                    // tile.
                    int pos = 0;

                    @Override
                    protected void convert(BaseAdapterHelper helper, final Object item) {
                        // Heights are sized from the adapter's item count, which is the number of
                        // loaded items.
                        getRandomHeight(mFollowAdapter.getItemCount());
                        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
                        params.height = heights.get(pos);
                        params.width = mWidth;

                        helper.itemView.setLayoutParams(params);
                        helper.getImageView(R.id.iv_img).setScaleType(ImageView.ScaleType.FIT_XY);
                        final BaseBackResult itemData = (BaseBackResult) item;
                        // The first and the last tiles request the 305,300 image; every other tile
                        // requests the 305,350 image.
                        if (pos == 0 || pos == mFollowAdapter.getItemCount() - 1) {
                            ImageLoader.getInstance().displayImage(
                                    itemData.url + "@305,300.jpg", helper.getImageView(R.id.iv_img), WallpaperTools.getOption());
                        } else {
                            ImageLoader.getInstance().displayImage(
                                    itemData.url + "@305,350.jpg", helper.getImageView(R.id.iv_img), WallpaperTools.getOption());
                        }

                        // The title is shown only once real data is loaded; the placeholder
                        // adapter hides it.
                        helper.getTextView(R.id.tv_title).setText(itemData.title);
                    }

                    @Override
                    public void onBindViewHolder(BaseAdapterHelper helper, int position) {
                        pos = position;
                        super.onBindViewHolder(helper, position);
                    }
                };
                mFollowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), Act_Sort.class);
                        intent.putExtra("title", mData.get(position).title);
                        intent.putExtra("position", mData.get(position).id + "");
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }
                });
                // Attaching the new adapter and scrolling to the top shows the fresh list from its
                // first tile.
                mRecycler.setAdapter(mFollowAdapter);
                mRecycler.scrollToPosition(0);
                break;
            default:
                break;
        }
    }

    /**
     * 请求数据
     */
    private void request(int flag) {
        String refushUrl = "http://api.backend.example/w/showCatHome.do";
        // Both flags fetch the same resource and differ only in the message code they post: flag 0
        // posts 3 (first load), flag 1 posts 2 (refresh). Any other flag sends nothing.
        switch (flag) {
            case 0:
                httpHelper.NetObject(Request.Method.GET, refushUrl, null, HotResult.class,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                // The parsed HotResult is handed to the fragment's handler, whose
                                // getMessage applies it to the list.
                                Message msg = handler.obtainMessage();
                                msg.what = 3;
                                msg.obj = response;
                                handler.sendMessage(msg);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure only the spinner stops; the list keeps whatever it
                                // already shows.
                                mSwipeRefresh.setRefreshing(false);
                            }
                        });
                break;
            case 1:
                httpHelper.NetObject(Request.Method.GET, refushUrl, null, HotResult.class,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                Message msg = handler.obtainMessage();
                                msg.what = 2;
                                msg.obj = response;
                                handler.sendMessage(msg);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mSwipeRefresh.setRefreshing(false);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Tile width in pixels, set by getRandomHeight and read by every adapter's bind code.
     */
    private int mWidth;
    /**
     * One height per item, rebuilt as a new list on each call to getRandomHeight.
     */
    private ArrayList<Integer> heights;

    /**
     * Computes the half-screen tile width and a height for each of size items. The first item
     * always gets the shorter height, the last item gets it only when size is even, and every
     * other item gets the taller one.
     */
    private void getRandomHeight(int size) {
        heights = new ArrayList<Integer>();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Half the screen width, rounded, minus 15. For example, a 1080 px screen gives (int)(540
        // + 0.5 - 15) = 525, so the short height is (int)(525 × 1.0166667) = 533 and the tall one
        // is (int)(525 × 1.1666666) = 612.
        mWidth = (int) (wm.getDefaultDisplay().getWidth() * 1.0f / 2.0f + 0.5f - 15);
        // With size 4 the heights are short, tall, tall, short; with size 5 they are short, tall,
        // tall, tall, tall. A size of 0 leaves the list empty.
        if (size % 2 == 0)
            for (int i = 0; i < size; i++) {
                int height = 0;
                if (i == 0 || i == size - 1) {
                    height = (int) (mWidth * 1.0166667f);
                    heights.add(height);
                } else {
                    height = (int) (mWidth * 1.1666666f);
                    heights.add(height);
                }
            }
        else {
            for (int i = 0; i < size; i++) {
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

    /**
     * Builds the image options only once; the null check keeps the first instance if initData runs
     * again.
     */
    private void initOption() {
        if (mOptions == null) {
            mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.default_bg)
                    .showImageForEmptyUri(R.mipmap.default_bg).showImageOnFail(R.mipmap.default_bg).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(15))
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down sends flag 1, whose answer arrives as message 2.
        request(1);
    }

    @Override
    public void onLoad() {
        // There is no paging here, so a load-more gesture just stops the loading indicator.
        mSwipeRefresh.setLoading(false);
    }
}
