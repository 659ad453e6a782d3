/*
 * Calls UpdateChecker.checkUpdate against the stub server's "sdk" entry and returns the first code
 * its callback reports. The tests expect 0 when a newer SDK is downloaded and its MD5 matches, 100
 * when the installed version is not older, and 7 when the server's md5 disagrees with the
 * download. Each change to server.data is undone in a finally block, because the static server and
 * its data are shared by every ServerTest.
 */
package com.zenbetia;

import static org.junit.Assert.assertEquals;

import com.belnofen.sdk.main.SdkFiles;
import com.belnofen.sdk.update.UpdateChecker;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The SDK's update call, pointed at the stub server through UpdateChecker.baseUrl. */
public class SdkUpdateTest extends ServerTest {

    /** The first code the callback reports. */
    private static int check(String sdkVersion) throws Exception {
        // The port is the stub server's, which ServerTest stores in http.proxyPort, so the
        // checker's requests reach the stub server on 127.0.0.1.
        UpdateChecker.baseUrl = "http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/api";
        final BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(4);
        UpdateChecker.checkUpdate(RuntimeEnvironment.getApplication(), "appid:0012345", "default", sdkVersion,
                "com.zenbetia", (code, file, message) -> codes.add(code));
        // poll gives null after ten seconds with no callback, and unboxing that null into the int
        // result throws, which fails the test.
        return codes.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void aNewerSdkIsDownloadedAndCheckedAgainstItsMd5() throws Exception {
        assertEquals(0, check("2.0.9"));
        FileInputStream apk = new FileInputStream(SdkFiles.apk);
        byte[] bytes = new byte[64];
        // Only the bytes actually read form the string, so the downloaded file's first read must
        // hold exactly "sdk 2.1.0".
        assertEquals("sdk 2.1.0", new String(bytes, 0, apk.read(bytes), "UTF-8"));
        apk.close();

        assertEquals(100, check("2.1.0"));
        // The current version's missing parts count as 0.
        assertEquals(0, check("2"));

        // A wrong md5 makes the check of the download fail with 7; the key is removed in finally
        // so later checks see a matching sum again.
        server.data.getAsJsonObject("sdk").add("md5", new JsonPrimitive("0123"));
        try {
            assertEquals(7, check("1.0.0"));
        } finally {
            server.data.getAsJsonObject("sdk").remove("md5");
        }

        // The MD5 of "sdk 5.0.1" starts with a 0.
        server.data.getAsJsonObject("sdk").add("version_name", new JsonPrimitive("5.0.1"));
        try {
            assertEquals(0, check("2.1.0"));
        } finally {
            // version_name is put back to 2.1.0 rather than removed, since the other checks
            // compare against it.
            server.data.getAsJsonObject("sdk").add("version_name", new JsonPrimitive("2.1.0"));
        }
    }
}
