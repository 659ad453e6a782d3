package com.zenbetia;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Tests whose app talks to the stub server, reached through the JVM's proxy settings. */
public abstract class ServerTest extends AppTest {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StubServer(StubServer.load(new File("stubs/data.json")));
            int port = server.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            idle(25);
        }
        assertTrue("waited in vain", condition.call());
    }

    /** Runs the action with the server out of reach, until done holds. */
    protected static void offline(Runnable action, Callable<Boolean> done) throws Exception {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            action.run();
            waitFor(done);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Scrolls the list to its end with the server out of reach until that load-more gives up, then pulls up again. */
    protected static void loadMoreAgainAfterAFailure(final RecyclerView list) throws Exception {
        final View swipe = (View) list.getParent();
        offline(() -> list.scrollBy(0, 100000), () -> !(Boolean) ReflectionHelpers.getField(swipe, "mLoading"));
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    /** The first fragment of the type in the manager or, nested, in its fragments' managers. */
    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : fragment(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
