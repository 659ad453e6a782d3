package com.zenbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenbetia.activity.Act_Guide;
import com.zenbetia.activity.Act_Main;
import com.zenbetia.activity.Act_Splash;
import com.zenbetia.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Jobs 1 and 2: the splash screen, then the guide on a first run. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashOpensGuideOnFirstRunAndMainOnceGuideIsStored() {
        Act_Splash first = Robolectric.setupActivity(Act_Splash.class);
        idle(2100);
        assertEquals(Act_Guide.class.getName(), next(first));
        assertTrue(first.isFinishing());

        SPUtils.setBoolean(first, "guide", true);
        Act_Splash again = Robolectric.setupActivity(Act_Splash.class);
        idle(2100);
        assertEquals(Act_Main.class.getName(), next(again));
    }
}
