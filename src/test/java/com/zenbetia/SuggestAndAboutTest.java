/*
 * Drives the feedback screen against the stub server, which records each submission in
 * server.feedback, and checks the about screen's version text, the two screens its links start,
 * and the URL each of those loads into its web view.
 */
package com.zenbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbetia.activity.Act_About_Me;
import com.zenbetia.activity.Act_Product_Info;
import com.zenbetia.activity.Act_Statement_Version;
import com.zenbetia.activity.Act_Suggest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback, and the about screen with its two pages. */
public class SuggestAndAboutTest extends ServerTest {

    @Test
    public void feedbackNeedsContentIsSentAndReportsAFailure() throws Exception {
        Act_Suggest suggest = Robolectric.setupActivity(Act_Suggest.class);
        final EditText contact = (EditText) suggest.findViewById(R.id.et_connections);
        final EditText content = (EditText) suggest.findViewById(R.id.et_opinion_input);
        contact.setText("123456");
        // With a contact but no content, commit shows a dialog with a sure button and sends
        // nothing.
        suggest.findViewById(R.id.opinion_commit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null);
        // Idling first gives a wrongly sent request time to arrive before the empty count is
        // checked.
        idle(200);
        assertEquals(0, server.feedback.size());

        content.setText("希望多些星空壁纸");
        suggest.findViewById(R.id.opinion_commit).performClick();
        // A successful send clears both fields, so an empty content field marks the end of the
        // round trip.
        waitFor(() -> content.getText().length() == 0);
        assertEquals("感谢你提交的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertEquals("", contact.getText().toString());
        assertEquals("123456", server.feedback.get(0).get("contact"));
        assertEquals("希望多些星空壁纸", server.feedback.get(0).get("content"));

        String port = System.getProperty("http.proxyPort");
        // Port 1 makes the send fail: an error dialog with an ok button appears and the text stays
        // in the field. The port is restored in finally so later tests reach the server.
        System.setProperty("http.proxyPort", "1");
        try {
            content.setText("再来一条");
            suggest.findViewById(R.id.opinion_commit).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
            assertEquals("再来一条", content.getText().toString());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsPages() {
        Act_About_Me about = Robolectric.setupActivity(Act_About_Me.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.versioncode)).getText().toString());
        about.findViewById(R.id.recommend).performClick();
        assertEquals(Act_Product_Info.class.getName(), next(about));
        about.findViewById(R.id.statement).performClick();
        assertEquals(Act_Statement_Version.class.getName(), next(about));

        WebView product = (WebView) Robolectric.setupActivity(Act_Product_Info.class).findViewById(R.id.about_us_webView);
        // Each page loads its fixed URL as it is set up; the shadow records the last URL loaded.
        assertEquals("http://api.vendor.example/w/about.do", shadowOf(product).getLastLoadedUrl());
        WebView statement = (WebView) Robolectric.setupActivity(Act_Statement_Version.class).findViewById(R.id.about_us_webView);
        assertEquals("http://api.wallpaper.example/w/relief.do", shadowOf(statement).getLastLoadedUrl());
    }
}
