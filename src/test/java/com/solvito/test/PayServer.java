package com.solvito.test;

import android.content.Intent;
import android.os.Looper;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.wantiku.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's server for the membership and purchase group's tests (privileges, prices, orders,
 * coupons, group buying): answers each path with the JSON a test set for it (404 else) on
 * 127.0.0.1, records the requests with their form bodies, and points ExamApplication's server
 * settings at itself. Also sets the pay stand-ins' test hooks (closing resets them to unpaid).
 */
public class PayServer implements AutoCloseable {

    static final String LEVELS = "\"VipSubjectConfig\":{\"RecommendId\":2,\"Configs\":["
            + "{\"LevelId\":1,\"LevelName\":\"轻享会员\",\"Pris\":[{\"VipPrivilegeId\":2,\"PrivilegeName\":\"直播回放\"}]},"
            + "{\"LevelId\":2,\"LevelName\":\"功勋会员\",\"Pris\":[{\"VipPrivilegeId\":2,\"PrivilegeName\":\"直播回放\"},"
            + "{\"VipPrivilegeId\":1,\"PrivilegeName\":\"真题模考\"}]}]}";
    /** HasVipPrivilege of a user without membership (levels 1 and 2 on offer, 2 recommended). */
    public static final String NON_MEMBER = "{\"S\":1,\"MsgCode\":1,\"UserVipLevel\":0,\"RemainDays\":-1,\"ExpireTime\":\"\","
            + "\"HasSubjectConfig\":true,\"ShowCount\":1200,\"Pris\":[]," + LEVELS + "}";
    /** HasVipPrivilege of a level-2 member (privileges 1 and 2) until 2030-05-01. */
    public static final String MEMBER = "{\"S\":1,\"MsgCode\":1,\"UserVipLevel\":2,\"RemainDays\":30,\"ExpireTime\":\"2030-05-01T00:00:00\","
            + "\"HasSubjectConfig\":true,\"ShowCount\":1200,\"Pris\":[1,2]," + LEVELS + "}";
    static final String STATUS = "{\"MsgCode\":1,\"IsValid\":%d,\"DaysToExpire\":%d,\"VipType\":2}";
    static final String ZONE = "{\"S\":1,\"SeriesCourse\":[],\"VipInfo\":[],\"Circle\":[],\"MockMakeUp\":[],\"LiveCourse\":[],"
            + "\"ZhenTi\":[{\"PaperId\":7,\"PaperName\":\"2023年真题\",\"SubjectId\":3}]}";
    static final String PRICES = "{\"MsgCode\":1,\"Data\":["
            + "{\"VipLevel\":1,\"LevelName\":\"轻享会员\",\"DiscountAmount\":0,\"Price\":[{\"Id\":11,\"PriceType\":3,\"Price\":98,"
            + "\"VipLength\":180,\"VipLevel\":1,\"PriceTypeString\":\"半年\",\"IsRecommend\":true}]},"
            + "{\"VipLevel\":2,\"LevelName\":\"功勋会员\",\"DiscountAmount\":0,\"Price\":[{\"Id\":21,\"PriceType\":4,\"Price\":128,"
            + "\"VipLength\":180,\"VipLevel\":2,\"PriceTypeString\":\"半年\",\"IsRecommend\":true}]}]}";

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            requests.add((query == null ? path : path + "?" + query) + (body.isEmpty() ? "" : " " + body));
            String answer = answers.get(path);
            byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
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

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Answers requests to this path (e.g. "/api/HasVipPrivilege") with this JSON. */
    public PayServer answer(String path, String json) {
        answers.put(path, json);
        return this;
    }

    private PayServer answerUnlessSet(String path, String json) {
        answers.putIfAbsent(path, json);
        return this;
    }

    /** The requests to this path (with their query and form body), oldest first. */
    public List<String> asked(String path) {
        List<String> found = new CopyOnWriteArrayList<>();
        for (String request : requests) {
            if (request.equals(path) || request.startsWith(path + "?") || request.startsWith(path + " ")) found.add(request);
        }
        return found;
    }

    /**
     * Serves the member area with these privileges (NON_MEMBER or MEMBER), and, unless the test set its own,
     * a zone list with one past paper and the prices of levels 1 and 2.
     */
    public PayServer memberArea(String privileges) {
        boolean member = privileges.equals(MEMBER);
        return answer("/api/HasVipPrivilege", privileges)
                .answer("/api/Sys_UserVipStatus", String.format(STATUS, member ? 1 : 0, member ? 30 : -1))
                .answerUnlessSet("/api/GetVipZoneList", ZONE).answerUnlessSet("/api/GetBigVipPriceInfo", PRICES);
    }

    /**
     * Loads the privileges as the home screen does, then opens the membership screen as the paywalls
     * do (MemberActivityNew, "source"), once its prices have loaded.
     */
    public MemberActivityNew openMemberArea(String privileges) {
        memberArea(privileges);
        ExamApplication.VipPrivilege = null;
        ExamApplication.vipUserStatus = null;
        HomeActivity.loadVipPrivilege(RuntimeEnvironment.getApplication());
        until(() -> ExamApplication.VipPrivilege != null && ExamApplication.vipUserStatus != null);
        MemberActivityNew member = Robolectric.buildActivity(MemberActivityNew.class, new Intent().putExtra("source", 1))
                .setup().get();
        until(() -> member.findViewById(R.id.area_member_new_open_btn).isEnabled());
        return member;
    }

    /** Runs the main looper (and its timers) while the app's worker threads load, until the condition holds (15 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting for the app");
    }

    /** Alipay's answer to the next orders ("9000" paid, "6001" cancelled); test hook of the stand-in. */
    public static void alipayAnswers(String resultStatus) {
        setHook("com.alipay.sdk.app.PayTask", "resultStatus", resultStatus);
        setHook("com.alipay.sdk.app.PayTask", "lastOrderInfo", null);
    }

    /** The last order string the app handed to Alipay. */
    public static String alipayOrder() {
        return (String) getHook("com.alipay.sdk.app.PayTask", "lastOrderInfo");
    }

    /** WeChat installed (API level of the pay SDK), answering pay orders with errCode (0 paid, -2 cancelled). */
    public static void wechatInstalled(int errCode) {
        setHook("com.tencent.mm.sdk.openapi.WXAPIFactory", "wxAppSupportApi", 0x22000001);
        setHook("com.tencent.mm.sdk.openapi.WXAPIFactory", "payErrCode", errCode);
    }

    private static void setHook(String className, String name, Object value) {
        try {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object getHook(String className, String name) {
        try {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        alipayAnswers("6001");
        setHook("com.tencent.mm.sdk.openapi.WXAPIFactory", "wxAppSupportApi", 0);
        setHook("com.tencent.mm.sdk.openapi.WXAPIFactory", "payErrCode", -2);
    }
}
