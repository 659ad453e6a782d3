/*
 * Shows a tabbed pager of sort pages for the category whose id arrives in the "position" extra,
 * under the title from the "title" extra. initData reads both extras, starts request() and builds
 * the adapter. The success listener posts the response to the handler as message 3. getMessage
 * then chooses two or three tab titles, depending on whether the result has any cats, and only
 * then attaches the adapter and the tab strip. The adapter takes its page count and labels from
 * the shared title array, and each page fragment comes from SortFragmentFactory by position.
 */
package com.zenbetia.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbetia.R;
import com.zenbetia.base.ZenbeTiaActivity;
import com.zenbetia.base.SortBaseFragment;
import com.zenbetia.data.SortBackResult;
import com.zenbetia.factory.SortFragmentFactory;
import com.zenbetia.view.tab.PagerSlidingTabStripExtends;

public class Act_Sort extends ZenbeTiaActivity {

    String log = "Act_Sort";
    /**
     * 排序页
     */
    private TextView mTv_title;//action栏标题

    private PagerSlidingTabStripExtends  mPagerTab;
    private ImageView mIv_back;//返回按钮
    private ViewPager mSort_pager;//滑动页框
    private SortFragmentPagerAdapter mAdapter;//适配器
    /**
     * Default labels; getMessage replaces this array before the pager is attached, so the count
     * the adapter reports is the one chosen there.
     */
    private String[] title = {"最热","最新","分类"};//tab标题
    private String mCurrentId;//获取当前ID

    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            // Matches the what value set in request()'s success listener.
            case 3:
                SortBackResult result = (SortBackResult) msg.obj;
                // With zero cats the array has two entries, so getCount returns 2 and the factory
                // is asked only for pages 0 and 1.
                if (result.body.cats.size()>0 ) {
                    title = new String[]{"最热", "最新","分类"};
                }else{
                    title = new String[]{"最热","最新"};
                }
                // Relies on mAdapter, which initData creates right after calling request(); the
                // pager has no adapter until a response arrives.
                mSort_pager.setAdapter(mAdapter);
                mPagerTab.setViewPager(mSort_pager);

                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_sort;
    }

    @Override
    protected void initView() {

        mTv_title = (TextView) findViewById(R.id.tv_title);
        mPagerTab = (PagerSlidingTabStripExtends) findViewById(R.id.sort_pagersliding);
        mIv_back = (ImageView) findViewById(R.id.act_sort_back);
        mSort_pager = (ViewPager) findViewById(R.id.sort_viewpager);



    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        mCurrentId = intent.getStringExtra("position");
        request();
        Log.d(log,mCurrentId);
        mTv_title.setText(title);
        // Built after request() is issued, but it must exist before getMessage handles the
        // response.
        mAdapter = new SortFragmentPagerAdapter(getSupportFragmentManager());
        initEvent();
    }

    private void initEvent() {
        mIv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_sort_back:
                finish();
                overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
                break;
        }
    }

    /**
     * 请求网络数据
     */
    @Override
    protected void request() {
        // The category id is part of the path, so with mCurrentId "12" the path ends in
        // showCatSub/12/0/0.do.
        String refushUrl = "http://api.wallpaper.example/w/showCatSub/" + mCurrentId + "/0/0.do";
        httpHelper.NetObject(Request.Method.GET, refushUrl, null, SortBackResult.class, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Message msg = handler.obtainMessage();
                msg.what=3;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            // On failure nothing is posted, so the pager keeps no adapter and shows no tabs.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 获取当前ID
     * @return 当前ID
     */
    public String  getCurrentId(){
        // Null before initData runs or when the intent has no "position" extra.
        return mCurrentId;
    }

    @Override
    protected void onDestroy() {
        mSort_pager.removeAllViews();
        finish();
        super.onDestroy();
    }

    /**
     * 监听手机返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }

    /**
     * 设置适配器
     */
    class SortFragmentPagerAdapter extends FragmentPagerAdapter {

        public SortFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new factory is made on each call. FragmentPagerAdapter keeps the fragments it has
            // added, so getItem runs when a page is first needed, not on every swipe.
            SortFragmentFactory manager = new SortFragmentFactory();
            SortBaseFragment fragment = manager.getFragment(position);
            return fragment;
        }

        @Override
        public int getCount() {
            return title != null ? title.length : 0;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

    }
}
