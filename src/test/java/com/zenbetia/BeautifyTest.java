/*
 * Drives the beautify tab of Act_Main through Robolectric, playing each screen that main starts
 * and handing its result back to main as the system would. The album and puzzle tests first seed
 * MediaStore through the Pictures provider with JPEGs written to the app's files directory; the
 * camera test writes a JPEG where the capture intent asked. answer links each step of a flow: it
 * delivers a result for an intent main started and returns whatever main starts next. Because of
 * this, editAndSave, which ends by sharing, is reused after both the album and the camera. The
 * puzzle flow ends in Act_Camere, and the wallpaper test only checks its grid, one tap and back.
 */
package com.zenbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ns.mutiphotochoser.GalleryActivity;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.addtext.OperateView;
import com.xinlan.imageeditlibrary.editimage.addtext.TextObject;
import com.xinlan.imageeditlibrary.editimage.fragment.AddFontFragment;
import com.xinlan.imageeditlibrary.picchooser.SelectPictureActivity;
import com.zenbetia.activity.Act_Beautiful_Wal;
import com.zenbetia.activity.Act_Camere;
import com.zenbetia.activity.Act_Main;
import com.zenbetia.activity.Act_Share;
import com.zenbetia.activity.PuzzleActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The beautify tab's album, camera, puzzle and wallpaper. */
public class BeautifyTest extends ServerTest {
    /**
     * Set up fresh before each test; answer depends on it, since results are delivered to this
     * instance.
     */
    private Act_Main main;

    @Before
    public void openBeautifyTab() {
        main = Robolectric.setupActivity(Act_Main.class);
    }

    /**
     * Writes a blank 120×80 JPEG at quality 90, creating missing parent folders first, so the file
     * is a real picture; returns its path.
     */
    private static String picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    /** Puts that many pictures in MediaStore and returns their paths. */
    private static List<String> pictures(int count) throws IOException {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            paths.add(picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p" + i + ".jpg")));
        }
        // The provider reads this static list on each query, so it must be set before the provider
        // is registered; a second call replaces the list the next query sees.
        Pictures.paths = paths;
        // Registered under MediaStore's authority, so queries the app sends there reach Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        return paths;
    }

    /** MediaStore's pictures, as the test puts them there. */
    public static class Pictures extends ContentProvider {
        static List<String> paths;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one DATA column with a row per path, whatever projection, selection or order
            // is asked; the other methods change nothing.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Builds the screen from the intent main started and runs it through setup, so its views exist
     * when the caller looks them up.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts what main asked for, and hands its result back to main. */
    private Intent answer(Intent asked, int resultCode, Intent result) {
        // Results land on main, not on the screen that produced them, so main's handler runs as if
        // the child had finished; the returned intent is null if main starts nothing.
        shadowOf(main).receiveResult(asked, resultCode, result);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Edits the picture after a rotation: a text in blue, an empty text that adds nothing; then saves. */
    private Intent editAndSave(Intent edit) {
        // Recreates the editor after setup, so every step below runs on the rebuilt instance.
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, edit).setup().recreate().get();
        idle(100);
        editor.findViewById(R.id.menu_text).performClick();
        idle(100);
        // The text menu is the second page of the bottom gallery; back_to_main later returns it to
        // page 0.
        assertEquals(1, editor.bottomGallery.getCurrentItem());
        editor.findViewById(R.id.color).performClick();
        // The color popup is held in a private field, read by reflection to reach its swatches.
        PopupWindow colors = ReflectionHelpers.getField(fragment(editor, AddFontFragment.class), "menuWindow");
        LinearLayout swatches = (LinearLayout) colors.getContentView().findViewById(R.id.color_list);
        // Swatch index 3 is the one the Color.BLUE assertion below expects.
        swatches.getChildAt(3).performClick();
        colors.getContentView().findViewById(R.id.submit).performClick();
        // Two texts are added in turn; the empty one must leave no item, which is why exactly one
        // is counted afterwards.
        for (String text : new String[]{"你好", ""}) {
            editor.findViewById(R.id.addtext).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) shadowOf(dialog).getView()).setText(text);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
        }
        List<TextObject> texts = new ArrayList<>();
        // Items are gathered from every OperateView child, so the count does not depend on how
        // many such views the font layer holds.
        for (int i = 0; i < editor.mFontView.getChildCount(); i++) {
            if (editor.mFontView.getChildAt(i) instanceof OperateView) {
                texts.addAll(((OperateView) editor.mFontView.getChildAt(i)).getItems());
            }
        }
        assertEquals(1, texts.size());
        assertEquals("你好", texts.get(0).getText());
        assertEquals(Color.BLUE, texts.get(0).getColor());
        editor.findViewById(R.id.back_to_main).performClick();
        idle(100);
        assertEquals(0, editor.bottomGallery.getCurrentItem());

