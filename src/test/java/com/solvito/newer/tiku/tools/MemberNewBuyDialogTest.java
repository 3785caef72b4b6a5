package com.solvito.newer.tiku.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.test.AppTestRunner;
import com.solvito.test.PayServer;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The buy dialog's price with the user's full-reduction coupon: it applies from its minimum price up. */
@RunWith(AppTestRunner.class)
public class MemberNewBuyDialogTest {

    private PayServer server;

    @Before
    public void setUp() throws Exception {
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
        PayServer.until(() -> "确认支付108元".equals(buy.getText().toString()));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.yhq_layout).getVisibility());
        assertEquals("20元满减券", ((TextView) dialog.findViewById(R.id.yhq_info)).getText().toString());

        dialog.findViewById(R.id.member1).performClick();
        assertEquals("确认支付98元", buy.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.yhq_layout).getVisibility());

        dialog.findViewById(R.id.member2).performClick();
        assertEquals("确认支付108元", buy.getText().toString());
        buy.performClick();
        PayServer.until(() -> shadowOf(member).peekNextStartedActivityForResult() != null);
        assertTrue(server.asked("/api/BigVIPOrderConfirm").get(0).contains("VipLevel=2&VipCouponUserRecordId=55"));
        assertEquals(108d, shadowOf(member).getNextStartedActivityForResult().intent.getDoubleExtra("Price", 0), 0);
    }
}
