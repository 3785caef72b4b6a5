/*
 * Robolectric tests of the live list and of the VIP help page, against a MediaServer that answers
 * named requests and records each one. onAir builds one class as JSON text with its times in
 * seconds, and the extra text lets a test add or override fields. openLiveTab primes the course
 * list, starts HomeActivity and waits until today's list shows one row per class. tap then clicks
 * one row by building its view through the adapter. Tests that hold an answer destroy the screen
 * first, release the answer, and check that nothing is shown afterward.
 */
package com.solvito.newer.tiku.live_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.StudyLiveActivity;
import com.solvito.newer.tiku.test_activity.SubscribeActivity;
import com.solvito.newer.tiku.tools.FuWuDialog3;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.test.MediaServer;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/**
 * The live tab's list of today's classes: a class on air opens the live room, unless the room is closed to the user;
 * a VIP class's 助力 page (SubscribeActivity) counts the friends still to invite.
 */
@RunWith(AppTestRunner.class)
public class LiveListTest {

    /**
     * New in each setUp and closed in tearDown.
     */
    private MediaServer server;
    private HomeActivity home;
    private ListView rows;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer();
        MediaServer.login(1001, 77);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** A class on air (PlayState 2) ending in an hour, with the given extra fields. */
    private static String onAir(int id, String title, String extra) {
        // Times are in seconds: the class started 600 s ago and ends 3600 s from now.
        long now = System.currentTimeMillis() / 1000;
        // The extra text goes after the default fields, inside the same object.
        return "{\"CourseID\":" + id + ",\"CourseTitle\":\"" + title + "\",\"TeacherName\":\"王老师\",\"TeacherId\":\"31\",\"PlayState\":2,"
                + "\"IsBooking\":1,\"CoursePrice\":0,\"dataStartTime\":" + (now - 600) + ",\"dataEndTime\":" + (now + 3600)
                + ",\"domain\":\"live.example\",\"RoomNumber\":\"88001\",\"JoinPassword\":\"111\",\"PlayTime\":\"20:00\"" + extra + "}";
    }

    private void openLiveTab(String... courses) {
        // Compulsory push and the web option are both false in this list config.
        server.answer("zhibo_getCourseList", "{\"MsgCode\":1,\"ZhiboConfig\":{\"CompelPush\":false,\"OpenWebAndroid\":false},"
                + "\"CourseList\":[" + String.join(",", courses) + "]}");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.OnAdLiveClick(1);
        // Searches every tab's child fragments for today's page until its list exists.
        MediaServer.waitFor(() -> {
            for (Fragment tab : home.getSupportFragmentManager().getFragments())
                for (Fragment page : tab.getChildFragmentManager().getFragments())
                    if (page instanceof TodayLiveFrament && page.getView() != null)
                        rows = (ListView) ((PullToRefreshAdapterViewBase<?>) page.getView().findViewById(R.id.list)).getRefreshableView();
            // Counts only the course rows, without header and footer views, and compares them with
            // the classes given.
            return rows != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == courses.length;
        });
    }

    private void tap(int index) {
        // The row view is built through the adapter and clicked directly, so no scrolling or
        // layout is needed.
        rows.getAdapter().getView(rows.getHeaderViewsCount() + index, null, rows).performClick();
        // A condition that is already true, used to let pending work run once before the test goes
        // on.
        MediaServer.waitFor(() -> true);
    }

