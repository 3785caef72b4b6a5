/*
 * Opens the report screens with the Intent extras a hand-in sends, built by handedIn, against a
 * QuestionBankServer opened per test. Each test waits for the served REPORT to show, then checks
 * the shown figures and the request parameters. wrongAnswersAnalysis chains the paper report, its
 * wrong-answer button and DisplayAnalysisActivity, so the analysis tests can serve a paper with
 * one piece of text replaced and check what the analysis renders. The chapter and study-plan tests
 * open CapacityReportActivity with exam types 18 and 44, each answered on its own endpoint.
 */
package com.solvito.newer.tiku.test_activity;

import static com.solvito.test.QuestionBankServer.find;
import static com.solvito.test.QuestionBankServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.solvito.test.AppTestRunner;
import com.solvito.test.QuestionBankServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Reports after a hand-in: a paper's report and its wrong-answer analysis; a chapter's report. */
@RunWith(AppTestRunner.class)
public class ReportTest {

    /**
     * Three answered questions: question 101 has state 2 and the other two have state 1. The tests
     * expect UserScore to show as 67.0, TotalCount as 共3题, and only question 101 in the
     * wrong-answer analysis.
     */
    private static final String REPORT = "{\"MsgCode\":1,\"S\":\"1\",\"AnswerCardList\":["
            + "{\"QuestionId\":\"100\",\"QuestionNumber\":1,\"QuestionState\":1,\"QuestionTypeId\":10},"
            + "{\"QuestionId\":\"101\",\"QuestionNumber\":2,\"QuestionState\":2,\"QuestionTypeId\":10},"
            + "{\"QuestionId\":\"102\",\"QuestionNumber\":3,\"QuestionState\":1,\"QuestionTypeId\":10}],"
            + "\"CapabilityReportList\":[],\"ExerciseReportList\":[],\"CreateDate\":\"2024-06-01 10:00\",\"PaperName\":\"第一章 总论\","
            + "\"AvgScore\":\"55\",\"BeatCount\":\"0.6\",\"PaperTotalScore\":\"100\",\"RightRatio\":\"0.67\",\"UserScore\":\"67\","
            + "\"RightAnswerQuestion\":2,\"TotalCount\":3,\"TotalQuestions\":3,\"AnswerQuestions\":3}";

    /** The extras the hand-in sends to the report of the queued paper 31 (user paper 900). */
    private static Intent handedIn(int examType) {
        Bundle extras = new Bundle();
        extras.putInt("ExamType", examType);
        // Exam type 2 sends site 0; every other type sends site 501.
        extras.putString("ExamSiteId", examType == 2 ? "0" : "501");
        extras.putString("PaperID", "31");
        extras.putString("SubjectID", "12");
        extras.putString("ParseMark", "PaperResult");
        extras.putString("UserExamPaperId", "900");
        extras.putString("DisplayTitle", "真题");
        return new Intent().putExtras(extras);
    }

    @Test
    public void aPapersReportShowsTheScoreAndOpensTheAnalysisOfTheWrongAnswers() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            server.answer("/api/papers_report", REPORT)
                    .answer("/api/past_papers", QuestionBankServer.paper("PaperResult", 31,
                            new String[] {"A", "B", "C"}, new String[] {"A", "D", "C"}));
            PapersReportActivity report = Robolectric.buildActivity(PapersReportActivity.class, handedIn(2)).setup().get();
            // The score text appearing marks the report as loaded. The request must carry subject
            // 12, user 7 and user paper 900.
            until(() -> find(report.getWindow().getDecorView(), TextView.class, "67.0") != null);
            assertTrue(server.asked("/api/papers_report").get(0).contains("SubjectId=12&UserId=7&UserExamPaperId=900"));
            assertNotNull(find(report.getWindow().getDecorView(), TextView.class, "2024-06-01 10:00"));

