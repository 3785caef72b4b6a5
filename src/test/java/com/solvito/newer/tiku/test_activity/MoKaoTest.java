/*
 * Covers the mock-exam match screen, using QuestionBankServer's static choose, find and until
 * helpers. In the first test the stubbed exam began a minute ago and ends in an hour, so the
 * screen offers entry. Its paper opens in DisplayPapersActivity, two questions are answered across
 * pages, and handing in from the last page saves the answers and reopens the match screen with
 * MineScore 1. In the second test the exam ended an hour ago and was handed in, so the screen
 * loads the exam report, and its data-report button opens DataReportMokaoActivity with the report
 * in a bundle. Both tests build each following screen from the intent the previous one started.
 */
package com.solvito.newer.tiku.test_activity;

import static com.solvito.test.QuestionBankServer.choose;
import static com.solvito.test.QuestionBankServer.find;
import static com.solvito.test.QuestionBankServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.test.AppTestRunner;
import com.solvito.test.QuestionBankServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Mock exams: the match screen enters a running exam, whose paper is handed in; the report of a past one. */
@RunWith(AppTestRunner.class)
public class MoKaoTest {

    /** The match screen as the study tab's mock-exam entry opens it. */
    private static Intent match(int mineScore) {
        // Extras for subject 12, exam fight 66 and fight paper 3; only the MineScore differs
        // between the two tests.
        return new Intent().putExtra("SubjectID", 12).putExtra("ExamFightID", 66).putExtra("ExamFightPaperID", 3)
                .putExtra("MineScore", mineScore).putExtra("DisplayTitle", "模考大赛");
    }

    @Test
    public void aRunningExamIsEnteredAnsweredAndHandedIn() throws Exception {
        // Seconds since the epoch, the same unit as the BeginDate and EndDate values in the
        // stubbed replies.
        long now = System.currentTimeMillis() / 1000;
        try (QuestionBankServer server = new QuestionBankServer()) {
            // Entered but not handed in, with a window from 60 seconds ago to 3600 seconds ahead,
            // so the exam is running.
            server.answer("/api/MKExamFight", "{\"S\":1,\"HadEntry\":true,\"HadSubmitPager\":false,\"CourseModel\":null,"
                    + "\"MkExamFight\":{\"ExamFightID\":66,\"PaperId\":41,\"ExamName\":\"六月模考\",\"BeginDate\":" + (now - 60)
                    + ",\"EndDate\":" + (now + 3600) + "}}")
                    .answer("/api/past_MoKaoGame", QuestionBankServer.paper("PaperResult", 41, "A", "B"))
                    .answer("/api/submit_MK_SaveUserPaper", "{\"MK_SaveUserPaperResult\":{\"S\":\"1\",\"UserExamPaperId\":950}}");
            // Cleared so that any value this static holds afterwards comes from this screen's own
            // load.
            ExamApplication.HadEntry = false;
            MoKaoMatchActivity matchScreen = Robolectric.buildActivity(MoKaoMatchActivity.class, match(0)).setup().get();
            // The entry text appears only once the match data has loaded.
            until(() -> find(matchScreen.getWindow().getDecorView(), TextView.class, "进入考场") != null);
            find(matchScreen.getWindow().getDecorView(), TextView.class, "进入考场").performClick();

            Intent paperIntent = shadowOf(matchScreen).getNextStartedActivity();
            assertEquals(DisplayPapersActivity.class.getName(), paperIntent.getComponent().getClassName());
            assertEquals(37, paperIntent.getIntExtra("ExamType", 0));
            DisplayPapersActivity paper = Robolectric.buildActivity(DisplayPapersActivity.class, paperIntent).setup().get();
            ViewPager pager = (ViewPager) paper.findViewById(R.id.display_papers_pager);
            until(() -> pager.getAdapter() != null);
            // The paper is fetched by PaperId 41 from the match reply, not by the intent's
            // ExamFightPaperID of 3.
            assertTrue(server.asked("/api/past_MoKaoGame").get(0).contains("PaperId=41"));
            // choose picks an answer on the paper by the option text it shows.
            choose(paper, "100A");
            pager.setCurrentItem(1);
            // The second question's options exist only after paging to it, so the test waits for
            // them.
            until(() -> find(paper.getWindow().getDecorView(), TextView.class, "101C") != null);
            choose(paper, "101C");
            // The page after the last question holds the hand-in button.
            pager.setCurrentItem(2);
            until(() -> find(pager, Button.class, "提交") != null);
            find(pager, Button.class, "提交").performClick();

            until(paper::isFinishing);
            String saved = server.asked("/api/submit_MK_SaveUserPaper").get(0);
            // The save request names the paper and the exam fight in its query.
            assertTrue(saved, saved.contains("paperID=41&ExamFightID=66"));
            // Both chosen answers, A and C, appear in the saved JSON.
            assertTrue(saved, saved.contains("\"UserAnswer\":\"A\"") && saved.contains("\"UserAnswer\":\"C\""));
            Intent next = shadowOf(paper).getNextStartedActivity();
            assertEquals(MoKaoMatchActivity.class.getName(), next.getComponent().getClassName());
            // After the hand-in, the match screen is reopened with MineScore 1 for the same exam
            // fight.
            assertEquals(1, next.getIntExtra("MineScore", 0));
            assertEquals(66, next.getIntExtra("ExamFightID", 0));
        }
    }

