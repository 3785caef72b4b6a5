/*
 * Tests that the daily sign-in with 30 days already signed posts day 31. DailyServer answers the
 * not-yet-signed check, the sign info and the post. The test waits for the loading dialog to close
 * and the sign button to enable, clicks, and checks that the recorded post ends with SignNum=31.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertTrue;

import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The daily sign-in grid has 31 days, the last one the big gift. */
@RunWith(AppTestRunner.class)
public class SignInActivityTest {

    @Test
    public void thirtyDaysSignedSignsTheThirtyFirst() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/issigned", "{\"IsSign\":0}").answer("/api/postsign", "{\"MsgCode\":1}")
                    .answer("/api/getsigninfo", "{\"MsgCode\":1,\"UserSign\":{\"SignDate\":\"\",\"SignOnId\":1,\"UserId\":1,\"IsReSign\":0,\"SignNum\":30}}");
            SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
            // the loading dialog closes once the sign info is parsed
            DailyServer.until(() -> !ShadowDialog.getLatestDialog().isShowing() && activity.findViewById(R.id.btn_sign).isEnabled());
            activity.findViewById(R.id.btn_sign).performClick();
            // The post goes out asynchronously after the click, so the test polls until the server
            // has recorded it before reading it.
            DailyServer.until(() -> server.request("/api/postsign") != null);
            assertTrue(server.request("/api/postsign"), server.request("/api/postsign").endsWith("SignNum=31"));
        }
    }
}
