/*
 * Parses a head-teacher profile response into a HeadMasterInfo, reading each field leniently with
 * defaults. It returns null for empty input or when MsgCode isn't "1". Because the object is
 * created before parsing begins, malformed JSON yields an empty HeadMasterInfo instead of null.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.HeadMasterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadMasterParser {
	public static final String TAG = HeadMasterParser.class.getSimpleName();
	private static String error;

	public static String getError() {
		return error;
	}

	public static HeadMasterInfo parse(String returnData) {
		HeadMasterInfo headMasterInfo = null;
		if (!TextUtils.isEmpty(returnData)) {
			try {
				headMasterInfo = new HeadMasterInfo();
				JSONObject jsonObject = new JSONObject(returnData);
				// There is no unwrapping step here, and the status is read from MsgCode rather
				// than S.
				if (!"1".equals(jsonObject.optString("MsgCode"))) {
					return null;
				}
				headMasterInfo.avatar = jsonObject.optString("avatar");
				headMasterInfo.businessCard = jsonObject.optString("businessCard");
				headMasterInfo.className = jsonObject.optString("className");
				headMasterInfo.instruction = jsonObject.optString("instruction");
				headMasterInfo.introduce = jsonObject.optString("introduce");
				headMasterInfo.masterId = jsonObject.optInt("masterId");
				headMasterInfo.masterName = jsonObject.optString("masterName");
				headMasterInfo.qq = jsonObject.optString("qq");
				headMasterInfo.qrCode = jsonObject.optString("qrCode");
				headMasterInfo.weChat = jsonObject.optString("weChat");
				headMasterInfo.QQOrWeChat = jsonObject.optInt("QQOrWeChat");
				// Both title fields are assigned only when their key is present, so otherwise the
				// class's own default survives.
				if (jsonObject.has("tancentTitle")) {
					headMasterInfo.tancentTitle = jsonObject.optString("tancentTitle");
				}
				if (jsonObject.has("tancengButtonTitle")) {
					headMasterInfo.tancengButtonTitle = jsonObject.optString("tancengButtonTitle");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return headMasterInfo;
	}
}
