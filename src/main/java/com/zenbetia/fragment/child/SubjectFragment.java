/*
 * Shows a single-column list of topic banners with pull-to-refresh and paged load-more. initData
 * shows five placeholder banners and requests page 0. A refresh answer (message 2) replaces mData
 * and the adapter, a load-more answer (message 1) appends to the current list, and a failed
 * load-more posts message 4, which stops the loader and shows a toast. mCount holds the last page
 * requested and is shared between request and getMessage. Tapping a banner opens Act_Subject with
 * its id and title.
 */
package com.zenbetia.fragment.child;

import android.content.Intent;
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
import com.zenbetia.activity.Act_Subject;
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
 * 专题界面
 */
public class SubjectFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
    private String log = "SubjectFragment";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private QuickAdapter mAdapter;
    private List<BaseBackResult> mData;
    /**
     * The last page number requested. A refresh sets it back to 0, and each load-more adds one
     * before sending and subtracts one if the request fails.
     */
    private int mCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_wallpaer_hot;
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void initView(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Pull-to-refresh starts disabled and is first turned on by the touch listener when a
        // finger lifts.
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void initData() {
        mData = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        mSwipeRefreshLayout.setColor(android.R.color.holo_orange_light, android.R.color.white,
                android.R.color.holo_blue_light, android.R.color.holo_red_light);

        // Turns pull-to-refresh off while the list is dragged and back on at the end of the
        // gesture; returning false leaves scrolling to the RecyclerView.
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
                    default:
                        break;
                }
                return false;
            }
        });

        /**
         * 初始化默认的adapter
         */
        initDefaultView();
        // Flag 2 loads page 0, and its answer arrives as message 2, which replaces the
        // placeholders.
        request(2);
    }

    private void initDefaultView() {
        List<BaseBackResult> list = new ArrayList<>();
        // Adds five empty results to the shared mData, so the list shows default banners until
        // page 0 arrives.
        for (int i = 0; i < 5; i++) {
            mData.add(new BaseBackResult());
        }
        mAdapter = new QuickAdapter(getActivity(), R.layout.item_img, mData) {
            private int width = Tools.getWindowsWidth(getActivity());
            // Banner height is derived from the screen width; for example, 1080 px wide gives
            // (int)(1080 × 0.48356164) = 522.
            private int height = (int) (width * 0.48356164f);
            // One LayoutParams instance is shared by every placeholder image in this adapter.
            private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);


            @Override
            protected void convert(BaseAdapterHelper helper, final Object item) {
                // Sets a 2 dp margin on each side, converted to pixels on every bind.
                params.setMargins(Tools.dip2px(getActivity(), 2.0f), Tools.dip2px(getActivity(), 2.0f),
                        Tools.dip2px(getActivity(), 2.0f), Tools.dip2px(getActivity(), 2.0f));
                helper.getImageView(R.id.img);
                helper.getImageView(R.id.img).setLayoutParams(params);
                helper.getImageView(R.id.img).setImageResource(R.mipmap.width_default);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A load-more answer appends each item and, after each add, notifies an insert at
                // the adapter's last index, so the rows already shown stay in place.
                mSwipeRefreshLayout.setLoading(false);
                HotResult resultLoad = (HotResult) msg.obj;
                for (int i = 0; i < resultLoad.body.size(); i++) {
                    mData.add(resultLoad.body.get(i));
                    mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                }
                break;
            case 2:
                mSwipeRefreshLayout.setRefreshing(false);
                // Resetting mCount makes the next load-more ask for page 1.
                mCount = 0;
                // A fresh list and a new adapter replace the old ones, which also resets
                // lastPosition, so the first rows animate again.
                mData = new ArrayList<>();
                HotResult result = (HotResult) msg.obj;
                for (int i = 0; i < result.body.size(); i++) {
                    mData.add(result.body.get(i));
                }
                mAdapter = new QuickAdapter(getActivity(), R.layout.item_subject, mData) {

                    private int width = Tools.getWindowsWidth(getActivity());
                    private int height = (int) (width * 0.48356164f);
                    private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

                    // The highest position animated so far. It starts at -1 so that position 0
                    // animates.
                    private int lastPosition = -1;

                    private void setAnimation(View viewToAnimate, int position) {
                        // If the bound view wasn't previously displayed on screen, it's animated
                        if (position > lastPosition) {
                            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_sub_animation);
                            viewToAnimate.startAnimation(animation);
                            lastPosition = position;
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
                        // Stops any running entrance animation when the view leaves the window, so
                        // a recycled view does not carry it into its next row.
                        holder.getImageView(R.id.iv_img).clearAnimation();
                        super.onViewDetachedFromWindow(holder);
                    }

                    @Override
                    protected void convert(BaseAdapterHelper helper, final Object item) {
                        ImageView iv = helper.getImageView(R.id.iv_img);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Every row shares the same LayoutParams, sized to the full screen width
                        // and the derived banner height.
                        iv.setLayoutParams(params);
                        ImageLoader.getInstance().displayImage(((BaseBackResult) item).url + "@730,353.jpg",
                                iv, WallpaperTools.getOption());
                        // Concatenating with an empty string turns the title into a String even
                        // when it is null.
                        helper.getTextView(R.id.tv_desc).setText(((BaseBackResult) item).title + "");

                        // The position is read from the item view's tag. Only positions beyond
                        // lastPosition animate, so rows scrolled back into view stay still.
                        setAnimation(iv, (Integer) helper.itemView.getTag());
                    }
                };
                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), Act_Subject.class);
                        // The id is passed as a string and the title as given.
                        intent.putExtra("id", mData.get(position).id + "");
                        intent.putExtra("title", mData.get(position).title);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }
                });
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.scrollToPosition(0);
                break;
            case 4:
                mSwipeRefreshLayout.setLoading(false);
                // Shown when a load-more request fails.
                showToast("没有更多的数据");
                break;
            default:
                break;
        }
    }

    /**
     * 请求数据
     */
    private void request(int flag) {
        // Flag 1 fetches the next page and posts message 1, or message 4 on failure. Flag 2
        // fetches page 0 and posts message 2. Any other flag does nothing.
        switch (flag) {
            case 1:
                // Pre-increment: with mCount at 0, the first load-more asks for page 1.
                String loadMoreUrl = "http://api.backend.example/w/specialList/" + (++mCount) + ".do";
                httpHelper.NetObject(Request.Method.GET, loadMoreUrl, null, HotResult.class,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                msg.obj = response;
                                handler.sendMessage(msg);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure, message 4 shows the toast, and mCount steps back so
                                // the same page is requested again on the next load.
                                Message msg = handler.obtainMessage();
                                msg.what = 4;
                                handler.sendMessage(msg);
                                mSwipeRefreshLayout.setLoading(false);
                                mCount--;
                            }
                        });
                break;
            case 2:
                // A refresh always asks for page 0.
                String refushUrl = "http://api.backend.example/w/specialList/0.do";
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
                                // A failed refresh only stops the spinner and leaves the current
                                // list showing.
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
                break;
            default:
                break;
        }
    }


    @Override
    public void onLoad() {
        // A load-more gesture fetches the page after mCount.
        request(1);
    }

    @Override
    public void onRefresh() {
        // A pull-down reloads page 0, which resets paging through message 2.
        request(2);
    }
}
