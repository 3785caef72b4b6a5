/*
 * Checks the service-account notice screen against stubbed account endpoints. The switches must
 * reflect the stored template config, a follow check answered after the screen is gone must show
 * no follow dialog, and a refused config must still close the loading dialog. Each test waits for
 * the relevant request or view state before asserting, because loading runs on worker threads.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kyleduo.switchbutton.SwitchButton;
import com.solvito.newer.tiku.dialog.FuWuDaTongDialog;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The service account's notices: each switch shows the account's setting on the server. */
@RunWith(AppTestRunner.class)
public class FuWuActivityTest {

    @Test
    public void theWeeklyReportSwitchShowsTheServersSetting() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // The config answer turns on only FastNews and WeeklyReport, so exactly those two
            // switches should end up checked.
            server.answer("/api/FuWu_IsFollow", "{\"S\":1,\"MsgCode\":1}")
                    .answer("/api/FuWu_SetUserTemplateConfig", "{\"S\":1,\"MsgCode\":1}")
                    .answer("/api/FuWu_GetUserTemplateConfig", "{\"S\":1,\"MsgCode\":1,\"Data\":{\"FastNews\":true,\"MockExam\":false,"
                            + "\"ZhiboBooking\":false,\"CheckinCircle\":false,\"StudyPlan\":false,\"WeeklyReport\":true}}");
            FuWuActivity activity = Robolectric.buildActivity(FuWuActivity.class).setup().get();
            // The fast-news switch turning on is the sign the config has been applied. The weekly
            // switch comes from the same answer, so it is read without a further wait.
            DailyServer.until(() -> ((SwitchButton) activity.findViewById(R.id.sb_kuaixun)).isChecked());
            assertTrue(((SwitchButton) activity.findViewById(R.id.sb_xuexi_zhoubao)).isChecked());
        }
    }

    @Test
    public void leavingBeforeTheFollowCheckAnswersShowsNoFollowDialog() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // MsgCode 0, with the not-followed message, is the answer that would lead to the
            // follow dialog if the screen were still open.
            server.answer("/api/FuWu_IsFollow", "{\"S\":1,\"MsgCode\":0,\"Msg\":\"未关注服务号\"}");
            // the workers are held until the user has left the screen
            CountDownLatch held = DailyServer.holdWorkers();
            Robolectric.buildActivity(FuWuActivity.class).setup().pause().stop().destroy();
            held.countDown();
            DailyServer.until(() -> server.request("/api/FuWu_IsFollow") != null);
            DailyServer.settle(500);
            assertFalse(ShadowDialog.getLatestDialog() instanceof FuWuDaTongDialog);
        }
    }

    @Test
    public void aRefusedConfigClosesTheLoadingDialog() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/FuWu_IsFollow", "{\"S\":1,\"MsgCode\":1}")
                    .answer("/api/FuWu_GetUserTemplateConfig", "{\"S\":0,\"Msg\":\"请先登录\"}");
            Robolectric.buildActivity(FuWuActivity.class).setup();
            DailyServer.until(() -> server.request("/api/FuWu_GetUserTemplateConfig") != null);
            DailyServer.settle(500);
            // The loading dialog shown on opening is the latest dialog, and after the refusal it
            // must no longer be showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