            // The wrong-answer button must start the analysis with AnalysisAll set. Built from
            // that Intent, the analysis must hold one page and show the text 101B.
            report.findViewById(R.id.btn_solution_wrong).performClick();
            Intent analysisIntent = shadowOf(report).getNextStartedActivity();
            assertEquals(DisplayAnalysisActivity.class.getName(), analysisIntent.getComponent().getClassName());
            assertTrue(analysisIntent.getBooleanExtra("AnalysisAll", false));
            DisplayAnalysisActivity analysis = Robolectric.buildActivity(DisplayAnalysisActivity.class, analysisIntent).setup().get();
            until(() -> analysis.mViewPager.getAdapter() != null);
            assertEquals("only the question answered wrong", 1, analysis.mViewPager.getAdapter().getCount());
            until(() -> find(analysis.getWindow().getDecorView(), TextView.class, "101B") != null);
        }
    }

    /**
     * The analysis of the wrong answer, opened from the report of paper 31 (answers A, B, C; the
     * user's A, D, C), the paper served with text replaced by by.
     */
    private static DisplayAnalysisActivity wrongAnswersAnalysis(QuestionBankServer server, String text, String by)
            throws Exception {
        // replace works on the whole served JSON, so text should appear only where the change is
        // wanted. The final wait for 101B makes sure the analysis page is rendered before the
        // caller inspects it.
        server.answer("/api/papers_report", REPORT)
                .answer("/api/past_papers", QuestionBankServer.paper("PaperResult", 31,
                        new String[] {"A", "B", "C"}, new String[] {"A", "D", "C"}).replace(text, by));
        PapersReportActivity report = Robolectric.buildActivity(PapersReportActivity.class, handedIn(2)).setup().get();
        until(() -> find(report.getWindow().getDecorView(), TextView.class, "67.0") != null);
        report.findViewById(R.id.btn_solution_wrong).performClick();
        DisplayAnalysisActivity analysis = Robolectric.buildActivity(DisplayAnalysisActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        until(() -> find(analysis.getWindow().getDecorView(), TextView.class, "101B") != null);
        return analysis;
    }

    @Test
    public void theAnalysisShowsAStemWithALineBreakWhole() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            // A <br/> is put inside question 2's stem. The stem TextView must still hold the text
            // that follows the break.
            DisplayAnalysisActivity analysis = wrongAnswersAnalysis(server, "第2题", "第2题<br/>下列说法正确的是");
            TextView stem = (TextView) analysis.mViewPager.findViewById(R.id.tv_questino_stem_content1);
            assertTrue(stem.getText().toString(), stem.getText().toString().contains("下列说法正确的是"));
        }
    }

    @Test
    public void theAnalysisShowsTheChapterKeyPointWhenTheLastChapterHasNoSites() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            // Adds chapter site lists whose last list is empty. The analysis must still show the
            // name of site 502 from the first list.
            DisplayAnalysisActivity analysis = wrongAnswersAnalysis(server, "\"ExamSitesEntityList\":[]",
                    "\"ExamSitesEntityList\":[],\"ExamChapterSitesEntitiesList\":[[{\"ExamSiteId\":501,\"ExamSiteName\":\"第一章 总论\"},"
                            + "{\"ExamSiteId\":502,\"ExamSiteName\":\"资金时间价值\",\"ExamFrequency\":3}],[]]");
            assertNotNull(find(analysis.getWindow().getDecorView(), TextView.class, "资金时间价值"));
        }
    }

    @Test
    public void aChaptersReportShowsItsCounts() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            server.answer("/api/synbook_report", REPORT);
            // Exam type 18 reads /api/synbook_report. Beside 共3题, the right-answer count 2 must be
            // shown.
            CapacityReportActivity report = Robolectric.buildActivity(CapacityReportActivity.class, handedIn(18)).setup().get();
            until(() -> find(report.getWindow().getDecorView(), TextView.class, "共3题") != null);
            assertTrue(server.asked("/api/synbook_report").get(0).contains("UserExamPaperId=900"));
            assertNotNull(find(report.getWindow().getDecorView(), TextView.class, "2"));
        }
    }

    @Test
    public void aStudyPlanReportWhoseTreeIsCutOffStillShowsItsCounts() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            // Exam type 44 reads /api/StudyPlanGetFastReport. One exercise row is added to the
            // report, and the counts must still appear.
            server.answer("/api/StudyPlanGetFastReport", REPORT.replace("\"ExerciseReportList\":[]",
                    "\"ExerciseReportList\":[{\"AnswerCount\":3,\"AnswerDuration\":60,\"ExerciseName\":\"总论\",\"TotalCount\":3,\"RightQuestions\":2}]"));
            CapacityReportActivity report = Robolectric.buildActivity(CapacityReportActivity.class, handedIn(44)).setup().get();
            until(() -> find(report.getWindow().getDecorView(), TextView.class, "共3题") != null);
        }
    }
}
