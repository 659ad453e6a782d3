/*
 * Screen with four image buttons, each starting a different flow. Album picks a picture and opens
 * the editor, and camera captures to a file and opens the editor. Both editor paths then go on to
 * the share screen, while puzzle picks up to five photos for PuzzleActivity and wallpaper opens
 * the wallpaper activity. onClick starts each flow with a request code, and onActivityResult
 * continues the chain by that code: 0 album, 1 puzzle, 10 editor, 100 camera. getSampledBitmap and
 * LoadImageTask decode a downsampled bitmap into mainBitmap off the UI thread.
 */
package com.zenbetia.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenbetia.R;
import com.zenbetia.activity.Act_Beautiful_Wal;
import com.zenbetia.activity.Act_Share;
import com.zenbetia.activity.PuzzleActivity;
import com.zenbetia.utils.FileUtils;
import com.ns.mutiphotochoser.GalleryActivity;
import com.smoothframe.base.BaseFragment;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.picchooser.SelectPictureActivity;

import java.io.File;
import java.util.ArrayList;

public class BeautifulFragment extends BaseFragment implements View.OnClickListener {
    private String log = BeautifulFragment.class.getSimpleName();

    private ImageView mPhoto_album;
    private ImageView mPhotograph;
    private ImageView mPuzzle;
    private ImageView mWallpaper;

    /**
     * Set just before the camera starts and read back for request 100, because the camera writes
     * its image to this file rather than returning it in the result intent.
     */
    private String imagePath;
    private Bitmap mainBitmap;
    /**
     * Filled by handleSelectFromAblum from the album result; empty or null means no picture was
     * returned.
     */
    private String path;
    /**
     * Target size for getSampledBitmap, set in initEvent to two-thirds of the screen's dimensions.
     */
    private int imageWidth;
    private int imageHeight;

    @Override
    protected void getMessage(Message message) {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_beautiful;
    }

    @Override
    protected void initView(View view) {
        mPhoto_album = (ImageView) view.findViewById(R.id.photo_album);
        mPhotograph = (ImageView) view.findViewById(R.id.photograph);
        mPuzzle = (ImageView) view.findViewById(R.id.puzzle);
        mWallpaper = (ImageView) view.findViewById(R.id.wallpaper);
    }

    @Override
    protected void initData() {
        // initEvent sets listeners on views that initView looks up, so initView must have run
        // first.
        initEvent();
    }

    private void initEvent() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: a 1080 x 1920 screen gives a target of 720 x 1280.
        imageWidth = (int) (metrics.widthPixels / 1.5);
        imageHeight = (int) (metrics.heightPixels / 1.5);

        mPhoto_album.setOnClickListener(this);
        mPhotograph.setOnClickListener(this);
        mPuzzle.setOnClickListener(this);
        mWallpaper.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.photo_album:

                Intent intent = new Intent(getActivity(),
                        SelectPictureActivity.class);
                startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                break;

            case R.id.photograph:

