/*
 * Gives screen sizes from display metrics and carries the client side of a WeChat app payment.
 * genNonceStr, genTimeStamp and genPackage each store what they return in the static last* fields.
 * sendPayReq copies those stored values into the request and signs them with genSign, so the three
 * must run for the current order before sendPayReq, or it sends empty or earlier values.
 * GetPrepayIdResult turns the prepay reply into the id that sendPayReq needs. Both the MD5 and the
 * SHA-1 go through digest.
 */
package com.solvito.tiku.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Screen sizes, and the steps of the WeChat app pay the pay screens share: nonce, time stamp,
 * order package and signature, the prepay reply and the pay request to the WeChat app.
 */
public class UiUtil {

	/** How a pay step ended. */
	public enum LocalRetCode {
		ERR_OK, ERR_HTTP, ERR_JSON, ERR_OTHER
	}

	/** The WeChat prepay reply: the prepay id, or the error WeChat gave. */
	public static class GetPrepayIdResult {
		/**
		 * Starts as ERR_OTHER, so a result never parsed reads as failed; only a reply carrying
		 * "prepayid" sets ERR_OK.
		 */
		public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;
		public String prepayId;
		public int errCode;
		public String errMsg;

		public void parseFrom(String content) {
			if (content == null || content.length() <= 0) {
				localRetCode = LocalRetCode.ERR_JSON;
				return;
			}
			try {
				JSONObject json = new JSONObject(content);
				if (json.has("prepayid")) {
					prepayId = json.getString("prepayid");
					localRetCode = LocalRetCode.ERR_OK;
				} else {
					localRetCode = LocalRetCode.ERR_JSON;
				}
				// Read whether or not the id came; optInt and optString give 0 and "" when the
				// reply has no error fields.
				errCode = json.optInt("errcode");
				errMsg = json.optString("errmsg");
			} catch (Exception e) {
				localRetCode = LocalRetCode.ERR_JSON;
			}
		}
	}

	/** The nonce, time stamp and package of the order being paid (what the pay request repeats). */
	private static String lastNonceStr = "";
	/**
	 * Zero until genTimeStamp first runs.
	 */
	private static long lastTimeStamp;
	private static String lastPackage = "";

	// ---------------------------------------------------------------- screen

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return getScreenWidth(ExamApplication.getInstance());
	}

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight() {
		return metrics(ExamApplication.getInstance()).heightPixels;
	}

	/** The height the activity's window has for its content (the screen less the status bar). */
	public static int getFullActivityHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		if (frame.height() > 0) {
			return frame.height();
		}
		// The visible frame can be empty before the first layout; the fallback is the display
		// height less the status bar, e.g. 1920 - 72 = 1848.
		return metrics(activity).heightPixels - Utils.getStatusBarHeight(activity);
	}

	// ---------------------------------------------------------------- WeChat pay

	/** An id that follows one pay: the user and the time. */
	public static String getTraceId() {
		// Calls genTimeStamp, so it also replaces the time stamp sendPayReq will send; for an
		// order, call it before genTimeStamp, not after.
		return "tiku_" + ExamApplication.getAccountInfo().userId + "_" + genTimeStamp();
	}

	public static String genNonceStr() {
		// A random number under 10000 joined with System.nanoTime, hashed to 32 hex digits.
		lastNonceStr = md5(String.valueOf(new Random().nextInt(10000)) + System.nanoTime());
		return lastNonceStr;
	}

	/** Seconds since the epoch. */
	public static long genTimeStamp() {
		lastTimeStamp = System.currentTimeMillis() / 1000;
		return lastTimeStamp;
	}

	/**
	 * The order package: the fields url-encoded as "k=v&...", then "&sign=" and the upper-case MD5
	 * of the plain fields with the partner key.
	 */
	public static String genPackage(List<NameValuePair> params) {
		StringBuilder plain = new StringBuilder();
		StringBuilder encoded = new StringBuilder();
		try {
			for (int i = 0; i < params.size(); i++) {
				NameValuePair p = params.get(i);
				if (i > 0) {
					plain.append('&');
					encoded.append('&');
				}
				plain.append(p.getName()).append('=').append(p.getValue());
				// URLEncoder writes a space as "+", which becomes "%20" here. The plain copy keeps
				// values raw, because the signature is taken over it. Both strings keep the
				// caller's field order.
				encoded.append(p.getName()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8").replace("+", "%20"));
			}
		} catch (Exception e) {
			// Any failure while encoding, such as a null value, returns "" and leaves lastPackage
			// as it was.
			return "";
		}
		plain.append("&key=").append(Keys.PARTNER_KEY);
		// Example: fields a=1 and b="x y" give "a=1&b=x%20y&sign=" followed by the upper-case MD5
		// of "a=1&b=x y&key=" plus the partner key.
		lastPackage = encoded + "&sign=" + md5(plain.toString()).toUpperCase(Locale.US);
		return lastPackage;
	}

	/** The SHA-1 (hex) of the fields as "k=v&k=v...". */
	public static String genSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		// Fields are joined in the given order, without sorting or encoding; sendPayReq supplies
		// its own in name order.
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(params.get(i).getName()).append('=').append(params.get(i).getValue());
		}
		return digest("SHA-1", sb.toString());
	}

	/** The sign type the Alipay order text ends with. */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/** Hands the prepaid order to the WeChat app, signed like the order. */
	public static void sendPayReq(GetPrepayIdResult result, IWXAPI api) {
		PayReq req = new PayReq();
		req.appId = Keys.APP_ID;
		req.partnerId = Keys.PARTNER_ID;
		req.prepayId = result.prepayId;
		req.nonceStr = lastNonceStr;
		req.timeStamp = String.valueOf(lastTimeStamp);
		// The stored package with "Sign=" in front, the same text that is signed below.
		req.packageValue = "Sign=" + lastPackage;
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new org.apache.http.message.BasicNameValuePair("appid", req.appId));
		signParams.add(new org.apache.http.message.BasicNameValuePair("appkey", Keys.APP_KEY));
		signParams.add(new org.apache.http.message.BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new org.apache.http.message.BasicNameValuePair("package", req.packageValue));
		signParams.add(new org.apache.http.message.BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new org.apache.http.message.BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new org.apache.http.message.BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genSign(signParams);
		api.sendReq(req);
	}

	private static String md5(String text) {
		return digest("MD5", text);
	}

	private static String digest(String algorithm, String text) {
		try {
			// Each byte is masked with 0xff and written as two lower-case hex digits, so MD5 gives
			// 32 characters and SHA-1 gives 40; any failure gives "".
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
