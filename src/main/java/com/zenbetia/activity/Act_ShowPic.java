/*
 * Shows a list of wallpapers full screen, one per page, and sets the shown one as the device
 * wallpaper. initData reads the list and the paging state from the intent. Whenever the last page
 * is reached, request fetches the next page for the list's type, and the answer comes back through
 * the base class's handler to getMessage, which appends it and refreshes PicAdapter. mLoading is
 * shared by request, its error listener and getMessage, so only one page load runs at a time;
 * mCount advances only when a page brings items.
 */
package com.zenbetia.activity;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenbetia.R;
import com.zenbetia.base.ZenbeTiaActivity;
import com.zenbetia.data.BaseBackResult;
import com.zenbetia.data.HotResult;
import com.zenbetia.data.SortBackResult;
import com.zenbetia.utils.WallpaperTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸大图: swipes through the list it is given from "current" and sets the shown picture as the
 * wallpaper. For the paged lists (type 1 newest, 2 hot, 3 and 4 a category by count and by date)
 * the last page loads the list's next page, from "count" + 1.
 */
public class Act_ShowPic extends ZenbeTiaActivity {

    private ViewPager mPager;
    private ArrayList<BaseBackResult> mData;
    /**
     * Which list the pictures come from. request knows only 1 to 4 and makes no request for any
     * other value, the intent's default 0 included.
     */
    private int mType;
    /**
     * Number of the last page already loaded; the next request asks for mCount + 1.
     */
    private int mCount;
    private String mId;
    /**
     * True from the start of a page request until its answer or its error arrives.
     */
    private boolean mLoading;
    /**
     * Suffix added to each picture address, built from the screen size in initData.
     */
    private String mSize;

    @Override
    protected void getMessage(Message msg) {
        mLoading = false;
        // A category answer carries its pictures in body.list and the other lists carry them in
        // body; any answer that is not a SortBackResult is taken as a HotResult.
        List<BaseBackResult> more = msg.obj instanceof SortBackResult
                ? ((SortBackResult) msg.obj).body.list : ((HotResult) msg.obj).body;
        // An empty or missing page leaves mCount as it is, so reaching the last page again asks
        // for the same page.
        if (more != null && more.size() > 0) {
            mCount++;
            mData.addAll(more);
            mPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_showpic;
    }

    @Override
    protected void initView() {
        mPager = (ViewPager) findViewById(R.id.showpic_pager);
        findViewById(R.id.showpic_back).setOnClickListener(this);
        findViewById(R.id.set_wallpaper).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mData = (ArrayList<BaseBackResult>) getIntent().getBundleExtra("bundle").getSerializable("data");
        mType = getIntent().getIntExtra("type", 0);
        mCount = getIntent().getIntExtra("count", 0);
        mId = getIntent().getStringExtra("id");
        // For example, a 1080 by 1920 screen gives "@1080,1920.jpg".
        mSize = "@" + getResources().getDisplayMetrics().widthPixels + "," + getResources().getDisplayMetrics().heightPixels + ".jpg";
        mPager.setAdapter(new PicAdapter());
        // The listener is added after this line, so this jump does not fire onPageSelected; the
        // check below covers opening on the last picture.
        mPager.setCurrentItem(getIntent().getIntExtra("current", 0));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == mData.size() - 1) {
                    request();
                }
            }
        });
        // With an empty list, size() - 1 is -1 and never matches, so nothing is fetched.
        if (mPager.getCurrentItem() == mData.size() - 1) {
            request();
        }
    }

    @Override
    protected void request() {
        String url;
        Class clazz = HotResult.class;
        switch (mType) {
            case 1:
                // With mCount 2 this asks for page 3, and getMessage raises mCount to 3 only if
                // that page has items.
                url = "http://api.picstore.example/w/newest/" + (mCount + 1) + ".do";
                break;
            case 2:
                url = "http://api.picstore.example/w/pop/" + (mCount + 1) + ".do";
                break;
            case 3:
            case 4:
                // Type 3 puts 0 and type 4 puts 1 in this place of the path, for the same category
                // mId.
                url = "http://api.wallpaper.example/w/showCatSub/" + mId + "/" + (mType - 3) + "/" + (mCount + 1) + ".do";
                clazz = SortBackResult.class;
                break;
            default:
                return;
        }
        // Checked after the type, so an unknown type never sets the flag.
        if (mLoading) {
            return;
        }
        mLoading = true;
        httpHelper.NetObject(Request.Method.GET, url, null, clazz, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The answer goes through the handler to getMessage on the main thread, and the
                // base class drops it once the screen is destroyed.
                handler.sendMessage(handler.obtainMessage(0, response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Clearing the flag lets the next arrival on the last page try again.
                mLoading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showpic_back:
                finish();
                // Called after finish so that the back animation plays.
                overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
                break;
            case R.id.set_wallpaper:
                // Same address as the pager shows, so the wallpaper uses the screen-sized picture.
                String url = mData.get(mPager.getCurrentItem()).url + mSize;
                ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            // setBitmap can throw IOException, which becomes the failure toast.
                            WallpaperManager.getInstance(Act_ShowPic.this).setBitmap(loadedImage);
                            showToast("壁纸设置成功");
                        } catch (IOException e) {
                            showToast("壁纸设置失败");
                        }
                    }
                });
                break;
        }
    }

    class PicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Read live from mData, so notifyDataSetChanged after getMessage's addAll adds the new
            // pages.
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // finds it.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(Act_ShowPic.this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(mData.get(position).url + mSize, iv, WallpaperTools.getOption());
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are built again in instantiateItem when needed, so the view is just dropped.
            container.removeView((View) object);
        }
    }
}
