/*
 * Exercises chapter practice end to end with a QuestionBankServer stub. The first test goes
 * through HomeActivity: its third tab holds StudyFragment, whose child ChapterExerciseFragment
 * lists chapters loaded from the stub. A chapter's practice button starts DisplayPapersActivity
 * for a result, and the test then builds that activity itself from the captured intent. The second
 * test opens the paper directly with the chapter's extras, answers two of three questions and
 * opens AnswerCartActivity from the right-hand button. It checks the answer marks, the jump back
 * to a question and a hand-in that saves the paper and starts CapacityReportActivity.
 * Try-with-resources closes the server even when an assertion fails.
 */
package com.solvito.newer.tiku.test_activity;

import static com.solvito.test.QuestionBankServer.choose;
import static com.solvito.test.QuestionBankServer.find;
import static com.solvito.test.QuestionBankServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.chapter_fragment.ChapterExerciseFragment;
import com.solvito.newer.tiku.test_fragment.StudyFragment;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.test.AppTestRunner;
import com.solvito.test.QuestionBankServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Chapter practice: the study tab's chapter tree opens a chapter's exercises as a paper; the answer
 * card screen marks the answered questions, leads back to a question and hands the paper in.
 */
@RunWith(AppTestRunner.class)
public class PaperPracticeTest {

    /**
     * One top-level chapter with no sub-chapters; its ExamSiteId 501 and SubjectId 12 are the
     * values expected later in the started intent and in the paper request.
     */
    private static final String CHAPTERS = "{\"S\":\"1\",\"TotalQuestionCount\":30,\"TotalUserQuestionCount\":5,"
            + "\"ExamSiteId\":0,\"ChapterSiteList\":[{\"ExamSiteId\":501,\"ExamParentId\":0,\"ExamSiteName\":\"第一章 总论\","
            + "\"SiteLevel\":1,\"SubjectId\":12,\"TotalQuestions\":30,\"UserTotalQuestions\":5,\"IsFree\":0,\"BuyState\":1,"
            + "\"ChapterSiteList\":[]}]}";

    /** The extras the chapter tree sends for its first chapter. */
    private static Intent chapterPaper() {
        // ParseMark equals the first argument passed to QuestionBankServer.paper, which is the key
        // that wraps the paper answer; IsReset 0 and ExamType 18 reappear in the request's query.
        Bundle extras = new Bundle();
        extras.putInt("SubjectID", 12);
        extras.putString("DisplayTitle", "第一章 总论");
        extras.putString("ParseMark", "SpecialExercisePaperResult");
        extras.putInt("ExamSiteId", 501);
        extras.putInt("IsReset", 0);
        extras.putInt("ExamType", 18);
        return new Intent().putExtras(extras);
    }

