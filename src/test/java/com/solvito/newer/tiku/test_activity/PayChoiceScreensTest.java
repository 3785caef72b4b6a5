/*
 * Runs six pay screens through the same order. Each screen is built from the extras its caller
 * passes, plus the shared order JSON under "post". For each of two Alipay statuses,
 * PayServer.alipayAnswers sets what the stubbed payment returns before each screen is built. After
 * the screen's submit button is tapped, the test waits for either RESULT_OK or the failure toast.
 * It then checks that the order string handed to the stub carries P2001 as out_trade_no. setUp
 * builds the server and the order afresh for each test, and tearDown closes the server.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.solvito.test.AppTestRunner;
import com.solvito.test.PayServer;
import com.solvito.tiku.live.SecureOnePayChoiceActivity;
import com.solvito.tiku.live.vod.SecureLivePayChoiceActivity;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;

/**
 * The other pay screens, each opened with the extras its caller passes (paper, recharge, one-yuan sale,
 * live course, live class): Alipay's cancelled answer leaves the order unpaid, a paid one ends with RESULT_OK.
 */
@RunWith(AppTestRunner.class)
public class PayChoiceScreensTest {

    private PayServer server;
    private String order;

    @Before
    public void setUp() throws Exception {
        server = new PayServer();
        // A new 1024-bit RSA pair is made on every run; only the private key is used, its encoded
        // bytes Base64-encoded with NO_WRAP so the JSON string holds no line breaks.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // OrderNo P2001 is the value later expected in the Alipay order string.
        order = "{\"MsgCode\":1,\"OrderNo\":\"P2001\",\"OrderName\":\"真题试卷\",\"ExpireDesc\":\"永久\",\"ExpireDate\":\"\","
                + "\"NotifyAsync\":\"http://pay.example/wx\",\"NotifyAsyncAli\":\"http://pay.example/ali\",\"PayPartnerInfo\":{"
                + "\"WxPartnerId\":\"wx-p\",\"AppId\":\"wx-app\",\"AppSecret\":\"s\",\"AppKey\":\"k\",\"PartnerKey\":\"pk\",\"PartnerId\":\"2088001\","
                + "\"Seller\":\"shop@example.com\",\"PublicKey\":\"\",\"PrivateKey\":\""
                + Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP) + "\"}}";
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void cancelledAnswerLeavesEachOrderUnpaidAndAPaidOneEndsWithSuccess() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The screens take the price under different names and types: "money" as the string
        // "36.00", "Price" as a double, or "Price" as an int for SecurePayChoice3Activity.
        Intent[] screens = {
                new Intent(app, SecurePayChoiceActivity.class).putExtra("money", "36.00").putExtra("Channel", 1),
                new Intent(app, SecurePayChoice2Activity.class).putExtra("ItemType", 1).putExtra("PaperId", 7).putExtra("Price", 36d),
                new Intent(app, SecurePayChoice3Activity.class).putExtra("Price", 36),
                new Intent(app, OneYuanPayDialog.class).putExtra("Price", 1d).putExtra("Channel", 175),
                new Intent(app, SecureLivePayChoiceActivity.class).putExtra("money", "36.00").putExtra("shortTitle", "冲刺班"),
                new Intent(app, SecureOnePayChoiceActivity.class).putExtra("money", "36.00").putExtra("shortTitle", "冲刺班")};
        // Every screen runs first with 6001 and then with 9000; only 9000 counts as paid.
        for (String status : new String[] {"6001", "9000"}) {
            for (Intent screen : screens) {
                PayServer.alipayAnswers(status);
                // Clears the earlier toasts so that a previous screen's "支付失败" cannot satisfy this
                // screen's wait.
                ShadowToast.reset();
                Class<? extends Activity> type = Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class);
                // The same intent objects are reused on the second pass; putting "post" again
                // replaces the earlier value.
                Activity activity = Robolectric.buildActivity(type, screen.putExtra("post", order)).setup().get();
                View submit = activity.findViewById(R.id.pay_submit);
                (submit != null ? submit : activity.findViewById(R.id.submit)).performClick();
                boolean paid = status.equals("9000");
                PayServer.until(() -> paid ? shadowOf(activity).getResultCode() == Activity.RESULT_OK
                        : "支付失败".equals(ShadowToast.getTextOfLatestToast()));
                // The delimiters around out_trade_no make it match only as a complete, quoted
                // middle parameter.
                assertTrue(type.getSimpleName(), PayServer.alipayOrder().contains("&out_trade_no=\"P2001\"&"));
                // An activity that never sets a result reports RESULT_CANCELED, which is what an
                // unpaid order is expected to leave.
                assertEquals(type.getSimpleName(), paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            }
        }
    }
}
