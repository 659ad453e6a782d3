/*
 * Opens the main activity's wallpaper tab, turns its pager to the hot, newest, subject or category
 * page, and works that page's grid against the stub server. Tests tap cells to see which screen
 * starts and with what extras, load more, refresh, and recreate the activity. open stores the
 * activity in main and tap reads the started intent from it, so tap works only after open.
 */
package com.zenbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.zenbetia.activity.Act_Main;
import com.zenbetia.activity.Act_Sort;
import com.zenbetia.activity.Act_Subject;
import com.zenbetia.data.BaseBackResult;
import com.zenbetia.fragment.WallpapersFragment;
import com.zenbetia.fragment.child.HotFragment;
import com.zenbetia.fragment.child.NewFaragment;
import com.zenbetia.fragment.child.SortFragment;
import com.zenbetia.fragment.child.SubjectFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The hot, newest, subject and category pages of the wallpaper tab. */
public class WallpaperPagesTest extends ServerTest {
    private Act_Main main;

    /** The tab's page, its first answer shown. */
    private RecyclerView open(int page, Class<? extends Fragment> type, final int items) throws Exception {
        main = Robolectric.setupActivity(Act_Main.class);
        main.findViewById(R.id.tab_wallpaper).performClick();
        // Each idle lets the tab's fragment, and then the chosen page's fragment, be created
        // before the next step looks for it.
        idle(100);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(page, false);
        idle(100);
        final RecyclerView grid = (RecyclerView) fragment(main, type).getView().findViewById(R.id.recyclerView);
        // Laid-out children are awaited too, so tapped positions have views.
        waitFor(() -> grid.getAdapter().getItemCount() == items && grid.getChildCount() > 0);
        return grid;
    }

    private Intent tap(RecyclerView grid, int position) {
        grid.getLayoutManager().findViewByPosition(position).performClick();
        // The intent is taken off the activity's queue of started intents.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void hotPagesOnByCountAsksAgainForAFailedPageAndToastsAShortPage() throws Exception {
        // Hot is page 1 with twelve pictures; its cells open the viewer as type 2 with the list
        // sorted by count, highest first.
        final RecyclerView grid = open(1, HotFragment.class, 12);
        Intent picture = tap(grid, 0);
        assertEquals(2, picture.getIntExtra("type", 0));
        ArrayList<BaseBackResult> list = (ArrayList<BaseBackResult>) picture.getBundleExtra("bundle").getSerializable("data");
        assertTrue(list.get(0).count >= list.get(1).count);

        loadMoreAgainAfterAFailure(grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 24);
        // The retried page brings the grid to 24 without any toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        grid.scrollBy(0, 100000);
        // The next page adds only six, 30 in all, and toasts 数据已经加载完成.
        waitFor(() -> grid.getAdapter().getItemCount() == 30);
        assertEquals("数据已经加载完成", ShadowToast.getTextOfLatestToast());

        // A refresh drops the loaded pages and shows only the first twelve again.
        fragment(main, HotFragment.class).onRefresh();
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
    }

    @Test
    public void newestListsByIdOpensTheViewerAsType1AndAsksAgainForAFailedPage() throws Exception {
        final RecyclerView grid = open(2, NewFaragment.class, 12);
        Intent picture = tap(grid, 0);
        assertEquals(1, picture.getIntExtra("type", 0));
        ArrayList<BaseBackResult> list = (ArrayList<BaseBackResult>) picture.getBundleExtra("bundle").getSerializable("data");
        // Newest is page 2 and opens the viewer as type 1; its first twelve ids run from 30 down
        // to 19.
        assertEquals(30, list.get(0).id);
        assertEquals(19, list.get(11).id);

        loadMoreAgainAfterAFailure(grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 24);
    }

    @Test
    public void subjectsOpenTheirPageAndAFailedLoadMoreToasts() throws Exception {
        // Subjects are page 3 with five entries; the second opens Act_Subject with id "202" and
        // its title.
        RecyclerView grid = open(3, SubjectFragment.class, 5);
        Intent subject = tap(grid, 1);
        assertEquals(Act_Subject.class.getName(), subject.getComponent().getClassName());
        assertEquals("202", subject.getStringExtra("id"));
        assertEquals("海的故事", subject.getStringExtra("title"));

        // Calling onLoad directly asks for more; the server has none, so the toast appears and the
        // count stays at 5.
        fragment(main, SubjectFragment.class).onLoad();
        waitFor(() -> "没有更多的数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, grid.getAdapter().getItemCount());
    }

    @Test
    public void theTabsPagesShowAgainAfterARotation() {
        ActivityController<Act_Main> controller = Robolectric.buildActivity(Act_Main.class).setup();
        controller.get().findViewById(R.id.tab_wallpaper).performClick();
        idle(100);
        // recreate destroys and rebuilds the activity as a rotation does; each restored
        // WallpapersFragment must fill its pager with pages again.
        controller.recreate();
        idle(100);
        for (Fragment tab : controller.get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof WallpapersFragment) {
                assertTrue(((ViewPager) tab.getView().findViewById(R.id.viewpager)).getChildCount() > 0);
            }
        }
    }

    @Test
    public void categoriesOpenTheirSortScreen() throws Exception {
        // Categories are page 4 with four entries; the third is 城市, passed with its id "3" as
        // strings.
        Intent sort = tap(open(4, SortFragment.class, 4), 2);
        assertEquals(Act_Sort.class.getName(), sort.getComponent().getClassName());
        assertEquals("城市", sort.getStringExtra("title"));
        assertEquals("3", sort.getStringExtra("position"));
    }
}
