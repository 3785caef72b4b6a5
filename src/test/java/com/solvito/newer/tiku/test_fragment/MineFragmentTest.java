/*
 * Opens MineActivity with StatusConfig and IsGetUserCheckScoreInfo both answering Data 0, and
 * waits until the score-inquiry entry and its red dot are both hidden. StatusConfig is then
 * answered with Data 1, and a pause and resume brings the entry back, so the page reads the switch
 * again on resume.
 */
package com.solvito.newer.tiku.test_fragment;

import android.view.View;

import com.solvito.newer.tiku.test_activity.MineActivity;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The mine page shows the score-inquiry entry, and its red dot as the server's switches say. */
@RunWith(AppTestRunner.class)
public class MineFragmentTest {

    @Test
    public void scoreInquiryEntryAndRedDotFollowTheServer() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/StatusConfig", "{\"S\":1,\"Data\":0}").answer("/api/IsGetUserCheckScoreInfo", "{\"S\":1,\"Data\":0}");
            ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
            final View entry = controller.get().findViewById(R.id.layout_result_inquiry);
            final View dot = controller.get().findViewById(R.id.red_point);
            // both show from the layout on: each is hidden only by its load
            DailyServer.until(() -> entry.getVisibility() == View.GONE && dot.getVisibility() == View.GONE);

            // The new answer for StatusConfig takes the place of the first one for the later
            // request.
            server.answer("/api/StatusConfig", "{\"S\":1,\"Data\":1}");
            controller.pause().resume();
            // Only the entry is checked after the resume.
            DailyServer.until(() -> entry.getVisibility() == View.VISIBLE);
        }
    }
}
