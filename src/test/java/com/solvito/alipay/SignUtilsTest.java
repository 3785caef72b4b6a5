/*
 * Checks SignUtils.sign against the JDK's own SHA1WithRSA verifier using a freshly generated RSA
 * key pair. The same signature must fail against another key and against changed data. A missing
 * or unreadable key must give null. It also checks that Result splits an Alipay pay answer into
 * its status, memo and result fields.
 */
package com.solvito.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.solvito.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** The Alipay order signature and the pay answer. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class SignUtilsTest {

    /**
     * A fixed order string with non-ASCII text, so the UTF-8 bytes that are signed and verified
     * differ from a single-byte encoding.
     */
    private static final String ORDER = "partner=\"2088\"&seller_id=\"shop\"&out_trade_no=\"A1\"&subject=\"会员\"&total_fee=\"0.01\"";

    @Test
    public void signatureVerifiesWithTheMatchingPublicKeyOnly() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // getEncoded on an RSA private key gives its PKCS#8 bytes; SignUtils receives them in
        // Base64, the way the key is passed in as a string.
        String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT);

        String sign = SignUtils.sign(ORDER, privateKey);

        Signature verifier = Signature.getInstance("SHA1WithRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(ORDER.getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));

        // A public key from a second, unrelated pair must reject the signature.
        verifier.initVerify(generator.generateKeyPair().getPublic());
        verifier.update(ORDER.getBytes("UTF-8"));
        assertFalse(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));

        // The right key over changed data must also reject it.
        verifier.initVerify(pair.getPublic());
        verifier.update((ORDER + "&x=1").getBytes("UTF-8"));
        assertFalse(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
    }

    @Test
    public void noKeyNoSignature() {
        assertNull(SignUtils.sign(ORDER, null));
        // Text that cannot be parsed as a key gives null rather than an exception.
        assertNull(SignUtils.sign(ORDER, "not a key"));
    }

    @Test
    public void payAnswerIsParsedIntoItsParts() {
        // Each field sits inside braces after its name; the quotes and '&' inside result are kept
        // as they are.
        Result paid = new Result("resultStatus={9000};memo={处理成功};result={partner=\"2088\"&success=\"true\"}");
        assertEquals("9000", paid.resultStatus);
        assertEquals("处理成功", paid.memo);
        assertEquals("partner=\"2088\"&success=\"true\"", paid.result);

        Result cancelled = new Result("resultStatus={6001};memo={用户中途取消};result={}");
        assertEquals("6001", cancelled.resultStatus);
        assertEquals("", cancelled.result);

        // A null answer leaves the fields as empty strings, not null.
        assertEquals("", new Result(null).resultStatus);
    }
}