    @Test
    public void aChapterOfTheStudyTabOpensItsExercisesAsAPaper() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            server.answer("/api/chapter_Exercise", "{\"Display\":1}")
                    .answer("/api/asyncbook_shuati", CHAPTERS)
                    .answer("/api/SpecialExercisePaper", QuestionBankServer.paper("SpecialExercisePaperResult", 77, "A", "C"));
            // The chapter answers are registered before HomeActivity is built, so every request
            // the tab makes meets a stubbed answer.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.btn_third).performClick();
            ChapterExerciseFragment exercises = null;
            // StudyFragment keeps its pages in its own child fragment manager, so the search goes
            // two levels deep; if several pages match, the last one wins.
            for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
                if (tab instanceof StudyFragment) {
                    for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                        if (page instanceof ChapterExerciseFragment) exercises = (ChapterExerciseFragment) page;
                    }
                }
            }
            // The lambda needs an effectively final reference, which the loop variable is not.
            ChapterExerciseFragment tree = exercises;
            // Waits for at least one chapter row beyond the header and footer rows; mMyListView
            // stays null until the fragment has built its view.
            until(() -> tree.mMyListView != null && tree.mMyListView.getAdapter().getCount()
                    > tree.mMyListView.getHeaderViewsCount() + tree.mMyListView.getFooterViewsCount());
            ListView list = tree.mMyListView;
            // The first data row comes right after the headers, so its adapter position is the
            // header count.
            View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            assertEquals("第一章 总论", ((TextView) find(row, TextView.class, "第一章 总论")).getText().toString());
            row.findViewById(R.id.btn_practice).performClick();

            // Robolectric only records the start, so the requested screen is built by hand from
            // the recorded intent on the next lines.
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(546, started.requestCode);
            assertEquals(DisplayPapersActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(501, started.intent.getIntExtra("ExamSiteId", 0));
            assertEquals(18, started.intent.getIntExtra("ExamType", 0));
            DisplayPapersActivity paper = Robolectric.buildActivity(DisplayPapersActivity.class, started.intent).setup().get();
            ViewPager pager = (ViewPager) paper.findViewById(R.id.display_papers_pager);
            until(() -> pager.getAdapter() != null);
            // The answers "A" and "C" make two questions, numbered from 100, plus the answer card
            // page, for three pages.
            assertEquals(3, pager.getAdapter().getCount());
            String asked = server.asked("/api/SpecialExercisePaper").get(0);
            // The query parameters must appear in exactly this order and spelling for contains to
            // match.
            assertTrue(asked, asked.contains("subjectId=12&userId=7&examType=18&examSiteId=501&isReset=0"));
        }
    }

    @Test
    public void theAnswerCardMarksAnsweredQuestionsLeadsBackAndHandsIn() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            // Three right answers, "A", "C" and "D", give questions 100, 101 and 102; the option
            // labels shown are the question id followed by a letter.
            server.answer("/api/SpecialExercisePaper", QuestionBankServer.paper("SpecialExercisePaperResult", 77, "A", "C", "D"))
                    .answer("/api/SaveUserPaperWithQueue", "{\"S\":\"1\",\"SavePaperQueueId\":6,\"QueueCount\":1}")
                    .answer("/api/GetRealUserExamPaperId", "{\"S\":1,\"UserExamPaperId\":901}");
            DisplayPapersActivity paper = Robolectric.buildActivity(DisplayPapersActivity.class, chapterPaper()).setup().get();
            ViewPager pager = (ViewPager) paper.findViewById(R.id.display_papers_pager);
            until(() -> pager.getAdapter() != null);
            // Answers question 100 correctly with A; page 1 must be rendered before its "101B"
            // option can be found, hence the wait between the page change and the second choice.
            choose(paper, "100A");
            pager.setCurrentItem(1);
            until(() -> find(paper.getWindow().getDecorView(), TextView.class, "101B") != null);
            choose(paper, "101B");

            paper.getbtn_right().performClick();
            Intent cartIntent = shadowOf(paper).getNextStartedActivity();
            assertEquals(AnswerCartActivity.class.getName(), cartIntent.getComponent().getClassName());
            AnswerCartActivity cart = Robolectric.buildActivity(AnswerCartActivity.class, cartIntent).setup().get();
            ExpandableListView cells = (ExpandableListView) cart.findViewById(R.id.answer_cart_list);
            ExpandableListAdapter adapter = cells.getExpandableListAdapter();
            // A single group holds the three questions in order; children 0 and 1 were answered,
            // and child 2 (question 102) was left open.
            assertEquals(1, adapter.getGroupCount());
            assertTrue("answered", ((PaperAnswerCartInfo) adapter.getChild(0, 0)).isAnswered != 0);
            assertTrue("answered", ((PaperAnswerCartInfo) adapter.getChild(0, 1)).isAnswered != 0);
            assertEquals("not answered", 0, ((PaperAnswerCartInfo) adapter.getChild(0, 2)).isAnswered);

            // The group's child view carries the question grid; tapping grid position 2 picks the
            // third question, which closes the card and moves the still-open paper's pager to item
            // 2.
            GridView grid = (GridView) adapter.getChildView(0, 0, true, null, cells).findViewById(R.id.GridView_toolbar);
            grid.performItemClick(null, 2, 2);
            assertTrue(cart.isFinishing());
            assertEquals("back at the third question", 2, pager.getCurrentItem());

            // The first card has finished, so a new one is built from the same intent in order to
            // hand in.
            cart = Robolectric.buildActivity(AnswerCartActivity.class, cartIntent).setup().get();
            ((Button) cart.findViewById(R.id.btn_submit)).performClick();
            find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确认").performClick();
            AnswerCartActivity handingIn = cart;
            // A hand-in closes both the card and the paper; the final copy is taken because the
            // lambda cannot capture the reassigned cart variable.
            until(() -> handingIn.isFinishing() && paper.isFinishing());
            String saved = server.asked("/api/SaveUserPaperWithQueue").get(0);
            // The saved body names paper 77 and holds the wrong "B" given for question 101.
            assertTrue(saved, saved.contains("\"PaperId\":77") && saved.contains("\"UserAnswer\":\"B\""));
            // The report screen is started from the card, not the paper; its extras are strings,
            // "501" from the chapter and "901" from the UserExamPaperId answer.
            Intent report = shadowOf(cart).getNextStartedActivity();
            assertEquals(CapacityReportActivity.class.getName(), report.getComponent().getClassName());
            assertEquals("501", report.getStringExtra("ExamSiteId"));
            assertEquals("901", report.getStringExtra("UserExamPaperId"));
        }
    }
}
