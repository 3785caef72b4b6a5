package com.solvito.test;

import android.Manifest;
import android.os.Environment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
 * The app's server for the video and live course tests: a local HTTP server that answers each
 * path ("/api/chapter_vedio") with the body set for it (404 for the others), with the app's
 * settings url_api566 / url_weixin566 pointed at it.
 */
public class MediaServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
    /** Paths with their query, in the order asked. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public MediaServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
            CountDownLatch hold = held.get(exchange.getRequestURI().getPath());
            if (hold != null) {
                try {
                    hold.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] body = answers.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        String base = url("");
        ExamApplication.url_api566 = base;
        ExamApplication.url_weixin566 = base;
        // the account and the membership are process-wide: each test starts from a fresh install's
        ExamApplication.setAccountInfo(null);
        ExamApplication.VipPrivilege = null;
        ExamApplication.vipUserStatus = null;
        MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication());
        prefs.setValue("url_api566", base);
        prefs.setValue("url_weixin566", base);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Answers /api/NAME (the app's R.string.url_NAME) with this JSON. */
    public MediaServer answer(String api, String json) {
        return serve("/api/" + api, json.getBytes(StandardCharsets.UTF_8));
    }

    public MediaServer serve(String path, byte[] body) {
        answers.put(path, body);
        return this;
    }

    /** Holds back the answers to /api/NAME (asked() already sees the request) until the returned latch is counted down. */
    public CountDownLatch hold(String api) {
        CountDownLatch latch = new CountDownLatch(1);
        held.put("/api/" + api, latch);
        return latch;
    }

    public boolean asked(String api) {
        for (String request : requests) {
            if (request.startsWith("/api/" + api + "?") || request.equals("/api/" + api)) return true;
        }
        return false;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * The chapter tree url_chapter_vedio answers (the shape StandardReportParser reads): chapter
     * "第一章" (site 10) with the videos "第一节" (vid11, chapter course 1011) and "第二节" (vid12,
     * 1012), each at this buy state and price, and the intro video "intro-vid"; no last-studied video.
     */
    public static String chapterTree(int buyState, double price) {
        StringBuilder videos = new StringBuilder();
        for (int i = 1; i <= 2; i++) {
            videos.append(i == 1 ? "" : ",").append("{\"ChapterCourseParentSiteId\":10,\"ChapterCourseSiteId\":1").append(i)
                    .append(",\"CourseSiteName\":\"").append(i == 1 ? "第一节" : "第二节").append("\",\"SiteLevel\":2,\"IsGuide\":0,")
                    .append("\"IsUpload\":1,\"BuyState\":").append(buyState).append(",\"RealCoursePrice\":").append(price)
                    .append(",\"CourseSize\":2048,\"LearnDurationLen\":0,\"DurationLen\":600,\"VideoId\":\"vid1").append(i)
                    .append("\",\"ChapterCourseId\":101").append(i).append(",\"ChapterLectureId\":201").append(i)
                    .append(",\"LectureURL\":\"\",\"CourseSiteList\":[]}");
        }
        return "{\"S\":\"1\",\"ChapterInfo\":\"已全部更新完成\",\"CCID\":\"intro-vid\",\"CourseProgress\":{\"TotalCourseDuration\":1200,"
                + "\"TotalCourseDurationFormart\":\"20分钟\",\"UserTotalCourseDuration\":0,\"UserTotalCourseDurationFormart\":\"0分钟\"},"
                + "\"CourseSiteList\":[{\"ChapterCourseParentSiteId\":0,\"ChapterCourseSiteId\":10,\"CourseSiteName\":\"第一章\",\"SiteLevel\":1,"
                + "\"IsGuide\":0,\"IsUpload\":1,\"ExpireDateStr\":\"\",\"BuyState\":" + buyState + ",\"RealCoursePrice\":" + price
                + ",\"CourseSize\":4096,\"LearnDurationLen\":0,\"DurationLen\":1200,\"ChapterCourseId\":1010,\"VideoId\":\"\","
                + "\"LectureURL\":\"\",\"CourseSiteList\":[" + videos + "]}]}";
    }

    /** A signed-in account (not a tourist) on the given subject. */
    public static AccountInfo login(int userId, int subjectId) {
        AccountInfo account = ExamApplication.getAccountInfo();
        account.userId = userId;
        account.subjectId = subjectId;
        account.isTourist = false;
        account.userName = "user" + userId;
        account.nickName = "学员" + userId;
        return account;
    }

    /** Mounted external storage the app may read and write (downloaded videos and handouts live there). */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper (and lets the app's worker threads answer) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
