/*
 * The result is a three-element array: nickname, picture address and gender, in that order.
 */
package com.solvito.tiku.json;

import org.json.JSONObject;

/**
 * Reads the QQ user info that the QQ SDK hands back after a QQ log-in: the nickname, the
 * picture address and the gender. Null when the reply is missing or its "ret" is not 0.
 */
public class QQLoginParser {

	public static String[] parse(JSONObject response) {
		// The -1 default makes a missing ret count as failure.
		if (response == null || response.optInt("ret", -1) != 0) {
			return null;
		}
		// figureurl_qq_2 is preferred, falling back to figureurl_qq_1 when the first is missing or
		// empty.
		String picture = response.optString("figureurl_qq_2");
		if (picture.length() == 0) {
			picture = response.optString("figureurl_qq_1");
		}
		return new String[] { response.optString("nickname"), picture, response.optString("gender") };
	}
}