        editor.findViewById(R.id.edit_save).performClick();
        assertTrue(editor.isFinishing());
        // Finishing with RESULT_OK and a save_file_path pointing at a non-empty file is what
        // answer passes on to main.
        Intent saved = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(new File(saved.getStringExtra("save_file_path")).length() > 0);
        // Main turns the saved result into a start of Act_Share whose imgPath equals the saved
        // path.
        Intent share = answer(edit, Activity.RESULT_OK, saved);
        assertEquals(Act_Share.class.getName(), share.getComponent().getClassName());
        assertEquals(saved.getStringExtra("save_file_path"), share.getStringExtra("imgPath"));
        return share;
    }

    @Test
    public void albumPictureIsEditedSavedAndShared() throws Exception {
        List<String> paths = pictures(2);
        main.findViewById(R.id.photo_album).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        SelectPictureActivity picker = start(SelectPictureActivity.class, pick);
        GridView grid = (GridView) picker.findViewById(R.id.picture_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the second picture, so the result must carry paths.get(1).
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(paths.get(1), shadowOf(picker).getResultIntent().getStringExtra("imgPath"));

        Intent edit = answer(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(paths.get(1), edit.getStringExtra("file_path"));
        Intent shareIntent = editAndSave(edit);

        Act_Share share = start(Act_Share.class, shareIntent);
        // Cleared so only the five share taps below are counted.
        ShadowLog.clear();
        int[] platforms = {R.id.linear_weixin, R.id.linear_friend, R.id.linear_qq, R.id.linear_sina, R.id.linear_ems};
        for (int platform : platforms) {
            share.findViewById(platform).performClick();
        }
        // One ShareSDK log per platform tapped, each naming the edited picture, shows every
        // platform got the same image.
        assertEquals(5, ShadowLog.getLogsForTag("ShareSDK").size());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
            assertTrue(item.msg, item.msg.contains("imagePath=" + shareIntent.getStringExtra("imgPath")));
        }
        share.findViewById(R.id.tv_finish).performClick();
        assertEquals(Act_Main.class.getName(), next(share));
    }

    @Test
    public void cameraPictureGoesToTheEditorThenToShare() throws Exception {
        main.findViewById(R.id.photograph).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs here, so the test writes the picture where the capture intent asked for
        // it.
        picture(new File(output.getPath()));

        // The camera's result carries no data, so the editor's file_path can only come from the
        // EXTRA_OUTPUT uri main chose.
        Intent edit = answer(camera, Activity.RESULT_OK, null);
        assertEquals(output.getPath(), edit.getStringExtra("file_path"));
        editAndSave(edit);
    }

    @Test
    public void puzzleTakesUpToFivePicturesJoinsThemAndSaves() throws Exception {
        // Six pictures, one over the limit of five, so the sixth tap is refused with a toast.
        pictures(6);
        main.findViewById(R.id.puzzle).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        GalleryActivity gallery = start(GalleryActivity.class, pick);
        GridView grid = findGrid((ViewGroup) gallery.getWindow().getDecorView());
        for (int i = 0; i < 6; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        assertEquals("最多选择5张图片", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) grid.getParent()).getChildAt(0).performClick();
        // Read after clicking the first sibling of the grid's parent; it holds five paths, the
        // refused sixth left out.
        Intent chosen = shadowOf(gallery).getResultIntent();
        assertEquals(5, chosen.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS").size());

        PuzzleActivity puzzle = start(PuzzleActivity.class, answer(pick, Activity.RESULT_OK, chosen));
        ViewGroup board = (ViewGroup) puzzle.findViewById(R.id.puzzle_board);
        // Free mode puts the five pieces in a FrameLayout, where each is dragged on its own.
        assertEquals(5, board.getChildCount());
        assertTrue(board instanceof android.widget.FrameLayout);
        View first = board.getChildAt(0);
        // A drag from x 10 to x 40 moves the piece by 40 − 10 = 30 px, checked within half a
        // pixel.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        assertEquals(30f, first.getTranslationX(), 0.5f);
        // The active mode's label takes this color: checked for free mode now, for joint mode
        // after the switch, and for free again after switching back.
        int marked = puzzle.getResources().getColor(R.color.app_detail_safe_warning);
        assertEquals(marked, ((TextView) puzzle.findViewById(R.id.tv_free)).getCurrentTextColor());

        puzzle.findViewById(R.id.linear_joint).performClick();
        idle(100);
        // Looked up again because joint mode puts a LinearLayout in the board's place.
        ViewGroup joint = (ViewGroup) puzzle.findViewById(R.id.puzzle_board);
        assertTrue(joint instanceof LinearLayout);
        assertEquals(5, joint.getChildCount());
        assertEquals(marked, ((TextView) puzzle.findViewById(R.id.tv_joint)).getCurrentTextColor());
        assertEquals(R.mipmap.pre_icon_joint_28x28_2x, shadowOf(((ImageView) puzzle.findViewById(R.id.iv_joint)).getDrawable()).getCreatedFromResId());
        puzzle.findViewById(R.id.lineae_free).performClick();
        idle(100);
        assertEquals(marked, ((TextView) puzzle.findViewById(R.id.tv_free)).getCurrentTextColor());

        puzzle.findViewById(R.id.tv_save).performClick();
        // Saving starts Act_Camere with picPath naming a non-empty image file.
        Intent result = shadowOf(puzzle).getNextStartedActivity();
        assertEquals(Act_Camere.class.getName(), result.getComponent().getClassName());
        assertTrue(new File(result.getStringExtra("picPath")).length() > 0);
        // The xxhdpi qualifier applies to the activity started next, and the preview must still be
        // shorter than the screen's height in pixels.
        RuntimeEnvironment.setQualifiers("+xxhdpi");
        Act_Camere camere = start(Act_Camere.class, result);
        ImageView preview = (ImageView) camere.findViewById(R.id.show_img);
        assertNotNull(preview.getDrawable());
        assertTrue("the preview fits the screen", preview.getLayoutParams().height < camere.getResources().getDisplayMetrics().heightPixels);
        // Act_Camere's sticker list is expected to offer three items.
        assertEquals(3, ((RecyclerView) camere.findViewById(R.id.recycler_sticker)).getAdapter().getItemCount());
    }

    /**
     * Depth-first search through the view tree, returning the first GridView in child order, or
     * null when there is none.
     */
    private static GridView findGrid(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof GridView) {
                return (GridView) child;
            }
            GridView inside = child instanceof ViewGroup ? findGrid((ViewGroup) child) : null;
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    @Test
    public void wallpaperShowsTheHotGridAndBackCloses() throws Exception {
        main.findViewById(R.id.wallpaper).performClick();
        Act_Beautiful_Wal wallpapers = start(Act_Beautiful_Wal.class, shadowOf(main).getNextStartedActivity());
        final RecyclerView grid = (RecyclerView) wallpapers.findViewById(R.id.recyclerView);
        // Waits until the hot list has 12 items and at least one child is laid out, since
        // findViewByPosition(0) returns null before layout.
        waitFor(() -> grid.getAdapter().getItemCount() == 12 && grid.getChildCount() > 0);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        // Tapping the first picture starts a screen with type 2.
        assertEquals(2, shadowOf(wallpapers).getNextStartedActivity().getIntExtra("type", 0));
        wallpapers.findViewById(R.id.iv_back_relativeLayout).performClick();
        assertTrue(wallpapers.isFinishing());
    }
}
