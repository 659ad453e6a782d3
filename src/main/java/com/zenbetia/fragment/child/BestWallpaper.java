/*
 * Shows a wallpaper home screen: a three-column grid of thumbnails under a header with an
 * auto-rotating image carousel, three square recommended pictures and a "more" button. initData
 * first shows a placeholder header over twelve placeholder cells, then requests the home data. The
 * response is handed to getMessage as a Message, which stores the three lists, rebuilds the
 * carousel dots and recommended pictures, and swaps in a new grid adapter that uses the real
 * header. The carousel pages, the indicator dots and AutoSwitchTask all drive the same pager: a
 * touch on a page stops rotation, and lifting or cancelling restarts it.
 */
package com.zenbetia.fragment.child;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbetia.R;
import com.zenbetia.activity.Act_ShowPic;
import com.zenbetia.activity.Act_Subject;
import com.zenbetia.adapter.BaseHeaderAdapter;
import com.zenbetia.data.BaseBackResult;
import com.zenbetia.data.SelectResult;
import com.zenbetia.utils.ViewPagerScroller;
import com.zenbetia.utils.WallpaperTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.smoothframe.adapter.rcyAdp.BaseAdapterHelper;
import com.smoothframe.base.BaseFragment;
import com.smoothframe.util.Tools;
import com.smoothframe.view.swipeRefreshLayout.SwipeRefreshLayout;
import com.smoothframe.view.viewpage.JazzyViewPager;
import com.smoothframe.view.viewpage.OutlineContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级页面 精选壁纸
 *
 */
