/*
 * Opens the wallpaper tab of Act_Main and checks that the featured page, filled from home.do,
 * builds a header with a four-page carousel and ten grid cells behind it. The same test taps the
 * pick, the more link and a grid cell, and reads the intents they start. It then refreshes and
 * waits for a new adapter, lays out a header-less BaseHeaderAdapter on its own, and finally
 * destroys the activity to see the carousel's timer stop.
 */
package com.zenbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smoothframe.adapter.rcyAdp.BaseAdapterHelper;
import com.zenbetia.activity.Act_Main;
import com.zenbetia.activity.Act_ShowPic;
import com.zenbetia.adapter.BaseHeaderAdapter;
import com.zenbetia.fragment.child.BestWallpaper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The featured page of the wallpaper tab, from home.do. */
public class FeaturedTest extends ServerTest {

    @Test
    public void homeFillsCarouselPicksMoreAndGrid() throws Exception {
        // The controller is kept so the activity can be destroyed at the end.
        ActivityController<Act_Main> controller = Robolectric.buildActivity(Act_Main.class).setup();
        final Act_Main main = controller.get();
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
        // 2600 ms of looper time allows one automatic step, so the page moves from 0 to 1.
        idle(2600);
        assertEquals("the carousel switches by itself", 1, carousel.getCurrentItem());

        View pick = header.findViewById(R.id.image1);
        // The pick view must start at its card's left edge and share its parent's width.
        assertEquals("the pick fills its card", 0, pick.getLeft());
        assertEquals(((View) pick.getParent()).getWidth(), pick.getWidth());
        pick.performClick();
        Intent subject = shadowOf(main).getNextStartedActivity();
        assertEquals("203", subject.getStringExtra("id"));
        header.findViewById(R.id.more_youbige).performClick();
        assertEquals("youBiGe.do", shadowOf(main).getNextStartedActivity().getStringExtra("moreUrl"));

        // Position 0 is the header, so grid position 1 is picture 0, and the started Act_ShowPic
        // gets current 0.
        grid.getLayoutManager().findViewByPosition(1).performClick();
        Intent picture = shadowOf(main).getNextStartedActivity();
        assertEquals(Act_ShowPic.class.getName(), picture.getComponent().getClassName());
        assertEquals(0, picture.getIntExtra("current", -1));

        // A refresh is detected by the adapter being replaced, not by a change in count, which
        // stays 11.
        final RecyclerView.Adapter before = grid.getAdapter();
        best.onRefresh();
        waitFor(() -> grid.getAdapter() != before);
        assertEquals(11, grid.getAdapter().getItemCount());

        // The grid's adapter built without a header shows its rows alone.
        RecyclerView plain = new RecyclerView(main);
        plain.setLayoutManager(new LinearLayoutManager(main));
        // The anonymous subclass fills its data in an instance initializer, so the single row
        // exists before the adapter is attached.
        plain.setAdapter(new BaseHeaderAdapter<String>(main, R.layout.item_img_details) {
            { data.add("7"); }

            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.getTextView(R.id.tv_count).setText(item);
            }
        });
        // Measures and lays out at 320×480 by hand, since the view sits in no window and would
        // otherwise create no children.
        plain.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        plain.layout(0, 0, 320, 480);
        assertEquals(1, plain.getChildCount());
        assertEquals("7", ((TextView) plain.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());

        // The same mTask object is both the Handler and the Runnable it posts; after destroy, none
        // of its own callbacks may remain queued.
        Handler carouselTask = ReflectionHelpers.getField(best, "mTask");
        controller.destroy();
        assertFalse("the carousel stops with its page", carouselTask.hasCallbacks((Runnable) carouselTask));
    }
}
