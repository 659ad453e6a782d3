/*
 * Shows a three-column grid of popular wallpapers that is loaded page by page. A pull-to-refresh
 * reloads page 0, and load-more fetches the next page. initData first fills the grid with twelve
 * placeholder tiles and then calls request(2). Each network answer is handed through the base
 * class handler to getMessage: what 1 appends a load-more page, and what 2 rebuilds the list and
 * swaps in the real adapter. mData and mCount are shared by the handler, the request callbacks and
 * the item-click intent. A scroll listener tracks the vertical offset and shows a button that
 * glides the grid back to the top.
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

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class HotFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    private String log = HotFragment.class.getSimpleName();

    /**
     * 自定义swipeFreshLayout
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * rcyclerview
     */
    private RecyclerView mRecyclerView;

    /**
     * QuickAdapter
     */
    private QuickAdapter mAdapter;

    /**
     * Backing list for the grid. It starts as twelve placeholders, is cleared and refilled on each
     * refresh answer, grows on load-more, and is sent whole to Act_ShowPic on a tile click.
     */
    private ArrayList<BaseBackResult> mData;


    /**
     * Index of the last page requested. A refresh answer sets it to 0, each load-more increments it
     * before building the URL, and a failed one takes it back.
     */
    private int mCount = 0;//第几页

    /**
     * Page size. A load-more answer shorter than this, for example 7 items, brings up the
     * all-loaded toast, and those 7 items are still appended.
     */
    private final int PAGER = 12; //每页加载多少

    /**
     * Back-to-top button. It is shown only once the tracked vertical offset passes 6000 pixels.
     */
    private ImageView mReturn_back;

    /**
     * Running sums of dx and dy from onScrolled, so scolly follows the grid's vertical offset from
     * the top in pixels.
     */
    private int scollx = 0;
    private int scolly = 0;

    @Override
    protected void getMessage(Message msg) {
        // Runs for the messages built in request(): what 1 carries a load-more HotResult and what
        // 2 carries a refresh HotResult.
        switch (msg.what) {

            case 1:
                mSwipeRefreshLayout.setLoading(false);
                HotResult resultLoad = (HotResult) msg.obj;

                if (resultLoad.body.size() < PAGER) {
                    showToast("数据已经加载完成");
                }

                // Each entry is appended, and an insertion at the adapter's last position is
                // announced for it, one at a time, so SlideInUpAnimator slides each new tile in.
                for (int i = 0; i < resultLoad.body.size(); i++) {
                    mData.add(resultLoad.body.get(i));
                    mAdapter.notifyItemInserted(mAdapter.getItemCount()-1);
                }

                break;
            case 2:
                mSwipeRefreshLayout.setRefreshing(false);
                // A refresh always fetches page 0, so the counter restarts there and the next
                // load-more asks for page 1.
                mCount = 0;

                // Clearing the list and notifying the current placeholder adapter empties the grid
                // before the list is refilled.
                mData.clear();
                mAdapter.notifyDataSetChanged();

                final HotResult result = (HotResult) msg.obj;
                for (int i = 0; i < result.body.size(); i++) {
                    mData.add(result.body.get(i));
                }

                // Replaces the placeholder adapter with one bound to item_img_details, which loads
                // the real image and the count for each entry.
                mAdapter = new QuickAdapter<BaseBackResult>(getActivity(), R.layout.item_img_details, mData) {
                    private int width = Tools.getWindowsWidth(getActivity());
                    // Tile height is a fixed fraction of the window width; for example, width 1080
                    // gives (int)(1080 * 0.5633803F) = 608.
                    private int height = (int) (width * 0.5633803F);
                    private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

                    // Highest position animated so far. Starting at -1 lets position 0 animate.
                    private int lastPosition = -1;

                    private void setAnimation(View viewToAnimate, int position) {
                        // 如果当前位置大于最后一个显示的位置，进行动画
                        if (position > lastPosition) {
                            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_animation);
                            viewToAnimate.startAnimation(animation);
                            // lastPosition only grows, so tiles that come back into view when
                            // scrolling up appear without the entry animation.
                            lastPosition = position;
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
                        // Stops an animation still running on a detached view, so a recycled
                        // holder does not carry it to another position.
                        holder.getImageView(R.id.iv_item).clearAnimation(); //清除动画
                        super.onViewDetachedFromWindow(holder);
                    }

                    @Override
                    protected void convert(BaseAdapterHelper helper, BaseBackResult item) {
                        ImageView iv = helper.getImageView(R.id.iv_item);
                        iv.setLayoutParams(params);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);

                        // Universal Image Loader fetches the url with the size suffix appended,
                        // asynchronously, using the shared display options.
                        ImageLoader.getInstance().displayImage(item.url + "@200,355.jpg", iv, WallpaperTools.getOption());

                        helper.getTextView(R.id.tv_count).setText("" + item.count);

                        // The item view's tag is read as the position that decides whether the
                        // entry animation runs.
                        setAnimation(iv, (Integer) helper.itemView.getTag());
                    }
                };

                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), Act_ShowPic.class);
                        intent.putExtra("current", position);
                        // Act_ShowPic receives the tapped position, the current page index, type
                        // 2, and the whole list serialized into a nested Bundle under data.
                        intent.putExtra("count", mCount);
                        intent.putExtra("type", 2);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", mData);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }
                });

                mRecyclerView.setAdapter(mAdapter);
                // The new adapter starts a fresh list, so the grid jumps back to its first tile.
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
        // Inserted tiles slide up over 600 ms.
        mRecyclerView.setItemAnimator(new SlideInUpAnimator());
        mRecyclerView.getItemAnimator().setAddDuration(600);
        mReturn_back = (ImageView) view.findViewById(R.id.iv_return_back);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // Swipe refresh starts disabled; the touch listener turns it on after the first finger
        // lift.
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void initData() {
        mData = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        mSwipeRefreshLayout.setColor(android.R.color.holo_orange_light, android.R.color.white,
                android.R.color.holo_blue_light, android.R.color.holo_red_light);

        // Placeholders go in before the refresh request so the grid is not empty while page 0
        // loads; the listeners are attached afterwards.
        initDefaultView();

        request(2);
        initEvent();
    }

    private void initDefaultView() {
        // Exactly one page's worth of blank entries. They are drawn with the default background
        // only.
        for (int i = 0; i < PAGER; i++) {
            mData.add(new BaseBackResult());
        }

        mAdapter = new QuickAdapter<BaseBackResult>(getActivity(), R.layout.item_img, mData) {
            private int width = Tools.getWindowsWidth(getActivity());
            private int height = (int) (width * 0.5633803F);
            private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

            @Override
            protected void convert(BaseAdapterHelper helper, BaseBackResult item) {
                // The shared params get a 2 dp margin on every side each time a placeholder is
                // bound.
                params.setMargins(Tools.dip2px(getActivity(), 2), Tools.dip2px(getActivity(), 2), Tools.dip2px(getActivity(), 2), Tools.dip2px(getActivity(), 2));
                helper.getImageView(R.id.img);
                helper.getImageView(R.id.img).setLayoutParams(params);
                helper.getImageView(R.id.img).setImageResource(R.mipmap.default_bg);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initEvent() {

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disabling the swipe layout on ACTION_MOVE keeps it from pulling while the grid
                // scrolls, and UP or CANCEL turns it back on. Returning false still lets the
                // RecyclerView handle the event.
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

        mReturn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The offset is captured once, so all fifty steps are the same size; for example,
                // scolly 9800 gives (int)(-9800 / 49f + 0.5f) = -199 per step.
                final int dy = scolly;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A background thread sleeps 10 ms between steps and posts each scrollBy
                        // to the view, because views may only be changed on the UI thread. The
                        // whole glide lasts about half a second.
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

                // The test uses the offset before this event's dy is added. Above 6000 shows the
                // button, below 6000 hides it, and exactly 6000 leaves it unchanged.
                if (scolly > 6000) {
                    mReturn_back.setVisibility(View.VISIBLE);
                }

                if (scolly < 6000) {
                    mReturn_back.setVisibility(View.GONE);
                }

                scollx = scollx + dx;
                scolly = scolly + dy;

                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Sends a Volley GET through the base class httpHelper: 1 asks for the next page and 2 asks
     * for page 0. The success callbacks only wrap the HotResult in a Message with the same what,
     * so all view changes happen in getMessage.
     */
    private void request(final int i) {
        //获取热门图片
        String refushUrl = "http://api.picstore.example/w/pop/0.do";
        switch (i) {
            case 1:
                // The pre-increment bumps the counter before the URL is built, so from 0 the first
                // load-more asks for page 1.
                String loadMoreUrl = "http://api.picstore.example/w/pop/" + ++mCount + ".do";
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
                        // On failure the loading indicator stops and the page is asked for again
                        // next time. The list keeps its current items.
                        mSwipeRefreshLayout.setLoading(false);
                        mCount--;
                    }
                });
                break;
            case 2:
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
                        // A failed refresh only stops the spinner; mData and mCount keep their
                        // values.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                break;
        }
    }


    @Override
    public void onLoad() {
        // Called by the swipe layout when the user pulls for more items. onRefresh below reloads
        // page 0 instead.
        request(1);
    }

    @Override
    public void onRefresh() {
        request(2);
    }
}
