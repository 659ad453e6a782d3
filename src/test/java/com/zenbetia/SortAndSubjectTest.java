/*
 * Starts Act_Sort and Act_Subject from intent extras and checks what they build from the stub
 * server's data: a category's tab pager, the grids of its hot, newest and sub-category tabs, and a
 * subject's header and grid. A grid's order is read back by tapping its first cell and taking the
 * list the screen passes to Act_ShowPic. One test appends a category to server.data and removes it
 * in finally, because the static server outlives each test.
 */
package com.zenbetia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenbetia.activity.Act_ShowPic;
import com.zenbetia.activity.Act_Sort;
import com.zenbetia.activity.Act_Subject;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.smoothframe.view.swipeRefreshLayout.SwipeRefreshLayout;
import com.zenbetia.data.BaseBackResult;
import com.zenbetia.fragment.child.sortchild.SortHotFragment;
import com.zenbetia.fragment.child.sortchild.SortNewFragment;
import com.zenbetia.fragment.child.sortchild.SortSortFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A category's screen and a subject's screen. */
public class SortAndSubjectTest extends ServerTest {

    private static <T extends Activity> T start(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        // setup takes the activity through create, start, resume and visible, so its first
        // requests are already sent when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ArrayList<BaseBackResult> shown(Activity activity, RecyclerView grid) {
        // Tapping cell 0 must start Act_ShowPic; the list in its bundle's "data" entry is the
        // grid's list in order, which lets callers check the sort.
        grid.getLayoutManager().findViewByPosition(0).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the next call sees
        // only later starts.
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(Act_ShowPic.class.getName(), picture.getComponent().getClassName());
        return (ArrayList<BaseBackResult>) picture.getBundleExtra("bundle").getSerializable("data");
    }

    private static RecyclerView grid(Act_Sort sort, Class<? extends Fragment> tab, final int items) throws Exception {
        final RecyclerView grid = (RecyclerView) fragment(sort, tab).getView().findViewById(R.id.recyclerView);
        // Waiting for laid-out children as well as the count makes sure cell 0 has a view to
        // click.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == items && grid.getChildCount() > 0);
        return grid;
    }

    @Test
    public void categoryWithSubCategoriesHasThreeTabs() throws Exception {
        // The category id is passed as a string, "1" here.
        final Act_Sort sort = start(Act_Sort.class, new Intent().putExtra("title", "风景").putExtra("position", "1"));
        final ViewPager pager = (ViewPager) sort.findViewById(R.id.sort_viewpager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // The third tab lists sub-categories and is titled 分类.
        assertEquals("分类", pager.getAdapter().getPageTitle(2));

        final RecyclerView hotGrid = grid(sort, SortHotFragment.class, 12);
        final RecyclerView newGrid = grid(sort, SortNewFragment.class, 12);
        ArrayList<BaseBackResult> hot = shown(sort, hotGrid);
        // Hot sorts by count, highest first.
        assertEquals(true, hot.get(0).count >= hot.get(1).count);
        // A page that failed to load comes with the next pull-up.
        loadMoreAgainAfterAFailure(hotGrid);
        // The retried page adds four to the first twelve, giving 16.
        waitFor(() -> hotGrid.getAdapter().getItemCount() == 16);

        pager.setCurrentItem(1, false);
        // After turning to the middle tab, the sub-category tab's grid is awaited with its two
        // entries.
        RecyclerView subs = grid(sort, SortSortFragment.class, 2);
        ArrayList<BaseBackResult> newest = shown(sort, newGrid);
        // Newest sorts by id, highest first.
        assertEquals(true, newest.get(0).id > newest.get(1).id);
        loadMoreAgainAfterAFailure(newGrid);
        waitFor(() -> newGrid.getAdapter().getItemCount() == 16);

        pager.setCurrentItem(2, false);
        // A sub-category opens Act_Sort again with its own id and title as string extras, here 12
        // and 海洋.
        subs.getLayoutManager().findViewByPosition(1).performClick();
        Intent sub = shadowOf(sort).getNextStartedActivity();
        assertEquals(Act_Sort.class.getName(), sub.getComponent().getClassName());
        assertEquals("12", sub.getStringExtra("position"));
        assertEquals("海洋", sub.getStringExtra("title"));
    }

    @Test
    public void anEmptyCategoryShowsEmptyGridsAndAFailedRefreshStopsTheSpinner() throws Exception {
        JsonArray categories = server.data.getAsJsonArray("categories");
        // Category 5 has an empty sub list; removing the last entry in finally restores the stock
        // list for later tests.
        categories.add(JsonParser.parseString("{\"id\": 5, \"title\": \"空\", \"sub\": []}"));
        try {
            Act_Sort sort = start(Act_Sort.class, new Intent().putExtra("title", "空").putExtra("position", "5"));
            for (Class<? extends Fragment> tab : Arrays.asList(SortHotFragment.class, SortNewFragment.class)) {
                final Fragment page = fragment(sort, tab);
                final RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.recyclerView);
                waitFor(() -> grid.getAdapter() != null);
                assertEquals(0, grid.getAdapter().getItemCount());

                final SwipeRefreshLayout swipe = (SwipeRefreshLayout) grid.getParent();
                swipe.setRefreshing(true);
                // The fragment's own onRefresh runs with the proxy port set to 1; the failed
                // request must turn the spinner off, or waitFor fails after ten seconds.
                offline(((SwipeRefreshLayout.OnRefreshListener) page)::onRefresh, () -> !swipe.isRefreshing());
            }
        } finally {
            categories.remove(categories.size() - 1);
        }
    }

    @Test
    public void categoryWithoutSubCategoriesHasTwoTabs() throws Exception {
        final Act_Sort sort = start(Act_Sort.class, new Intent().putExtra("title", "城市").putExtra("position", "3"));
        final ViewPager pager = (ViewPager) sort.findViewById(R.id.sort_viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // Without sub-categories only the hot and newest tabs exist, and the title comes from the
        // extra.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("城市", ((TextView) sort.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void subjectShowsItsHeaderAndGridByIdAndByMoreUrl() throws Exception {
        // By id, the title, description and six pictures come from the server.
        Act_Subject subject = start(Act_Subject.class, new Intent().putExtra("id", "201"));
        final RecyclerView grid = (RecyclerView) subject.findViewById(R.id.recycler);
        waitFor(() -> grid.getAdapter().getItemCount() == 6);
        assertEquals("山的呼唤", ((TextView) subject.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("走进群山之间", ((TextView) subject.findViewById(R.id.tv_desc)).getText().toString());
        // Idling lets the grid lay out before its first cell is tapped; that picture has id 4.
        idle(100);
        assertEquals(4, shown(subject, grid).get(0).id);

        // With moreUrl instead of an id the screen loads that path, shows ten pictures and the
        // title 小编推荐.
        Act_Subject more = start(Act_Subject.class, new Intent().putExtra("moreUrl", "youBiGe.do"));
        final RecyclerView moreGrid = (RecyclerView) more.findViewById(R.id.recycler);
        waitFor(() -> moreGrid.getAdapter().getItemCount() == 10);
        assertEquals("小编推荐", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
    }
}
