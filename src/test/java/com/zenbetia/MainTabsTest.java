/*
 * Checks that each tab of Act_Main shows its own fragment in fl_main, one at a time. It also
 * checks that the search tab's shake listener is registered only while that tab is shown, and that
 * returning to a tab reuses its fragment instance.
 */
package com.zenbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.zenbetia.activity.Act_Main;
import com.zenbetia.fragment.BeautifulFragment;
import com.zenbetia.fragment.MoreFragment;
import com.zenbetia.fragment.SearchFragment;
import com.zenbetia.fragment.WallpapersFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;


/** The main screen's four tabs, and lazyLoad and onInvisible following them. */
public class MainTabsTest extends AppTest {

    /**
     * Returns the only visible fragment in fl_main, failing the test if a second one is also
     * visible; null if none is.
     */
    private static Fragment shown(Act_Main main) {
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.fl_main) {
                assertEquals("one tab at a time", null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    /**
     * Finds the search fragment wherever it sits in the manager's list, or null.
     */
    private static Fragment search(Act_Main main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndLazyLoadFollowsThem() {
        SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added before main is set up, so one is present from the first tab
        // switch on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Act_Main main = Robolectric.setupActivity(Act_Main.class);
        assertTrue(shown(main) instanceof BeautifulFragment);

        int[] tabs = {R.id.tab_wallpaper, R.id.tab_search, R.id.tab_more, R.id.tab_beautiful};
        Class<?>[] fragments = {WallpapersFragment.class, SearchFragment.class, MoreFragment.class, BeautifulFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).performClick();
            idle(100);
            assertEquals(fragments[i], shown(main).getClass());
            // The search tab listens for shakes only while it is shown.
            SensorEventListener listener = ReflectionHelpers.getField(search(main), "sensorEventListener");
            // A listener field that is still null counts as not registered, so the check holds on
            // every tab other than search.
            assertEquals(tabs[i] == R.id.tab_search, listener != null && shadowOf(sensors).hasListener(listener));
        }

        // Leaving for search and coming back must show the very same fragment, not a new one, and
        // leave it unhidden.
        Fragment beautiful = shown(main);
        ((RadioButton) main.findViewById(R.id.tab_search)).performClick();
        ((RadioButton) main.findViewById(R.id.tab_beautiful)).performClick();
        idle(100);
        assertTrue("a tab keeps its fragment", beautiful == shown(main));
        assertFalse(beautiful.isHidden());
    }
}