    @Test
    public void myScoresOpenTheDataReportOfAnExam() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        try (QuestionBankServer server = new QuestionBankServer()) {
            // The exam ended an hour ago and was handed in, so the screen shows its results.
            server.answer("/api/MKExamFight", "{\"S\":1,\"HadEntry\":true,\"HadSubmitPager\":true,\"CourseModel\":null,"
                    + "\"MkExamFight\":{\"ExamFightID\":66,\"PaperId\":41,\"BeginDate\":" + (now - 7200) + ",\"EndDate\":" + (now - 3600) + "}}")
                    .answer("/api/Mokao_Exam_report", "{\"S\":1,\"SubjectName\":\"会计\",\"result\":[{\"ExamFightId\":66,"
                            + "\"FightName\":\"六月模考\",\"PaperId\":41,\"PaperName\":\"六月模考卷\",\"ExamUserCount\":120,\"MaxScore\":98,"
                            + "\"AvgScore\":61.5,\"UserScore\":80,\"ScoreOfMaxUsers\":70,\"PaperScore\":100,\"DefeatRate\":0.75,"
                            + "\"ExamDate\":\"2024-06-01\",\"ShowDate\":\"06-01\",\"ReportStatus\":1}]}");
            MoKaoMatchActivity matchScreen = Robolectric.buildActivity(MoKaoMatchActivity.class, match(1)).setup().get();
            // Waits both for the report request and for the rendered participant count of 120.
            until(() -> !server.asked("/api/Mokao_Exam_report").isEmpty()
                    && find(matchScreen.getWindow().getDecorView(), TextView.class, "共有 120 人参加") != null);
            matchScreen.findViewById(R.id.btn_data_report).performClick();

            Intent reportIntent = shadowOf(matchScreen).getNextStartedActivity();
            assertEquals(DataReportMokaoActivity.class.getName(), reportIntent.getComponent().getClassName());
            // The report values travel in a Bundle extra named "bundle"; the integer UserScore 80
            // arrives as the double 80.0.
            Bundle report = reportIntent.getBundleExtra("bundle");
            assertEquals(41, report.getInt("PaperId"));
            assertEquals(80.0, report.getDouble("UserScore"), 0);
            DataReportMokaoActivity reportScreen = Robolectric.buildActivity(DataReportMokaoActivity.class, reportIntent).setup().get();
            // The report screen renders the paper name and exam date from that bundle.
            until(() -> find(reportScreen.getWindow().getDecorView(), TextView.class, "模考试卷：六月模考卷") != null);
            assertNotNull(find(reportScreen.getWindow().getDecorView(), TextView.class, "模考时间：2024-06-01"));
        }
    }
}
