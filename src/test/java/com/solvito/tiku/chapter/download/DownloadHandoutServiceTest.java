/*
 * Runs DownloadHandoutService against an in-process com.sun HttpServer that returns 5000 zero
 * bytes, once with a Content-Length and once chunked. Handouts are queued in DataSetHandout with
 * status WAIT, and the service is started for the first one. Downloads run on other threads, so
 * the test thread polls the store for up to ten seconds. It then checks status, progress and file
 * length, the binder's stop state and the handout.service.downloading broadcast.
 */
package com.solvito.tiku.chapter.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.solvito.test.AppTestRunner;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A queued handout is downloaded to its file; when it finishes it is marked finished, announced,
 * and the next waiting handout starts.
 */
@RunWith(AppTestRunner.class)
public class DownloadHandoutServiceTest {

    /**
     * Every response body is these 5000 zero bytes, so a complete download leaves a file exactly
     * BODY.length long.
     */
    private static final byte[] BODY = new byte[5000];
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // External storage is reported as mounted before the service or MediaUtil create handout
        // files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the OS pick a free port, which is read back from getAddress when building
        // the URLs. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A response length equal to the body makes the server send a Content-Length header.
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        // The longest matching context path wins, so requests under /chunked/ reach this handler
        // and all other paths reach the one above.
        server.createContext("/chunked/", exchange -> {
            // With HttpServer, a response length of 0 selects chunked encoding, so no
            // Content-Length is sent and the client must read until the stream ends.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/handout.html";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds a WAIT entry whose video id is "v" plus the number and whose handout id is the number
     * itself. The store is later queried with that number as a string, e.g. "9101".
     */
    private static DownloadInfo waiting(int handoutId, String url) {
        return new DownloadInfo("v" + handoutId, 0, "", DownloaderHandout.WAIT, "讲义" + handoutId, 0, handoutId, url, 0, 0, 0, 0,
                new Date().getTime());
    }

    @Test
    public void finishedHandoutIsRecordedAndTheNextWaitingOneStarts() throws Exception {
        DataSetHandout.addDownloadInfo(waiting(9101, url));
        DataSetHandout.addDownloadInfo(waiting(9102, url));

        // Only 9101 is requested. 9102 runs because the service picks the next waiting entry when
        // 9101 finishes, which the loop below waits for.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DownloadHandoutService.class);
        start.putExtra("handoutId", "9101");
        start.putExtra("downloadUrl", url);
        DownloadHandoutService service = Robolectric.buildService(DownloadHandoutService.class, start).create().startCommand(0, 1).get();
        // The binder is kept so the test can check, after the queue empties, that the service
        // reports itself stopped.
        DownloadHandoutService.DownloadBinder binder = (DownloadHandoutService.DownloadBinder) service.onBind(start);

        // Polls every 50 ms until the last queued handout is FINISH or ten seconds pass. A timeout
        // then shows up as a wrong status in the asserts.
        long end = System.currentTimeMillis() + 10000;
        while (DataSetHandout.getDownloadInfo("9102").getStatus() != DownloaderHandout.FINISH && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        assertEquals(DownloaderHandout.FINISH, DataSetHandout.getDownloadInfo("9101").getStatus());
        // A finished handout reports progress 100 and its file holds the full 5000 bytes.
        assertEquals(100, DataSetHandout.getDownloadInfo("9101").getProgress());
        assertEquals(BODY.length, MediaUtil.getHandoutFile("9101").length());
        assertEquals(DownloaderHandout.FINISH, DataSetHandout.getDownloadInfo("9102").getStatus());
        assertTrue(binder.isStop());

        // Idles the main looper so that any work the service posted there has run before the
        // broadcasts are read.
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        boolean finishedAnnounced = false;
        for (Intent intent : sent) {
            if ("handout.service.downloading".equals(intent.getAction()) && "9101".equals(intent.getStringExtra("handoutId"))
                    && intent.getIntExtra("status", -1) == DownloaderHandout.FINISH)
                finishedAnnounced = true;
        }
        assertTrue(finishedAnnounced);
    }

    @Test
    public void handoutSentWithoutContentLengthIsWrittenWhole() throws Exception {
        // Same body through the /chunked/ handler, so the size is not known in advance. A file
        // length of 5000 shows that nothing was cut short.
        String chunked = "http://127.0.0.1:" + server.getAddress().getPort() + "/chunked/handout.html";
        DataSetHandout.addDownloadInfo(waiting(9103, chunked));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), DownloadHandoutService.class);
        start.putExtra("handoutId", "9103");
        start.putExtra("downloadUrl", chunked);
        Robolectric.buildService(DownloadHandoutService.class, start).create().startCommand(0, 1);

        long end = System.currentTimeMillis() + 10000;
        while (DataSetHandout.getDownloadInfo("9103").getStatus() != DownloaderHandout.FINISH && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        assertEquals(DownloaderHandout.FINISH, DataSetHandout.getDownloadInfo("9103").getStatus());
        assertEquals(BODY.length, MediaUtil.getHandoutFile("9103").length());
    }
}
