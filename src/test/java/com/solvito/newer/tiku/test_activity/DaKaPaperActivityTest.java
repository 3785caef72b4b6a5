/*
 * Drives the check-in paper screen against a DailyServer stub that answers both the question fetch
 * and the hand-in. The activity is built with theme 7, circle 5 and card 2 extras, and the test
 * waits for the pager's adapter before measuring and laying the pager out, so that its page views
 * exist to be searched. It then checks that an early hand-in sends nothing, answers the only
 * question by clicking its choice view, and reads back both the posted body and the next started
 * activity. The private find helper is how the choice view is reached inside the pager's pages.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solvito.newer.tiku.view.ChoicePapersAnswerDakaView;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Checking in: the day's questions load, the user answers them all and hands in, and the report opens. */
@RunWith(AppTestRunner.class)
public class DaKaPaperActivityTest {

    /**
     * One choice question with id 11 whose answer list is ["A"]. Answering it covers the whole
     * paper, and a right answer makes the rate 1 of 1, which is 100.
     */
    private static final String QUESTIONS = "{\"S\":1,\"Questions\":[{\"QuestionId\":11,\"QuestionTitle\":\"1+1=?\",\"QuestionType\":10,"
            + "\"TitleFormatImages\":[],\"QuestionOptions\":[{\"Key\":\"A\",\"Value\":\"2\"},{\"Key\":\"B\",\"Value\":\"3\"}],"
            + "\"QuestionAnswer\":[\"A\"],\"AnalysisFormatImages\":[]}]}";

    /**
     * Depth-first search in pre-order: the root itself if it matches, else the first match among
     * the children in index order. Returns null when the whole subtree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void answerAllAndHandInOpensTheReport() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // Each answer call registers a canned reply for one path and returns the server, so
            // the calls chain.
            server.answer("/api/GetCheckInQuestion", QUESTIONS).answer("/api/CheckInQuestions", "{\"S\":1}");
            Intent intent = new Intent().putExtra("themeId", 7).putExtra("CircleID", 5).putExtra("useCard", 2);
            DaKaPaperActivity paper = Robolectric.buildActivity(DaKaPaperActivity.class, intent).setup().get();
            final ViewPager pager = (ViewPager) paper.findViewById(R.id.pager);
            DailyServer.until(() -> pager.getAdapter() != null);
            // A fixed 480x800 measure and layout makes the pager build its page views; without
            // this, find has no choice view to reach.
            pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 480, 800);

            // handing in before every question is answered only reminds the user
            paper.findViewById(R.id.submit).performClick();
            // A null request means the hand-in path was never asked, so the incomplete paper was
            // not sent.
            assertNull(server.request("/api/CheckInQuestions"));
            // The reminder dialog is closed so that the next click goes to the screen and not the
            // dialog.
            ShadowDialog.getLatestDialog().dismiss();

            // Clicks the first choice view found depth-first, which the assertions below show
            // records answer A.
            find(pager, ChoicePapersAnswerDakaView.class).performClick();
            paper.findViewById(R.id.submit).performClick();
            DailyServer.until(() -> paper.isFinishing());

            String sent = server.request("/api/CheckInQuestions");
            // The recorded request has a prefix up to its first space, and the JSON body is
            // everything after it.
            JSONObject body = new JSONObject(sent.substring(sent.indexOf(' ') + 1));
            assertEquals(5, body.getInt("CircleId"));
            assertEquals(7, body.getInt("CircleSubjectId"));
            assertEquals(100, body.getInt("RightRate"));
            assertEquals("A", body.getJSONObject("UserAnswers").getJSONArray("11").getString(0));
            Intent report = shadowOf(paper).getNextStartedActivity();
            assertEquals(DaKaReportActivity.class.getName(), report.getComponent().getClassName());
            // The report receives the card and theme values that this screen was opened with.
            assertEquals(2, report.getIntExtra("useCard", -1));
            assertEquals(7, report.getIntExtra("themeId", -1));
        }
    }
}
