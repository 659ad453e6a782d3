/*
 * Sets up Act_Main on the more tab against the test server and drives each entry. These are share
 * through a popup that dims the window, the update check comparing the app's 1.0 with the server's
 * version and downloading the package, cache clearing, and the settings link. openMoreTab must run
 * first in each test, since it assigns main, which text reads.
 */
package com.zenbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.zenbetia.activity.Act_App_Set;
import com.zenbetia.activity.Act_Main;
import com.zenbetia.data.VersionData;
import com.zenbetia.fragment.MoreFragment;
import com.zenbetia.utils.SharePopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Share, update check, clear cache and settings on the more tab. */
public class MoreTabTest extends ServerTest {
    private Act_Main main;

    /**
     * Builds a fresh main, switches to the more tab and gives the looper 100 ms before looking up
     * MoreFragment.
     */
    private MoreFragment openMoreTab() {
        main = Robolectric.setupActivity(Act_Main.class);
        main.findViewById(R.id.tab_more).performClick();
        idle(100);
        return fragment(main, MoreFragment.class);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void shareOffersThePlatformsAndSharesTheAppWithItsIcon() {
        MoreFragment more = openMoreTab();
        main.findViewById(R.id.share).performClick();
        SharePopupWindow popup = ReflectionHelpers.getField(more, "sharePopupWindow");
        assertTrue(popup.isShowing());
        // The window is dimmed to half opacity while the popup shows, and returns to full opacity
        // once a platform is chosen.
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0);

        ShadowLog.clear();
        popup.getContentView().findViewById(R.id.linear_qq).performClick();
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(shared, shared.startsWith("QQ ") && shared.contains("text=极佳的视觉体验"));
        // Takes the imagePath value up to the next comma or brace, e.g. "QQ
        // {imagePath=/x/icon.png, text=…}" gives "/x/icon.png".
        String icon = shared.replaceAll(".*imagePath=([^,}]*).*", "$1");
        assertTrue(new File(icon).length() > 0);
        assertFalse(popup.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void anOlderVersionOffersTheDownloadWhichOpensTheInstaller() throws Exception {
        MoreFragment more = openMoreTab();
        // Gives the version check 500 ms of looper time before update is tapped.
        idle(500);
        main.findViewById(R.id.update).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("最新版本为: 1.2", ((TextView) offer.findViewById(R.id.version_code)).getText().toString());
        offer.findViewById(R.id.load).performClick();
        // The download is polled for rather than idled, until main has started an activity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        FileInputStream apk = new FileInputStream(install.getData().getPath());
        // Reads at most 64 bytes; the served package's whole content is expected to be the short
        // text "apk 1.2".
        byte[] bytes = new byte[64];
        assertEquals("apk 1.2", new String(bytes, 0, apk.read(bytes), "UTF-8"));
        apk.close();

        // A download the server refuses opens no installer and says so.
        VersionData version = ReflectionHelpers.getField(more, "mData");
        version.body.appleUrl = "http://api.wallpaper.example/w/missing.apk";
        main.findViewById(R.id.update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.load).performClick();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("1.0", text(R.id.version));
    }

    @Test
    public void theNewestVersionSaysSo() throws Exception {
        // The shared server data is changed to match the app's own 1.0; the finally block restores
        // 1.2 so later tests still see an older app.
        server.data.getAsJsonObject("app").add("version", new JsonPrimitive("1.0"));
        try {
            openMoreTab();
            idle(500);
            assertEquals("1.0", text(R.id.version));
            main.findViewById(R.id.update).performClick();
            // Being up to date shows a dialog with an ok button instead of the load offer.
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        } finally {
            server.data.getAsJsonObject("app").add("version", new JsonPrimitive("1.2"));
        }
    }

    @Test
    public void clearShowsTheCacheSizeAndEmptiesIt() throws Exception {
        openMoreTab();
        File cache = main.getCacheDir();
        FileOutputStream out = new FileOutputStream(new File(cache, "picture.cache"));
        // 3000 bytes sets a lower bound; other cache files may add to the size, hence >= rather
        // than equality.
        out.write(new byte[3000]);
        out.close();
        // Leaving the tab and coming back makes it show the size again, now including the new
        // file.
        main.findViewById(R.id.tab_search).performClick();
        main.findViewById(R.id.tab_more).performClick();
        idle(100);
        long size = new com.zenbetia.utils.ClearCache().getCacheSize(main);
        assertTrue(size >= 3000);
        assertEquals(Formatter.formatFileSize(main, size), text(R.id.cache));

        main.findViewById(R.id.clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.clean).performClick();
        // After cleaning, the label reads 0.00B and the written file is gone.
        assertEquals("0.00B", text(R.id.cache));
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(cache, "picture.cache").exists());
    }

    @Test
    public void settingOpensTheSettingsScreen() {
        openMoreTab();
        main.findViewById(R.id.setting).performClick();
        assertEquals(Act_App_Set.class.getName(), next(main));
    }
}
