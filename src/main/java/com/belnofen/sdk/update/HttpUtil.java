/*
 * Sends one POST with a UTF-8 JSON body and reads the whole answer back as UTF-8 text. Any
 * exception along the way, from opening the connection to reading, ends in null instead.
 */
package com.belnofen.sdk.update;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpUtil {

    /**
     * Posts body as JSON to url and returns the answer, or null when the request fails, which the
     * caller reports.
     */
    static String request(String url, String body, UpdateChecker.UpdateCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 5000 ms, so a stalled server gives null after about five seconds per
            // phase rather than blocking the caller.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // For an error status such as 404 or 500, getInputStream throws, so such answers also
            // come back as null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                answer.write(buffer, 0, len);
            }
            in.close();
            return answer.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and on failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
