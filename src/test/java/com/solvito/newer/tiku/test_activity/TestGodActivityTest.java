/*
 * Opens TestGodActivity against a QuestionBankServer whose god state has a last bless long past,
 * so the first bless goes through. The second click within the god's waiting time is refused on
 * the device: the bless path is asked only once and a wait toast shows. Back then hides the
 * tribute panel that qifu opened before it finishes the screen.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solvito.test.AppTestRunner;
import com.solvito.test.QuestionBankServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The exam god: a bless is sent once, the second within the god's hours is refused, Back closes the offerings and then the screen. */
@RunWith(AppTestRunner.class)
public class TestGodActivityTest {

    @Test
    public void blessOnceThenBackLeaves() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            server.answer("/api/Exam_God", "{\"status\":1,\"PicUrl\":\"\",\"frequency\":4,\"lastBlessTime\":\"2000-01-01 00:00:00\"}");
            server.answer("/api/Exam_God_Bless", "{\"status\":1,\"message\":\"参拜成功\",\"prize\":5}");
            server.answer("/api/Exam_God_Message", "{\"status\":1,\"min\":3,\"max\":8,\"list\":[\"甲 参拜考神成功\"]}");
            server.answer("/api/tribute_list", "{\"MsgCode\":1,\"GiftList\":[{\"GiftId\":1,\"GiftName\":\"清香\",\"Price\":1}]}");
            final TestGodActivity activity = Robolectric.buildActivity(TestGodActivity.class).setup().get();
            // No click is made before the main layout shows; at that point the tribute panel is
            // still hidden.
            QuestionBankServer.until(() -> activity.findViewById(R.id.test_god_layout).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.tribute_view).getVisibility());

            activity.findViewById(R.id.canbai).performClick();
            // The toast joins the answered message with the prize 5 from the bless answer.
            QuestionBankServer.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("参拜成功，考神送你5万票"));
            activity.findViewById(R.id.canbai).performClick();
            // settle leaves time for a second request to arrive, so a count of one shows the
            // second click sent none.
            QuestionBankServer.settle(300);
            assertEquals(1, server.asked("/api/Exam_God_Bless").size());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("距下次参拜还有"));

            activity.findViewById(R.id.qifu).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tribute_view).getVisibility());
            activity.onBackPressed();
            assertEquals(View.GONE, activity.findViewById(R.id.tribute_view).getVisibility());
            // The first Back only closes the panel; the second finishes the activity.
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }
}
