/*
 * Adds question-bank setup to DailyServer. The constructor stores a logged-in account in
 * ExamApplication before any screen starts. paper() builds the JSON a test registers with answer()
 * for a paper path. find() and choose() walk the view tree to tap the option texts that paper()
 * generated, while until() pumps the main looper as the replies arrive.
 */
package com.solvito.test;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.ChoicePapersAnswerView;
import com.solvito.tiku.info.AccountInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's server for the question bank group's tests (papers, mock exams, answer cards, reports,
 * errors, notes, favourites): answers each path with the JSON a test set for it (404 else) on
 * 127.0.0.1, records the requests with their bodies, and points ExamApplication's server settings
 * at itself. Also logs a user in (userId 7, subject 12).
 */
public class QuestionBankServer extends DailyServer {

    public static final int USER_ID = 7;
    public static final int SUBJECT_ID = 12;

    public QuestionBankServer() throws IOException {
        // Stored in the constructor, so the account (isTourist false) and the subject are in place
        // before a test builds any screen.
        AccountInfo account = new AccountInfo();
        account.userId = USER_ID;
        account.subjectId = SUBJECT_ID;
        account.isTourist = false;
        ExamApplication.setAccountInfo(account);
        ExamApplication.setSubjectID(SUBJECT_ID);
    }

    /** Answers requests to this path (e.g. "/api/past_papers") with this JSON. */
    @Override
    public QuestionBankServer answer(String path, String json) {
        // The covariant return lets answer() calls chain on the concrete type.
        super.answer(path, json);
        return this;
    }

    /** Runs the main looper (and its timers) while the app's worker threads load, until the condition holds (15 s at most). */
    public static void until(BooleanSupplier condition) {
        // Same loop as PayServer.until: idle 50 ms of the looper's clock, check the condition,
        // then sleep 20 ms of real time, for up to 15000 ms.
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting for the app");
    }

    /**
     * A paper as PaperInfoParser reads it, under the reply key parseMark: one type of single-choice
     * questions ("单选题", type 10), the i-th of them (QuestionId 100 + i) with options A-D (their texts "100A" ...) and the right
     * answer answers[i].
     */
    public static String paper(String parseMark, int paperId, String... answers) {
        // Passing null for userAnswers leaves out UserAnswerEntity entirely.
        return paper(parseMark, paperId, answers, null);
    }

    /**
     * The same paper as handed in, for its analysis: each question carries the user's answer
     * userAnswers[i] with its state (1 right, 0 wrong, as the server judged it).
     */
    public static String paper(String parseMark, int paperId, String[] answers, String[] userAnswers) {
        StringBuilder questions = new StringBuilder();
        for (int i = 0; i < answers.length; i++) {
            // Ids are strings in the JSON and OrderNumber counts from 1. For example, answers
            // {"A","C"} give QuestionIds "100" and "101" with OrderNumber 1 and 2.
            String id = String.valueOf(100 + i);
            questions.append(i == 0 ? "" : ",").append("{\"QuestionId\":\"").append(id)
                    .append("\",\"RealQuestionId\":\"").append(id).append("\",\"OrderNumber\":").append(i + 1)
                    .append(",\"QuestionTypeId\":10,\"PaperId\":").append(paperId)
                    .append(",\"FormatContent\":\"第").append(i + 1).append("题\",\"FormatImages\":[],")
                    .append("\"QuestionContentKeyValue\":[");
            // Each option's text is the question id followed by the key, so question 101 shows
            // "101A" to "101D"; these are the strings choose() searches for.
            for (char key = 'A'; key <= 'D'; key++) {
                questions.append(key == 'A' ? "" : ",").append("{\"Key\":\"").append(key)
                        .append("\",\"Value\":\"").append(id).append(key).append("\"}");
            }
            questions.append("],")
                    .append("\"ExamSitesEntityList\":[],\"QuestionStatisticsEntity\":null,")
                    .append("\"QuestionsAnswerEntity\":{\"FormatContent\":\"解析").append(i + 1)
                    .append("\",\"AnswerArray\":[\"").append(answers[i]).append("\"],\"FormatImages\":[]}");
            // userAnswers must be at least as long as answers. IsState is an exact string match,
            // so answer "A" with user answer "B" gives 0, and a null user answer is written as
            // "null" with state 0.
            if (userAnswers != null) {
                questions.append(",\"UserAnswerEntity\":{\"QuestionId\":\"").append(id).append("\",\"RealQuestionId\":\"")
                        .append(id).append("\",\"UserAnswer\":\"").append(userAnswers[i]).append("\",\"IsState\":")
                        .append(answers[i].equals(userAnswers[i]) ? 1 : 0).append("}");
            }
            questions.append("}");
        }
        // All questions sit in one group of type 10 and QuestionsCount equals answers.length. S is
        // the string "1", and the whole object is nested under the parseMark key. No answers give
        // an empty list with count 0.
        return "{\"" + parseMark + "\":{\"S\":\"1\",\"PaperEntity\":{\"PaperId\":" + paperId
                + ",\"PaperName\":\"试卷" + paperId + "\",\"Score\":100,\"ExamDuration\":60,\"QuestionsCount\":"
                + answers.length + ",\"TKQuestionsBasicEntityList\":[{\"QuestionTypeId\":10,\"QuestionTitle\":\"单选题\","
                + "\"QuestionDescription\":\"\",\"PaperId\":" + paperId + ",\"QuestionsEntityList\":[" + questions
                + "]}]},\"UserExamPaperEntity\":null}}";
    }

    /** The first view under root (depth first) of that type with the text (any text when null). */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // Only this view's own visibility is tested, so the search still descends into the
        // children of a hidden group. A non-null text can match only a TextView, compared by
        // content.
        if (root.getVisibility() == View.VISIBLE && type.isInstance(root)
                && (text == null || root instanceof TextView && text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            // Children are searched in index order, each subtree fully before the next, so the
            // first match in that order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the option of a question page by its text (see paper()): the option row holding it. */
    public static void choose(Activity activity, String optionText) {
        // Finds the option text, such as "101C", then climbs the parents to the enclosing
        // ChoicePapersAnswerView row, which takes the click. A text not on screen leaves view
        // null, and the climb then throws a NullPointerException.
        View view = find(activity.getWindow().getDecorView(), TextView.class, optionText);
        while (!(view instanceof ChoicePapersAnswerView)) view = (View) view.getParent();
        view.performClick();
    }
}
