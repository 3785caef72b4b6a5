/*
 * Checks that the resource campaign page, started with a one-subject sliding menu, loads that
 * subject's detail from a local DailyServer and shows its IconName as the header title, and that
 * it loads and shows it again after the controller recreates the activity. The menu list in
 * StaticMemberUtils is process-wide, so the test fills it before the activity is built and clears
 * it at the end.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The resource campaign pages, one per subject of the menu: the shown page loads its subject's detail. */
@RunWith(AppTestRunner.class)
public class ZhengHeListActivityTest {

    @Test
    public void aPageRecreatedByTheSystemLoadsItsSubjectAgain() throws Exception {
        // Building the server also points ExamApplication's server settings at it and resets the
        // account, and try-with-resources stops it when the test ends.
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/ZiYuanHuoDong_GetDetailBySubjectId", "{\"MsgCode\":1,\"IconName\":\"一建资料包\","
                    + "\"ButtonName\":\"领取资料\",\"DetailImageUrlList\":[\"/res/ziyuan1.png\"]}");
            ExamSubject subject = new ExamSubject();
            subject.setSubjectID(101);
            subject.setExamName("建设工程经济");
            List<ExamSubject> menu = new ArrayList<>();
            menu.add(subject);
            // The request can only carry subjectId=101 because this list holds subject 101, so it
            // has to be set before setup() creates the activity.
            StaticMemberUtils.setSlidingMenuExamList(menu);
            ActivityController<ZhengHeListActivity> controller = Robolectric.buildActivity(ZhengHeListActivity.class).setup();
            // until() idles the main looper between polls, so the title changes once the worker's
            // answer has been handed to the main thread.
            DailyServer.until(() -> "一建资料包".contentEquals(((TextView) controller.get().findViewById(R.id.header_title)).getText()));

            // a rotation or a restored process: the system builds the shown page again
            controller.recreate();
            // The count reaches 2 with one request from the first instance and one from the
            // recreated instance; index 1 is the recreated page's request.
            DailyServer.until(() -> server.asked("/api/ZiYuanHuoDong_GetDetailBySubjectId").size() == 2);
            assertTrue(server.asked("/api/ZiYuanHuoDong_GetDetailBySubjectId").get(1).contains("subjectId=101"));
            // controller.get() now returns the recreated instance, so this checks the title on the
            // new page rather than on the old one.
            DailyServer.until(() -> "一建资料包".contentEquals(((TextView) controller.get().findViewById(R.id.header_title)).getText()));
            StaticMemberUtils.clearMenuExamList();
        }
    }
}
