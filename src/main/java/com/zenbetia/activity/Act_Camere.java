/*
 * Previews a picture passed in by file path and lists every image under the "camere" assets folder
 * in a horizontal strip. initData sizes the preview from the screen width and decodes the picture.
 * It then builds a QuickAdapter over the asset names, and each bind records its position so
 * convert can load the matching asset bitmap. The back text closes the screen and the finish text
 * opens the main activity.
 */
package com.zenbetia.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetia.R;
import com.zenbetia.base.ZenbeTiaActivity;
import com.smoothframe.adapter.rcyAdp.BaseAdapterHelper;
import com.smoothframe.adapter.rcyAdp.QuickAdapter;
import com.smoothframe.util.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Description：编辑
 */
public class Act_Camere extends ZenbeTiaActivity{
    private ImageView mShow_img;
    private RecyclerView mRecycler_sticker;
    private ArrayList<String> mListbg;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_careme;
    }

    @Override
    protected void initView() {
        TextView tv_back = (TextView)findViewById(R.id.tv_back);
        TextView tv_finish = (TextView)findViewById(R.id.tv_finish);
        mShow_img = (ImageView) findViewById(R.id.show_img);
        mRecycler_sticker = (RecyclerView)findViewById(R.id.recycler_sticker);
        // The true flag reverses the layout, so the first asset name is drawn at the far end of
        // the strip rather than the start.
        RecyclerView.LayoutManager layout = new LinearLayoutManager(this, LinearLayout.HORIZONTAL,true);
        mRecycler_sticker.setLayoutManager(layout);

        tv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mListbg = new ArrayList<String>();
        //图片路径
        String path = getIntent().getStringExtra("picPath");
        // The screen width sets the preview width. The height is the same width less 45dp and
        // 75dp.
        int wid = Tools.getWindowsWidth(this);
        // Height is the width minus 120dp; if dip2px converts at density 3, a 1080px width gives
        // 1080 - 360 = 720px.
        int he = wid - Tools.dip2px(this, 45 + 75);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wid, he);
        mShow_img.setImageBitmap(BitmapFactory.decodeFile(path));
        mShow_img.setLayoutParams(params);
        AssetManager am = getAssets();
        String list[] =null;
        try {
            // If listing fails the exception is printed and mListbg stays empty, so the strip
            // shows no items.
            list = am.list("camere");
            for (String parentPath : list)
            {
                mListbg.add(parentPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        final int width = Tools.dip2px(this, 75);
        final int height = Tools.dip2px(this, 60);
        QuickAdapter adapter = new QuickAdapter(this, R.layout.item,mListbg) {
            // Position of the item being bound, written by onBindViewHolder before it delegates to
            // super; convert reads it to pick the asset name by index instead of using the item
            // object.
            private int current;
            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {
                ImageView iv = helper.getImageView(R.id.img);
                String name = mListbg.get(current);
                try {
                    // Each bind opens and decodes the asset again; an IOException is printed and
                    // the recycled view keeps whatever bitmap it last showed.
                    InputStream open = getAssets().open("camere/" +name );
                    Bitmap bit = BitmapFactory.decodeStream(open);
                    open.close();
                    new RelativeLayout.LayoutParams(width, height);
                    iv.setImageBitmap(bit);
                    iv.setPadding(0,0, Tools.dip2px(Act_Camere.this,5),0);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onBindViewHolder(BaseAdapterHelper helper, int position) {
                this.current = position;
                super.onBindViewHolder(helper, position);
            }
        };
        mRecycler_sticker.setAdapter(adapter);

    }

    @Override
    protected void request() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            //完成
            case R.id.tv_finish:
                Intent intent = new Intent(this,Act_Main.class);
                startActivity(intent);
                // The main activity is started on top without finishing this screen.
                break;
        }
    }
}
