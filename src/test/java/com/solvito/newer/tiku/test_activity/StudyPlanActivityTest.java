/*
 * Tests the study plan screen against a DailyServer serving the user's plan (/api/GetUserPlan) and
 * the check-in stats (/api/Getrank2). open() queues both and waits until the study days (5, from
 * the plan) and continuity days (4, from the stats) are shown, meaning both answers have been
 * applied. The tests then check the task list, the countdown digits, the rank panels' intents, the
 * share dialog after the last task, and the layout chosen by PlanState.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.tools.StudyPlanShareDialog;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The study plan screen loads the user's plan and the check-in stats, and its panels open the rank lists. */
@RunWith(AppTestRunner.class)
public class StudyPlanActivityTest {

    /**
     * ContinuesDays 4 and RankNum 7 come from this stats fixture, while TotalJoin 120 fills
     * total_people. TotalDays 9 is what the share card counts from.
     */
    private static final String RANK = "{\"S\":1,\"Data\":{\"TotalJoin\":120,\"TodayJoin\":30,\"ContinuesDays\":4,"
            + "\"TotalDays\":9,\"FinishedToday\":true,\"RankNum\":7}}";

    private static String plan(int state) {
        // PlanState picks the layout: 0 shows the join prompt, 1 shows today's tasks and 2 shows
        // the final result. The first subject has State 1 and the second State 2.
        return "{\"S\":1,\"PlanId\":42,\"PlanState\":" + state + ",\"StudyDays\":5,\"StartDays\":6,\"ExamLastDays\":365,"
                + "\"TotalExerciseNum\":80,\"RightRate\":0.876,\"SubjectDateInfo\":["
                + "{\"SubjectId\":1,\"PlanId\":42,\"SubjectName\":\"综合知识\",\"TotalNum\":20,\"State\":1},"
                + "{\"SubjectId\":2,\"PlanId\":42,\"SubjectName\":\"言语理解\",\"TotalNum\":20,\"RightNum\":15,\"State\":2}]}";
    }

    /**
     * It answers both endpoints afresh each time it is called, so one server can back several
     * activities in a single test.
     */
    private static StudyPlanActivity open(DailyServer server, int state) {
        server.answer("/api/GetUserPlan", plan(state)).answer("/api/Getrank2", RANK);
        StudyPlanActivity activity = Robolectric.buildActivity(StudyPlanActivity.class).setup().get();
        final TextView studyDays = (TextView) activity.findViewById(R.id.StudyDays);
        final TextView continuityDays = (TextView) activity.findViewById(R.id.continuity_study_day);
        DailyServer.until(() -> "5".contentEquals(studyDays.getText()) && "4".contentEquals(continuityDays.getText()));
        return activity;
    }

    @Test
    public void showsTodaysTasksAndOpensTheRankLists() throws Exception {
        try (DailyServer server = new DailyServer()) {
            StudyPlanActivity activity = open(server, 1);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_view).getVisibility());
            assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
            // ExamLastDays 365 is split into one digit per view: "3", "6", "5".
            assertEquals("3", ((TextView) activity.findViewById(R.id.count_dowm1)).getText().toString());
            assertEquals("6", ((TextView) activity.findViewById(R.id.count_dowm2)).getText().toString());
            assertEquals("5", ((TextView) activity.findViewById(R.id.count_dowm3)).getText().toString());
            // RightRate 0.876 is shown as 87%, so the fraction is cut down rather than rounded up
            // to 88.
            assertEquals("已刷80道题，正确率87%", ((TextView) activity.findViewById(R.id.TotalExerciseNum_RightRate)).getText().toString());
            assertEquals("7", ((TextView) activity.findViewById(R.id.today_rank)).getText().toString());
            assertEquals("120", ((TextView) activity.findViewById(R.id.total_people)).getText().toString());

