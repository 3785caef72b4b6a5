/*
 * Pins down the rules DisplayPapersActivity follows when answering a paper loaded from
 * /api/past_papers. The paper helper builds the launch intent, open builds the activity and waits
 * for its pager adapter, and turnTo moves the pager and waits for a given text to render. One test
 * turns on the static ExamApplication.zhenti_is_open with exam type 18. It then reads the judged
 * option states from StaticMemberUtils' shared static lists and the marks on the card page. The
 * others use exam type 2 to check the confirmation and JSON body of an unfinished hand-in, then
 * the handling of a refused save and of a paper that fails to load.
 */
package com.solvito.newer.tiku.test_activity;

import static com.solvito.test.QuestionBankServer.choose;
import static com.solvito.test.QuestionBankServer.find;
import static com.solvito.test.QuestionBankServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.test.AppTestRunner;
import com.solvito.test.QuestionBankServer;
import com.solvito.wantiku.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules of answering a paper: judging, the answer card, the hand-in's body, failures. */
@RunWith(AppTestRunner.class)
public class PaperRulesTest {

    /**
     * Subject 12, ExamSiteId 501 and the "PaperResult" parse mark are fixed; the parse mark must
     * match the key wrapping the /api/past_papers answer.
     */
    private static Intent paper(int examType, int paperId) {
        return new Intent().putExtra("SubjectID", 12).putExtra("PaperId", paperId).putExtra("ExamType", examType)
                .putExtra("ExamSiteId", 501).putExtra("ParseMark", "PaperResult").putExtra("DisplayTitle", "练习");
    }

    private static DisplayPapersActivity open(Intent intent) {
        DisplayPapersActivity paper = Robolectric.buildActivity(DisplayPapersActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) paper.findViewById(R.id.display_papers_pager);
        until(() -> pager.getAdapter() != null);
        return paper;
    }

    /**
     * The page index counts every pager page, including a description page and the card; the
     * awaited text is an option label such as "101C" or the card's "提交" button.
     */
    private static void turnTo(DisplayPapersActivity paper, int page, String text) {
        ((ViewPager) paper.findViewById(R.id.display_papers_pager)).setCurrentItem(page);
        until(() -> find(paper.getWindow().getDecorView(), TextView.class, text) != null);
    }

    @Test
    public void inOpenBookPracticeAnswersAreJudgedAndTheCardShowsRightWrongAndOpen() throws Exception {
        // A static flag survives across tests, so the finally block resets it whatever happens.
        ExamApplication.zhenti_is_open = true;
        try (QuestionBankServer server = new QuestionBankServer()) {
            // Right answers A, C and D for questions 100 to 102; the test leaves 100 open, answers
            // 101 correctly with C and answers 102 wrongly with A.
            server.answer("/api/past_papers", QuestionBankServer.paper("PaperResult", 31, "A", "C", "D"));
            DisplayPapersActivity paper = open(paper(18, 31));
            turnTo(paper, 1, "101C");
            choose(paper, "101C");
            turnTo(paper, 2, "102A");
            choose(paper, "102A");

            // StaticMemberUtils holds the loaded paper; pages.get(2) is question 102, and its
            // options are kept in the map under "key_value" joined to that page object's string
            // form.
            List<PaperXiaoTiInfo> pages = StaticMemberUtils.getPaperXiaoTiInfoList();
            List<PaperQuestionKeyValueInfo> options = (List<PaperQuestionKeyValueInfo>)
                    StaticMemberUtils.getPaperMap().get("key_value" + pages.get(2));
            assertEquals("A chosen and wrong", 2, options.get(0).getAnswerStatus());
            assertEquals("D the right one, not chosen", 0, options.get(3).getAnswerStatus());
            assertFalse(options.get(0).isAnswerRight());

            // Page 3 is the card: three question pages and no description page come first.
            turnTo(paper, 3, "提交");
            ExpandableListView card = find(paper.findViewById(R.id.display_papers_pager), ExpandableListView.class, null);
            ExpandableListAdapter cells = card.getExpandableListAdapter();
            // On this card 0 marks an open question, 1 a right one and -1 a wrong one.
            assertEquals("not answered", 0, ((PaperAnswerCartInfo) cells.getChild(0, 0)).isAnswered);
            assertEquals("right", 1, ((PaperAnswerCartInfo) cells.getChild(0, 1)).isAnswered);
            assertEquals("wrong, answered after the card was built", -1, ((PaperAnswerCartInfo) cells.getChild(0, 2)).isAnswered);
        } finally {
            ExamApplication.zhenti_is_open = false;
        }
    }

