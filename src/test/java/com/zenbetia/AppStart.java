/*
 * Runs the app from its launcher entry the way a user would, moving from screen to screen by
 * building each activity that the previous one started. start checks that the launch intent names
 * Act_Splash and lets 2100 ms of main-looper time pass so the splash hands off. It then moves the
 * guide to its third page and taps each page view that has a click listener. Finally it follows
 * into the main screen and waits for the wallpaper grid to hold 11 items.
 */
package com.zenbetia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.zenbetia.activity.Act_Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the app launched as Android launches it, with the stub server playing its
 * servers: Act_Splash, the guide, and Act_Main showing the featured wallpapers. Run it with
 * mvn -B test -Dtest=AppStart
 */
public class AppStart extends ServerTest {

    /**
     * Consumes the next intent the given screen started, so it must run only after that screen has
     * started one; with none, getComponent is called on null.
     */
    private static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("app: " + from.getClass().getSimpleName() + " -> " + intent.getComponent().getShortClassName());
        return Robolectric.buildActivity((Class<? extends Activity>) classOf(intent), intent).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Act_Splash.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(Act_Splash.class, launch).setup().get();
        idle(2100);
        Activity guide = follow(splash);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_pager);
        pages.setCurrentItem(2, false);
        idle(100);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) {
                pages.getChildAt(i).performClick();
            }
        }
        Activity main = follow(guide);
        main.findViewById(R.id.tab_wallpaper).performClick();
        idle(100);
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getAdapter().getItemCount() == 11);
        // The grid's first position is the header row, so 11 items print as 10 wallpapers.
        System.out.println("app: Act_Main shows " + (grid.getAdapter().getItemCount() - 1) + " featured wallpapers from the stub server");
    }
}
