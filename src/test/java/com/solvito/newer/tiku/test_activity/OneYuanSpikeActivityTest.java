/*
 * Drives OneYuanSpikeActivity against a PayServer that answers the deal list, an empty purchase
 * history, the user's balance and the purchase report. Each test finds the deals page's ListView
 * through the activity's fragment manager and waits with PayServer.until, because the lists load
 * off the main thread. One test orders deal 1 with a zero balance and expects the pay dialog; it
 * then orders the same deal against a refusal and expects the server's message as a toast. The
 * other test recreates the screen first and, with a balance of 3, expects the order to go through
 * with no pay screen and the deals to be fetched again.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.solvito.newer.tiku.test_fragment.OneYuanGoodsFragment;
import com.solvito.test.AppTestRunner;
import com.solvito.test.PayServer;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The one-yuan deals (the study tab's 一元秒杀): the exam type's deals listed, one ordered (the order goes to
 * the one-yuan pay dialog), and a refused order shows the server's reason.
 */
@RunWith(AppTestRunner.class)
public class OneYuanSpikeActivityTest {

    /**
     * Two deals of subject 3. The first (status 0) is the one ordered through its 1元抢 button. The
     * second (status 1, type 3, paper 7) is expected to show 查看 instead.
     */
    private static final String DEALS = "{\"S\":1,\"Products\":["
            + "{\"ProductId\":1,\"SubjectId\":3,\"ProductName\":\"必背公式手册\",\"Description\":\"PDF\",\"PeopleCount\":312,\"Status\":0,\"Type\":1},"
            + "{\"ProductId\":2,\"SubjectId\":3,\"ProductName\":\"冲刺卷\",\"Description\":\"一套\",\"PeopleCount\":205,\"Status\":1,\"Type\":3,\"PaperId\":7}]}";

    private PayServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts from these answers. A test may answer the same path again later, and
        // the requests after that get the new answer; both tests rely on this.
        server = new PayServer().answer("/api/GetOneYuanPurchaseByParentId", DEALS)
                .answer("/api/GetOneYuanPurchaseHistoryByParentId", "{\"S\":1,\"Products\":[]}")
                .answer("/api/getuserinfo", "{\"S\":1,\"UserInfo\":{\"UserMoney\":0}}")
                .answer("/api/saveonepurchasereport", "{\"S\":1}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Returns the first OneYuanGoodsFragment the activity's fragment manager holds, or null until
     * it has been added, which is why callers poll with it.
     */
    private static OneYuanGoodsFragment goods(OneYuanSpikeActivity spike) {
        for (Fragment f : spike.getSupportFragmentManager().getFragments()) if (f instanceof OneYuanGoodsFragment) return (OneYuanGoodsFragment) f;
        return null;
    }

    /**
     * Searches v and its descendants depth-first, in child order, for a TextView whose text equals
     * text exactly. It returns the first match, or null if there is none. For example, a deal row
     * holding a button labelled 1元抢 yields that button.
     */
    private static TextView shown(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aDealIsOrderedOnceAndARefusedOrderShowsWhy() {
        OneYuanSpikeActivity spike = Robolectric.buildActivity(OneYuanSpikeActivity.class, new Intent()).setup().get();
        // Both the fragment and its view appear only after the activity attaches the page, so the
        // test polls for both.
        PayServer.until(() -> goods(spike) != null && goods(spike).getView() != null);
        ListView list = (ListView) goods(spike).getView().findViewById(R.id.list);
        // The adapter's count includes footer views, so they are subtracted before the count is
        // compared with the two served deals.
        PayServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        // This row view is built once and clicked twice below, so both orders come from deal 1's
        // button.
        View deal = list.getAdapter().getView(0, null, list);
        assertTrue(shown(list.getAdapter().getView(1, null, list), "查看") != null);

        // With the zero balance from setUp and a payment amount of 1, the order is expected to go
        // to OneYuanPayDialog with a Price extra of 1.
        server.answer("/api/YYGOrderConfirm", "{\"MsgCode\":1,\"OrderNo\":\"Y1001\",\"OrderName\":\"必背公式手册\","
                + "\"ExpireDesc\":\"30天\",\"ExpireDate\":\"2030-05-01\",\"OrderPaymentAmount\":1}");
        shown(deal, "1元抢").performClick();
        PayServer.until(() -> shadowOf(spike).peekNextStartedActivityForResult() != null);
        // The confirm request must carry the deal's product id and deduct=0.
        assertTrue(server.request("/api/YYGOrderConfirm").contains("productid=1"));
        assertTrue(server.request("/api/YYGOrderConfirm").contains("deduct=0"));
        Intent pay = shadowOf(spike).getNextStartedActivityForResult().intent;
        assertEquals(OneYuanPayDialog.class.getName(), pay.getComponent().getClassName());
        assertEquals(1d, pay.getDoubleExtra("Price", 0), 0.001);

        // The confirm answer is replaced with a refusal. The earlier start was already taken by
        // getNextStartedActivityForResult, so the peek below must find nothing new, and Msg must
        // show as the latest toast.
        server.answer("/api/YYGOrderConfirm", "{\"MsgCode\":0,\"Msg\":\"每人限抢一次，您已抢过该商品\"}");
        shown(deal, "1元抢").performClick();
        PayServer.until(() -> "每人限抢一次，您已抢过该商品".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(spike).peekNextStartedActivityForResult());
    }

    @Test
    public void theDealsAreListedAgainWhenTheScreenIsRecreated() {
        // A balance of 3 and a payment amount of 0 are served before the screen is built, so the
        // order needs no pay screen.
        server.answer("/api/getuserinfo", "{\"S\":1,\"UserInfo\":{\"UserMoney\":3}}")
                .answer("/api/YYGOrderConfirm", "{\"MsgCode\":1,\"OrderNo\":\"Y1002\",\"OrderName\":\"必背公式手册\","
                        + "\"ExpireDesc\":\"30天\",\"ExpireDate\":\"2030-05-01\",\"OrderPaymentAmount\":0}");
        // a rotation makes the system build the deals' page again
        OneYuanSpikeActivity spike = Robolectric.buildActivity(OneYuanSpikeActivity.class, new Intent()).setup().recreate().get();
        PayServer.until(() -> goods(spike) != null && goods(spike).getView() != null);
        ListView list = (ListView) goods(spike).getView().findViewById(R.id.list);
        PayServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);

        // a deal the balance pays for needs no pay screen
        int listed = server.asked("/api/GetOneYuanPurchaseByParentId").size();
        shown(list.getAdapter().getView(0, null, list), "1元抢").performClick();
        PayServer.until(() -> server.asked("/api/GetOneYuanPurchaseByParentId").size() > listed);
        assertNull(shadowOf(spike).peekNextStartedActivityForResult());
    }
}
