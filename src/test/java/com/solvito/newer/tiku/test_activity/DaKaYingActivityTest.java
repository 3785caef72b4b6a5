/*
 * Opens a check-in circle screen for circle 5 with stubbed theme and circle detail, and waits for
 * the submit label to show the check-in text, meaning the theme has loaded. A first click must
 * start the paper for theme 7 with useCard 2. Posting a DaKaEventBusMsg on the default EventBus
 * then stands for a finished hand-in: the label changes, and the next click starts the report
 * instead.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A check-in circle shows today's theme; checking in opens its questions (no member: with a card), and once handed in the report. */
@RunWith(AppTestRunner.class)
public class DaKaYingActivityTest {

    @Test
    public void todaysThemeOpensThePaperThenTheReport() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/GetCheckInTheme", "{\"S\":1,\"Id\":7,\"ThemeTitle\":\"第3天\",\"TotalQuestionNum\":5}");
            server.answer("/api/GetCheckInCircleDetail", "{\"S\":1,\"CircleId\":5,\"CircleName\":\"申论营\",\"Users\":[]}");
            // With ShowPrice set and isCheckIn false, the circle opens in the state that leads to
            // a card-based check-in.
            DaKaYingActivity circle = Robolectric.buildActivity(DaKaYingActivity.class,
                    new Intent().putExtra("CircleID", 5).putExtra("ShowPrice", true).putExtra("isCheckIn", false)).setup().get();
            final TextView submit = (TextView) circle.findViewById(R.id.submit);
            DailyServer.until(() -> "打卡".contentEquals(submit.getText()));

            submit.performClick();
            Intent paper = shadowOf(circle).getNextStartedActivity();
            assertEquals(DaKaPaperActivity.class.getName(), paper.getComponent().getClassName());
            assertEquals(7, paper.getIntExtra("themeId", -1));
            // A useCard of 2 is the value that the report test treats as a check-in with a card.
            assertEquals(2, paper.getIntExtra("useCard", -1));

            // The label is asserted straight after post, so this relies on the subscriber running
            // within the post call.
            EventBus.getDefault().post(new DaKaEventBusMsg(1, 2, 7));
            assertEquals("已打卡", submit.getText().toString());
            submit.performClick();
            assertEquals(DaKaReportActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
