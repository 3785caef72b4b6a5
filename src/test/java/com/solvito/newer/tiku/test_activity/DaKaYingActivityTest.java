/*
 * Exercises a circle's check-in screen, the collected-themes list and the premium camp screen. It
 * covers the path from today's theme to its paper and report, list reloads run off the main
 * thread, and first-time card grants answered after the screen is gone. Reloads are started by
 * running inner runnables directly on the test thread, and the assertions require the list to
 * change only once the main thread takes the new rows. The late-answer tests hold the workers,
 * destroy the activity, release the workers, and then inspect the latest dialog.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaFirstAddDialog;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

/** A check-in circle shows today's theme; checking in opens its questions (no member: with a card), and once handed in the report. */
@RunWith(AppTestRunner.class)
public class DaKaYingActivityTest {

    @Test
    public void todaysThemeOpensThePaperThenTheReport() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // Theme id 7 is the value the paper intent must carry, and the circle detail answer
            // lists no users.
            server.answer("/api/GetCheckInTheme", "{\"S\":1,\"Id\":7,\"ThemeTitle\":\"第3天\",\"TotalQuestionNum\":5}");
            server.answer("/api/GetCheckInCircleDetail", "{\"S\":1,\"CircleId\":5,\"CircleName\":\"申论营\",\"Users\":[]}");
            DaKaYingActivity circle = Robolectric.buildActivity(DaKaYingActivity.class,
                    new Intent().putExtra("CircleID", 5).putExtra("ShowPrice", true).putExtra("isCheckIn", false)).setup().get();
            final TextView submit = (TextView) circle.findViewById(R.id.submit);
            // The button label is set only after the answers arrive, so the test waits for the
            // check-in wording before clicking.
            DailyServer.until(() -> "打卡".contentEquals(submit.getText()));

            submit.performClick();
            // getNextStartedActivity takes the intent off the queue, so the second click's check
            // below sees only its own intent.
            Intent paper = shadowOf(circle).getNextStartedActivity();
            assertEquals(DaKaPaperActivity.class.getName(), paper.getComponent().getClassName());
            assertEquals(7, paper.getIntExtra("themeId", -1));
            assertEquals(2, paper.getIntExtra("useCard", -1));

            // The button is asserted right after the post, so the event is handled at once on this
            // thread. The last argument, 7, matches the theme.
            EventBus.getDefault().post(new DaKaEventBusMsg(1, 2, 7));
            assertEquals("已打卡", submit.getText().toString());
            submit.performClick();
            assertEquals(DaKaReportActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void reloadedCollectionReachesTheShownListOnTheMainThread() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // In the row template, the two %d slots fill the Id and the day number in the title,
            // so (4, 2) gives Id 4 titled 第2天.
            String row = "{\"Id\":%d,\"Title\":\"第%d天\",\"SignDate\":\"2026-12-17T00:00:00\"}";
            server.answer("/api/GetUserFavorites", "{\"S\":1,\"History\":[" + String.format(row, 3, 1) + "]}");
            DaKaShouCangActivity collected = Robolectric.buildActivity(DaKaShouCangActivity.class,
                    new Intent().putExtra("CircleID", 5)).setup().get();
            final ListView list = (ListView) collected.findViewById(R.id.list);
            // The first load comes from setup, so its single row is awaited before the reload.
            DailyServer.until(() -> list.getCount() == 1);

            // the reload that a collect or uncollect on the report starts, here on the test thread: until
            // the main thread takes its rows, the shown list keeps the rows its ListView was told of
            server.answer("/api/GetUserFavorites", "{\"S\":1,\"History\":[" + String.format(row, 3, 1) + "," + String.format(row, 4, 2) + "]}");
            // collected.new creates the inner runnable bound to this activity, and run() executes
            // it on the test thread.
            collected.new GetUserFavorites().run();
            // The adapter count is read here because a ListView's own count only catches up when
            // the view processes the change. The wait on the next line uses the view's count to
            // see the new row arrive.
            assertEquals(1, list.getAdapter().getCount());
            DailyServer.until(() -> list.getCount() == 2);
        }
    }

    @Test
    public void premiumCampsNextLogPageReachesTheShownListOnTheMainThread() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // A single log entry with a named user and an empty message is enough for the first
            // page.
            server.answer("/api/GetCheckInLog", "{\"S\":1,\"CheckInLog\":[{\"Id\":1,\"User\":{\"UserName\":\"甲\"},\"Message\":\"\"}]}");
            DaKaYingVipActivity circle = Robolectric.buildActivity(DaKaYingVipActivity.class,
                    new Intent().putExtra("CircleID", 5).putExtra("ShowPrice", true)).setup().get();
            final ListView log = (ListView) circle.findViewById(R.id.daka_log_list);
            DailyServer.until(() -> log.getCount() == 1);

            // the next page that scrolling to the bottom loads, here on the test thread
            circle.new GetCheckInLog().run();
            // The same rule holds as for the collection list: the next page's row must not reach
            // the adapter from the test thread.
            assertEquals(1, log.getAdapter().getCount());
            DailyServer.until(() -> log.getCount() == 2);
        }
    }

    @Test
    public void premiumCampsFirstCardsGrantedAfterTheUserLeftShowNoDialog() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // AddSignCard answers with a card count. Waiting for this request proves the grant was
            // asked for after the destroy.
            server.answer("/api/AddSignCard", "{\"S\":1,\"SignCardCount\":3}");
            // the workers are held until the user has left the screen
            CountDownLatch held = DailyServer.holdWorkers();
            Robolectric.buildActivity(DaKaYingVipActivity.class, new Intent().putExtra("CircleID", 5)
                    .putExtra("ShowPrice", true).putExtra("IsFirstTime", true)).setup().pause().stop().destroy();
            held.countDown();
            DailyServer.until(() -> server.request("/api/AddSignCard") != null);
            DailyServer.settle(500);
            // The instanceof check also passes when no dialog was ever shown, because a null
            // latest dialog is not an instance of anything.
            assertFalse(ShadowDialog.getLatestDialog() instanceof DaKaFirstAddDialog);
        }
    }

    @Test
    public void aFirstCardGrantedAfterTheUserLeftShowsNoDialog() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/AddSignCard", "{\"S\":1,\"SignCardCount\":3}");
            // the workers are held until the user has left the screen
            CountDownLatch held = DailyServer.holdWorkers();
            // This screen takes IsFirstTime as the int 1, while the premium screen above takes a
            // boolean.
            Robolectric.buildActivity(DaKaYingActivity.class, new Intent().putExtra("CircleID", 5)
                    .putExtra("IsFirstTime", 1)).setup().pause().stop().destroy();
            held.countDown();
            DailyServer.until(() -> server.request("/api/AddSignCard") != null);
            DailyServer.settle(500);
            assertFalse(ShadowDialog.getLatestDialog() instanceof DaKaFirstAddDialog);
        }
    }
}
