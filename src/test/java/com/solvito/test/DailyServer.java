package com.solvito.test;

import android.os.Looper;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's server for the daily group's tests (study plans, check-in, news flash, score inquiry,
 * pushes), and the base of the pay and question bank groups' servers: answers each path with the JSON a test set for it (404 else) on 127.0.0.1, records the
 * requests with their bodies, and points ExamApplication's server settings at itself.
 */
public class DailyServer implements AutoCloseable {

    private final HttpServer server;
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public DailyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream posted = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) posted.write(buffer, 0, n);
            String sent = new String(posted.toByteArray(), StandardCharsets.UTF_8);
            requests.add((query == null ? path : path + "?" + query) + (sent.isEmpty() ? "" : " " + sent));
            String body = answers.get(path);
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ExamApplication.url_api566 = base;
        ExamApplication.url_weixin566 = base;
        // the account and the membership are process-wide: each test starts from a fresh install's
        ExamApplication.setAccountInfo(null);
        ExamApplication.VipPrivilege = null;
        ExamApplication.vipUserStatus = null;
    }

    /** Answers requests to this path (e.g. "/api/GetUserPlan") with this JSON. */
    public DailyServer answer(String path, String json) {
        answers.put(path, json);
        return this;
    }

    /** The requests to this path ("path?query body"), oldest first. */
    public List<String> asked(String path) {
        List<String> found = new CopyOnWriteArrayList<>();
        for (String request : requests) {
            if (request.equals(path) || request.startsWith(path + "?") || request.startsWith(path + " ")) found.add(request);
        }
        return found;
    }

    /** The first request to this path ("path?query body"), or null. */
    public String request(String path) {
        List<String> found = asked(path);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Runs the main looper while the app's worker threads load, until the condition holds (15 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting for the app");
    }

    /** Takes the app's five worker threads until the latch is counted down, so that a task started now waits. */
    public static CountDownLatch holdWorkers() {
        CountDownLatch held = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            Utils.executeTask(() -> {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        return held;
    }

    /** Runs the main looper and its delayed messages for a while (for loads that show nothing to wait on). */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
