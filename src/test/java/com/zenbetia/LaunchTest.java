/*
 * Checks the screens before Act_Main. The splash chooses between the guide and main from the
 * stored guide flag. The guide stores that flag only when it is left for main, by a tap on its
 * last page or a left swipe there. Each test builds fresh activities and reads where they went
 * through next.
 */
package com.zenbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbetia.activity.Act_Guide;
import com.zenbetia.activity.Act_Main;
import com.zenbetia.activity.Act_Splash;
import com.zenbetia.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The splash screen, then the guide on a first run. */
public class LaunchTest extends AppTest {

    @Test
    public void splashOpensGuideOnFirstRunAndMainOnceGuideIsStored() {
        Act_Splash first = Robolectric.setupActivity(Act_Splash.class);
        // 2100 ms of looper time lets the splash's delayed hand-off run, and the splash finishes
        // itself as well.
        idle(2100);
        assertEquals(Act_Guide.class.getName(), next(first));
        assertTrue(first.isFinishing());

        // With the flag stored, a second splash goes straight to main.
        SPUtils.setBoolean(first, "guide", true);
        Act_Splash again = Robolectric.setupActivity(Act_Splash.class);
        idle(2100);
        assertEquals(Act_Main.class.getName(), next(again));
    }

    @Test
    public void guideMovesItsDotAndItsLastPageOpensMain() {
        Act_Guide guide = Robolectric.setupActivity(Act_Guide.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        LinearLayout points = (LinearLayout) guide.findViewById(R.id.gudie_point_container);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, points.getChildCount());

        pager.setCurrentItem(2, false);
        idle(100);
        // The distance between two dot slots is the step the selected dot moves per page: on page
        // 2 its left margin is 2 × space, e.g. 2 × 20 = 40.
        int space = points.getChildAt(1).getLeft() - points.getChildAt(0).getLeft();
        View dot = guide.findViewById(R.id.guide_point_selected);
        assertTrue(space > 0);
        assertEquals(2 * space, ((RelativeLayout.LayoutParams) dot.getLayoutParams()).leftMargin);
        assertEquals(null, next(guide));
        // Reaching the last page alone neither starts main nor stores the flag.
        assertTrue(!SPUtils.getBoolean(guide, "guide", false));

        // Only the last page's picture answers a tap.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(Act_Main.class.getName(), next(guide));
        assertTrue(SPUtils.getBoolean(guide, "guide", false));
    }

    /**
     * A leftward drag from x 300 to x 50 over 40 ms, fed to the activity's own onTouchEvent rather
     * than to the pager.
     */
    private static void swipeLeft(Act_Guide guide) {
        guide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0));
        guide.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
        guide.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 50, 200, 0));
    }

    @Test
    public void aLeftSwipeLeavesTheGuideOnlyFromItsLastPage() {
        Act_Guide guide = Robolectric.setupActivity(Act_Guide.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        swipeLeft(guide);
        // On the first page the swipe must start nothing, even after 500 ms.
        idle(500);
        assertEquals(null, next(guide));

        pager.setCurrentItem(2, false);
        idle(100);
        swipeLeft(guide);
        assertEquals(Act_Main.class.getName(), next(guide));
        assertTrue(SPUtils.getBoolean(guide, "guide", false));
    }
}
