package com.solvito.newer.tiku.test_fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.solvito.newer.tiku.test_activity.MineActivity;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The mine page shows the score-inquiry entry, and its red dot as the server's switches say. */
@RunWith(AppTestRunner.class)
public class MineFragmentTest {

    @Test
    public void scoreInquiryEntryAndRedDotFollowTheServer() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/StatusConfig", "{\"S\":1,\"Data\":1}").answer("/api/IsGetUserCheckScoreInfo", "{\"S\":1,\"Data\":0}");
            Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
            final View entry = mine.findViewById(R.id.layout_result_inquiry);
            final View dot = mine.findViewById(R.id.red_point);
            DailyServer.until(() -> server.request("/api/StatusConfig") != null && dot.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, entry.getVisibility());

            server.answer("/api/StatusConfig", "{\"S\":1,\"Data\":0}");
            mine = Robolectric.buildActivity(MineActivity.class).setup().get();
            final View closed = mine.findViewById(R.id.layout_result_inquiry);
            DailyServer.until(() -> closed.getVisibility() == View.GONE);
        }
    }
}
