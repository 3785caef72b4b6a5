/*
 * Runs a WeChat membership payment end to end under Robolectric. payScreen opens
 * SecurePayChoice4Activity with a price and the order JSON. payWithWeChat submits the order, waits
 * for the screen to start WXPayEntryActivity and builds that activity from the intent. The tests
 * then check how the result screen and the pay screen react. setUp makes PayServer answer the
 * order's sign request, and PayServer.wechatInstalled sets the code WeChat hands back (-2 for a
 * cancelled payment, 0 for success) before the pay screen is built.
 */
package com.solvito.zhukuai.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solvito.newer.tiku.test_activity.SecurePayChoice4Activity;
import com.solvito.test.AppTestRunner;
import com.solvito.test.PayServer;
import com.solvito.zhukuai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A WeChat payment: the pay screen's order goes to WeChat, whose answer comes back to WXPayEntryActivity. */
@RunWith(AppTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * The order as the buy dialog passes it in the post extra. OrderNo V1001 is what the sign
     * request must carry, and PayPartnerInfo holds the WeChat app and partner ids.
     */
    private static final String ORDER = "{\"MsgCode\":1,\"OrderNo\":\"V1001\",\"OrderName\":\"功勋会员半年\",\"ExpireDesc\":\"180天\","
            + "\"ExpireDate\":\"2030-05-01\",\"NotifyAsync\":\"http://pay.example/wx\",\"PayPartnerInfo\":{\"WxPartnerId\":\"wx-p\","
            + "\"AppId\":\"wx-app\",\"AppSecret\":\"s\",\"AppKey\":\"k\",\"PartnerKey\":\"pk\"}}";
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        // The sign answer supplies the prepay id, nonce, timestamp, package and signature that a
        // WeChat pay request is built from.
        server = new PayServer().answer("/api/wxoderSing", "{\"MsgCode\":1,\"PayPartnerInfoNew\":{\"AppId\":\"wx-app\","
                + "\"WxPartnerId\":\"wx-p\",\"PrePayId\":\"wx-prepay-1\",\"NonceStr\":\"n1\",\"Timestamp\":\"1700000000\","
                + "\"Package\":\"Sign=WXPay\",\"Sign\":\"server-sign\"}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Pays the membership order (as the buy dialog hands it over) with WeChat; the screen WeChat answers to. */
    private static WXPayEntryActivity payWithWeChat(SecurePayChoice4Activity pay) {
        pay.findViewById(R.id.pay_submit).performClick();
        // Signing goes through the server, so this polls for the next started activity; peek
        // leaves it queued for getNextStartedActivity to take.
        PayServer.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent answer = shadowOf(pay).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        return Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
    }

    private static SecurePayChoice4Activity payScreen() {
        return Robolectric.buildActivity(SecurePayChoice4Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                SecurePayChoice4Activity.class).putExtra("Price", 128d).putExtra("post", ORDER)).setup().get();
    }

    @Test
    public void cancelledWeChatPaymentShowsTheFailureAndKeepsTheOrder() {
        PayServer.wechatInstalled(-2);
        SecurePayChoice4Activity pay = payScreen();
        WXPayEntryActivity result = payWithWeChat(pay);
        // The sign request names the order by the OrderNo from the post extra.
        assertTrue(server.asked("/api/wxoderSing").get(0).contains("wxoderSing=V1001"));
        // A cancel shows the error block and hides the info block, and the pay screen stays open
        // so the order can be paid again.
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_error).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.slv_info).getVisibility());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void paidWeChatAnswerClosesThePayScreenWithSuccess() {
        PayServer.wechatInstalled(0);
        SecurePayChoice4Activity pay = payScreen();
        WXPayEntryActivity result = payWithWeChat(pay);
        assertEquals(View.VISIBLE, result.findViewById(R.id.slv_info).getVisibility());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // On success the pay screen finishes with RESULT_OK, which is the result its caller gets.
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }
}
