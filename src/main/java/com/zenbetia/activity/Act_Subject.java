/*
 * Shows a topic page: a header with the topic image, title and description above a three-column
 * grid of images with counts. initData sizes the header to the window width, reads the "title",
 * "id" and "moreUrl" extras, builds the adapter over mData and calls request(). request() fetches
 * a SubjectResult and posts it to the handler as message 3. getMessage fills the header and
 * appends each list item to mData, notifying the adapter once per insert. Tapping an item opens
 * Act_ShowPic with the tapped position and the whole list.
 */
package com.zenbetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbetia.R;
import com.zenbetia.base.ZenbeTiaActivity;
import com.zenbetia.data.BaseBackResult;
import com.zenbetia.data.SubjectResult;
import com.zenbetia.utils.WallpaperTools;
import com.zenbetia.view.RecyclerViewHeader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.smoothframe.adapter.rcyAdp.BaseAdapterHelper;
import com.smoothframe.adapter.rcyAdp.BaseQuickAdapter;
import com.smoothframe.adapter.rcyAdp.QuickAdapter;
import com.smoothframe.util.Tools;

import java.util.ArrayList;

public class Act_Subject extends ZenbeTiaActivity {

    private String log = "Act_Subject";
    /**
     * A path relative to the /w/ base; when set, request() uses it instead of mId.
     */
    private String mUrl = null;

    /**
     * 专题页
     */
     private ImageView mIv_special;
     private TextView mTv_title;
     private TextView mTv_desc;
     private RecyclerView mRecyclerView;
     private RecyclerViewHeader mRecyclerHeader;
     private ImageView mBack_click;

     /**
      * Shared by the adapter, which renders it, and the item click, which sends it whole to
      * Act_ShowPic; getMessage only appends to it.
      */
     private ArrayList<BaseBackResult> mData;
     private String mTitle;
     private String mId;

     private QuickAdapter mAdapter;
     private RelativeLayout mRelativeLayout;


    @Override
    protected void getMessage(Message msg) {
        switch (msg.what){
            case 3:
                SubjectResult result = (SubjectResult) msg.obj;
                mTv_title.setText(result.body.special.title);
                mTv_desc.setText(result.body.special.about);
                ImageLoader.getInstance().displayImage(result.body.special.url + "@730,353.jpg",
                        mIv_special, WallpaperTools.getOption());
                // One notification per appended item keeps the indexes right. Starting from an
                // empty list with two results, the first add notifies position 0 and the second
                // position 1, as long as the adapter's count follows mData's size.
                for (int a = 0 ; a < result.body.list.size(); a++){
                    mData.add(result.body.list.get(a));
                    mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_subject;
    }

    @Override
    protected void initView() {
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mBack_click = (ImageView) findViewById(R.id.back_click);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerHeader = (RecyclerViewHeader) findViewById(R.id.recycle_header);
        mIv_special = (ImageView) findViewById(R.id.iv_special);
        mTv_desc = (TextView) findViewById(R.id.tv_desc);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.act_sub_relative);
    }

    @Override
    protected void initData() {
        // The header height is this fraction of the window width; on a 1080 px wide screen it is
        // (int)(1080 × 0.48356164) = 522 px.
        float xy = 0.48356164f;

        int width = Tools.getWindowsWidth(this);
        int height = (int) (width * xy);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        mRelativeLayout.setLayoutParams(params);

        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        mId =  intent.getStringExtra("id");
        mUrl = intent.getStringExtra("moreUrl");

        mData = new ArrayList<>();
        // Width, height and params are computed once, when the adapter is created, and the same
        // LayoutParams object is given to every item view.
        mAdapter = new QuickAdapter(this, R.layout.item_img_details,mData) {

            private int width = Tools.getWindowsWidth(Act_Subject.this);
            // Each cell is window-width wide and 0.5633803 of that tall, which is 608 px for a
            // 1080 px window.
            private int height = (int) (width * 0.5633803f);
            private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);

            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {
                ImageView iv = helper.getImageView(R.id.iv_item);
                // FIT_XY stretches each image to the fixed cell size, whatever its aspect ratio.
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(params);

                ImageLoader.getInstance().displayImage(((BaseBackResult)item).url+ "@200,355.jpg",
                        iv,WallpaperTools.getOption());
                // The concatenation turns the count into a String for setText.
                helper.getTextView(R.id.tv_count).setText(""+((BaseBackResult)item).count);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(Act_Subject.this, Act_ShowPic.class);
                // The adapter position equals the index in mData, because items are only ever
                // appended in order.
                intent.putExtra("current",position);
                intent.putExtra("count", 0);
                intent.putExtra("type",0);
                Bundle bundle = new Bundle();
                // ArrayList is Serializable, so the whole list travels in the Bundle; this also
                // requires its BaseBackResult elements to be serializable.
                bundle.putSerializable("data", mData);
                intent.putExtra("bundle",bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
            }
        });
        mTv_title.setText(mTitle);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerHeader.attachTo(mRecyclerView, true);
        mRecyclerView.scrollToPosition(0);
        // Called after the adapter is attached, so mAdapter and mData already exist when the
        // response is handled.
        request();
        initEvent();
    }

    /**
     * 设置点击事件
     */
    private void initEvent() {
        mBack_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
            }
        });
    }

    @Override
    protected void request() {
        String requestUrl;

        // TextUtils.isEmpty treats null and "" alike. With no "moreUrl" extra the path becomes
        // specialDetail/<id>.do, for example specialDetail/7.do for id "7".
        if (!TextUtils.isEmpty(mUrl)) {
             requestUrl = "http://api.wallpaper.example/w/" + mUrl;
        }else{
             requestUrl = "http://api.wallpaper.example/w/specialDetail/"+mId+".do";
        }
        httpHelper.NetObject(Request.Method.GET, requestUrl, null, SubjectResult.class, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a debug log is written, and the header and grid stay empty.
                Log.d(log,"请求出现错误");
            }
        });
    }

    /**
     * 监听手机的返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }

}
