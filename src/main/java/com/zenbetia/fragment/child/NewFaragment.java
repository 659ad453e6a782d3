/*
 * Shows the newest wallpapers in a three-column grid, reloading page 0 on pull-to-refresh and
 * appending the following page on load-more. initData wires the refresh listeners and a touch
 * listener, then runs initEvent, shows twelve placeholder tiles, and calls request(2). The Volley
 * callbacks pass each HotResult to the base handler, and getMessage either appends it (what 1) or
 * builds a new list and adapter from it (what 2). The page counter mCount and the list mData are
 * shared by the requests, getMessage and the item-click intent to Act_ShowPic. A scroll listener
 * tracks the vertical offset to reveal a back-to-top button.
 */
package com.zenbetia.fragment.child;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbetia.R;
import com.zenbetia.activity.Act_ShowPic;
import com.zenbetia.data.BaseBackResult;
import com.zenbetia.data.HotResult;
import com.zenbetia.utils.WallpaperTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.smoothframe.adapter.rcyAdp.BaseAdapterHelper;
import com.smoothframe.adapter.rcyAdp.BaseQuickAdapter;
import com.smoothframe.adapter.rcyAdp.QuickAdapter;
import com.smoothframe.base.BaseFragment;
import com.smoothframe.util.Tools;
import com.smoothframe.view.swipeRefreshLayout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近图片
 */
