/*
 * Starts each activity in Robolectric with the extras its callers would pass, and checks that none
 * is finishing after setup and idle(100). Plain screens get an empty intent. Act_Sort and
 * Act_Subject get their ids, Act_ShowPic gets a bundle holding a one-item list, and
 * EditImageActivity gets a small JPEG written to the cache folder plus an output path.
 */
package com.zenbetia;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ns.mutiphotochoser.GalleryActivity;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.picchooser.SelectPictureActivity;
import com.zenbetia.activity.*;
import com.zenbetia.data.BaseBackResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Every activity of the manifest starts, given the extras its callers put. */
public class ActivitiesStartTest extends AppTest {

    private static void start(Class<? extends Activity> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        // setup() takes the activity through create and resume, so onCreate and the screen's first
        // loading have run before the check.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(100);
        assertFalse(screen.getSimpleName(), activity.isFinishing());
    }

    @Test
    public void everyActivityStarts() throws Exception {
        Class<?>[] plain = {Act_Guide.class, Act_Main.class, Act_Suggest.class,
                Act_About_Me.class, Act_App_Set.class, Act_Product_Info.class, Act_Statement_Version.class,
                Act_Beautiful_Wal.class, Act_Camere.class, PuzzleActivity.class, Act_Share.class,
                SelectPictureActivity.class, GalleryActivity.class};
        for (Class<?> screen : plain) {
            start((Class<? extends Activity>) screen, new Intent());
        }
        // Act_Sort takes the category id as a string under "position", the same way
        // SortSortFragment sends it.
        start(Act_Sort.class, new Intent().putExtra("title", "风景").putExtra("position", "1"));
        start(Act_Subject.class, new Intent().putExtra("id", "1"));

        Bundle bundle = new Bundle();
        ArrayList<BaseBackResult> data = new ArrayList<>();
        // Act_ShowPic casts this list to an ArrayList. With no "type" extra, its type is 0 and
        // request returns without any network call, even though item 0 is the last page.
        data.add(new BaseBackResult());
        bundle.putSerializable("data", data);
        start(Act_ShowPic.class, new Intent().putExtra("bundle", bundle));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // A real 40 by 30 JPEG, so the editor gets a file it can decode.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        start(EditImageActivity.class, new Intent().putExtra("file_path", picture.getPath())
                .putExtra("extra_output", picture.getPath() + ".out.jpg"));
    }
}
