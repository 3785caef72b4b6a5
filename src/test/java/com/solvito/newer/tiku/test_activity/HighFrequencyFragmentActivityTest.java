/*
 * Checks that a membership coupon accepted after the user has backed out of the high-frequency
 * screen shows no upgrade dialog. The coupon endpoint is answered by a PayServer, while the worker
 * hold and release go through DailyServer's latch.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertFalse;

import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.test.PayServer;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The high-frequency screen's way out: the first Back asks for a membership coupon, a second one leaves. */
@RunWith(AppTestRunner.class)
public class HighFrequencyFragmentActivityTest {

    @Test
    public void aCouponGrantedAfterTheUserLeftShowsNoDialog() throws Exception {
        try (PayServer server = new PayServer()) {
            // The grant is a type-2 coupon worth 20 with a minimum pay of 100. Only its request is
            // awaited, not its contents.
            server.answer("/api/AcceptUserVipCoupon", "{\"S\":1,\"MsgCode\":1,\"Data\":{\"VipCouponUserRecordId\":1,\"CouponType\":2,"
                    + "\"CouponVipLevel\":2,\"CouponPrice\":20,\"MinPayPrice\":100}}");
            ActivityController<HighFrequencyFragmentActivity> controller = Robolectric.buildActivity(HighFrequencyFragmentActivity.class).setup();
            // the workers are held until the user has left the screen
            CountDownLatch held = DailyServer.holdWorkers();
            controller.get().onBackPressed();
            // Both presses happen before destroy, while the coupon request is still held.
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
            held.countDown();
            PayServer.until(() -> server.request("/api/AcceptUserVipCoupon") != null);
            PayServer.settle(500);
            // A null latest dialog also satisfies this check, so the test only rules out the
            // upgrade dialog.
            assertFalse(ShadowDialog.getLatestDialog() instanceof VipShengJiDialog);
        }
    }
}
