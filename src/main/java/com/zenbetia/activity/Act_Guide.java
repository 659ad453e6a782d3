/*
 * Runs a three-page image walkthrough in a JazzyViewPager with a tablet transition, a row of grey
 * dots, and a selected dot that slides with the scroll. initView sets up the gesture detector, the
 * pager and a one-shot layout listener that measures dot spacing. initData builds one ImageView
 * and one dot per image resource, then attaches the adapter, the touch forwarding and the page
 * listener. The user leaves either by a leftward fling on the last page or by tapping the last
 * image. Both paths start Act_Main, finish this screen and store true under "guide" through
 * SPUtils.
 */
package com.zenbetia.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbetia.R;
import com.zenbetia.base.ZenbeTiaActivity;
import com.zenbetia.utils.SPUtils;
import com.smoothframe.util.Tools;
import com.smoothframe.view.viewpage.JazzyViewPager;
import com.smoothframe.view.viewpage.OutlineContainer;

import java.util.ArrayList;

/**
 * 引导页
 */
public class Act_Guide extends ZenbeTiaActivity implements ViewPager.OnPageChangeListener {
    private JazzyViewPager mPager;
    private int[] mImgRes = new int[]{R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3};
    private ArrayList<ImageView> mImgDatas;
    private GuidePagerAdapter mAdapter;
    private LinearLayout mPointContainer;
    private View mSeletedPoint;
    private int mPointSpace;
    private GestureDetector mGestureDetector;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_guide;
    }

    @Override
    protected void initView() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // 滑动距离不能超过100
                if (Math.abs(e1.getRawY() - e2.getRawY()) > 100) {
                    return true;
                }
                // 在最后一页向左趋势滑动，启动主页面
                if (e1.getRawX() - e2.getRawX() > 100) {
                    if (mPager.getCurrentItem() == mAdapter.getCount() - 1) {
                        Intent intent = new Intent(Act_Guide.this, Act_Main.class);
                        startActivity(intent);
                        finish();
                        //初始化数值
                        SPUtils.setBoolean(Act_Guide.this, "guide", true);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        return true;
                    }
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

        mPager = (JazzyViewPager) findViewById(R.id.guide_pager);
        /**
         * ZoomOut:全部由大到小铺开滑动
         * CubeIn:跟ZoomOut有点像，不过从0.5开始铺动，而且没有旋转角度
         * Tablet:有负15度的旋转角度
         * RotateUp:是往上滑动，左右移动有个旋转角度
         * Standard:默认的
         */
        mPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        mPager.setPageMargin(Tools.dip2px(this, 10));//设置间距

        mPointContainer = (LinearLayout) findViewById(R.id.gudie_point_container);
        mSeletedPoint = findViewById(R.id.guide_point_selected);
        mSeletedPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //计算两个小灰点的距离
                mPointSpace = mPointContainer.getChildAt(1).getLeft() - mPointContainer.getChildAt(0).getLeft();
                mSeletedPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void initData() {
        mImgDatas = new ArrayList<>();
        /*
            1.拿到图片的id资源：
                1.将他加到viewpager
        */
        for (int i = 0; i < mImgRes.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(mImgRes[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            mImgDatas.add(iv);
            /*
            2.添加小灰点
            1.通过代码的形式来添加
                2.一个效果，是红点在内存走，在重绘灰点，这样子才有移动的效果
            */
            View view = new View(this);
            view.setBackgroundResource(R.drawable.point_normal);//设置xml或者图片作为背景
            //指定view的宽高
            int space = Tools.dip2px(this, 10);
            // Each dot is a 10dp square and every dot after the first gets a 10dp left margin, so
            // neighbours sit 20dp apart, the distance later measured into mPointSpace.
            LinearLayout.LayoutParams params
                    = new LinearLayout.LayoutParams(space, space);
            //设置间距
            if (i != 0) {
                params.leftMargin = Tools.dip2px(this, 10);
            }
            mPointContainer.addView(view, params);
        }

        //3.实例化viewpager的适配器
        mAdapter = new GuidePagerAdapter();
        mPager.setAdapter(mAdapter);
        //不希望viewpager全部滑完后才启动主页面，所通过手势来判断，因为触摸和滑动都会触发gesturedetector
        //设置触摸事件来分析手势
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        mPager.setOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //只要处理移动的红点就行了
        float mLeftMargin = 0.5f;//四舍五入
        // Adding 0.5 before the int cast rounds the partial offset. With mPointSpace 60, position
        // 1 and offset 0.5, left is 30 and the margin becomes 30 + 60 = 90px, halfway between the
        // second and third dots.
        int left = (int) (mPointSpace * positionOffset + mLeftMargin);
        RelativeLayout.LayoutParams params
                = (RelativeLayout.LayoutParams) mSeletedPoint.getLayoutParams();
        //移动距离
        params.leftMargin = left + (mPointSpace * position);
        mSeletedPoint.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        //我们在最后一个position时，给image设置点击事件
        if (position == mImgRes.length - 1) {
            mImgDatas.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Act_Guide.this, Act_Main.class);
                    startActivity(intent);
                    finish();
                    //初始化数值
                    SPUtils.setBoolean(Act_Guide.this, "guide", true);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void request() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity also go through the detector before the normal activity
        // handling.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Serves the prebuilt ImageViews in mImgDatas; when the pager wraps a page in an
     * OutlineContainer, isViewFromObject looks through the wrapper.
     */
    class GuidePagerAdapter extends PagerAdapter {
        //5.完成条目个数和ispage方法
        @Override
        public int getCount() {
            // Returns zero until initData has filled the list, so an adapter queried earlier
            // reports no pages.
            return mImgDatas != null ? mImgDatas.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            if (view instanceof OutlineContainer) {//OutlineContainer这个类就是container
                // When the page is wrapped, the object returned by instantiateItem is the
                // container's first child, not the container itself.
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //6.如何创建view的对象，将viewpager和view关联起来
            //先获取view，再添加到容器中
            ImageView iv = mImgDatas.get(position);
            container.addView(iv);
            //告诉viewpager当前位置的iv关联对象
            mPager.setObjectForPosition(iv, position);//一种换页的特效，所以必须等这个被调用
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes whatever view the pager has recorded for this position instead of the passed
            // object.
            container.removeView(mPager.findViewFromObject(position));
        }
    }

}
