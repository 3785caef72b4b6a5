/*
 * Exercises the errors and favourites screens (RecordsActivity, ErrorActivity,
 * NewPaperHistoryActivity) against a QuestionBankServer opened per test in try-with-resources, so
 * each test's answers and request log end with it. A test builds an activity with Robolectric and
 * polls with until for rows loaded off the main thread. It then clicks through to the next screen
 * and checks the started Intent and the query strings the server received. Several tests pin
 * threading and lifecycle rules: a reload reaches the adapter only on the main thread, pages
 * rebuilt by recreate or by detach and attach load again, and an answer that arrives after destroy
 * does not crash the screen.
 */
package com.solvito.newer.tiku.test_activity;

import static com.solvito.test.QuestionBankServer.find;
import static com.solvito.test.QuestionBankServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_fragment.RecordsFenLeiFragment;
import com.solvito.newer.tiku.test_fragment.RecordsItem1Fragment;
import com.solvito.newer.tiku.test_fragment.RecordsItem2Fragment;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.test.QuestionBankServer;
import com.solvito.wantiku.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Errors and favourites: the study tab's latest wrong questions (analysis at the question, error
 * practice), removing a favourite, and the errors by chapter (analysis and redo).
 */
@RunWith(AppTestRunner.class)
public class RecordsTest {

    /**
     * One latest question, id 101, with two options. Both the errors test and the favourites test
     * serve it, so each expects exactly one row in the latest list.
     */
    private static final String LATEST = "{\"Question\":[{\"QuestionId\":\"101\",\"Origin\":\"2023年真题\",\"DataTime\":\"2024-06-01\","
            + "\"QuestionTitle\":\"第2题\",\"QuestionOptions\":[\"A. 甲\",\"B. 乙\"],\"IsContext\":false,\"RemarkImages\":[]}]}";

    /** RecordsActivity as the study tab's 练习错题 (type 1) and 收藏 (type 2) entries open it. */
    private static RecordsActivity records(int type) {
        // setup() creates, starts and resumes the activity before it is returned, so its loads are
        // already under way when the caller starts polling.
        return Robolectric.buildActivity(RecordsActivity.class,
                new Intent().putExtra("type", type).putExtra("SubjectId", 12)).setup().get();
    }

    @Test
    public void aLatestWrongQuestionOpensItsAnalysisAndTheErrorsArePractised() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            // Serves the paper the analysis screen asks for. Its request is checked later for
            // subject 12, user 7 and exam type 40.
            server.answer("/api/news_cuoti", LATEST)
                    .answer("/api/Paper", QuestionBankServer.paper("PaperResult", 0,
                            new String[] {"A", "B"}, new String[] {"A", "C"}));
            RecordsActivity errors = records(1);
            ListView list = (ListView) errors.findViewById(R.id.records_news_list);
            until(() -> list.getAdapter().getCount() == 1);
            // Clicking row 0 must start DisplayAnalysisActivity for question 101. The test reads
            // the Intent from the shadow instead of launching a screen.
            list.performItemClick(null, 0, 0);

            Intent analysisIntent = shadowOf(errors).getNextStartedActivity();
            assertEquals(DisplayAnalysisActivity.class.getName(), analysisIntent.getComponent().getClassName());
            assertEquals("101", analysisIntent.getStringExtra("QuestionID"));
            // The analysis is built from that same Intent, so the question id reaches it exactly
            // as the records screen sent it, and the pager is expected on item 1.
            DisplayAnalysisActivity analysis = Robolectric.buildActivity(DisplayAnalysisActivity.class, analysisIntent).setup().get();
            until(() -> analysis.mViewPager.getAdapter() != null);
            assertEquals("opened at the question", 1, analysis.mViewPager.getCurrentItem());
            assertTrue(server.asked("/api/Paper").get(0).contains("subjectId=12&userId=7&examType=40"));

