/*
 * Tests the paper product order page against a local PayServer in a single flow that calls the
 * same page twice. The first confirm gets a successful order. The page posts PaperId, ItemType and
 * the current subject, then starts SecurePayChoice2Activity for a result, passing the raw answer
 * as "post". The server's answer is then replaced with a refusal. The second confirm must only
 * toast the server's Msg and start nothing.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.test.AppTestRunner;
import com.solvito.test.PayServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A paper product's order page (提分密卷, 近N年真题, 密训宝典, 通关密卷 open it): confirming orders the product of
 * the subject and goes to the pay screen with the order; a refused order stays on the page with the reason.
 */
@RunWith(AppTestRunner.class)
public class SecurePayInfoActivityTest {

    @Test
    public void confirmingOrdersTheProductAndARefusalShowsWhy() throws Exception {
        try (PayServer server = new PayServer()) {
            order(server);
        }
    }

    private static void order(PayServer server) {
        // The subject id comes from the application state, not from the intent, and is expected
        // back as SubjectId=102 in the request.
        ExamApplication.setSubjectID(102);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurePayInfoActivity.class)
                .putExtra("PaperId", 5304).putExtra("ItemType", 2).putExtra("Price", 19.9d).putExtra("duration", "180天");
        SecurePayInfoActivity info = Robolectric.buildActivity(SecurePayInfoActivity.class, intent).setup().get();

        server.answer("/api/PaperOrderConfirm", "{\"MsgCode\":1,\"OrderNo\":\"P3001\",\"OrderName\":\"提分密卷\",\"OrderPaymentAmount\":19.9}");
        info.findViewById(R.id.secure_pay_info_submit).performClick();
        // The order request is asynchronous; the started pay screen is the sign that its answer
        // was handled.
        PayServer.until(() -> shadowOf(info).peekNextStartedActivityForResult() != null);
        String sent = server.request("/api/PaperOrderConfirm");
        assertTrue(sent, sent.contains("PaperId=5304") && sent.contains("ItemType=2") && sent.contains("SubjectId=102"));
        // Taking the for-result record here removes it from the queue, so the later peek sees only
        // what the refused order would start.
        Intent pay = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(SecurePayChoice2Activity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("post").contains("\"OrderNo\":\"P3001\""));

        // A second answer for the same path replaces the first, so the next click gets the
        // refusal.
        server.answer("/api/PaperOrderConfirm", "{\"S\":0,\"MsgCode\":0,\"Msg\":\"您有该商品的待支付订单，请到我的订单中支付\"}");
        info.findViewById(R.id.secure_pay_info_submit).performClick();
        PayServer.until(() -> "您有该商品的待支付订单，请到我的订单中支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(info).peekNextStartedActivityForResult());
    }
}
