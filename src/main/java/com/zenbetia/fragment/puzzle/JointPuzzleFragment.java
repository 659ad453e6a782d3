/*
 * Adds the pictures picked in PuzzleActivity in order to the board's LinearLayout, each filling
 * the board's width with its height following its own proportions. The host's save text is wired
 * to FreePuzzleFragment.save with this board, which turns the board into a JPEG and opens
 * Act_Camere on it.
 */
package com.zenbetia.fragment.puzzle;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.smoothframe.base.BaseFragment;
import com.smoothframe.util.Tools;
import com.zenbetia.R;
import com.zenbetia.activity.PuzzleActivity;
import com.zenbetia.fragment.BeautifulFragment;

import java.util.List;

/**
 * 拼接拼图: the chosen pictures joined end to end, top to bottom, at the board's width.
 */
public class JointPuzzleFragment extends BaseFragment {
    private LinearLayout mBoard;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_joint_puzzle;
    }

    @Override
    protected void initView(View view) {
        mBoard = (LinearLayout) view.findViewById(R.id.puzzle_board);
    }

    @Override
    protected void initData() {
        List<String> paths = ((PuzzleActivity) getActivity()).getPathBitmap();
        int width = Tools.getWindowsWidth(getActivity());
        for (int i = 0; paths != null && i < paths.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            // With adjustViewBounds and a wrap_content height, each view's height follows the
            // picture's ratio at full width, so the picture is neither cropped nor stretched.
            iv.setAdjustViewBounds(true);
            iv.setImageBitmap(BeautifulFragment.getSampledBitmap(paths.get(i), width, width));
            mBoard.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        ((PuzzleActivity) getActivity()).mTv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces any save handler set earlier on the host's shared button.
                FreePuzzleFragment.save(getActivity(), mBoard);
            }
        });
    }
}
