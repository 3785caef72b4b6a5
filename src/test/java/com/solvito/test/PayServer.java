/*
 * Builds the membership and purchase scenarios on top of DailyServer. memberArea registers the
 * privilege, status, zone and price replies. openMemberArea clears the app's cached membership
 * state, triggers the home screen's loader, and uses until() to pump the main looper before and
 * after building the membership screen. The Alipay and WeChat helpers read and write static fields
 * of those classes by reflection, so the values last across tests until close() puts them back.
 */
package com.solvito.test;

import android.content.Intent;
import android.os.Looper;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.wantiku.R;

import java.io.IOException;
import java.lang.reflect.Field;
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
public class PayServer extends DailyServer {

    /**
     * A bare key-value fragment, not a whole object, spliced into both NON_MEMBER and MEMBER so
     * they offer the same two levels. Level 1 carries privilege 2 only, level 2 carries privileges
     * 2 and 1, and RecommendId points at level 2.
     */
    static final String LEVELS = "\"VipSubjectConfig\":{\"RecommendId\":2,\"Configs\":["
            + "{\"LevelId\":1,\"LevelName\":\"轻享会员\",\"Pris\":[{\"VipPrivilegeId\":2,\"PrivilegeName\":\"直播回放\"}]},"
            + "{\"LevelId\":2,\"LevelName\":\"功勋会员\",\"Pris\":[{\"VipPrivilegeId\":2,\"PrivilegeName\":\"直播回放\"},"
            + "{\"VipPrivilegeId\":1,\"PrivilegeName\":\"视频解析\"}]}]}";
    /** HasVipPrivilege of a user without membership (levels 1 and 2 on offer, 2 recommended). */
    public static final String NON_MEMBER = "{\"S\":1,\"MsgCode\":1,\"UserVipLevel\":0,\"RemainDays\":-1,\"ExpireTime\":\"\","
            + "\"HasSubjectConfig\":true,\"ShowCount\":1200,\"Pris\":[]," + LEVELS + "}";
    /** HasVipPrivilege of a level-2 member (privileges 1 and 2) until 2030-05-01. */
    public static final String MEMBER = "{\"S\":1,\"MsgCode\":1,\"UserVipLevel\":2,\"RemainDays\":30,\"ExpireTime\":\"2030-05-01T00:00:00\","
            + "\"HasSubjectConfig\":true,\"ShowCount\":1200,\"Pris\":[1,2]," + LEVELS + "}";
    /**
     * Format template with two %d slots, IsValid then DaysToExpire. memberArea fills them with 1
     * and 30 for MEMBER and with 0 and -1 otherwise, matching RemainDays in the two privilege
     * replies.
     */
    static final String STATUS = "{\"MsgCode\":1,\"IsValid\":%d,\"DaysToExpire\":%d,\"VipType\":2}";
    /**
     * Every list is empty except ZhenTi, which holds one paper (PaperId 7, SubjectId 3).
     */
    static final String ZONE = "{\"S\":1,\"SeriesCourse\":[],\"VipInfo\":[],\"Circle\":[],\"MockMakeUp\":[],\"LiveCourse\":[],"
            + "\"ZhenTi\":[{\"PaperId\":7,\"PaperName\":\"2023年真题\",\"SubjectId\":3}]}";
    /**
     * One price per level, both 180 days long and recommended: Id 11 at 98 for level 1 and Id 21
     * at 128 for level 2.
     */
    static final String PRICES = "{\"MsgCode\":1,\"Data\":["
            + "{\"VipLevel\":1,\"LevelName\":\"轻享会员\",\"DiscountAmount\":0,\"Price\":[{\"Id\":11,\"PriceType\":3,\"Price\":98,"
            + "\"VipLength\":180,\"VipLevel\":1,\"PriceTypeString\":\"半年\",\"IsRecommend\":true}]},"
            + "{\"VipLevel\":2,\"LevelName\":\"功勋会员\",\"DiscountAmount\":0,\"Price\":[{\"Id\":21,\"PriceType\":4,\"Price\":128,"
            + "\"VipLength\":180,\"VipLevel\":2,\"PriceTypeString\":\"半年\",\"IsRecommend\":true}]}]}";

    public PayServer() throws IOException {
    }

    /** Answers requests to this path (e.g. "/api/HasVipPrivilege") with this JSON. */
    @Override
    public PayServer answer(String path, String json) {
        // Returning PayServer keeps chains on this type, which memberArea needs so it can call the
        // private answerUnlessSet after answer().
        super.answer(path, json);
        return this;
    }

    private PayServer answerUnlessSet(String path, String json) {
        // putIfAbsent keeps a reply the test registered earlier for the path, so a test can set
        // its own zone list or prices before calling memberArea.
        answers.putIfAbsent(path, json);
        return this;
    }

    /**
     * Serves the member area with these privileges (NON_MEMBER or MEMBER), and, unless the test set its own,
     * a zone list with one past paper and the prices of levels 1 and 2.
     */
    public PayServer memberArea(String privileges) {
        // Compared by content with MEMBER, so any other string, a custom JSON included, gets the
        // non-member status. A null argument throws here.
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
        // Both statics are cleared first so the wait below cannot pass on values left by an
        // earlier test or call; the loader must fill both afresh.
        ExamApplication.VipPrivilege = null;
        ExamApplication.vipUserStatus = null;
        HomeActivity.loadVipPrivilege(RuntimeEnvironment.getApplication());
        until(() -> ExamApplication.VipPrivilege != null && ExamApplication.vipUserStatus != null);
        // setup() takes the screen through create, start and resume, so its own requests begin
        // here. The wait that follows treats an enabled open button as the sign that the prices
        // arrived.
        MemberActivityNew member = Robolectric.buildActivity(MemberActivityNew.class, new Intent().putExtra("source", 1))
                .setup().get();
        until(() -> member.findViewById(R.id.area_member_new_open_btn).isEnabled());
        return member;
    }

    /** Runs the main looper (and its timers) while the app's worker threads load, until the condition holds (15 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        do {
            // idleFor advances the looper's emulated clock by 50 ms and runs the tasks that come
            // due, delayed ones included. The condition is checked only afterwards, so at least
            // one idle always happens.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            try {
                // The real sleep gives the worker threads wall-clock time, which idleFor does not
                // give; an interrupt becomes a test failure.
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
        // Clearing the last order means alipayOrder() returns null until the app hands over an
        // order after this call.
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

    /**
     * Looks the class up by name at run time and writes a static field (null receiver), using
     * setAccessible for private ones. A missing class or field fails the test with an
     * AssertionError.
     */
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
        // The server is closed first, then the hooks are reset. Alipay cancels with no order
        // recorded, and WeChat gets 0 and -2, the values a test starts from unless it calls
        // wechatInstalled.
        super.close();
        alipayAnswers("6001");
        setHook("com.tencent.mm.sdk.openapi.WXAPIFactory", "wxAppSupportApi", 0);
        setHook("com.tencent.mm.sdk.openapi.WXAPIFactory", "payErrCode", -2);
    }
}
