/*
 * Checks two background paths of the card-pack screen. A reloaded card list must reach its
 * ListView only on the main thread, and an activation answered after the screen is destroyed must
 * not show the success dialog. Both paths are reached by loading inner runnables by their binary
 * name, with $, and constructing them with the activity as the enclosing instance before running
 * them on the test thread.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.solvito.newer.tiku.dialog.KaBaoJiHuoSucDialog;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;

/** The card pack: the account's membership cards, reloaded after one is activated. */
@RunWith(AppTestRunner.class)
public class KaBaoActivityTest {

    @Test
    public void reloadedCardsReachTheShownListOnTheMainThread() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // In the card template, the two %d slots fill the row Id and the number in VipCardId,
            // so (2, 2) gives Id 2 with card C2.
            String card = "{\"Id\":%d,\"VipCardId\":\"C%d\",\"CardShowName\":\"会员卡\",\"CardType\":1,\"ExpiresAt\":5}";
            server.answer("/api/GetVipCard", "{\"S\":1,\"Cards\":[" + String.format(card, 1, 1) + "]}");
            KaBaoActivity pack = Robolectric.buildActivity(KaBaoActivity.class).setup().get();
            final ListView list = (ListView) pack.findViewById(R.id.listview);
            DailyServer.until(() -> list.getCount() == 1);

            // the reload that an activation starts, here on the test thread: until the main thread takes
            // its cards, the shown list keeps the cards its ListView was told of
            server.answer("/api/GetVipCard", "{\"S\":1,\"Cards\":[" + String.format(card, 1, 1) + "," + String.format(card, 2, 2) + "]}");
            Constructor<?> reload = Class.forName(KaBaoActivity.class.getName() + "$GetKaBaoListRunnable")
                    .getDeclaredConstructor(KaBaoActivity.class);
            // The inner class's constructor takes the enclosing activity as its first parameter,
            // and setAccessible lets the test call it from outside the class.
            reload.setAccessible(true);
            ((Runnable) reload.newInstance(pack)).run();
            // The adapter, not the ListView, is read right after run returns, so any change made
            // from the test thread would show at once.
            assertEquals(1, list.getAdapter().getCount());
            DailyServer.until(() -> list.getCount() == 2);
        }
    }

    @Test
    public void anActivationAnsweredAfterTheUserLeftShowsNoDialog() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // The single card C1 with Id 1 matches the arguments passed to the activation runnable
            // below.
            server.answer("/api/GetVipCard", "{\"S\":1,\"Cards\":[{\"Id\":1,\"VipCardId\":\"C1\",\"CardType\":1,\"ExpiresAt\":5}]}")
                    .answer("/api/ActiveVipCard", "{\"S\":1,\"MsgCode\":1}");
            ActivityController<KaBaoActivity> controller = Robolectric.buildActivity(KaBaoActivity.class).setup();
            KaBaoActivity pack = controller.get();
            DailyServer.until(() -> ((ListView) pack.findViewById(R.id.listview)).getCount() == 1);
            // The activity is fully destroyed before the activation runs, so its answer reaches a
            // screen that is no longer shown.
            controller.pause().stop().destroy();

            // the activation's answer arriving after the user left, here on the test thread
            Constructor<?> activate = Class.forName(KaBaoActivity.class.getName() + "$ActiveVipCardRunnable")
                    .getDeclaredConstructor(KaBaoActivity.class, String.class, int.class);
            activate.setAccessible(true);
            ((Runnable) activate.newInstance(pack, "C1", 1)).run();
            // The settle leaves room for anything the runnable posted to the main thread before
            // the dialog is checked.
            DailyServer.settle(500);
            assertFalse(ShadowDialog.getLatestDialog() instanceof KaBaoJiHuoSucDialog);
        }
    }
}