    @Test
    public void classOnAirOpensTheLiveRoom() {
        openLiveTab(onAir(501, "申论直播", ""));
        tap(0);

        // Only the first started activity is checked, and it must be the live room with the
        // course's extras.
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerLiveActivity.class.getName(), room.getComponent().getClassName());
        LivePlayInfo info = (LivePlayInfo) room.getSerializableExtra("liveinfo");
        assertEquals(501, info.getCourseID());
        assertEquals("88001", info.getNumber());
        assertEquals(2, room.getIntExtra("EnterType", -1));
        assertTrue(room.getBooleanExtra("Flag", false));
    }

    @Test
    public void theStudyTabsEmptyTodayStillTurnsToTheComingDaysAfterBeingRecreated() {
        // An empty course list makes today's page show its empty-state button.
        server.answer("zhibo_getCourseList", "{\"MsgCode\":1,\"ZhiboConfig\":{\"CompelPush\":false,\"OpenWebAndroid\":false},\"CourseList\":[]}");
        // a rotation or a restored process makes the system build today's page again
        StudyLiveActivity live = Robolectric.buildActivity(StudyLiveActivity.class).setup().recreate().get();
        // A one-slot array, so the lambda below can hand the button back to the test.
        View[] more = new View[1];
        MediaServer.waitFor(() -> {
            for (Fragment page : live.getSupportFragmentManager().getFragments())
                if (page instanceof TodayLiveFrament && page.getView() != null)
                    more[0] = page.getView().findViewById(R.id.base_fragment_empty_button);
            return more[0] != null && more[0].getVisibility() == View.VISIBLE;
        });
        // The empty-state button must still work on the rebuilt page and move the pager to item 1.
        more[0].performClick();
        assertEquals(1, ((ViewPager) live.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aFollowCheckAnsweringAfterTheStudyTabsLiveScreenIsLeftShowsNoPrompt() {
        long now = System.currentTimeMillis() / 1000;
        // a free class of later today, booked by a tap; the follow check that follows is held back
        server.answer("zhibo_getCourseList", "{\"MsgCode\":1,\"ZhiboConfig\":{\"CompelPush\":false,\"OpenWebAndroid\":false},\"CourseList\":["
                + onAir(505, "晚间公开课", ",\"PlayState\":0,\"IsBooking\":0,\"dataStartTime\":" + (now + 3600) + ",\"dataEndTime\":" + (now + 7200)) + "]}")
                .answer("FuWu_IsFollow", "{\"MsgCode\":0}");
        // The follow check is kept back until after the screen is destroyed.
        CountDownLatch held = server.hold("FuWu_IsFollow");
        ActivityController<StudyLiveActivity> controller = Robolectric.buildActivity(StudyLiveActivity.class).setup();
        MediaServer.waitFor(() -> {
            for (Fragment page : controller.get().getSupportFragmentManager().getFragments())
                if (page instanceof TodayLiveFrament && page.getView() != null)
                    rows = (ListView) ((PullToRefreshAdapterViewBase<?>) page.getView().findViewById(R.id.list)).getRefreshableView();
            return rows != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1;
        });
        // The tap books the class, and the follow check that follows is the held request.
        tap(0);
        MediaServer.waitFor(() -> server.asked("FuWu_IsFollow"));
        controller.pause().stop().destroy();
        held.countDown();
        DailyServer.settle(1000);
        // The late follow answer must not open the follow dialog on the destroyed screen.
        assertFalse(ShadowDialog.getLatestDialog() instanceof FuWuDialog3);
    }

    /**
     * Passes as long as the late replay list is taken without an exception.
     */
    @Test
    public void todaysReplaysAnsweringAfterTheStudyTabsLiveScreenIsLeftAreDropped() {
        server.answer("zhibo_getCourseList", "{\"MsgCode\":1,\"ZhiboConfig\":{\"CompelPush\":false,\"OpenWebAndroid\":false},\"CourseList\":["
                + onAir(506, "资金时间价值公开课", ",\"PlayState\":3") + "]}");
        // today's list, all of it replays, answers once the user has left: the page takes it without a crash
        CountDownLatch held = server.hold("zhibo_getCourseList");
        ActivityController<StudyLiveActivity> controller = Robolectric.buildActivity(StudyLiveActivity.class).setup();
        MediaServer.waitFor(() -> server.asked("zhibo_getCourseList"));
        controller.pause().stop().destroy();
        held.countDown();
        DailyServer.settle(1000);
    }

    @Test
    public void roomStaysClosedToAKickedOutOrUnbookedUserAndAfterTheEnd() {
        // Sixty seconds in the past, in the same seconds unit as onAir.
        long past = System.currentTimeMillis() / 1000 - 60;
        openLiveTab(onAir(502, "踢出", ",\"Kickout\":1"), onAir(503, "未预约", ",\"IsBooking\":0,\"IsBookingJoinRoom\":1"),
                onAir(504, "已结束", "").replaceFirst("\"dataEndTime\":\\d+", "\"dataEndTime\":" + past));
        // One message per row, in the same order as the three classes: kicked out, not booked,
        // already ended.
        String[] said = {"抱歉，您无法进入本场直播！", "抱歉，您未预约！", "直播已结束"};
        for (int i = 0; i < said.length; i++) {
            tap(i);
            // The toast's own text view is read, which means each toast uses a custom view.
            assertEquals(said[i], ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        }
        // None of the three taps started an activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void vipClassHelpPageCountsTheFriendsStillToInviteAndSaysWhenTheStartIsRefused() {
        // The class starts one day (86400 s) from now.
        long start = System.currentTimeMillis() / 1000 + 86400;
        server.answer("GetZhuliData", "{\"S\":1,\"ZhuliStatus\":0,\"ActivityStatus\":1,\"CourseData\":{\"CourseID\":14,"
                + "\"CourseTitle\":\"VIP冲刺直播\",\"CoursePrice\":39.9,\"BookingNum\":356,\"dataStartTime\":" + start + "},"
                + "\"ActivityData\":{\"ZhuliCount\":3,\"Rule\":\"邀请3位好友\"},\"ZhuliUsers\":[{\"NickName\":\"小王\"}],"
                + "\"DisplayUsers\":[\"小王\",\"老李\"]}").answer("InitZhuli", "{\"S\":0,\"Msg\":\"您已开启助力\"}");
        SubscribeActivity page = Robolectric.buildActivity(SubscribeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SubscribeActivity.class).putExtra("CourseId", 14)).setup().get();
        TextView invite = (TextView) page.findViewById(R.id.bottom_subscribe);
        // ZhuliCount 3 minus the one friend in ZhuliUsers leaves 2 still to invite.
        MediaServer.waitFor(() -> "邀请2位好友，免费听课".equals(invite.getText().toString()));
        assertEquals("已有356人预约", ((TextView) page.findViewById(R.id.booking_num)).getText().toString());
        // The price 39.9 is shown with two decimals.
        assertEquals("￥39.90", ((TextView) page.findViewById(R.id.bottom_buy_money)).getText().toString());
        // The help data is asked for with the logged-in user 1001 and the course id from the
        // intent.
        assertTrue(server.requests.contains("/api/GetZhuliData?userId=1001&CourseId=14"));

        page.findViewById(R.id.btn_invite).performClick();
        // InitZhuli answers with S 0, so opening help fails. The toast shows the fixed failure
        // text, not the server's Msg.
        MediaServer.waitFor(() -> "开启助力失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
