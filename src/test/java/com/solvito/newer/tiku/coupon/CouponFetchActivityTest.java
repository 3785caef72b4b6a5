/*
 * Opens CouponFetchActivity through CouponUtils.showCouponFetchActivity with the ad value "9"
 * against a PayServer. The server serves the campaign's coupon list, its share text and the claim
 * result. Tests check the claim request, the toast only a successful claim gives, and the
 * adapter's alternating title and body rows. They also check the page text, and that a guest is
 * sent to the login screen with the campaign id kept in ExamApplication. Account fields are
 * static, so setUp and tearDown reset them.
 */
package com.solvito.newer.tiku.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.LoginNewActivity;
import com.solvito.test.AppTestRunner;
import com.solvito.test.PayServer;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A coupon campaign opened from the study page's ad: claim, then the campaign's coupons grouped by state. */
@RunWith(AppTestRunner.class)
public class CouponFetchActivityTest {

    private PayServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Two coupons in different RecieveState values, so the list forms two groups of title plus
        // body.
        server = new PayServer()
                .answer("/api/coupon_activity_info", "{\"MsgCode\":1,\"Data\":["
                        + "{\"CouponID\":2,\"CouponName\":\"章节券\",\"CouponMoney\":10,\"MinCost\":0,\"RecieveState\":0},"
                        + "{\"CouponID\":1,\"CouponName\":\"会员满减券\",\"CouponMoney\":20,\"MinCost\":100,\"RecieveState\":1}]}")
                .answer("/api/coupon_share_info", "{\"MsgCode\":1,\"Data\":{\"BgContent\":\"开学季领券\","
                        + "\"ListActivityRule\":[\"每人限领一次\",\"领取后7天内有效\"]}}");
        ExamApplication.getAccountInfo().isTourist = false;
        ExamApplication.getAccountInfo().userName = "13800000000";
        // A plain host activity from which showCouponFetchActivity starts the page.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
        ExamApplication.getAccountInfo().isTourist = false; // the account outlives the test in this JVM
    }

    private CouponFetchActivity open(String adUrl) {
        // The ad value becomes the campaign id, and the claim request sends it as
        // couponActivityId.
        CouponUtils.showCouponFetchActivity(host, adUrl);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CouponFetchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CouponFetchActivity.class, intent).setup().get();
    }

    @Test
    public void claimsTheCampaignsCouponAndListsReceivedBeforeSoldOut() {
        server.answer("/api/receive_coupon", "{\"MsgCode\":1}");
        CouponFetchActivity page = open("9");
        RecyclerView coupons = (RecyclerView) page.findViewById(R.id.coupon_recycler);
        RecyclerView rules = (RecyclerView) page.findViewById(R.id.coupon_recycler_rules);
        PayServer.until(() -> coupons.getAdapter().getItemCount() == 4 && rules.getAdapter().getItemCount() == 2); // two answers, in either order
        // The claim is sent with the logged-in user's name set in setUp.
        assertTrue(server.asked("/api/receive_coupon").get(0).contains("userName=13800000000&couponActivityId=9"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        int title = R.layout.cell_coupon_title, body = R.layout.cell_coupon_body;
        int[] types = new int[4];
        for (int i = 0; i < 4; i++) types[i] = coupons.getAdapter().getItemViewType(i);
        // The view types are the layout ids, so the four rows read title, body, title, body.
        assertEquals("[" + title + ", " + body + ", " + title + ", " + body + "]", java.util.Arrays.toString(types));
        assertEquals("开学季领券", ((TextView) page.findViewById(R.id.coupon_text_fetch_title)).getText().toString());
    }

    @Test
    public void alreadyClaimedShowsTheListWithoutTheSuccessToastAndAGuestLogsInFirst() {
        server.answer("/api/receive_coupon", "{\"MsgCode\":-30001}");
        CouponFetchActivity page = open("9");
        RecyclerView coupons = (RecyclerView) page.findViewById(R.id.coupon_recycler);
        PayServer.until(() -> coupons.getAdapter().getItemCount() == 4);
        // MsgCode -30001 is not treated as a success, so no toast appears, yet the list still
        // loads.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        ExamApplication.getAccountInfo().isTourist = true;
        CouponUtils.showCouponFetchActivity(host, "9");
        // The login screen is started asynchronously, hence the wait before reading it.
        PayServer.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(LoginNewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The campaign id is kept in ExamApplication when a guest is sent to log in.
        assertEquals(9, ExamApplication.getInstance().getCouponActivityId());
    }
}
