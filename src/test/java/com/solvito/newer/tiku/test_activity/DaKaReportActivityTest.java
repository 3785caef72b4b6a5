/*
 * Opens the check-in report against a stubbed result and checks the shown time and rate, and the
 * unlock rule held in DaKaReportActivity.isUnLock. That rule depends on ExamApplication.mSignNum,
 * the useCard extra, and the "Daka_no_card_list" preference, a comma-terminated list of
 * "circle_theme" entries such as "5_7,". The open helper builds the report for circle 5, theme 7
 * and waits until the question count shows, so loading has finished before any assertion. Because
 * the preference and the static fields outlive each open, every case sets them right before the
 * activity is built.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The check-in report, and the rule that unlocks its analyses: a check-in card, or none needed. */
@RunWith(AppTestRunner.class)
public class DaKaReportActivityTest {

    /**
     * 95 practice seconds show as 1 minute and 35 seconds (95 = 60 + 35). A TotalQuestionNum of 5
     * is the value that open waits for.
     */
    private static final String RESULT = "{\"S\":1,\"PraticeSeconds\":95,\"RightRate\":80,\"TotalQuestionNum\":5,"
            + "\"UserAnswers\":{\"11\":[\"A\"]},\"Questions\":[{\"QuestionId\":11,\"QuestionType\":10,\"TitleFormatImages\":[],"
            + "\"QuestionOptions\":[{\"Key\":\"A\",\"Value\":\"2\"}],\"QuestionAnswer\":[\"A\"],\"AnalysisFormatImages\":[]}]}";

    private static DaKaReportActivity open(DailyServer server, int useCard) {
        Intent intent = new Intent().putExtra("CircleID", 5).putExtra("themeId", 7);
        // A useCard of 0 leaves the extra out entirely rather than putting 0.
        if (useCard != 0) intent.putExtra("useCard", useCard);
        DaKaReportActivity report = Robolectric.buildActivity(DaKaReportActivity.class, intent).setup().get();
        final TextView questions = (TextView) report.findViewById(R.id.ti_num);
        // The count view reading "5" is the sign that the result has arrived and been shown.
        DailyServer.until(() -> "5".contentEquals(questions.getText()));
        return report;
    }

    @Test
    public void showsTheResultAndLocksTheAnalysesWithoutACard() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/GetChecinQuestionResult", RESULT);
            MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication());
            prefs.setValue("Daka_no_card_list", "");
            ExamApplication.mSignNum = 0;
            // With useCard 2, no cards and an empty list, the analyses stay locked and this
            // screen's pair "5_7," is recorded together with today's date.
            DaKaReportActivity report = open(server, 2);
            assertEquals("1", ((TextView) report.findViewById(R.id.min)).getText().toString());
            assertEquals("35", ((TextView) report.findViewById(R.id.sec)).getText().toString());
            assertEquals("80", ((TextView) report.findViewById(R.id.rate)).getText().toString());
            assertFalse(DaKaReportActivity.isUnLock);
            assertEquals("5_7,", prefs.getValue("Daka_no_card_list", ""));
            // The date is stored in yyyy-MM-dd form, so the check uses the same pattern for today.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), prefs.getValue("Daka_no_card_list_date", ""));
        }
    }

    @Test
    public void aCardUnlocksAnAnalysisLeftLocked() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/GetChecinQuestionResult", RESULT).answer("/api/AddSignCard", "{\"S\":1,\"SignCardCount\":0}");
            MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication());
            // The list already holds this screen's pair 5_7, plus another pair 6_1 that must
            // survive.
            prefs.setValue("Daka_no_card_list", "5_7,6_1,");
            ExamApplication.mSignNum = 0;
            open(server, 0);
            // With zero cards, a pair on the list stays locked.
            assertFalse(DaKaReportActivity.isUnLock);

            ExamApplication.mSignNum = 1;
            open(server, 0);
            // One card unlocks the pair and removes only "5_7," from the list. The card use is
            // sent asynchronously as AddSignCard with num=-1, which is why the request is waited
            // for.
            assertTrue(DaKaReportActivity.isUnLock);
            assertEquals("6_1,", prefs.getValue("Daka_no_card_list", ""));
            DailyServer.until(() -> server.request("/api/AddSignCard?num=-1") != null);

            // an analysis never left locked needs no card
            prefs.setValue("Daka_no_card_list", "");
            ExamApplication.mSignNum = 0;
            open(server, 0);
            assertTrue(DaKaReportActivity.isUnLock);
        }
    }
}
