package com.zenbetia.fragment.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.smoothframe.base.BaseFragment;
import com.smoothframe.util.Tools;
import com.zenbetia.R;
import com.zenbetia.activity.Act_Camere;
import com.zenbetia.activity.PuzzleActivity;
import com.zenbetia.fragment.BeautifulFragment;
import com.zenbetia.utils.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 自由拼图: the chosen pictures lie freely on a board, each dragged by touch.
 */
public class FreePuzzleFragment extends BaseFragment {
    private ViewGroup mBoard;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_free_puzzle;
    }

    @Override
    protected void initView(View view) {
        mBoard = (FrameLayout) view.findViewById(R.id.puzzle_board);
    }

    @Override
    protected void initData() {
        List<String> paths = ((PuzzleActivity) getActivity()).getPathBitmap();
        // Both the decode size and the view size: half the window width, for example 540 px on a
        // 1080 px screen.
        int size = Tools.getWindowsWidth(getActivity()) / 2;
        int step = Tools.dip2px(getActivity(), 30);
        // A null path list adds no pictures.
        for (int i = 0; paths != null && i < paths.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setImageBitmap(BeautifulFragment.getSampledBitmap(paths.get(i), size, size));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            // Picture i starts i steps from the top left corner; the third (i = 2) starts 60dp in
            // both directions, so each picture stays partly visible under the next.
            params.leftMargin = step * i;
            params.topMargin = step * i;
            // Each picture gets its own listener, because the listener keeps the last touch point.
            iv.setOnTouchListener(new DragListener());
            mBoard.addView(iv, params);
        }
        ((PuzzleActivity) getActivity()).mTv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickListener replaces any handler set earlier on the host's shared button,
                // so whichever of this fragment and JointPuzzleFragment ran initData last decides
                // which board is saved.
                save(getActivity(), mBoard);
            }
        });
    }

    /**
     * Draws the board into a picture file and opens Act_Camere with it as "picPath".
     */
    static void save(Activity activity, View board) {
        // The bitmap takes the board's current size, so the board must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        // draw paints the children with their drag translations, so the file matches what is on
        // screen.
        board.draw(new Canvas(bitmap));
        // The millisecond time keeps the name of each save apart.
        String path = FileUtils.getEmptyFile("puzzle" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write opens nothing.
            return;
        }
        Intent intent = new Intent(activity, Act_Camere.class);
        intent.putExtra("picPath", path);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
    }

    /** Moves the touched picture with the finger and brings it to the front. */
    private static class DragListener implements View.OnTouchListener {
        /**
         * Raw screen position of the previous event, used as the starting point of the next move.
         */
        private float mLastX, mLastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Bringing it to the front makes the dragged picture draw over the others and
                    // get later touches where they overlap.
                    v.bringToFront();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Adds how far the finger moved since the last event. Raw screen coordinates
                    // are used because the view itself moves, which would shift any coordinates
                    // measured against it.
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - mLastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - mLastY);
                    break;
            }
            // Stored on every action, so a DOWN resets the start point and the first MOVE moves by
            // the distance from it.
            mLastX = event.getRawX();
            mLastY = event.getRawY();
            // Returning true keeps the following MOVE events coming to this view.
            return true;
        }
    }
}
