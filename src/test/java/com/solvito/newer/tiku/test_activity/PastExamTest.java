/*
 * Covers the past-paper flow. PastExamActivity loads one page of papers from /api/getPapers, and
 * tapping a row starts DisplayPapersActivity with the paper's id and exam type 2. The first test
 * builds that paper from the captured intent and answers both questions. It then hands in from the
 * card page and waits for both the save and the GetRealUserExamPaperId lookup. Only then does it
 * read the PapersReportActivity intent started by the paper. The second test scrolls the list to
 * its end so that the load-more footer returns, then taps the footer and expects no screen to
 * start.
 */
package com.solvito.newer.tiku.test_activity;

import static com.solvito.test.QuestionBankServer.choose;
import static com.solvito.test.QuestionBankServer.find;
import static com.solvito.test.QuestionBankServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.test.AppTestRunner;
import com.solvito.test.QuestionBankServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Past papers: the list opens a paper, which is answered, handed in and reported. */
@RunWith(AppTestRunner.class)
public class PastExamTest {

    @Test
    public void aPastPaperFromTheListIsAnsweredHandedInAndReported() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            // PageModel reports page 1 of 1, so the list holds just paper 31.
            server.answer("/api/getPapers", "{\"GetPapersResult\":{\"S\":\"1\",\"EntityList\":[{\"PaperId\":31,"
                    + "\"PaperName\":\"2023年真题\"}],\"PageModel\":{\"CurrentPageIndex\":1,\"PageCount\":1,\"PageSize\":10,\"TotalSum\":1}}}")
                    .answer("/api/past_papers", QuestionBankServer.paper("PaperResult", 31, "B", "C"))
                    .answer("/api/SaveUserPaperWithQueue", "{\"S\":\"1\",\"SavePaperQueueId\":5,\"QueueCount\":1}")
                    .answer("/api/GetRealUserExamPaperId", "{\"S\":1,\"UserExamPaperId\":900}");
            PastExamActivity list = Robolectric.buildActivity(PastExamActivity.class).setup().get();
            ListView listView = (ListView) list.findViewById(R.id.detail_list);
            until(() -> find(listView, TextView.class, "2023年真题") != null);
            // The only paper's row sits at adapter position 1 here.
            listView.performItemClick(null, 1, 0);

            Intent paperIntent = shadowOf(list).getNextStartedActivity();
            assertEquals(31, paperIntent.getIntExtra("PaperId", 0));
            assertEquals(2, paperIntent.getIntExtra("ExamType", 0));
            DisplayPapersActivity paper = Robolectric.buildActivity(DisplayPapersActivity.class, paperIntent).setup().get();
            ViewPager pager = (ViewPager) paper.findViewById(R.id.display_papers_pager);
            until(() -> pager.getAdapter() != null);
            assertEquals("two questions and the answer card", 3, pager.getAdapter().getCount());
            // The paper request spells the parameter paperID, unlike the intent's PaperId extra.
            assertTrue(server.asked("/api/past_papers").get(0).contains("paperID=31"));

            // The right answers are B and C, so question 100 gets the right B and question 101 the
            // wrong A; the save carries both regardless.
            choose(paper, "100B");
            pager.setCurrentItem(1);
            until(() -> find(paper.getWindow().getDecorView(), TextView.class, "101A") != null);
            choose(paper, "101A");
            pager.setCurrentItem(2);
            until(() -> find(pager, Button.class, "提交") != null);
            find(pager, Button.class, "提交").performClick();

            // The report starts only after the id lookup, so the test waits for that request and
            // for the paper to finish before reading the started intent.
            until(() -> !server.asked("/api/GetRealUserExamPaperId").isEmpty() && paper.isFinishing());
            String saved = server.asked("/api/SaveUserPaperWithQueue").get(0);
            assertTrue(saved, saved.contains("\"PaperId\":31") && saved.contains("\"UserAnswer\":\"B\"")
                    && saved.contains("\"UserAnswer\":\"A\""));
            Intent report = shadowOf(paper).getNextStartedActivity();
            assertEquals(PapersReportActivity.class.getName(), report.getComponent().getClassName());
            // Both ids arrive as strings: "900" from the lookup and "31" from the paper.
            assertEquals("900", report.getStringExtra("UserExamPaperId"));
            assertEquals("31", report.getStringExtra("PaperID"));
        }
    }

    @Test
    public void aTapOnTheLoadMoreRowWhileTheNextPageLoadsOpensNothing() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            // PageCount 2 with PageSize 1 means a second page exists, which is why a load-more
            // footer is shown.
            server.answer("/api/getPapers", "{\"GetPapersResult\":{\"S\":\"1\",\"EntityList\":[{\"PaperId\":31,"
                    + "\"PaperName\":\"2023年真题\"}],\"PageModel\":{\"CurrentPageIndex\":1,\"PageCount\":2,\"PageSize\":1,\"TotalSum\":2}}}");
            PastExamActivity list = Robolectric.buildActivity(PastExamActivity.class).setup().get();
            ListView listView = (ListView) list.findViewById(R.id.detail_list);
            until(() -> find(listView, TextView.class, "2023年真题") != null);
            // scrolled to the end: the footer row comes back and page 2 is asked for
            list.onScroll(listView, 0, 2, 2);
            list.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The footer is the adapter's last position.
            int footer = listView.getAdapter().getCount() - 1;
            listView.performItemClick(null, footer, 0);
            assertNull(shadowOf(list).getNextStartedActivity());
        }
    }
}
