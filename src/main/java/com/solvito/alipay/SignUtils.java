/*
 * One static call: decode the base64 key, build an RSA private key from it, sign the UTF-8 bytes
 * of the content and return the signature as base64 without line breaks. Any failure on that path
 * is logged and turned into null, the same answer as missing input.
 */
package com.solvito.alipay;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs the Alipay order text with the RSA private key the server hands over (Keys.PRIVATE, a
 * base64 PKCS#8 key): SHA1withRSA, the signature in base64. Null when the key is missing or bad.
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHM = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	public static String sign(String content, String privateKey) {
		if (content == null || privateKey == null || privateKey.length() == 0) {
			return null;
		}
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(spec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(key);
			// Fixing UTF-8 keeps the signed bytes the same whatever the device's default charset.
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the result free of embedded newlines.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.w("SignUtils", "order not signed: " + e);
			return null;
		}
	}
}
