/*
 * Exercises the live-course coupon flow through three Robolectric activities against a local
 * PayServer. answer() sets canned JSON for each API path, and asked() returns the requests the
 * server received, in order. The purchase test builds the buy sheet, follows its coupon click to
 * the picker, feeds the picker's result back with receiveResult and then submits the order. The
 * claim test changes the server's answer between two clicks, and the detail test recreates the
 * activity and polls until the teacher fragment lists its one row.
 */
package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.view.MyPullToRefreshListView;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The live courses' coupons: picking one for a course order, and claiming one handed out in the live room; the course
 * detail that the order starts from keeps its pages when the screen turns.
 */
@RunWith(AppTestRunner.class)
public class RealCouponDialogsTest {

    private PayServer server;

    @Before
    public void setUp() throws Exception {
        server = new PayServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void onlyAnAvailableCouponComesBackAndLowersTheCoursePrice() {
        // The price is 199. Coupon 7 (50 off from 100) is available and coupon 8 (80 off from 300)
        // is not. The order confirm answers MsgCode 2 with a message, so submitting ends in a
        // toast.
        server.answer("/api/Webcast/WebcastGetCourseBuyInfo", "{\"MsgCode\":1,\"Name\":\"直播冲刺班\",\"Price\":199}")
                .answer("/api/GetMyCouponsForVip", "{\"S\":1,\"Data\":{"
                        + "\"AvailableList\":[{\"CouponID\":7,\"CouponMoney\":50,\"MinCost\":100,\"CouponName\":\"直播满减券\"}],"
                        + "\"UnAvailableList\":[{\"CouponID\":8,\"CouponMoney\":80,\"MinCost\":300,\"CouponName\":\"大额券\"}]}}")
                .answer("/api/Webcast/WebcastOrderConfirm", "{\"MsgCode\":2,\"Msg\":\"课程已下架\"}");
        LiveCourseDetailDialog sheet = Robolectric.buildActivity(LiveCourseDetailDialog.class, new Intent(RuntimeEnvironment.getApplication(),
                LiveCourseDetailDialog.class).putExtra("vip_course_id", "31").putExtra("type", 0)).setup().get();
        TextView price = (TextView) sheet.findViewById(R.id.live_buy_price);
        // Polls because the price label is filled from the server's answer after setup returns.
        PayServer.until(() -> "￥199.00".equals(price.getText().toString()));
        sheet.findViewById(R.id.live_buy_coupon).performClick();
        // The sheet starts the picker for a result, and pick.intent carries what the picker reads,
        // including the course id that shows up in the coupon request.
        IntentForResult pick = shadowOf(sheet).getNextStartedActivityForResult();

        RealCouponSelectDialog coupons = Robolectric.buildActivity(RealCouponSelectDialog.class, pick.intent).setup().get();
        ListView list = ((MyPullToRefreshListView) coupons.findViewById(R.id.list)).getRefreshableView();
        // The list has three rows for the two coupons the answer lists; the clicks below show that
        // row 0 is the available coupon and row 1 the unavailable one.
        PayServer.until(() -> list.getAdapter().getCount() == 3);
        assertTrue(server.asked("/api/GetMyCouponsForVip").get(0).contains("webcastCourseIds=31"));
        // Clicking the unavailable coupon only toasts and leaves the picker open; only the
        // available one finishes it.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("优惠券不可用~", ShadowToast.getTextOfLatestToast());
        assertFalse(coupons.isFinishing());
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(coupons.isFinishing());

        // Hands the picker's result code and intent back to the sheet as onActivityResult would,
        // which applies the coupon: 199 - 50 = 149, shown as ￥149.00.
        shadowOf(sheet).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("￥149.00", price.getText().toString());
        sheet.findViewById(R.id.live_buy_submit).performClick();
        PayServer.until(() -> "课程已下架".equals(ShadowToast.getTextOfLatestToast()));
        // The chosen coupon id 7 is sent with the order even though the server turns the order
        // down.
        assertTrue(server.asked("/api/Webcast/WebcastOrderConfirm").get(0).contains("RealCouponID=7"));
    }

    @Test
    public void liveRoomCouponIsClaimedOnlyWhenTheServerGrantsIt() {
        // IsReceive 0 marks the coupon as not yet claimed, and the first claim answer, S 0,
        // refuses it. With MinCost 0 the full-quota label is expected to read 现金劵.
        server.answer("/api/GetpushCoupon", "{\"S\":1,\"couponifo\":{\"IsReceive\":0,\"CouponMoney\":30,\"MinCost\":0,"
                + "\"CouponName\":\"直播间红包\",\"EndTimeStr\":\"2030-01-01\"}}").answer("/api/GetpushReceive", "{\"S\":0}");
        RealCouponReceiveDialog dialog = Robolectric.buildActivity(RealCouponReceiveDialog.class, new Intent(RuntimeEnvironment.getApplication(),
                RealCouponReceiveDialog.class).putExtra("couponCode", "HB30").putExtra("message", "领取优惠券:HB30")).setup().get();
        Button receive = (Button) dialog.findViewById(R.id.btn_Receive);
        // Waits until the coupon info has loaded and set the button text.
        PayServer.until(() -> "领取".equals(receive.getText().toString()));
        assertEquals("现金劵", ((TextView) dialog.findViewById(R.id.tv_couponFullQuota)).getText().toString());

        receive.performClick();
        PayServer.until(() -> "领取失败~".equals(ShadowToast.getTextOfLatestToast()));
        // A refused claim leaves the button enabled so the user can try again.
        assertTrue(receive.isEnabled());

        // answer() replaces the reply for this path, so the second click is granted.
        server.answer("/api/GetpushReceive", "{\"S\":1}");
        receive.performClick();
        PayServer.until(() -> "已领取".equals(receive.getText().toString()));
        assertFalse(receive.isEnabled());
        // get(1) is the second claim request, and it carries the couponCode extra from the intent.
        assertTrue(server.asked("/api/GetpushReceive").get(1).contains("couponCode=HB30"));
    }

    @Test
    public void courseDetailShowsItsTeachersAfterTheScreenTurns() {
        server.answer("/api/Webcast/WebcastGetCourseDetail", "{\"MsgCode\":1,\"TeacherList\":[{\"TeacherId\":\"31\",\"TeacherName\":\"王老师\"}]}");
        AllLiveVodInfo course = new AllLiveVodInfo();
        course.setWebcastCourseId("31");
        course.setCourseName("建设工程经济VIP精讲班");
        ActivityController<LiveCourseDetailActivity> detail = Robolectric.buildActivity(LiveCourseDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveCourseDetailActivity.class).putExtra("AllLiveVodInfo", course)).setup();
        // recreate() destroys and rebuilds the activity as a screen turn does, so the fragments
        // must be restored and fetch their data again.
        detail.recreate();

        // detail.get() is read inside the poll because after recreate it returns the new activity
        // instance.
        PayServer.until(() -> {
            for (Fragment page : detail.get().getSupportFragmentManager().getFragments())
                if (page instanceof CourseTeacherFragment && page.getView() != null) {
                    ListView list = ((MyPullToRefreshListView) page.getView().findViewById(R.id.list)).getRefreshableView();
                    // The pull-to-refresh list counts its header and footer views in the adapter,
                    // so these are subtracted to leave the one teacher the answer lists.
                    return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1;
                }
            return false;
        });
    }
}