                // The file sits under Pictures/ in external storage and is named by seconds since
                // the epoch, so two shots in the same second get the same name.
                File outputImage = new File(Environment.getExternalStorageDirectory(), "Pictures/" + System.currentTimeMillis() / 1000 + ".jpg");
                outputImage.exists();
                imagePath = outputImage.getAbsolutePath();
                Intent mIntent = new Intent();
                mIntent.setAction("android.media.action.IMAGE_CAPTURE");
                // The camera saves the full image into this file, which is why the result for
                // request 100 reads imagePath instead of the returned intent.
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputImage));
                mIntent.putExtra("orientation", 0);
                this.startActivityForResult(mIntent, 100);
                getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                break;
            case R.id.puzzle:

                Intent puzzleIntent = new Intent(getActivity(), GalleryActivity.class);
                // Limits the gallery picker to at most 5 photos.
                puzzleIntent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", 5);
                startActivityForResult(puzzleIntent, 1);

                getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                break;
            case R.id.wallpaper:

                Intent wallIntent = new Intent(getActivity(), Act_Beautiful_Wal.class);
                // Started without a request code, so no result comes back here.
                startActivity(wallIntent);

                getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                break;
        }
    }

    /**
     * Only the paths that reach break call super.onActivityResult. The early returns for requests
     * 0 and 1 skip it, and so does the return taken when the album gave no path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:

                if (data != null) {
                    handleSelectFromAblum(data);
                    // A missing imgPath extra leaves path null, which shows a short toast instead
                    // of opening the editor.
                    if (TextUtils.isEmpty(path)) {
                        Toast.makeText(getActivity(), "没有这张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent it = new Intent(getActivity(), EditImageActivity.class);
                    it.putExtra("file_path", path);
                    // The editor writes to a new file named with the current milliseconds, and its
                    // result comes back as request 10.
                    it.putExtra("extra_output", FileUtils.getEmptyFile("edit" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
                    startActivityForResult(it, 10);
                    getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    break;
                }
                // Reached when the album returned no intent, for example after a cancel.
                return;

            case 1:
                if (data != null) {
                    ArrayList<String> imagesPath = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");

                    Intent puzzleIntent = new Intent(getActivity(), PuzzleActivity.class);
                    puzzleIntent.putStringArrayListExtra("imagePath", imagesPath);
                    startActivity(puzzleIntent);
                    getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    break;
                }

                return;

            case 10:
                // Only a successful edit moves on; the saved path from save_file_path is passed to
                // the share screen as imgPath.
                if (resultCode == getActivity().RESULT_OK) {
                    String savePath = data.getStringExtra("save_file_path");
                    Intent shareIntent = new Intent(getActivity(), Act_Share.class);
                    shareIntent.putExtra("imgPath", savePath);
                    startActivity(shareIntent);
                    getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }
                break;

            case 100:
                if (resultCode == getActivity().RESULT_OK) {

                    Intent imageIntent = new Intent(getActivity(), EditImageActivity.class);
                    imageIntent.putExtra("file_path", imagePath);
                    // Input and output are the same file, so the edited image is written over the
                    // captured photo.
                    imageIntent.putExtra("extra_output", imagePath);
                    startActivityForResult(imageIntent, 10);
                    getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }

                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleSelectFromAblum(Intent data) {
        if (data != null) {

            // Reads the picker's imgPath extra; a missing extra sets path to null.
            String filepath = data.getStringExtra("imgPath");
            path = filepath;

        }
    }


    /**
     * Decodes twice. The first pass reads only the image bounds, and the second decodes pixels
     * using a sample size taken from the ratio of the shorter side to its target.
     */
    public static Bitmap getSampledBitmap(String filePath,
                                          int reqWidth, int reqHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // An image within both targets keeps a sample size of 1 and is decoded at full size.
        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                // Example: a 4000 x 3000 image with target 720 x 1280 gives 3000 / 1280 ≈ 2.34,
                // plus 0.5 is 2.84, and the floor is 2.
                inSampleSize = (int) Math.floor(((float) height / (float) reqHeight) + 0.5f);
            } else {
                // Example: a 3000 x 4000 image with target 720 x 1280 gives 3000 / 720 ≈ 4.17,
                // plus 0.5 is 4.67, and the floor is 4.
                inSampleSize = (int) Math.floor(((float) width / (float) reqWidth) + 0.5f);
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Decodes the path in params[0] at the fragment's target size on a background thread, then
     * stores the result in mainBitmap on the UI thread.
     */
    private final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return getSampledBitmap(params[0], imageWidth, imageHeight);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // The previous bitmap is recycled before being replaced, so only one decoded bitmap is
            // held. Any view still showing the old bitmap must stop using it first.
            if (mainBitmap != null) {
                mainBitmap.recycle();
                mainBitmap = null;
                System.gc();
            }
            mainBitmap = result;
        }
    }

}
