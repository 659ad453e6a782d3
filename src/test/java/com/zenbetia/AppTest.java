package com.zenbetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenbetia.factory.FragmentFractory;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** What the app's tests share: the clock of the main looper and the screens started. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void forgetCachedFragments() {
        // The factory keeps its fragments for the process; each test is a new process.
        ReflectionHelpers.setStaticField(FragmentFractory.class, "caches",
                new android.support.v4.util.SparseArrayCompat<>());
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The class name of the screen the activity started last, or null. */
    protected static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
