/*
 * Presents a category's wallpapers in a three-column grid with pull-to-refresh and paged
 * load-more, using path segment 1 in each request URL. Each Volley response becomes a Message on
 * handler, with what 2 for a refresh or 1 for a further page. getMessage either appends to mData
 * or replaces both mData and the adapter. The category id comes from the hosting Act_Sort and,
 * with the page counter mCount, is reused by the tap handler that opens the picture viewer.
 * initData creates an empty mData and fires the first refresh; onDestroy empties the list.
 */
package com.zenbetia.fragment.child.sortchild;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.zenbetia.activity.Act_Sort;
import com.zenbetia.base.SortBaseFragment;
import com.zenbetia.data.BaseBackResult;
import com.zenbetia.data.SortBackResult;
import com.zenbetia.utils.WallpaperTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.smoothframe.adapter.rcyAdp.BaseAdapterHelper;
import com.smoothframe.adapter.rcyAdp.BaseQuickAdapter;
import com.smoothframe.adapter.rcyAdp.QuickAdapter;
import com.smoothframe.util.Tools;
import com.smoothframe.view.swipeRefreshLayout.SwipeRefreshLayout;

import java.util.ArrayList;

public class SortNewFragment extends SortBaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新控件
    private RecyclerView mRecyclerView;//列表
    /**
     * Last page number sent by load-more; refresh resets it to 0.
     */
    private int mCount = 0;
    private String mCurrentId;
    private QuickAdapter mAdapter;
    /**
     * Created empty in initData, then replaced by each refresh; the adapter made by that refresh
     * receives the same list.
     */
    private ArrayList<BaseBackResult> mData;

    @Override
    protected void getMessage(Message msg) {
        // request() posts 1 for a further page and 2 for a first page.
        switch (msg.what) {
            case 1:
                /**
                 * 加载更多请求回调
                 */
                mSwipeRefreshLayout.setLoading(false);
                SortBackResult resultLoad = (SortBackResult) msg.obj;
                // When list is null a "no more data" toast appears, while an empty list is
                // silently ignored; the page number stays advanced in both cases.
                if (resultLoad.body.list != null) {
                    for (int a = 0; a < resultLoad.body.list.size(); a++) {
                        mData.add(resultLoad.body.list.get(a));
                        // Notifies one insertion per item at the adapter's last position.
                        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                    }
                } else
                    showToast("没有更多数据");
                break;
            case 2:
                /**
                 * 下拉刷新请求回调
                 */
                mSwipeRefreshLayout.setRefreshing(false);
                // After a refresh, load-more starts again at page 1.
                mCount = 0;
                // Swapping in a new list and a new adapter drops the old items and resets
                // lastPosition, so the animation replays from the top.
                mData = new ArrayList<>();
                SortBackResult result = (SortBackResult) msg.obj;
                // Because the null check is in the loop condition, a missing list yields an empty
                // grid and the adapter is still created.
                for (int a = 0; result.body.list != null && a < result.body.list.size(); a++)
                    mData.add(result.body.list.get(a));

                mAdapter = new QuickAdapter(getActivity(), R.layout.item_img_details, mData) {
                    private int width = Tools.getWindowsWidth(getActivity());
                    // Height is width scaled by a fixed factor; a 720-pixel width gives 720 ×
                    // 0.5633803 ≈ 405.6, truncated to 405.
                    private int height = (int) (width * 0.5633803f);
                    private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    // -1 so the first bound position, 0, is animated.
                    private int lastPosition = -1;

                    /**
                     * 设置item动画
                     *
                     * @param viewToAnimate
                     * @param position
                     */
                    private void setAnimation(View viewToAnimate, int position) {
                        // If the bound view wasn't previously displayed on screen, it's animated
                        if (position > lastPosition) {
                            // Each position animates at most once per adapter, when it is first
                            // bound beyond the previous highest.
                            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_animation);
                            viewToAnimate.startAnimation(animation);
                            lastPosition = position;
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
                        // Clearing the animation on detach keeps recycled holders from showing a
                        // half-finished animation.
                        holder.getImageView(R.id.iv_item).clearAnimation();
                        super.onViewDetachedFromWindow(holder);
                    }

                    @Override
                    protected void convert(BaseAdapterHelper helper, Object item) {
                        ImageView iv = helper.getImageView(R.id.iv_item);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Every cell shares one LayoutParams, so all thumbnails take the same
                        // size.
                        iv.setLayoutParams(params);
                        ImageLoader.getInstance().displayImage(((BaseBackResult) item).url + "@200,355.jpg", iv, WallpaperTools.getOption());
                        // The position passed on next comes from the itemView tag, which must be
                        // an Integer for the cast to succeed.
                        helper.getTextView(R.id.tv_count).setText(((BaseBackResult) item).count + "");

                        // 设置item动画
                        setAnimation(iv, (int) helper.itemView.getTag());
                    }
                };
                // Tapping opens Act_ShowPic with the position, category id, page counter, type 4
                // and the loaded list in a Bundle.
                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), Act_ShowPic.class);
                        intent.putExtra("current", position);
                        intent.putExtra("id", mCurrentId);
                        intent.putExtra("count", mCount);
                        intent.putExtra("type", 4);
                        Bundle bundle = new Bundle();
                        // The list goes in as Serializable, so its BaseBackResult items must be
                        // serializable when the Intent is written.
                        bundle.putSerializable("data", mData);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }
                });
                mRecyclerView.setAdapter(mAdapter);
                // Each refresh returns the grid to its first row.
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
        // The id is needed before initData's first request; onStart reads it again later.
        mCurrentId = ((Act_Sort) getActivity()).getCurrentId();
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Kept off until the first touch gesture on the grid ends.
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void initData() {
        // Gives mData a list before the first response arrives; the refresh handler later replaces
        // it.
        mData = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        mSwipeRefreshLayout.setColor(android.R.color.holo_orange_light, android.R.color.white, android.R.color.holo_blue_light, android.R.color.holo_red_light);
        // While a finger moves, the refresh layout is switched off, and on release or cancel it is
        // switched on again, so grid scrolling isn't read as a pull; false lets the RecyclerView
        // keep handling touches.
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
        // Loads page 0 straight away, which also builds the adapter that onLoad checks for.
        request(2);
    }

    @Override
    public void onStart() {
        // Taken from the activity each time the fragment starts, before super.onStart, so requests
        // sent afterwards use the current category.
        mCurrentId = ((Act_Sort) getActivity()).getCurrentId();
        super.onStart();
    }

    private void request(int flag) {
        switch (flag) {
            case 1:
                // ++mCount advances before the URL is built: the first load after a refresh asks
                // for /1/1.do.
                String loadMoreUrl = "http://api.wallpaper.example/w/showCatSub/" + mCurrentId + "/1/" + (++mCount) + ".do";
                httpHelper.NetObject(Request.Method.GET, loadMoreUrl, null, SortBackResult.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = o;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mSwipeRefreshLayout.setLoading(false);
                        // Rolls the counter back so a retry requests the same page; no toast is
                        // shown here.
                        mCount--;
                    }
                });
                break;
            case 2:
                // Refresh always requests page 0.
                String refushUrl = "http://api.wallpaper.example/w/showCatSub/" + mCurrentId + "/1/0.do";
                httpHelper.NetObject(Request.Method.GET, refushUrl, null, SortBackResult.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = o;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed refresh only stops the spinner and leaves the current grid in
                        // place; before any success mAdapter stays null.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                break;
        }
    }

    @Override
    public void onLoad() {
        // Before the first page has arrived there is no list to add to.
        if (mAdapter == null) {
            // Ends the loading state that triggered onLoad, since no request will end it.
            mSwipeRefreshLayout.setLoading(false);
            return;
        }
        request(1);
    }

    @Override
    public void onRefresh() {
        // Rebuilds from page 0 on every pull.
        request(2);
    }

    @Override
    public void onDestroy() {
        // Empties the list before teardown; the null check covers a fragment destroyed before
        // initData ran.
        if (mData != null)
            mData.clear();
        super.onDestroy();
    }
}
