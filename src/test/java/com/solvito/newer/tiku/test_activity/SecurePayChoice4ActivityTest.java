/*
 * Tests the membership purchase from the member page through the Alipay pay screen against a local
 * PayServer. setUp makes a fresh RSA key pair for each test and serves the order confirmation with
 * the private key embedded, so the signature check can verify with the public half. order()
 * confirms the buy dialog and returns the pay intent started for a result. payWithAlipay() builds
 * the pay screen from it, submits, and waits for the final toast. Only an Alipay answer of "9000"
 * leads to the result screen and RESULT_OK, and the membership level changes only after the member
 * page re-reads the server.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.MemberNewBuyDialog;
import com.solvito.test.AppTestRunner;
import com.solvito.test.PayServer;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/**
 * Buying a membership: the buy dialog's order goes to the pay screen, Alipay answers, and only a
 * paid answer (then the server's new privileges) changes the membership.
 */
@RunWith(AppTestRunner.class)
public class SecurePayChoice4ActivityTest {

    private PayServer server;
    private KeyPair keys;

    /**
     * The private key is sent Base64 without line wraps as PayPartnerInfo.PrivateKey, and the pay
     * screen signs the Alipay order with it. The 128 amount becomes "￥ 128.00" on screen and
     * total_fee "128.0" in the order string.
     */
    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        server = new PayServer().answer("/api/BigVIPOrderConfirm", "{\"MsgCode\":1,\"OrderNo\":\"V1001\","
                + "\"OrderName\":\"功勋会员半年\",\"ExpireDesc\":\"180天\",\"ExpireDate\":\"2030-05-01\",\"OrderPaymentAmount\":128,"
                + "\"NotifyAsync\":\"http://pay.example/wx\",\"NotifyAsyncAli\":\"http://pay.example/ali\",\"PayPartnerInfo\":{"
                + "\"WxPartnerId\":\"wx-p\",\"AppId\":\"wx-app\",\"AppSecret\":\"s\",\"AppKey\":\"k\",\"PartnerKey\":\"pk\","
                + "\"PartnerId\":\"2088001\",\"Seller\":\"shop@example.com\",\"PublicKey\":\"\",\"PrivateKey\":\""
                + Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP) + "\"}}");
    }

    @After
    public void tearDown() {
        // Closing the server after each test stops fixtures and recorded requests from leaking
        // into the next one.
        server.close();
    }

    /** The member page, its buy dialog confirmed: the order posted and the pay screen it starts. */
    private IntentForResult order(MemberActivityNew member) {
        member.findViewById(R.id.vip_button).performClick();
        // The buy dialog is a fragment added asynchronously, so the click on the vip button is
        // followed by polling until the fragment manager holds it.
        PayServer.until(() -> !member.getSupportFragmentManager().getFragments().isEmpty());
        MemberNewBuyDialog dialog = (MemberNewBuyDialog) member.getSupportFragmentManager().getFragments().get(0);
        dialog.getView().findViewById(R.id.buy_text).performClick();
        PayServer.until(() -> shadowOf(member).peekNextStartedActivityForResult() != null);
        // The next plain started activity is consumed first, so only the for-result record of the
        // pay screen is returned.
        shadowOf(member).getNextStartedActivity();
        return shadowOf(member).getNextStartedActivityForResult();
    }

    private static SecurePayChoice4Activity payWithAlipay(IntentForResult order) {
        SecurePayChoice4Activity pay = Robolectric.buildActivity(SecurePayChoice4Activity.class, order.intent).setup().get();
        pay.findViewById(R.id.pay_submit).performClick();
        // "支付中，请稍后" is the in-progress toast, so the wait ends only when a later toast replaces it
        // with the outcome.
        PayServer.until(() -> ShadowToast.getTextOfLatestToast() != null && !"支付中，请稍后".equals(ShadowToast.getTextOfLatestToast()));
        return pay;
    }

    /**
     * With no "9000" answer queued for Alipay, the screen reports 支付失败, stays open, starts
     * nothing, and leaves the level at 0. The order uses request code 1638 and asks for VIP level
     * 2.
     */
    @Test
    public void unpaidOrderLeavesTheMembershipLocked() {
        MemberActivityNew member = server.openMemberArea(PayServer.NON_MEMBER);
        IntentForResult order = order(member);
        assertEquals(1638, order.requestCode);
        assertTrue(server.asked("/api/BigVIPOrderConfirm").get(0).contains("VipLevel=2"));

        SecurePayChoice4Activity pay = payWithAlipay(order);
        assertEquals("￥ 128.00", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(0, ExamApplication.VipPrivilege.getUserVipLevel());
    }

    @Test
    public void paidOrderShowsTheResultAndTheServersNewMembership() {
        MemberActivityNew member = server.openMemberArea(PayServer.NON_MEMBER);
        IntentForResult order = order(member);
        // The Alipay answer must be queued before submitting, because the pay screen reads it
        // during the submit.
        PayServer.alipayAnswers("9000");
        SecurePayChoice4Activity pay = payWithAlipay(order);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SecurePayResultActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        // The fixture switches to a member before the result is delivered, so the member page's
        // refresh after onActivityResult reads level 2.
        server.memberArea(PayServer.MEMBER);
        shadowOf(member).receiveResult(order.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        PayServer.until(() -> ExamApplication.VipPrivilege.getUserVipLevel() == 2);
        PayServer.until(() -> member.findViewById(R.id.vip_bottom_layout).getVisibility() == View.GONE);
        // The expiry text writes the date with dots and the suffix 到期, where the order's
        // ExpireDate uses dashes.
        assertEquals("2030.05.01到期", ((TextView) member.findViewById(R.id.guoqi_text)).getText().toString());
    }

    @Test
    public void alipayGetsTheOrderSignedWithTheServersKey() throws Exception {
        payWithAlipay(order(server.openMemberArea(PayServer.NON_MEMBER)));
        String sent = PayServer.alipayOrder();
        // The sign value starts right after the seven characters of &sign=" and ends at the next
        // quote; everything before that marker is the signed order info.
        int at = sent.indexOf("&sign=\"");
        String orderInfo = sent.substring(0, at);
        assertTrue(orderInfo.startsWith("partner=\"2088001\"&out_trade_no=\"V1001\"&subject=\"功勋会员半年\""));
        // notify_url is the order's NotifyAsyncAli with ?PayType=100 appended, then URL-encoded,
        // so ":" becomes %3A and "/" becomes %2F.
        assertTrue(orderInfo.contains("&total_fee=\"128.0\"&notify_url=\"http%3A%2F%2Fpay.example%2Fali%3FPayType%3D100\""));
        assertTrue(orderInfo.endsWith("&seller_id=\"shop@example.com\"&it_b_pay=\"1m\""));
        assertTrue(sent.endsWith("\"&sign_type=\"RSA\""));

        // The signature is URL-decoded and then Base64-decoded, and must verify as SHA1withRSA
        // over the UTF-8 bytes of the order info with the setUp public key.
        String sign = URLDecoder.decode(sent.substring(at + 7, sent.indexOf('"', at + 7)), "UTF-8");
        Signature verifier = Signature.getInstance("SHA1WithRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(orderInfo.getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
    }
}
