/*
 * Tests HttpUtils.httpPost against an HttpServer on a free loopback port that answers every path
 * with 404 and a fixed body. The handler also records the Content-Type and X-Token headers it
 * received. The first test checks that an error status still gives its code and body back, and the
 * second checks that headers set on the HttpRequest override the POST defaults. Each test gets a
 * fresh server, which is stopped afterwards.
 */
package cn.jiguang.verifysdk.net;

import static org.junit.Assert.assertEquals;

import com.solvito.test.AppTestRunner;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** HttpUtils against a server on this machine: error answers and the headers a caller sets. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpUtilsTest {

    private HttpServer server;
    private String url;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String seenContentType;
    private volatile String seenToken;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seenContentType = exchange.getRequestHeaders().getFirst("Content-Type");
            seenToken = exchange.getRequestHeaders().getFirst("X-Token");
            byte[] body = "no such token".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postGivesTheServersCodeAndBodyOfAnError() {
        HttpResponse response = HttpUtils.httpPost(new HttpRequest(url), "{}", null);

        assertEquals(404, response.getCode());
        // The server sends the body with no newline, so the expected trailing newline comes from
        // how HttpUtils reads the answer line by line.
        assertEquals("no such token\n", response.getBody());
    }

    @Test
    public void callerHeadersReplaceThePostDefaults() {
        HttpRequest request = new HttpRequest(url);
        // A lowercase name still has to replace the default Content-Type, so header names must
        // match without regard to case.
        request.setHeader("content-type", "text/plain");
        request.setHeader("X-Token", "t1");

        HttpUtils.httpPost(request, "{}", null);

        assertEquals("text/plain", seenContentType);
        assertEquals("t1", seenToken);
    }
}
