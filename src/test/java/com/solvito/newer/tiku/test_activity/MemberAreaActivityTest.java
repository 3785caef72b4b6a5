/*
 * Checks the membership screen against a PayServer that is opened before and closed after each
 * test, so every test starts from fresh answers. openMemberArea and memberArea set up a member or
 * non-member account. The tests then read labels, follow clicks to dialogs, fragments or started
 * activities, and run a zone reload on the test thread by reflection. The last test holds
 * DailyServer's workers to check that a teacher's answer arriving after the screen is destroyed
 * shows no dialog.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.MemberZiXun3Dialog;
import com.solvito.newer.tiku.dialog.VipInfoDialog1;
import com.solvito.newer.tiku.tools.MemberNewBuyDialog;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.test.PayServer;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.util.concurrent.CountDownLatch;

/** The membership screen the paywalls open: what the server's privileges unlock, and the buy path. */
@RunWith(AppTestRunner.class)
public class MemberAreaActivityTest {

    /**
     * Created in setUp and closed in tearDown, so each test gets its own instance.
     */
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        server = new PayServer();
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so the server is closed after every test.
        server.close();
    }

    /**
     * Reads the text of a view by id. An id that is not a TextView fails with a
     * ClassCastException.
     */
    private static String text(MemberActivityNew member, int id) {
        return ((TextView) member.findViewById(id)).getText().toString();
    }

    @Test
    public void nonMemberFindsPrivilegesLockedAndTheBuyPathOpen() {
        MemberActivityNew member = server.openMemberArea(PayServer.NON_MEMBER);
        assertEquals("暂未开通", text(member, R.id.guoqi_text));
        assertEquals("立即开通", text(member, R.id.area_member_new_open_btn));
        // the zone list (which shows the papers' section) answers apart from the prices that enable the button
        PayServer.until(() -> member.findViewById(R.id.zhenti_layout).getVisibility() == View.VISIBLE);

        member.findViewById(R.id.zhenti_more).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipInfoDialog1);
        // For a non-member, the papers' more button opens the info dialog and starts no activity.
        // The member test below expects PastExamActivity instead.
        assertNull(shadowOf(member).getNextStartedActivity());

        member.findViewById(R.id.vip_button).performClick();
        // The buy dialog is a fragment, so the test waits for the support fragment manager to hold
        // it.
        PayServer.until(() -> !member.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(member.getSupportFragmentManager().getFragments().get(0) instanceof MemberNewBuyDialog);
        // Two order-data saves are awaited, and the first must begin with Source=1 as its leading
        // query parameter.
        PayServer.until(() -> server.asked("/api/Sys_SaveVipOrderData").size() == 2);
        assertTrue(server.asked("/api/Sys_SaveVipOrderData").get(0).startsWith("/api/Sys_SaveVipOrderData?Source=1&"));
    }

    @Test
    public void failedZoneLoadShowsTheRetryPageWhichLoadsAgain() {
        // S 0 makes the zone load fail.
        server.answer("/api/GetVipZoneList", "{\"S\":0}");
        MemberActivityNew member = server.openMemberArea(PayServer.NON_MEMBER);
        // both layouts show from the start: the failed load is in once the content is hidden
        PayServer.until(() -> member.findViewById(R.id.scroll_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, member.findViewById(R.id.empty_layout).getVisibility());

        // A successful but empty zone answer, with every list present, is enough for the retry to
        // bring the content back.
        server.answer("/api/GetVipZoneList", "{\"S\":1,\"SeriesCourse\":[],\"VipInfo\":[],\"Circle\":[],\"MockMakeUp\":[],\"LiveCourse\":[]}");
        member.findViewById(R.id.refresh).performClick();
        PayServer.until(() -> member.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, member.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void memberPrivilegeOpensTheMemberPapers() {
        MemberActivityNew member = server.openMemberArea(PayServer.MEMBER);
        assertTrue(text(member, R.id.area_member_new_title).endsWith("功勋会员"));
        assertEquals("2030.05.01到期", text(member, R.id.guoqi_text));
        // The member account hides the bottom buy layout entirely.
        assertEquals(View.GONE, member.findViewById(R.id.vip_bottom_layout).getVisibility());

        member.findViewById(R.id.zhenti_more).performClick();
        assertEquals(PastExamActivity.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTiersComparisonKeepsItsPrivilegesAfterBeingRecreated() {
        // memberArea sets the non-member answers without opening the screen. loadVipPrivilege then
        // fills the static privileges, which are awaited before the comparison is built.
        server.memberArea(PayServer.NON_MEMBER);
        HomeActivity.loadVipPrivilege(RuntimeEnvironment.getApplication());
        PayServer.until(() -> ExamApplication.VipPrivilege != null);
        // a rotation makes the system build the tiers' pages again
        MemberNewTQCompareActivity compare = Robolectric.buildActivity(MemberNewTQCompareActivity.class).setup().recreate().get();
        // The first fragment's list layout still being visible after recreate shows the rebuilt
        // page kept its privileges.
        View first = compare.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, first.findViewById(R.id.list_layout1).getVisibility());
    }

    @Test
    public void mockListReloadedOnReturnReachesItsAdapterOnTheMainThread() throws Exception {
        String zone = "{\"S\":1,\"SeriesCourse\":[],\"VipInfo\":[],\"Circle\":[],\"LiveCourse\":[],\"MockMakeUp\":[%s]}";
        // The zone template's MockMakeUp slot takes the joined mock rows, and each mock row fills
        // Id and PaperId from its two numbers.
        String mock = "{\"Id\":%d,\"MockName\":\"模考\",\"Score\":-1,\"PaperId\":%d}";
        server.answer("/api/GetVipZoneList", String.format(zone, String.format(mock, 1, 1)));
        MemberActivityNew member = server.openMemberArea(PayServer.NON_MEMBER);
        RecyclerView.Adapter<?> mocks = ((RecyclerView) member.findViewById(R.id.mokao_recyclerView)).getAdapter();
        // Both conditions are awaited: the content is showing, and the first load put exactly one
        // mock in the adapter.
        PayServer.until(() -> member.findViewById(R.id.empty_layout).getVisibility() == View.GONE && mocks.getItemCount() == 1);

        // the reload that onResume starts on the way back from a mock exam, here on the test thread:
        // until the main thread takes its rows, the shown adapter keeps the rows its list was told of
        server.answer("/api/GetVipZoneList", String.format(zone, String.format(mock, 1, 1) + "," + String.format(mock, 2, 2)));
        Constructor<?> reload = Class.forName(MemberAreaActivity.class.getName() + "$GetVipZoneList2Runnable")
                .getDeclaredConstructor(MemberAreaActivity.class);
        // The reload runnable is loaded by its binary name, and its constructor takes the
        // enclosing activity.
        reload.setAccessible(true);
        ((Runnable) reload.newInstance(member)).run();
        // One row right after run returns means the second mock has not reached the adapter from
        // the test thread.
        assertEquals(1, mocks.getItemCount());
        PayServer.until(() -> mocks.getItemCount() == 2);
    }

    @Test
    public void aTeacherAnsweringTheQuestionButtonAfterTheUserLeftShowsNoDialog() throws Exception {
        // a member whose level has the teacher's answers (privilege 17) and a zone that offers them
        server.answer("/api/GetVipZoneList", "{\"S\":1,\"SeriesCourse\":[],\"VipInfo\":[],\"Circle\":[],\"MockMakeUp\":[],\"LiveCourse\":[],"
                + "\"VipExclusive\":{\"Title\":\"专属老师答疑\",\"Button\":\"我要提问\"}}")
                .answer("/api/HeadMaster_masterType", "{\"MsgCode\":\"1\",\"masterName\":\"李老师\",\"weChat\":\"li2027\"}")
                .memberArea(PayServer.MEMBER.replace("\"Pris\":[1,2]", "\"Pris\":[1,2,17]").replace("{\"VipPrivilegeId\":1,",
                        "{\"VipPrivilegeId\":17,\"PrivilegeName\":\"专属答疑\"},{\"VipPrivilegeId\":1,"));
        // The replace calls above only work if PayServer.MEMBER contains those exact substrings.
        // loadVipPrivilege then loads the edited privileges, and both statics are awaited before
        // the screen opens.
        HomeActivity.loadVipPrivilege(RuntimeEnvironment.getApplication());
        PayServer.until(() -> ExamApplication.VipPrivilege != null && ExamApplication.vipUserStatus != null);
        ActivityController<MemberAreaActivity> controller = Robolectric.buildActivity(MemberAreaActivity.class).setup();
        View ask = controller.get().findViewById(R.id.question_btn);
        // The question button is shown only once the zone and the privileges are in, so the test
        // waits for it before clicking.
        PayServer.until(ask::isShown);

        // the workers are held until the user has left the screen
        CountDownLatch held = DailyServer.holdWorkers();
        // The click sends the teacher request while the workers are held, and the screen is
        // destroyed before they are released.
        ask.performClick();
        controller.pause().stop().destroy();
        held.countDown();
        // The recorded request proves it ran after the release, and the settle then leaves room
        // for a late dialog before the check.
        PayServer.until(() -> !server.asked("/api/HeadMaster_masterType").isEmpty());
        DailyServer.settle(500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof MemberZiXun3Dialog);
    }
}