public class BestWallpaper extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private GridLayoutManager mManager;
    private SwipeRefreshLayout mSwipeRefresh;
    private View mHeader;
    private BaseHeaderAdapter mAdapter;
    /**
     * Backs the grid and is put whole into the viewer intent on item click; it is declared as
     * ArrayList so it can go into the Bundle with putSerializable.
     */
    private ArrayList<BaseBackResult> mYouBiGe;
    private DisplayImageOptions options;
    private JazzyViewPager mLunBo_pager;    //轮播Viewpager
    private LinearLayout mPoint_cointainer; //轮播图标的指示器容器
    private RelativeLayout mLunbo_relative; //轮播的相对布局
    /**
     * Replaced wholesale by each response rather than merged; LunBoAdapter reads it for both page
     * count and page content.
     */
    private List<BaseBackResult> mShowCase; //轮播图
    private LunBoAdapter mLunBoAdapter;     //轮播适配器
    private AutoSwitchTask mTask;           //轮播图自动播放
    /**
     * Indices 0 to 2 feed the three recommended cards and their click targets in onClick.
     */
    private List<BaseBackResult> mXiaoBians;  //小编推荐的图片
    private LinearLayout mImg_container;
    private ImageView mImage1;
    private ImageView mImage2;
    private ImageView mImage3;
    private ImageView mMore_youBiGe;
    private CardView mFirstCard,mSecondCard,mThridCard;

    @Override
    protected void getMessage(Message msg) {
        // Cases 2 and 3 do the same work and differ only in which request in request() posted
        // them; any other what value skips the switch but still rebuilds the adapter from the
        // current lists.
        switch (msg.what) {
            case 2: //下拉刷新获得数据
                //let my data -- >set --- adapter
                SelectResult refushData = (SelectResult) msg.obj;
                mYouBiGe = refushData.body.youBiGe;
                mShowCase = refushData.body.showcase;
                mXiaoBians = refushData.body.xiaoBians;
                // createPoint also reattaches the page listener and restarts the rotation timer,
                // so every response resets the 2.5 s countdown.
                createPoint(mShowCase.size());
                createImage(refushData.body.xiaoBians);
                mLunBoAdapter.notifyDataSetChanged();
                break;
            case 3: //网络请求首次加载数据

                //let my data -- >set --- adapter
                SelectResult res = (SelectResult) msg.obj;
                mYouBiGe = res.body.youBiGe;
                mShowCase = res.body.showcase;
                mXiaoBians = res.body.xiaoBians;
                createPoint(mShowCase.size());
                createImage(res.body.xiaoBians);
                mLunBoAdapter.notifyDataSetChanged();
                break;

        }
        // A fresh adapter is built on every response and given mHeader, which replaces the
        // placeholder header set up by initDefaultView.
        mAdapter = new BaseHeaderAdapter<BaseBackResult>(getActivity(), R.layout.item_img_details, mYouBiGe, mHeader) {
            private int width = Tools.getWindowsWidth(getActivity());
            // Each cell is full screen width with height scaled by this factor; for a 1080 px wide
            // screen the height is (int)(1080 * 0.56333333) = 608.
            private int height = (int) (width*0.56333333f);
            // One params object is built per adapter and shared by every bound cell, so all cells
            // get the same size.
            private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

            @Override
            protected void convert(BaseAdapterHelper helper, BaseBackResult item) {
                ImageView iv = helper.getImageView(R.id.iv_item);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(params);
                ImageLoader.getInstance().displayImage(item.url + "@200,355.jpg", iv, WallpaperTools.getOption());
                helper.getTextView(R.id.tv_count).setText(item.count + "");
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        //  如果是Header,那重起span规则就是占有整行，否则都是1
        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header takes all three columns and every other cell takes one, so thumbnails
                // sit three to a row.
                return mAdapter.isHeader(position) ? mManager.getSpanCount() : 1;
            }
        });

        mAdapter.setOnItemClickListener(new BaseHeaderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), Act_ShowPic.class);
                intent.putExtra("current",position);
                intent.putExtra("type",0);  //为0的时候进入ANim_ShowPic
                Bundle bundle = new Bundle();
                // The whole list goes along with the clicked position so the viewer can page
                // through the other wallpapers.
                bundle.putSerializable("data",mYouBiGe);
                intent.putExtra("bundle",bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.trans_next_in,R.anim.trans_next_out);
            }
        });
        // Setting the adapter again makes the pager rebuild its pages from the new mShowCase;
        // returning to page 0 matches the dot that createPoint marks as selected.
        mLunBo_pager.setAdapter(mLunBoAdapter);
        mLunBo_pager.setCurrentItem(0);
    }

    /**
     * 动态设置3个图片的宽度 ,并绑定图片
     * @param xiaoBians
     */
    private void createImage(List<BaseBackResult> xiaoBians) {
        // Screen width minus 20 dp, split into three and rounded to nearest; if the screen is 1080
        // px and 20 dp comes to 60 px, width is (int)(1020 / 3 + 0.5) = 340.
        int width = (int) ((Tools.getWindowsWidth(getActivity())-Tools.dip2px(getActivity(),20))/3f + 0.5f);
        // Height equals width, so the cards are square.
        int height = (int) (width*1.0f);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
        // Index 0 and 1 fill the first two cards and every index from 2 up goes to the third card,
        // so with more than three items the last one ends up there; with fewer than three, the
        // unfilled cards keep their previous size and image.
        for (int i = 0; i < xiaoBians.size(); i++ ) {
            if ( i == 0) {
                // The card's own LayoutParams object is resized and set on the card again; the
                // image inside fills the card.
                ViewGroup.LayoutParams para = mFirstCard.getLayoutParams();
                para.width = width;
                para.height = height;
                mFirstCard.setLayoutParams(para);
                ImageLoader.getInstance().displayImage(xiaoBians.get(i).url + "@400,400.jpg",mImage1,options);
            } else if (i == 1) {
                ViewGroup.LayoutParams para = mSecondCard.getLayoutParams();
                para.width = width;
                para.height = height;
                mSecondCard.setLayoutParams(para);
                ImageLoader.getInstance().displayImage(xiaoBians.get(i).url + "@400,400.jpg",mImage2,options);
            } else {
                ViewGroup.LayoutParams para = mThridCard.getLayoutParams();
                para.width = width;
                para.height = height;
                mThridCard.setLayoutParams(para);
                ImageLoader.getInstance().displayImage(xiaoBians.get(i).url + "@400,400.jpg",mImage3,options);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_bestwallpaper;
    }

    @Override
    public void onDestroyView() {
        // The next view gets its own task, so this one stops with its pager.
        mTask.stop();
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        //设置固定尺寸
        mRecyclerView.setHasFixedSize(true);
        //设置布局管理器
        mManager = new GridLayoutManager(getActivity(), 3);
        // Three columns; the span lookup set later decides that the header covers all of them.
        mRecyclerView.setLayoutManager(mManager);

        // Inflated against the RecyclerView so its layout params fit it, but not attached, since
        // the adapter places the header itself.
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.item_header, mRecyclerView, false);
        mLunBo_pager = (JazzyViewPager) mHeader.findViewById(R.id.viewpager_lunbo);
        mPoint_cointainer = (LinearLayout) mHeader.findViewById(R.id.point_container);
        mLunbo_relative = (RelativeLayout) mHeader.findViewById(R.id.lunbo_relativelayout);
        mImg_container = (LinearLayout) mHeader.findViewById(R.id.image_container);
        mImage1 = (ImageView) mHeader.findViewById(R.id.image1);
        mImage2 = (ImageView) mHeader.findViewById(R.id.image2);
        mImage3 = (ImageView) mHeader.findViewById(R.id.image3);
        mMore_youBiGe = (ImageView) mHeader.findViewById(R.id.more_youbige);

        mFirstCard = (CardView) mHeader.findViewById(R.id.first_img);
        mSecondCard = (CardView) mHeader.findViewById(R.id.second_img) ;
        mThridCard = (CardView) mHeader.findViewById(R.id.thrid_img);
        mLunBo_pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);

    }

    /**
     * Dereferences mLunBo_pager, mLunbo_relative, mImg_container, mSwipeRefresh and the image
     * views, so the fields assigned in initView must be set before this runs.
     */
    @Override
    protected void initData() {
        //UIL的圆角参数设置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_bg)
                .showImageForEmptyUri(R.mipmap.default_bg)
                .showImageOnFail(R.mipmap.default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15))
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        //设置轮播图的速度
        ViewPagerScroller pagerScroller = new ViewPagerScroller(getActivity());
        // Each page change of the carousel, whether automatic or set in code, animates over 1000
        // ms.
        pagerScroller.setScrollDuration(1000);
        pagerScroller.initViewPagerScroll(mLunBo_pager);

        // Empty lists, not null, so LunBoAdapter.getCount and the grid see zero items until the
        // first response arrives.
        mYouBiGe = new ArrayList<>();
        mShowCase = new ArrayList<>();
        mXiaoBians = new ArrayList<>();

        // Must exist before createPoint, the page touch listener and onDestroyView call start or
        // stop on it.
        mTask = new AutoSwitchTask(); //轮播的图片

        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(android.R.color.holo_orange_light, android.R.color.white,
                android.R.color.holo_blue_light, android.R.color.holo_red_light);

        int width = Tools.getWindowsWidth(getActivity());
        // Carousel height keeps a fixed ratio to screen width; for 1080 px that is (int)(1080 *
        // 0.48356164) = 522.
        int height = (int) (width * 0.48356164f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
        mLunbo_relative.setLayoutParams(params);

        mLunBoAdapter = new LunBoAdapter();
        mLunBo_pager.setPageMargin(10);

        int xbwidth = (int) (Tools.getWindowsWidth(getActivity()) / 3f + 0.5f);
        int xbheight = Tools.getWindowsWidth(getActivity());
        // The arguments are passed as (xbheight, xbwidth), so the container is full screen width
        // and one third of it tall, e.g. 1080 by 360 on a 1080 px screen.
        LinearLayout.LayoutParams xbparams = new LinearLayout.LayoutParams(xbheight,xbwidth);
        // A negative top margin shifts the container up by 7 dp.
        xbparams.topMargin = Tools.dip2px(getActivity(),-7);

        mImg_container.setLayoutParams(xbparams);

        //在返回栏目之前先展示这个默认的Header的样式
        initDefaultView();
        // Flag 0 makes the response arrive in getMessage as what 3.
        request(0);

        mImage1.setOnClickListener(this);
        mImage2.setOnClickListener(this);
        mImage3.setOnClickListener(this);
        mMore_youBiGe.setOnClickListener(this);
    }

    /**
     * 初始化一个默认的HeaderView
     */

    private void initDefaultView() {
        // Twelve dummy items fill four rows of three while the real data loads.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            list.add(i + "");
        }
        View defaultView = LayoutInflater.from(getActivity()).inflate(R.layout.default_headerview,null);
        // This placeholder adapter is discarded when getMessage builds the real one.
        mAdapter = new BaseHeaderAdapter<String>(getActivity(), R.layout.item_img_details, list,defaultView) {
            private int width = Tools.getWindowsWidth(getActivity());
            private int height = (int) (0.5633803f*width);
            private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                //设置图片上下左右都有边距
                params.setMargins(Tools.dip2px(getActivity(),2),Tools.dip2px(getActivity(),2),
                        Tools.dip2px(getActivity(),2),Tools.dip2px(getActivity(),2));
                helper.getImageView(R.id.img);
                helper.getImageView(R.id.iv_item).setScaleType(ImageView.ScaleType.FIT_XY);
                helper.getImageView(R.id.iv_item).setLayoutParams(params);
                // Every placeholder cell shows the same default background instead of a downloaded
                // image.
                helper.getImageView(R.id.iv_item).setImageResource(R.mipmap.default_bg);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        //  如果是Header,那重起span规则就是占有整行，否则都是1
        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.isHeader(position) ? mManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * 动态创建OPinter图标
     *
     * @param size
     */
    private void createPoint(int size) {
        // Cleared first so that repeated responses do not pile up dots.
        mPoint_cointainer.removeAllViews();
        for (int i = 0; i < size; i++) {
            View child = new View(getActivity());
            child.setBackgroundResource(R.drawable.point_normal);
            int width = Tools.dip2px(getActivity(), 7);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            // The first dot starts selected and each later one gets a 10 dp gap on its left.
            if (i != 0) {
                params.leftMargin = Tools.dip2px(getActivity(), 10);
            } else {
                child.setBackgroundResource(R.drawable.point_seleted);
            }
            mPoint_cointainer.addView(child, params);
        }

        // Set again on every call, replacing the previous listener on the pager.
        mLunBo_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int count = mPoint_cointainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = mPoint_cointainer.getChildAt(i);
                    // Exactly one dot, the one whose index equals the new page, shows as selected.
                    view.setBackgroundResource(position == i ? R.drawable.point_seleted : R.drawable.point_normal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // start cancels any pending run before posting, so repeated calls leave one scheduled
        // switch.
        mTask.start();
    }


    @Override
    protected void lazyLoad() {

    }

    /*******************************************请求数据，首次加载以及下拉刷新***********************************************************/
    private void request(int flag) {
        switch (flag) {
            case 0: //首次加载
                // On failure the error listener posts nothing, so whatever the screen showed
                // (placeholder or previous data) stays.
                httpHelper.NetObject(0, "http://api.wallpaper-host.example/w/home.do", null, SelectResult.class, new Response.Listener() {
                    @Override
                    public void onResponse(final Object response) {
                        // The response object goes unchanged into msg.obj; getMessage casts it to
                        // SelectResult.
                        Message msg = handler.obtainMessage();
                        msg.obj = response;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                break;
            case 1: //下拉刷新请求
                // Same request as the first load; only the message code 2 differs.
                httpHelper.NetObject(0, "http://api.wallpaper-host.example/w/home.do", null, SelectResult.class, new Response.Listener() {
                    @Override
                    public void onResponse(final Object response) {
                        Message msg = handler.obtainMessage();
                        msg.obj = response;
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                break;
        }

    }


    /**
     * 空的加载更多，直接结束加载状态
     */
    @Override
    public void onLoad() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setLoading(false);
            }
        }).start();
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is cleared right after the request is queued, not when data comes
        // back; the new data shows later through getMessage case 2.
        request(1);
        mSwipeRefresh.setRefreshing(false);
    }


    @Override
    public void onClick(View v) {
        //跳转，传递ID至子题目
        Intent intent = new Intent(getActivity(), Act_Subject.class);

        // The three pictures send the id of the recommended item at the same index, while the
        // "more" button sends a moreUrl extra instead of an id.
        switch (v.getId()) {
            case R.id.image1:
                intent.putExtra("id", mXiaoBians.get(0).id + "");
                break;
            case R.id.image2:
                intent.putExtra("id", mXiaoBians.get(1).id + "");
                break;
            case R.id.image3:
                intent.putExtra("id", mXiaoBians.get(2).id + "");
                break;

            case R.id.more_youbige:
                intent.putExtra("moreUrl","youBiGe.do");  //查看更多又件哥， 的更多展示
                break;
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.trans_next_in,R.anim.trans_next_out);
    }

    /**
     * 轮播图的适配器
     */
    private class LunBoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mShowCase != null ? mShowCase.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // JazzyViewPager can wrap a page in an OutlineContainer, so the page object is
            // compared against the wrapper's first child.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            final BaseBackResult data = mShowCase.get(position);
            // Uses the rounded-corner options built in initData.
            ImageLoader.getInstance().displayImage(data.url + "@730,353.jpg", iv, options);
            container.addView(iv);
            // Returning true from this listener keeps later events of the gesture coming here; if
            // the pager takes over a swipe, this view gets ACTION_CANCEL, which restarts the
            // rotation.
            iv.setOnTouchListener(new View.OnTouchListener() {
                private float downX;
                private float downY;
                private long downTime;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            downTime = System.currentTimeMillis();
                            // Stops rotation while the finger is down so the page does not change
                            // under it.
                            mTask.stop();
                            break;
                        case MotionEvent.ACTION_UP:
                            float upX = event.getX();
                            float upY = event.getY();
                            // 位移小且按下时间短时视为点击
                            if (Math.abs(upX - downX) < 20 && Math.abs(upY - downY) < 20) {
                                long upTime = System.currentTimeMillis();
                                if (upTime - downTime < 500) {
                                    Intent intent = new Intent(getActivity(), Act_Subject.class);
                                    intent.putExtra("id",mShowCase.get(position).id + "");
                                    intent.putExtra("title",mShowCase.get(position).title);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                                }
                            }
                            // Rotation restarts on every lift, whether or not the gesture counted
                            // as a tap.
                            mTask.start();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mTask.start();
                            break;
                    }
                    return true;
                }
            });
            // Registers the view with the pager so destroyItem can find it again by position.
            mLunBo_pager.setObjectForPosition(iv, position);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is found by position through the pager's registry rather than taken from
            // the object argument.
            container.removeView(mLunBo_pager.findViewFromObject(position));
        }

    }

    /**
     *  轮播图滑动轮播图播放
     */
    class AutoSwitchTask extends Handler implements Runnable {
        /**
         * A Handler that posts itself as its own Runnable, so start, stop and each scheduled
         * switch all go through the same callback.
         */
        public void start() {
            stop();
            postDelayed(this, 2500);
        }

        public void stop() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            int item = mLunBo_pager.getCurrentItem();
            // Wraps from the last page back to the first; with four pages the order is 0, 1, 2, 3,
            // 0.
            if (item == mLunBo_pager.getAdapter().getCount() - 1) {
                item = 0;
            } else {
                item++;
            }
            mLunBo_pager.setCurrentItem(item);
            // Reschedules itself every time, so rotation runs until stop removes the pending
            // callback.
            postDelayed(this, 2500);
        }
    }
}
