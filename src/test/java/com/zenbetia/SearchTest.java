/*
 * Opens the main activity on its search tab with a shadow accelerometer registered, then drives
 * the search fragment through its views. Typing fills the tag list, and a tag or the search key
 * fills the wallpaper grid. A strong sideways accelerometer reading makes the fragment vibrate,
 * play a sound and load wallpapers. Answers come from the stub server asynchronously, so each step
 * waits on adapter counts with waitFor, and the fragment's private sensorEventListener and
 * mSoundPool are read by reflection.
 */
package com.zenbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zenbetia.activity.Act_Main;
import com.zenbetia.fragment.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** Search by tag and by shaking, on the search tab. */
public class SearchTest extends ServerTest {
    private Act_Main main;
    private SearchFragment search;
    private EditText input;
    private RecyclerView grid, tags;

    @Before
    public void openSearchTab() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the activity is set up, so it exists by the time the
        // fragment registers its listener; the shake test fetches this same sensor to build its
        // events.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        main = Robolectric.setupActivity(Act_Main.class);
        main.findViewById(R.id.tab_search).performClick();
        // Clicking the tab only queues the fragment switch; idling lets the fragment and its views
        // be created before they are looked up.
        idle(100);
        search = fragment(main, SearchFragment.class);
        input = (EditText) main.findViewById(R.id.edit_input);
        grid = (RecyclerView) main.findViewById(R.id.fl_recyclerview);
        // fl_listview holds the suggested tags and fl_recyclerview the wallpaper grid.
        tags = (RecyclerView) main.findViewById(R.id.fl_listview);
    }

    private boolean shown(int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void typingAsksForTagsAndATagOrTheSearchKeyLoadsItsWallpapers() throws Exception {
        input.setText("山");
        // The stub server answers 山 with two tags; waiting for the list to be visible as well as
        // filled keeps the click from going to a list that is not shown yet.
        waitFor(() -> shown(R.id.fl_listview) && tags.getAdapter().getItemCount() == 2);
        // Idling lets the list lay out its rows, without which findViewByPosition gives null.
        idle(100);
        // The second tag's wallpapers, one in the stub data, replace the tag list with the grid.
        tags.getLayoutManager().findViewByPosition(1).performClick();
        waitFor(() -> shown(R.id.fl_recyclerview) && grid.getAdapter().getItemCount() == 1);

        // The search key searches the typed text itself, which gives seven wallpapers and hides
        // the tag list, the empty panel and the shake icon.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        assertTrue(!shown(R.id.fl_listview) && !shown(R.id.none_result) && !shown(R.id.icon_shake));

        // canle resets the tab: the grid is emptied, the input blanked and the shake icon shown
        // again.
        main.findViewById(R.id.canle).performClick();
        assertTrue(shown(R.id.icon_shake));
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void noTagShowsTheEmptyPanelAndOfflineShowsTheErrorDialog() throws Exception {
        input.setText("海边");
        waitFor(() -> shown(R.id.fl_listview));
        // No tag in the stub data matches 海边, so the search ends on the none_result panel.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(100);
        assertTrue(shown(R.id.none_result));

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the search shows its error dialog at once, before any request, so
        // it is asserted without waiting; its ok button dismisses it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shakeAfterASearchVibratesPlaysTheSoundAndLoadsWallpapers() throws Exception {
        input.setText("山");
        waitFor(() -> tags.getAdapter().getItemCount() == 2);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        idle(100);
        // Holding the fragment's own listener lets the test feed it events directly, and
        // hasListener proves the fragment registered it with the sensor manager.
        SensorEventListener listener = ReflectionHelpers.getField(search, "sensorEventListener");
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).hasListener(listener));
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Gravity alone on z is no shake: after 600 ms of idling nothing vibrates.
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
        idle(600);
        assertTrue(!shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // 20 on the x axis counts as a shake, and the 500 ms vibration and the shake_sound_male
        // sound happen at once, before the six wallpapers load.
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{20, 0, 9.8f}).build());
        assertEquals(500, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        SoundPool pool = ReflectionHelpers.getField(search, "mSoundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.shake_sound_male));
        waitFor(() -> shown(R.id.fl_recyclerview) && grid.getAdapter().getItemCount() == 6);
    }
}