            // the numeric @OnClick(2131757534) is the continuity panel: the continuity list (index 1)
            assertEquals(2131757534, R.id.continuity_layout);
            activity.findViewById(R.id.continuity_layout).performClick();
            Intent rank = shadowOf(activity).getNextStartedActivity();
            assertEquals(StudyPlanRankActivity.class.getName(), rank.getComponent().getClassName());
            assertEquals(42, rank.getIntExtra("PlanId", -1));
            // The continuity panel opens the rank screen on list 1 with plan 42, and rank_btn
            // opens it on list 0.
            assertEquals(1, rank.getIntExtra("index", -1));

            activity.findViewById(R.id.rank_btn).performClick();
            assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("index", -1));
        }
    }

    @Test
    public void finishingTheLastTaskOffersTheShareCard() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/GetStudyPlanShare", "{\"S\":1,\"BG\":\"\",\"QR\":\"\"}");
            StudyPlanActivity activity = open(server, 1);
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
            // The RecyclerView creates its row views only during layout, so it is measured and
            // laid out by hand before the first row is read.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            list.getChildAt(0).findViewById(R.id.btn_done).performClick();
            Intent paper = shadowOf(activity).getNextStartedActivity();
            // A task's done button starts an exercise paper of exam type 44.
            assertEquals(44, paper.getIntExtra("ExamType", -1));

            // The replace touches only the first subject's "State":1; PlanState is spelled
            // differently and keeps 1. The plan reloaded after the result therefore has every task
            // done.
            server.answer("/api/GetUserPlan", plan(1).replace("\"State\":1", "\"State\":2"));
            shadowOf(activity).receiveResult(paper, Activity.RESULT_OK, null);
            DailyServer.until(() -> ShadowDialog.getLatestDialog() instanceof StudyPlanShareDialog);
            // today is counted in before the server has it: 9 days studied + today
            assertEquals("10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.day)).getText().toString());
        }
    }

    /**
     * Getrank2 answers S 0, so the check-in stats never load. Pressing the right title button must
     * then show no share dialog.
     */
    @Test
    public void shareBeforeTheCheckInStatsLoadedOpensNothing() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/GetUserPlan", plan(1)).answer("/api/Getrank2", "{\"S\":0}")
                    .answer("/api/GetStudyPlanShare", "{\"S\":1,\"BG\":\"\",\"QR\":\"\"}");
            StudyPlanActivity activity = Robolectric.buildActivity(StudyPlanActivity.class).setup().get();
            // Waiting for the Getrank2 request as well as the button ensures the failed stats
            // answer has been received before the click.
            DailyServer.until(() -> activity.getbtn_right().getVisibility() == View.VISIBLE && server.request("/api/Getrank2") != null);
            activity.getbtn_right().performClick();
            assertFalse(ShadowDialog.getLatestDialog() instanceof StudyPlanShareDialog);
        }
    }

    /**
     * One server backs two activities here; each open() call re-queues the plan with the state
     * under test.
     */
    @Test
    public void planStatePicksJoinPromptOrFinalResult() throws Exception {
        try (DailyServer server = new DailyServer()) {
            StudyPlanActivity joining = open(server, 0);
            assertEquals(View.VISIBLE, joining.findViewById(R.id.study_start_layout).getVisibility());
            assertEquals(View.GONE, joining.findViewById(R.id.scroll_view).getVisibility());

            StudyPlanActivity finished = open(server, 2);
            assertEquals(View.VISIBLE, finished.findViewById(R.id.scroll_view_result).getVisibility());
            assertEquals(View.GONE, finished.findViewById(R.id.study_start_layout).getVisibility());
            // the result names the finished subjects only
            String result = ((TextView) finished.findViewById(R.id.result)).getText().toString();
            // Only the second subject has State 2, and the 80 is the plan's TotalExerciseNum
            // rather than that subject's own count.
            assertTrue(result, result.contains("完成言语理解科目的80道题"));
        }
    }
}
