package com.zenbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbetia.activity.Act_Main;
import com.zenbetia.activity.Act_ShowPic;
import com.zenbetia.fragment.child.BestWallpaper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 4: the featured page of the wallpaper tab, from home.do. */
public class FeaturedTest extends ServerTest {

    @Test
    public void homeFillsCarouselPicksMoreAndGrid() throws Exception {
        final Act_Main main = Robolectric.setupActivity(Act_Main.class);
        main.findViewById(R.id.tab_wallpaper).performClick();
        idle(100);
        final BestWallpaper best = fragment(main, BestWallpaper.class);
        final View page = best.getView();
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getAdapter().getItemCount() == 11);

        View header = grid.getLayoutManager().findViewByPosition(0);
        LinearLayout dots = (LinearLayout) header.findViewById(R.id.point_container);
        ViewPager carousel = (ViewPager) header.findViewById(R.id.viewpager_lunbo);
        assertEquals(4, dots.getChildCount());
        assertEquals(4, carousel.getAdapter().getCount());
        idle(2600);
        assertEquals("the carousel switches by itself", 1, carousel.getCurrentItem());

        header.findViewById(R.id.image1).performClick();
        Intent subject = shadowOf(main).getNextStartedActivity();
        assertEquals("203", subject.getStringExtra("id"));
        header.findViewById(R.id.more_youbige).performClick();
        assertEquals("youBiGe.do", shadowOf(main).getNextStartedActivity().getStringExtra("moreUrl"));

        grid.getLayoutManager().findViewByPosition(1).performClick();
        Intent picture = shadowOf(main).getNextStartedActivity();
        assertEquals(Act_ShowPic.class.getName(), picture.getComponent().getClassName());
        assertEquals(0, picture.getIntExtra("current", -1));

        final RecyclerView.Adapter before = grid.getAdapter();
        best.onRefresh();
        waitFor(() -> grid.getAdapter() != before);
        assertEquals(11, grid.getAdapter().getItemCount());
    }
}
