/*
 * Checks that the account-cancellation screen shows no dialog once the user has left it. The test
 * submits a code while the server workers are held, then destroys the activity, and checks the
 * latest dialog twice: right after leaving, and again after the held requests have run through to
 * the submission.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Account cancellation: the code is checked, then the cancellation is submitted. */
@RunWith(AppTestRunner.class)
public class Cancel2ActivityTest {

    @Test
    public void leavingWhileTheCodeIsCheckedShowsNoDialogAfterwards() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // Both endpoints are stubbed so that the code check can pass and go on to the
            // submission. The test later waits for the submission request as proof that the whole
            // chain ran after the screen was destroyed.
            server.answer("/api/vercode_check", "{\"MsgCode\":1,\"Msg\":\"\",\"MobileContext\":\"c\",\"Mobile\":\"13800000000\"}")
                    .answer("/api/SubmitUnsubscribeApply", "{\"S\":1,\"Msg\":\"注销申请已提交\"}");
            ActivityController<Cancel2Activity> controller = Robolectric.buildActivity(Cancel2Activity.class).setup();
            // the workers are held until the user has left the screen
            CountDownLatch held = DailyServer.holdWorkers();
            ((EditText) controller.get().findViewById(R.id.verify_code)).setText("123456");
            controller.get().findViewById(R.id.submit_btn).performClick();
            // Destroying the activity before the latch is released is the point of the test: every
            // answer then reaches a screen that no longer exists.
            controller.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            held.countDown();
            // The test waits for the second request rather than the first. That means the check's
            // answer was handled and had already led on to the submission before the final
            // assertion.
            DailyServer.until(() -> server.request("/api/SubmitUnsubscribeApply") != null);
            DailyServer.settle(500);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