            // The 错题练习 text is searched for across the whole window. The practice must start
            // DisplayPapersActivity for result, with exam type 40 and request code 546.
            find(errors.getWindow().getDecorView(), TextView.class, "错题练习").performClick();
            ShadowActivity.IntentForResult practice = shadowOf(errors).getNextStartedActivityForResult();
            assertEquals(DisplayPapersActivity.class.getName(), practice.intent.getComponent().getClassName());
            assertEquals(40, practice.intent.getIntExtra("ExamType", 0));
            assertEquals(546, practice.requestCode);
        }
    }

    @Test
    public void aFavouriteIsRemovedFromTheLatestFavourites() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            server.answer("/api/news_shoucang", LATEST).answer("/api/single_question_collect", "{\"S\":\"1\"}");
            RecordsActivity favourites = records(2);
            ListView list = (ListView) favourites.findViewById(R.id.records_news_list);
            until(() -> list.getAdapter().getCount() == 1);
            // Calls the long-click listener directly with a null view, then finds the 确认 button in
            // the confirm dialog it opened, which is the latest dialog.
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确认").performClick();

            // The removal request goes out off the main thread, so the test waits for it before
            // checking its parameters: IsFavor=0 for question 101 of subject 12.
            until(() -> !server.asked("/api/single_question_collect").isEmpty());
            assertTrue(server.asked("/api/single_question_collect").get(0).contains("SubjectId=12&UserId=7&RealQuestionId=101&IsFavor=0"));
            // Once the request has been seen, the row is expected to be gone from the adapter, and
            // the empty-state text follows.
            assertEquals(0, list.getAdapter().getCount());
            until(() -> find(favourites.getWindow().getDecorView(), TextView.class, "暂无收藏") != null);
        }
    }

    @Test
    public void theHistoryPagesKeepTheirSubjectAfterBeingRecreated() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            // a rotation or a restored process makes the system build both history pages again
            NewPaperHistoryActivity history = Robolectric.buildActivity(NewPaperHistoryActivity.class,
                    new Intent().putExtra("SubjectId", 33)).setup().recreate().get();
            until(() -> server.asked("/api/new_finished").size() >= 2);
            for (String asked : server.asked("/api/new_finished")) assertTrue(asked.contains("subjectId=33"));
            // The second history tab must ask with the same subject 33.
            history.findViewById(R.id.btn_near_live).performClick();
            until(() -> !server.asked("/api/new_unfinished").isEmpty());
            assertTrue(server.asked("/api/new_unfinished").get(0).contains("subjectId=33"));
        }
    }

    @Test
    public void theErrorsOfAChapterAreAnalysedAndRedone() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            // One chapter, site 501, with three errors. The error paper served has three
            // questions, so the redo pager is expected to show four pages.
            server.answer("/api/error", "{\"GetErrorResult\":{\"S\":\"1\",\"ErrorList\":[{\"ExamSiteId\":501,\"ExamSiteName\":\"第一章 总论\","
                    + "\"SiteLevel\":1,\"IsFree\":0,\"BuyState\":1,\"ErrorCount\":3,\"UserTotalQuestions\":3,\"ErrorList\":[]}]}}")
                    .answer("/api/ErrorPaper", QuestionBankServer.paper("ErrorPaperResult", 0, "A", "B", "C"));
            ErrorActivity errors = Robolectric.buildActivity(ErrorActivity.class,
                    new Intent().putExtra("SelectSubjectName", "错题练习")).setup().get();
            ListView tree = (ListView) errors.findViewById(R.id.detail_list);
            // The tree's adapter is set only after the load, so it is null-checked before its
            // count is read.
            until(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 1);
            // The buttons are clicked on a row built straight from the adapter, which relies on
            // getView to attach their listeners.
            View row = tree.getAdapter().getView(0, null, tree);
            assertNotNull(find(row, TextView.class, "第一章 总论"));

            // The look button must open the analysis for site 501 with parse mark
            // IncorrectBySiteResult.
            row.findViewById(R.id.error_look).performClick();
            Intent analysis = shadowOf(errors).getNextStartedActivity();
            assertEquals(DisplayAnalysisActivity.class.getName(), analysis.getComponent().getClassName());
            assertEquals("IncorrectBySiteResult", analysis.getStringExtra("ParseMark"));
            assertEquals("501", analysis.getStringExtra("ExamSiteId"));

            // Redo must start the paper screen for result with exam type 14. Building that screen
            // from the same Intent lets the test check that the error-paper request carries
            // examType=14 and examSiteId=501.
            row.findViewById(R.id.btn_redo).performClick();
            ShadowActivity.IntentForResult redo = shadowOf(errors).getNextStartedActivityForResult();
            assertEquals(14, redo.intent.getIntExtra("ExamType", 0));
            DisplayPapersActivity paper = Robolectric.buildActivity(DisplayPapersActivity.class, redo.intent).setup().get();
            ViewPager pager = (ViewPager) paper.findViewById(R.id.display_papers_pager);
            until(() -> pager.getAdapter() != null);
            assertEquals("three wrong questions and the card", 4, pager.getAdapter().getCount());
            assertTrue(server.asked("/api/ErrorPaper").get(0).contains("examType=14&examSiteId=501"));
        }
    }

    @Test
    public void aReloadChangesTheShownLatestErrorsOnlyOnTheMainThread() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            server.answer("/api/news_cuoti", LATEST);
            ActivityController<RecordsActivity> controller = Robolectric.buildActivity(RecordsActivity.class,
                    new Intent().putExtra("type", 1).putExtra("SubjectId", 12)).setup();
            ListView list = (ListView) controller.get().findViewById(R.id.records_news_list);
            until(() -> list.getAdapter().getCount() == 1);

            server.answer("/api/news_cuoti", "{\"Question\":[]}");
            // Records the request count before pausing, so a new request shows that onResume
            // loaded the list again.
            int asked = server.asked("/api/news_cuoti").size();
            controller.pause().resume();
            // Polls for up to 15 seconds with plain sleeps on the test thread, which run nothing
            // queued for the main thread. After the reload's request appears, it waits another
            // half second so the worker can handle the empty answer.
            long end = System.currentTimeMillis() + 15000;
            while (server.asked("/api/news_cuoti").size() == asked && System.currentTimeMillis() < end) Thread.sleep(20);
            Thread.sleep(500);
            // the worker has read the reload; the list the adapter shows changes only when the main thread runs
            assertEquals(1, list.getAdapter().getCount());
            // Only when until lets the main thread run does the empty list reach the adapter.
            until(() -> list.getAdapter().getCount() == 0);
        }
    }

    @Test
    public void aCategoryPageDetachedAndAttachedAgainByItsPagerShowsItsErrorsAgain() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            // Two category tags give the pager two pages, and the chapter page's errors hold one
            // chapter.
            server.answer("/api/fenlei_tags", "{\"data\":[{\"Key\":1,\"Value\":\"章节\"},{\"Key\":2,\"Value\":\"题型\"}]}")
                    .answer("/api/error", "{\"GetErrorResult\":{\"S\":\"1\",\"ErrorList\":[{\"ExamSiteId\":501,\"ExamSiteName\":\"第一章 总论\","
                    + "\"SiteLevel\":1,\"IsFree\":0,\"BuyState\":1,\"ErrorCount\":3,\"UserTotalQuestions\":3,\"ErrorList\":[]}]}}");
            RecordsActivity errors = records(1);
            // The category pages live in the child fragment manager of RecordsFenLeiFragment. The
            // result is copied into the effectively final categories so the lambdas can use it.
            FragmentManager pages = null;
            for (Fragment each : errors.getSupportFragmentManager().getFragments()) {
                if (each instanceof RecordsFenLeiFragment) pages = each.getChildFragmentManager();
            }
            FragmentManager categories = pages;
            // Waits for both pages, and for the second page's view, so both are attached with
            // views before they are cycled.
            until(() -> categories.getFragments().size() == 2 && categories.getFragments().get(1).getView() != null);
            Fragment chapter = categories.getFragments().get(0);
            assertTrue(chapter instanceof RecordsItem1Fragment);
            assertTrue(categories.getFragments().get(1) instanceof RecordsItem2Fragment);

            // as FragmentPagerAdapter does with a page that leaves the pager's reach and comes back
            for (Fragment page : categories.getFragments()) {
                categories.beginTransaction().detach(page).commitNow();
                categories.beginTransaction().attach(page).commitNow();
            }
            // A second /api/error request shows that a reattached page asked again. The chapter
            // page's new tree must then show its one row.
            until(() -> server.asked("/api/error").size() == 2);
            ListView tree = (ListView) chapter.getView().findViewById(R.id.lists);
            until(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 1);
        }
    }

    @Test
    public void aFavouriteRemovedJustBeforeTheScreenIsLeftDoesNotCrashIt() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            server.answer("/api/news_shoucang", LATEST).answer("/api/single_question_collect", "{\"S\":\"1\"}");
            ActivityController<RecordsActivity> controller = Robolectric.buildActivity(RecordsActivity.class,
                    new Intent().putExtra("type", 2).putExtra("SubjectId", 12)).setup();
            ListView list = (ListView) controller.get().findViewById(R.id.records_news_list);
            until(() -> list.getAdapter().getCount() == 1);
            // The same removal as in the favourites test, but here the screen is destroyed while
            // the answer is still waiting for the main thread.
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确认").performClick();

            // Sleep-polls for the removal request without running the main thread, then gives the
            // worker half a second so its result is queued before destroy.
            long end = System.currentTimeMillis() + 15000;
            while (server.asked("/api/single_question_collect").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
            Thread.sleep(500);
            // the answer waits on the main thread while the screen is destroyed (Back on a slow network)
            controller.destroy();
            // Runs the work queued on the main looper after destroy. The test passes if nothing is
            // thrown.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aCategoryPageRecreatedByTheSystemShowsItsErrorsAgain() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            server.answer("/api/fenlei_tags", "{\"data\":[{\"Key\":1,\"Value\":\"章节\"}]}")
                    .answer("/api/error", "{\"GetErrorResult\":{\"S\":\"1\",\"ErrorList\":[{\"ExamSiteId\":501,\"ExamSiteName\":\"第一章 总论\","
                    + "\"SiteLevel\":1,\"IsFree\":0,\"BuyState\":1,\"ErrorCount\":3,\"UserTotalQuestions\":3,\"ErrorList\":[]}]}}");
            ActivityController<RecordsActivity> controller = Robolectric.buildActivity(RecordsActivity.class,
                    new Intent().putExtra("type", 1).putExtra("SubjectId", 12)).setup();
            // chapterErrors returns -1 until the chapter page's tree has an adapter, so this waits
            // for the first load's single row.
            until(() -> chapterErrors(controller.get()) == 1);

            // a rotation or a restored process: the system builds the shown chapter page again (the
            // loads wait until the new screen is resumed, as they do on a phone's network)
            CountDownLatch held = DailyServer.holdWorkers();
            // The workers are held across recreate. Counting the latch down afterwards releases
            // them, and the rebuilt chapter page must show its row again.
            controller.recreate();
            held.countDown();
            until(() -> chapterErrors(controller.get()) == 1);
        }
    }

    /** The rows of the errors tree on RecordsActivity's first category page, or -1 before it shows any. */
    private static int chapterErrors(RecordsActivity records) {
        // Walks the top-level fragments to RecordsFenLeiFragment, then its child pages to a
        // RecordsItem1Fragment that has a view. The first such page whose tree has an adapter
        // gives the count.
        for (Fragment each : records.getSupportFragmentManager().getFragments()) {
            if (!(each instanceof RecordsFenLeiFragment)) continue;
            for (Fragment page : each.getChildFragmentManager().getFragments()) {
                if (!(page instanceof RecordsItem1Fragment) || page.getView() == null) continue;
                ListView tree = (ListView) page.getView().findViewById(R.id.lists);
                if (tree.getAdapter() != null) return tree.getAdapter().getCount();
            }
        }
        return -1;
    }
}