public class NewFaragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * QuickAdapter
     */
    private QuickAdapter mAdapter;

    /**
     * A new list is made on every refresh answer, so at click time this field holds the list the
     * current adapter was built with, plus any load-more pages appended since.
     */
    private ArrayList<BaseBackResult> mData;

    private List<BaseBackResult> list = new ArrayList<>();

    /**
     * Back-to-top button, shown once the tracked offset passes 6000 pixels.
     */
    private ImageView mIv_back;

    /**
     * 记录滚动高度
     */
    private int scolly = 0;

    /**
     * Index of the last page requested. A refresh answer sets it to 0, load-more increments it
     * before building the URL, and a failed one takes it back.
     */
    private int mCount = 0;//第几页

    @Override
    protected void getMessage(Message msg) {
        // what 1 is a load-more answer and what 2 is a refresh answer, both built in request().
        switch (msg.what) {
            case 1:
                mSwipeRefreshLayout.setLoading(false);


                HotResult resultLoad = (HotResult) msg.obj;

                // Entries are appended one by one, and each is announced as an insertion at the
                // adapter's last position. An empty body appends nothing and only stops the
                // indicator.
                for (int i = 0; i < resultLoad.body.size(); i++) {
                    mData.add(resultLoad.body.get(i));
                    mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                }
                break;
            case 2:

                mSwipeRefreshLayout.setRefreshing(false);
                // The refresh fetched page 0, so the counter goes back to 0 and the next load-more
                // requests page 1.
                mCount = 0;

                // A new list is made rather than clearing the old one, so the placeholder adapter
                // keeps its own list until the new adapter replaces it.
                mData = new ArrayList<>();
                HotResult result = (HotResult) msg.obj;

                for (int i = 0; i < result.body.size(); i++) {
                    mData.add(result.body.get(i));
                }

                mAdapter = new QuickAdapter<BaseBackResult>(getActivity(), R.layout.item_img_details, mData) {
                    private int width = Tools.getWindowsWidth(getActivity());
                    // Height follows the window width; for example, width 720 gives (int)(720 *
                    // 0.5633803F) = 405.
                    private int height = (int) (width * 0.5633803F);
                    private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    // Highest position animated so far. Only positions above it animate, so tiles
                    // animate on their first downward appearance.
                    private int lastPosition = -1;

                    private void setAnimation(View viewToAnimate, int position) {
                        // 如果当前位置大于最后一个显示的位置，进行动画
                        if (position > lastPosition) {
                            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_animation);
                            viewToAnimate.startAnimation(animation);
                            lastPosition = position;
                        }
                    }

                    // When a tile leaves the window its entry animation is cleared, so a recycled
                    // holder starts without it.
                    @Override
                    public void onViewDetachedFromWindow(BaseAdapterHelper holder) {

                        //清除动画
                        holder.getImageView(R.id.iv_item).clearAnimation();
                        super.onViewDetachedFromWindow(holder);
                    }


                    @Override
                    protected void convert(BaseAdapterHelper helper, BaseBackResult item) {
                        ImageView iv = helper.getImageView(R.id.iv_item);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv.setLayoutParams(params);

                        // The url with the size suffix is loaded asynchronously into the tile
                        // using the shared display options.
                        ImageLoader.getInstance().displayImage(item.url + "@200,355.jpg", iv, WallpaperTools.getOption());

                        helper.getTextView(R.id.tv_count).setText("" + item.count);

                        // The item view's tag is taken as its position for the one-time entry
                        // animation.
                        setAnimation(iv, (Integer) helper.itemView.getTag());
                    }
                };

                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), Act_ShowPic.class);
                        intent.putExtra("current", position);
                        // The extras carry the tapped position, the current page index and type 1,
                        // and the list goes serialized in a nested Bundle under data.
                        intent.putExtra("count", mCount);
                        intent.putExtra("type", 1);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", mData);
                        intent.putExtra("bundle", bundle);

                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }
                });

                mRecyclerView.setAdapter(mAdapter);
                // The freshly built adapter starts at the top of the new list.
                mRecyclerView.scrollToPosition(0);

                break;
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_wallpaer_hot;
    }

    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mIv_back = (ImageView) view.findViewById(R.id.iv_return_back);

        // Three tiles per row. Swipe refresh stays off until the touch listener enables it on the
        // first finger lift.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void initData() {

        mData = new ArrayList<>();

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        mSwipeRefreshLayout.setColor(android.R.color.holo_orange_light, android.R.color.white,
                android.R.color.holo_blue_light, android.R.color.holo_red_light);

        // Moving a finger disables the swipe layout so it does not pull during a scroll, and UP or
        // CANCEL re-enables it. Returning false leaves the event to the RecyclerView.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSwipeRefreshLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mSwipeRefreshLayout.setEnabled(false);
                        break;
                }
                return false;
            }
        });

        // The listeners are set up first, then the placeholders fill the grid, and only then is
        // page 0 requested, so the placeholders are visible while it loads.
        initEvent();
        initDefaultView();
        request(2);
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offset is read once; for example, scolly 4900 gives (int)(-4900 / 49f +
                // 0.5f) = -99 per step for each of the fifty steps.
                final int dy = scolly;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker thread only sleeps and posts; each scrollBy runs on the UI
                        // thread through the view's post, 10 ms apart.
                        for (int i = 0; i < 50; i++) {
                            SystemClock.sleep(10);

                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mRecyclerView.scrollBy(0, (int) (-dy * 1.0f / 49 + 0.5f));
                                }
                            });

                        }
                    }
                }).start();
            }
        });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Visibility is decided from the offset before this event's dy is added. Exactly
                // 6000 matches neither test and keeps the current state.
                if (scolly > 6000) {
                    mIv_back.setVisibility(View.VISIBLE);
                }

                if (scolly < 6000) {
                    mIv_back.setVisibility(View.GONE);
                }

                // Only vertical movement is accumulated, and it becomes the offset that the
                // back-to-top glide reverses.
                scolly = scolly + dy;


                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initDefaultView() {
        // Twelve blank entries fill the grid with default-background tiles until the first answer
        // arrives.
        for (int i = 0; i < 12; i++) {
            mData.add(new BaseBackResult());
        }

        mAdapter = new QuickAdapter<BaseBackResult>(getActivity(), R.layout.item_img, mData) {
            private int width = Tools.getWindowsWidth(getActivity());
            private int height = (int) (width * 0.5633803F);
            private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

            @Override
            protected void convert(BaseAdapterHelper helper, BaseBackResult item) {
                // The shared params get a 2 dp margin on each side every time a placeholder is
                // bound.
                params.setMargins(Tools.dip2px(getActivity(), 2), Tools.dip2px(getActivity(), 2), Tools.dip2px(getActivity(), 2), Tools.dip2px(getActivity(), 2));
                helper.getImageView(R.id.img);
                helper.getImageView(R.id.img).setLayoutParams(params);
                helper.getImageView(R.id.img).setImageResource(R.mipmap.default_bg);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * 1 requests the next newest page and 2 requests page 0, both through the base class
     * httpHelper. The success callbacks only forward the HotResult to the handler with a matching
     * what.
     */
    private void request(final int i) {
        switch (i) {
            case 1:
                // The counter is incremented before the URL is built, so after a refresh the first
                // load-more fetches page 1.
                String loadMoreUrl = "http://api.picstore.example/w/newest/" + ++mCount + ".do";
                httpHelper.NetObject(Request.Method.GET, loadMoreUrl, null, HotResult.class, new Response.Listener<HotResult>() {
                    @Override
                    public void onResponse(HotResult response) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the indicator stops and the page is asked for again next
                        // time. The loaded items stay as they are.
                        mSwipeRefreshLayout.setLoading(false);
                        mCount--;
                    }
                });
                break;
            case 2:
                String refushUrl = "http://api.picstore.example/w/newest/0.do";
                httpHelper.NetObject(Request.Method.GET, refushUrl, null, HotResult.class, new Response.Listener<HotResult>() {
                    @Override
                    public void onResponse(HotResult response) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed refresh stops the spinner and leaves the list and the page
                        // counter untouched.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                break;
        }
    }

    @Override
    public void onLoad() {
        // The swipe layout's load callback asks for the next page; onRefresh below reloads page 0.
        request(1);
    }

    @Override
    public void onRefresh() {
        request(2);
    }
}
