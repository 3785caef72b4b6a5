/*
 * Checks the buy dialog's price text against a PayServer whose coupon takes 20 off from a minimum
 * of 100 (record 55) and whose order confirmation returns 108. One test buys as a non-member from
 * MemberActivityNew. One upgrades a level-1 member from the privilege detail screen, where credit,
 * coupon and balance all count. One recreates the screen while the dialog is open. Each test opens
 * the dialog with vip_button or submit and takes it as the first fragment of the host activity's
 * fragment manager.
 */
package com.solvito.newer.tiku.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MemberNewTQDetailActivity;
import com.solvito.test.AppTestRunner;
import com.solvito.test.PayServer;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The buy dialog's price with the user's full-reduction coupon: it applies from its minimum price up. */
@RunWith(AppTestRunner.class)
public class MemberNewBuyDialogTest {

    /**
     * A new server for each test, because its constructor resets the process-wide account and
     * membership.
     */
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        // The coupon answer sets the amounts: CouponPrice 20 applies only when the price is at
        // least MinPayPrice 100.
        server = new PayServer().answer("/api/GetUserVipCoupon", "{\"S\":1,\"Data\":{\"VipCouponUserRecordId\":55,"
                + "\"CouponVipLevel\":1,\"CouponType\":1,\"CouponPrice\":20,\"MinPayPrice\":100,\"ExpireCountdownSecond\":3600}}")
                .answer("/api/BigVIPOrderConfirm", "{\"MsgCode\":1,\"OrderNo\":\"V1002\",\"OrderName\":\"功勋会员半年\","
                        + "\"ExpireDesc\":\"180天\",\"ExpireDate\":\"2030-05-01\",\"OrderPaymentAmount\":108}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void fullReductionCouponCountsFromItsMinimumPriceAndGoesWithTheOrder() {
        MemberActivityNew member = server.openMemberArea(PayServer.NON_MEMBER);
        member.findViewById(R.id.vip_button).performClick();
        PayServer.until(() -> !member.getSupportFragmentManager().getFragments().isEmpty());
        View dialog = member.getSupportFragmentManager().getFragments().get(0).getView();
        TextView buy = (TextView) dialog.findViewById(R.id.buy_text);
        // The dialog opens on level 2: a 128 price minus the 20 coupon gives 108.
        PayServer.until(() -> "确认支付108元".equals(buy.getText().toString()));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.yhq_layout).getVisibility());
        assertEquals("20元满减券", ((TextView) dialog.findViewById(R.id.yhq_info)).getText().toString());

        // Level 1 costs 98, which is below the 100 minimum, so the coupon row is hidden and no
        // reduction applies.
        dialog.findViewById(R.id.member1).performClick();
        assertEquals("确认支付98元", buy.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.yhq_layout).getVisibility());

        // Back on level 2, 128 reaches the minimum, so the coupon applies again: 128 - 20 = 108.
        dialog.findViewById(R.id.member2).performClick();
        assertEquals("确认支付108元", buy.getText().toString());
        buy.performClick();
        PayServer.until(() -> shadowOf(member).peekNextStartedActivityForResult() != null);
        // The order confirmation carries the chosen level and the coupon's record id from the
        // coupon answer.
        assertTrue(server.asked("/api/BigVIPOrderConfirm").get(0).contains("VipLevel=2&VipCouponUserRecordId=55"));
        // The payment screen is started for a result, and the amount travels as the double extra
        // "Price".
        assertEquals(108d, shadowOf(member).getNextStartedActivityForResult().intent.getDoubleExtra("Price", 0), 0);
    }

    @Test
    public void upgradeWithCouponAndBalanceDeductsOnlyWhatTheCreditAndCouponLeave() {
        // A level-1 member with 90 of 180 days left of a 90 membership: 45 credit toward level 2 (128).
        String level1 = PayServer.NON_MEMBER.replace("\"UserVipLevel\":0,\"RemainDays\":-1,\"ExpireTime\":\"\"",
                "\"UserVipLevel\":1,\"RemainDays\":90,\"ExpireTime\":\"2030-05-01T00:00:00\",\"CanUpgrade\":true,"
                        + "\"BuyAmount\":90,\"BuyLength\":180").replace("\"Pris\":[]", "\"Pris\":[2]");
        // The user's balance, 100, is what the deduction line draws on.
        server.answer("/api/getuserinfo", "{\"S\":1,\"UserInfo\":{\"UserMoney\":100}}");
        MemberActivityNew member = server.openMemberArea(level1);
        RecyclerView tequan = (RecyclerView) member.findViewById(R.id.tequan_recyclerView);
        PayServer.until(() -> tequan.getChildCount() > 0);
        // Robolectric records the started intent without launching it, so the test builds the
        // detail activity from that intent.
        tequan.getChildAt(0).findViewById(R.id.layout).performClick();
        MemberNewTQDetailActivity detail = Robolectric.buildActivity(MemberNewTQDetailActivity.class,
                shadowOf(member).getNextStartedActivity()).setup().get();
        // elseMoney holds the balance only after getuserinfo has been answered, so the test waits
        // before opening the dialog.
        PayServer.until(() -> detail.elseMoney == 100);
        detail.findViewById(R.id.submit).performClick();
        PayServer.until(() -> !detail.getSupportFragmentManager().getFragments().isEmpty());
        View dialog = detail.getSupportFragmentManager().getFragments().get(0).getView();
        dialog.findViewById(R.id.member2).performClick();
        TextView buy = (TextView) dialog.findViewById(R.id.buy_text);
        TextView deduct = (TextView) dialog.findViewById(R.id.jian_jiangjin);
        // 128 - 20 coupon - 45 credit: the balance pays 63 of its 100 (once the coupon has come).
        PayServer.until(() -> "0元升级".equals(buy.getText().toString()) && "-63".equals(deduct.getText().toString()));
        buy.performClick();
        PayServer.until(() -> !server.asked("/api/BigVIPOrderConfirm").isEmpty());
        // The balance deduction is sent as a double (63.0), together with the level and the coupon
        // record.
        assertTrue(server.asked("/api/BigVIPOrderConfirm").get(0).contains("Deduct=63.0&VipLevel=2&VipCouponUserRecordId=55"));
    }

    @Test
    public void theBuyDialogKeepsItsPricesWhenTheScreenIsRecreated() {
        // The test waits for both ExamApplication statics before building the screen, which starts
        // with the membership state already loaded.
        server.memberArea(PayServer.NON_MEMBER);
        HomeActivity.loadVipPrivilege(RuntimeEnvironment.getApplication());
        PayServer.until(() -> ExamApplication.VipPrivilege != null && ExamApplication.vipUserStatus != null);
        ActivityController<MemberActivityNew> screen = Robolectric.buildActivity(MemberActivityNew.class,
                new Intent().putExtra("source", 1)).setup();
        MemberActivityNew member = screen.get();
        // The test waits for the open button to be enabled before it opens the buy dialog.
        PayServer.until(() -> member.findViewById(R.id.area_member_new_open_btn).isEnabled());
        member.findViewById(R.id.vip_button).performClick();
        PayServer.until(() -> !member.getSupportFragmentManager().getFragments().isEmpty());

        // a rotation while the buy dialog is open
        MemberActivityNew again = screen.recreate().get();
        // After recreation, the dialog fragment and its view are restored into the new activity's
        // manager, so the test waits for both.
        PayServer.until(() -> !again.getSupportFragmentManager().getFragments().isEmpty()
                && again.getSupportFragmentManager().getFragments().get(0).getView() != null);
        Fragment dialog = again.getSupportFragmentManager().getFragments().get(0);
        TextView buy = (TextView) dialog.getView().findViewById(R.id.buy_text);
        PayServer.until(() -> "确认支付108元".equals(buy.getText().toString()));
        // each level's page still shows its price
        for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
            // Each level page's price1 must be filled again on the restored pages.
            assertTrue(((TextView) page.getView().findViewById(R.id.price1)).getText().length() > 0);
        }

        buy.performClick();
        // the order's waiting dialog stands on the new screen, not on the one the rotation closed
        assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        PayServer.until(() -> shadowOf(again).peekNextStartedActivityForResult() != null);
        // The 108 price also survives recreation and reaches the payment screen started from the
        // new activity.
        assertEquals(108d, shadowOf(again).getNextStartedActivityForResult().intent.getDoubleExtra("Price", 0), 0);
    }
}
