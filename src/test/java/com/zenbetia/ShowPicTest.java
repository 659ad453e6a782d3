/*
 * Opens the picture viewer with an intent carrying twelve pictures, as the hot list sends them,
 * then sets one as wallpaper and moves to the last page so the viewer fetches the next page of the
 * hot list from the stub server.
 */
package com.zenbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zenbetia.activity.Act_ShowPic;
import com.zenbetia.data.BaseBackResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The picture viewer swipes, sets the wallpaper and pages on. */
public class ShowPicTest extends ServerTest {

    /** The viewer on the hot list's first page, opened on its picture "current". */
    private static Act_ShowPic open(int current) {
        ArrayList<BaseBackResult> list = new ArrayList<>();
        // Ids run 1 to 12, each with its own url; the viewer reads this list from the "data" entry
        // of the "bundle" extra.
        for (int i = 1; i <= 12; i++) {
            BaseBackResult item = new BaseBackResult();
            item.id = i;
            item.url = "http://api.picstore.example/img/w" + i;
            list.add(item);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", list);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_ShowPic.class)
                .putExtra("current", current).putExtra("type", 2).putExtra("count", 0).putExtra("bundle", bundle);
        return Robolectric.buildActivity(Act_ShowPic.class, intent).setup().get();
    }

    @Test
    public void viewerSetsWallpaperAndPagesOnThroughHotList() throws Exception {
        Act_ShowPic viewer = open(10);
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.showpic_pager);
        assertEquals(10, pager.getCurrentItem());

        viewer.findViewById(R.id.set_wallpaper).performClick();
        // Setting the wallpaper ends with a toast, so the test waits for any toast before checking
        // its text and the system bitmap held by the shadow WallpaperManager.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        pager.setCurrentItem(11, false);
        // Reaching index 11, the last of twelve, makes the viewer load the next twelve, so the
        // adapter holds 24 and index 12 then exists.
        waitFor(() -> pager.getAdapter().getCount() == 24);
        pager.setCurrentItem(12, false);
        assertEquals(12, pager.getCurrentItem());

        // Opening directly on the last picture must load the next page too, not only a swipe onto
        // it.
        final ViewPager openedOnTheLast = (ViewPager) open(11).findViewById(R.id.showpic_pager);
        waitFor(() -> openedOnTheLast.getAdapter().getCount() == 24);
    }
}
