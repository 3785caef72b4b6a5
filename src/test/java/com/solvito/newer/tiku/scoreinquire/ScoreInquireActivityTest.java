/*
 * Builds the score-inquiry screen against a DailyServer whose GetMineCourseScore answer comes from
 * scores(), which varies only the state, the ticket and the ID card. open() waits until the
 * province name 上海 shows, which means the answer has been applied. The tests cover the ticket and
 * score list, deleting the ticket and the reload that follows, the masked ID card, a closed
 * inquiry (State 1) and a failed answer (S 0).
 */
package com.solvito.newer.tiku.scoreinquire;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Score inquiry: the user's ticket and scores, deleting the ticket, and the states the server answers. */
@RunWith(AppTestRunner.class)
public class ScoreInquireActivityTest {

    /**
     * Every answer carries RelationId 9, which the delete request uses, and two scores for the
     * list.
     */
    private static String scores(int state, String ticket, String idCard) {
        return "{\"S\":1,\"Data\":{\"State\":" + state + ",\"ExamTicks\":\"" + ticket + "\",\"IDCard\":\"" + idCard
                + "\",\"ProvinceId\":2,\"ProvinceName\":\"上海\",\"ExamDateName\":\"2024年3月\",\"SubjectName\":\"行政职业能力\","
                + "\"RelationId\":9,\"listScore\":[{\"ExamName\":\"行测\",\"Score\":\"70\"},{\"ExamName\":\"申论\",\"Score\":\"65\"}]}}";
    }

    private static ScoreInquireActivity open() {
        ScoreInquireActivity activity = Robolectric.buildActivity(ScoreInquireActivity.class).setup().get();
        final TextView place = (TextView) activity.findViewById(R.id.text_exam_location);
        // 上海 is the ProvinceName in every scores() answer, so this wait fits each test.
        DailyServer.until(() -> "上海".contentEquals(place.getText()));
        return activity;
    }

    @Test
    public void showsTicketAndScoresAndDeletesTheTicket() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // State 0 with ticket 3201001 shows the scores; answer() returns the server, which
            // lets the delete answer be chained.
            server.answer("/api/GetMineCourseScore", scores(0, "3201001", "")).answer("/api/delete_ticket", "{\"S\":1}");
            ScoreInquireActivity activity = open();
            assertEquals("3201001", ((TextView) activity.findViewById(R.id.text_exam_ticket)).getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_mine_score).getVisibility());
            // a header row above the two scores
            assertEquals(3, ((RecyclerView) activity.findViewById(R.id.score_inquire_recycler)).getAdapter().getItemCount());
            // The remark embeds the ExamDateName 2024年3月.
            assertEquals("注：查询的是2024年3月份考试成绩信息", ((TextView) activity.findViewById(R.id.remarks)).getText().toString());

            // The click opens a confirmation dialog, and the answer is replaced before confirming.
            activity.findViewById(R.id.delete).performClick();
            // after the deletion the server holds no ticket, and the screen reloads
            server.answer("/api/GetMineCourseScore", scores(0, "", ""));
            ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
            final View add = activity.findViewById(R.id.image_add_ticket);
            // Waits for both the delete request carrying RelationId 9 and the add-ticket image
            // that an empty ticket brings.
            DailyServer.until(() -> server.request("/api/delete_ticket?relationId=9") != null && add.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.delete).getVisibility());
        }
    }

    @Test
    public void idCardIsMaskedClosedInquiryAndServerErrorAreToldToTheUser() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/GetMineCourseScore", scores(0, "", "110101199001011234"));
            ScoreInquireActivity activity = open();
            // With no ticket, the field shows the 18-digit ID card masked: the first 4 digits, 11
            // stars and the last 3 (4 + 11 + 3 = 18).
            assertEquals("1101 *********** 234", ((TextView) activity.findViewById(R.id.text_exam_ticket)).getText().toString());

            // Each open() builds a new activity, so the answer is changed before the call.
            server.answer("/api/GetMineCourseScore", scores(1, "3201001", ""));
            activity = open();
            assertEquals(View.GONE, activity.findViewById(R.id.ll_mine_score).getVisibility());
            activity.findViewById(R.id.rl_my_ticket).performClick();
            // State 1 hides the scores, and a tap on the ticket row only shows this toast.
            assertEquals("该科目尚未开启查分功能", ShadowToast.getTextOfLatestToast());

            server.answer("/api/GetMineCourseScore", "{\"S\":0}");
            // This activity is not kept; only its error toast is checked.
            Robolectric.buildActivity(ScoreInquireActivity.class).setup();
            DailyServer.until(() -> "查询异常".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
