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

/** Job 11: the picture viewer swipes, sets the wallpaper and pages on. */
public class ShowPicTest extends ServerTest {

    @Test
    public void viewerSetsWallpaperAndPagesOnThroughHotList() throws Exception {
        ArrayList<BaseBackResult> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            BaseBackResult item = new BaseBackResult();
            item.id = i;
            item.url = "http://api.picstore.example/img/w" + i;
            list.add(item);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", list);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_ShowPic.class)
                .putExtra("current", 10).putExtra("type", 2).putExtra("count", 0).putExtra("bundle", bundle);
        Act_ShowPic viewer = Robolectric.buildActivity(Act_ShowPic.class, intent).setup().get();
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.showpic_pager);
        assertEquals(10, pager.getCurrentItem());

        viewer.findViewById(R.id.set_wallpaper).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        pager.setCurrentItem(11, false);
        waitFor(() -> pager.getAdapter().getCount() == 24);
        pager.setCurrentItem(12, false);
        assertEquals(12, pager.getCurrentItem());
    }
}
