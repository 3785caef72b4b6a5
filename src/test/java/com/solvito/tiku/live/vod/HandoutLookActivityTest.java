/*
 * Exercises the handout reader against a local server with storage mounted. A handout already
 * written to the file MediaUtil gives for its id is loaded from that file rather than from its
 * URL. A PDF-only handout shows the PDF view, is fetched from the server and ends in the failure
 * toast. A reader rebuilt by recreate() still shows its web page. open() builds the intent with
 * the extra keys the reader reads.
 */
package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.solvito.test.AppTestRunner;
import com.solvito.test.MediaServer;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** The handout reader: a downloaded handout is read from its file; a PDF the app cannot render (stand-in) says so. */
@RunWith(AppTestRunner.class)
public class HandoutLookActivityTest {

    private MediaServer server;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer();
        MediaServer.login(1001, 77);
        // Storage is mounted so MediaUtil.createHandoutFile has somewhere to write in the first
        // test.
        MediaServer.mountStorage();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The reader as the handout lists open it. */
    private static HandoutLookActivity open(String lectureUrl, String pdfUrl, String lectureId) {
        // The extra keys must match the activity's own spelling exactly; an empty URL string is
        // how a test leaves one kind of handout out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandoutLookActivity.class)
                .putExtra("HandloutUrl", lectureUrl).putExtra("LecturePdfUrl", pdfUrl)
                .putExtra("LectureId", lectureId).putExtra("Tittle", "第一讲");
        return Robolectric.buildActivity(HandoutLookActivity.class, intent).setup().get();
    }

    @Test
    public void downloadedHandoutIsReadFromItsFile() throws Exception {
        // The file is written and closed before the activity is built, because setup() runs the
        // whole start-up and the assertions follow at once, with no wait.
        try (FileOutputStream file = new FileOutputStream(MediaUtil.createHandoutFile("3011"))) {
            file.write("<html>讲义</html>".getBytes(StandardCharsets.UTF_8));
        }
        HandoutLookActivity reader = open(server.url("/handout/3011.html"), "", "3011");

        WebView page = (WebView) reader.findViewById(R.id.handout_web);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("file://" + MediaUtil.getHandoutFile("3011").getAbsolutePath(), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void pdfHandoutIsFetchedAndOneThatCannotBeShownSaysSo() {
        // Only a PDF header is served, and the test expects the failure toast rather than a shown
        // document.
        server.serve("/handout/2011.pdf", "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
        HandoutLookActivity reader = open("", server.url("/handout/2011.pdf"), "2011");

        assertEquals(View.VISIBLE, reader.findViewById(R.id.handout_pdf).getVisibility());
        // The fetch completes off the main flow, so the toast is polled for instead of checked
        // right after setup.
        MediaServer.waitFor(() -> "讲义加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests.contains("/handout/2011.pdf"));
    }

    @Test
    public void theHandoutStaysShownWhenTheReaderIsRecreated() {
        // No LectureId or PDF URL is given, so only the web handout path is exercised.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandoutLookActivity.class)
                .putExtra("HandloutUrl", server.url("/handout/3012.html")).putExtra("Tittle", "第二讲");
        // a rotation makes the system build the handout's page again
        HandoutLookActivity reader = Robolectric.buildActivity(HandoutLookActivity.class, intent).setup().recreate().get();

        WebView page = (WebView) reader.findViewById(R.id.handout_web);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(server.url("/handout/3012.html"), shadowOf(page).getLastLoadedUrl());
        // After recreation the empty-state view must stay hidden while the page is shown.
        assertEquals(View.GONE, reader.findViewById(R.id.handout_empty).getVisibility());
    }
}
