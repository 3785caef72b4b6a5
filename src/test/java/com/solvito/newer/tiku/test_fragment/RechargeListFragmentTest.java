package com.solvito.newer.tiku.test_fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.solvito.newer.tiku.test_activity.RechargeListActivity;
import com.solvito.test.AppTestRunner;
import com.solvito.test.PayServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The recharge records: the worker's rows reach the list the ListView shows on the main thread, with the notice of the change. */
@RunWith(AppTestRunner.class)
public class RechargeListFragmentTest {

    @Test
    public void theRetriedRecordsReachTheShownListOnlyOnTheMainThread() throws Exception {
        try (PayServer server = new PayServer()) {
            RechargeListActivity records = Robolectric.buildActivity(RechargeListActivity.class).setup().get();
            View page = null;
            for (Fragment each : records.getSupportFragmentManager().getFragments()) {
                if (each instanceof RechargeListFragment) page = each.getView();
            }
            final View failed = page.findViewById(R.id.base_fragment_empty);
            PayServer.until(() -> failed.getVisibility() == View.VISIBLE);

            // the retry loads the records while the list is on screen
            server.answer("/api/yuanbao_list", "{\"S\":1,\"MsgCode\":\"1\",\"YuanBaoList\":[{\"OrderName\":\"28玩币（已取消）\","
                    + "\"PaymentAmount\":\"28\",\"CreateDateStr\":\"2026-12-17 02:53:13\"}]}");
            failed.performClick();
            ListView list = (ListView) page.findViewById(R.id.recharge_list);
            long end = System.currentTimeMillis() + 15000;
            while (server.asked("/api/yuanbao_list").size() < 2 && System.currentTimeMillis() < end) Thread.sleep(20);
            Thread.sleep(500);
            // the worker has read the records; the list the adapter shows changes only when the main thread runs
            assertEquals(0, list.getAdapter().getCount());
            PayServer.until(() -> list.getAdapter().getCount() == 1);
        }
    }
}