    @Test
    public void anUnfinishedPaperIsConfirmedAndHandedInWithEveryQuestionButTheTypePages() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            // Filling the empty QuestionDescription adds a description page in front of the
            // questions.
            server.answer("/api/past_papers", QuestionBankServer.paper("PaperResult", 31, "A", "C")
                    .replace("\"QuestionDescription\":\"\"", "\"QuestionDescription\":\"单选题说明\""))
                    .answer("/api/SaveUserPaperWithQueue", "{\"S\":\"1\",\"SavePaperQueueId\":5,\"QueueCount\":1}");
            DisplayPapersActivity paper = open(paper(2, 31));
            assertEquals("description, two questions, card", 4,
                    ((ViewPager) paper.findViewById(R.id.display_papers_pager)).getAdapter().getCount());
            // Page 0 is now the description, so page 2 is question 101, and question 100 stays
            // unanswered.
            turnTo(paper, 2, "101B");
            choose(paper, "101B");
            turnTo(paper, 3, "提交");
            find(paper.findViewById(R.id.display_papers_pager), Button.class, "提交").performClick();

            // Nothing is posted until the unfinished-paper prompt has been confirmed.
            assertTrue(server.asked("/api/SaveUserPaperWithQueue").isEmpty());
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "你还有题目未做完，确定交卷吗？");
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确认").performClick();
            until(() -> !server.asked("/api/SaveUserPaperWithQueue").isEmpty());
            String request = server.asked("/api/SaveUserPaperWithQueue").get(0);
            // Everything after the first space of the recorded request is parsed as the JSON body.
            JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
            assertEquals(31, body.getInt("PaperId"));
            assertFalse(body.getBoolean("IsTemporary"));
            JSONObject userPaper = body.getJSONObject("UserExamPaperEntity");
            assertEquals(2, userPaper.getInt("LastQuestionNumber"));
            JSONArray answers = userPaper.getJSONArray("TkUserAnswerEntityList");
            // Only question entries are sent, not the description page: the open question 100 goes
            // with an empty UserAnswer, and 101 goes with "B" and its RealQuestionId.
            assertEquals(2, answers.length());
            assertEquals("", answers.getJSONObject(0).getString("UserAnswer"));
            assertEquals("B", answers.getJSONObject(1).getString("UserAnswer"));
            assertEquals("101", answers.getJSONObject(1).getString("RealQuestionId"));
        }
    }

    @Test
    public void aRefusedHandInKeepsThePaperAndAPaperNotHadSaysSo() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            server.answer("/api/past_papers", QuestionBankServer.paper("PaperResult", 31, "A"))
                    .answer("/api/SaveUserPaperWithQueue", "{\"S\":\"0\",\"Msg\":\"busy\"}");
            DisplayPapersActivity paper = open(paper(2, 31));
            choose(paper, "100A");
            turnTo(paper, 1, "提交");
            find(paper.findViewById(R.id.display_papers_pager), Button.class, "提交").performClick();
            until(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
            // The paper stays open after the refusal, so its answers remain for another hand-in.
            assertFalse(paper.isFinishing());

            // Re-registering the path replaces the answer; the refusal sits inside the PaperResult
            // wrapper, which makes paper 32 fail to load.
            server.answer("/api/past_papers", "{\"PaperResult\":{\"S\":\"0\",\"Msg\":\"试卷不存在\"}}");
            DisplayPapersActivity missing = Robolectric.buildActivity(DisplayPapersActivity.class, paper(2, 32)).setup().get();
            until(() -> "试卷加载失败".equals(ShadowToast.getTextOfLatestToast()));
            // No adapter is set on a failed load, so the paper offers no pages.
            assertNull(((ViewPager) missing.findViewById(R.id.display_papers_pager)).getAdapter());
        }
    }
}
