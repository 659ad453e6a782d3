/*
 * Hosts two puzzle modes, free and joint, as fragments swapped into one container, with a tab row
 * whose icons and text colours mark the active mode. initData reads the "imagePath" string list,
 * creates both fragments once and shows the free one. Clicking a tab replaces the container with
 * the matching fragment and swaps the highlight. getPathBitmap returns the paths to any caller,
 * and mTv_save is public for access from outside this class.
 */
package com.zenbetia.activity;

import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetia.R;
import com.zenbetia.base.ZenbeTiaActivity;
import com.zenbetia.fragment.puzzle.FreePuzzleFragment;
import com.zenbetia.fragment.puzzle.JointPuzzleFragment;

import java.util.ArrayList;

public class PuzzleActivity extends ZenbeTiaActivity {

    private TextView mTv_back;
    /**
     * Public, unlike the other views, so code outside this class can reach the save button.
     */
    public TextView mTv_save;
    private ImageView mIv_fress, mIv_joint;
    private TextView mTv_free, mTv_joint;
    private LinearLayout mLinear_free, mLinear_joint;
    private RelativeLayout mRelativeLayout;

    private FragmentManager mManager;
    /**
     * A committed transaction cannot be reused, so each switch begins a new one and stores it
     * here.
     */
    private FragmentTransaction mTransaction;
    /**
     * Both fragment instances last as long as the activity. replace re-adds the same object each
     * time, so its fields persist across switches while its view is rebuilt.
     */
    private FreePuzzleFragment mFreePuzzle;
    private JointPuzzleFragment mJointPuzzle;
    private ArrayList<String> mList;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_puzzle;
    }

    @Override
    protected void initView() {
        mRelativeLayout = (RelativeLayout) findViewById(R.id.fm_relativeLayout);
        mTv_back = (TextView) findViewById(R.id.tv_back);
        mTv_save = (TextView) findViewById(R.id.tv_save);
        mLinear_free = (LinearLayout) findViewById(R.id.lineae_free);
        mLinear_joint = (LinearLayout) findViewById(R.id.linear_joint);
        mIv_fress = (ImageView) findViewById(R.id.iv_free);
        mTv_free = (TextView) findViewById(R.id.tv_free);
        mIv_joint = (ImageView) findViewById(R.id.iv_joint);
        mTv_joint = (TextView) findViewById(R.id.tv_joint);

        // Listeners are attached here, before initData, but the tab cases depend on mManager and
        // the fragments that initData creates.
        mTv_back.setOnClickListener(this);
        mLinear_free.setOnClickListener(this);
        mLinear_joint.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        mList = getIntent().getStringArrayListExtra("imagePath");
        mManager = getSupportFragmentManager();
        mTransaction = mManager.beginTransaction();
        mFreePuzzle = new FreePuzzleFragment();
        mJointPuzzle = new JointPuzzleFragment();
        // replace, rather than add, clears whatever the container held before showing the free
        // puzzle.
        mTransaction.replace(R.id.fm_relativeLayout, mFreePuzzle);
        mTransaction.commit();
        // Only the free tab's look is set here; the joint tab keeps its look from the layout until
        // the first switch.
        mIv_fress.setImageResource(R.mipmap.pre_icon_freedom_28x28_2x);
        mTv_free.setTextColor(getResources().getColor(R.color.app_detail_safe_warning));
    }

    @Override
    protected void request() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回键
                finish();
                break;
            case R.id.lineae_free://自由拼图
                mTransaction = mManager.beginTransaction();
                mTransaction.replace(R.id.fm_relativeLayout, mFreePuzzle);
                mTransaction.commit();
                // Each case sets both tabs: the chosen one gets its pre icon and the warning
                // colour, the other gets its nor icon and white text.
                mIv_fress.setImageResource(R.mipmap.pre_icon_freedom_28x28_2x);
                mTv_free.setTextColor(getResources().getColor(R.color.app_detail_safe_warning));
                mIv_joint.setImageResource(R.mipmap.nor_icon_joint_28x28_2x);
                mTv_joint.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.linear_joint://拼接拼图
                mTransaction = mManager.beginTransaction();
                mTransaction.replace(R.id.fm_relativeLayout, mJointPuzzle);
                mTransaction.commit();
                mIv_fress.setImageResource(R.mipmap.nor_icon_freedom_28x28_2x);
                mTv_free.setTextColor(getResources().getColor(R.color.white));
                mIv_joint.setImageResource(R.mipmap.pre_icon_joint_28x28_2x);
                mTv_joint.setTextColor(getResources().getColor(R.color.app_detail_safe_warning));
                break;
        }
    }

    /**
     * 返回地址
     *
     * @return String集合
     */
    public ArrayList<String> getPathBitmap() {
        // Null before initData runs or when the intent had no "imagePath" extra.
        return mList;
    }
}
