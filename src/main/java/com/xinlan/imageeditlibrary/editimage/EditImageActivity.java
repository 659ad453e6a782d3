/*
 * Loads the picture named by "file_path" and sets up a two-page bottom ViewPager (a new
 * MainMenuFragment, then one AddFontFragment given the bitmap) and a banner flipper. Saving draws
 * every OperateView's texts onto a copy of the bitmap. The menu page switches mode, gallery page
 * and banner together; back simply finishes.
 */
package com.xinlan.imageeditlibrary.editimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.addtext.AddFontView;
import com.xinlan.imageeditlibrary.editimage.addtext.OperateView;
import com.xinlan.imageeditlibrary.editimage.fragment.AddFontFragment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Edits the picture of "file_path": the menu (page 0 of the bottom gallery) leads to the text
 * mode (page 1). Save writes the picture with its texts to "extra_output" and returns that path
 * as "save_file_path".
 */
public class EditImageActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int MODE_NONE = 0;
    public static final int MODE_TEXT = 1;

    public Bitmap mainBitmap;
    public AddFontView mFontView;
    /**
     * Set to MODE_TEXT by the menu page; nothing here resets it.
     */
    public int mode = MODE_NONE;
    public ViewPager bottomGallery;
    public ViewFlipper bannerFlipper;
    private String saveFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages get the picture and this activity from newInstance and setAddBitmap, so after
        // a restart they are made anew rather than restored without them.
        super.onCreate(null);
        setContentView(R.layout.act_image_edit);
        saveFilePath = getIntent().getStringExtra("extra_output");
        // decodeFile gives null for a missing or undecodable file, which ends the activity at
        // once.
        mainBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("file_path"));
        if (mainBitmap == null) {
            Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
            finish();
            // Returning keeps the rest of setup, which assumes a bitmap, from running.
            return;
        }
        mFontView = (AddFontView) findViewById(R.id.font_view);
        bannerFlipper = (ViewFlipper) findViewById(R.id.banner_flipper);
        bottomGallery = (ViewPager) findViewById(R.id.bottom_gallery);
        findViewById(R.id.edit_back).setOnClickListener(this);
        findViewById(R.id.edit_save).setOnClickListener(this);
        // Made once and handed out for page 1, so the instance given the bitmap is the one shown.
        // FragmentPagerAdapter asks getItem only when the manager has no fragment for a position.
        final AddFontFragment addFontFragment = AddFontFragment.newInstance(this);
        addFontFragment.setAddBitmap(mainBitmap);
        bottomGallery.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MainMenuFragment() : addFontFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_save) {
            saveImage();
        } else {
            // Any other clicked view, here edit_back, closes the activity without setting a
            // result.
            finish();
        }
    }

    private void saveImage() {
        // A mutable ARGB_8888 copy, so the Canvas can draw on it while mainBitmap stays unchanged.
        Bitmap result = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < mFontView.getChildCount(); i++) {
            // Only OperateView children draw. Their texts are kept in picture pixels, so they land
            // on the copy unscaled.
            if (mFontView.getChildAt(i) instanceof OperateView) {
                ((OperateView) mFontView.getChildAt(i)).drawTexts(canvas);
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(saveFilePath);
            // Written as JPEG at quality 90, so any transparency is lost.
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            // On failure the activity stays open so that saving can be retried.
            return;
        }
        // The caller gets back the path it passed as extra_output.
        setResult(RESULT_OK, new Intent().putExtra("save_file_path", saveFilePath));
        finish();
    }

    /** The menu page: its text button opens the text mode. */
    public static class MainMenuFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.edit_menu, container, false);
            view.findViewById(R.id.menu_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu page is only created by EditImageActivity, so the cast holds.
                    EditImageActivity activity = (EditImageActivity) getActivity();
                    activity.mode = MODE_TEXT;
                    activity.bottomGallery.setCurrentItem(1);
                    // Gallery page and banner move together: page 1 is the text page, and showNext
                    // advances the banner by one view.
                    activity.bannerFlipper.showNext();
                }
            });
            return view;
        }
    }
}
