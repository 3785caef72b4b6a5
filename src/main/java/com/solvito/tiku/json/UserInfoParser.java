/*
 * Applies a profile reply, field by field, to the single AccountInfo held by ExamApplication, then
 * hands it back and asks for it to be cached. The static method keeps no state and reports no
 * message, so callers learn only success or failure.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user's profile into the shared AccountInfo and caches it. Only the keys the reply
 * carries are taken over. False for empty input, malformed JSON or a "MsgCode" other than 1.
 */
public class UserInfoParser {

	public static boolean parser(String returnData) {
		if (TextUtils.isEmpty(returnData)) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(returnData);
			// A missing or non-numeric MsgCode reads as 0, so the reply counts as failed and the
			// account is left untouched.
			if (json.optInt("MsgCode") != 1) {
				return false;
			}
			AccountInfo accountInfo = ExamApplication.getAccountInfo();
			// Each has check keeps a value the reply leaves out. A key that is present with a
			// non-numeric value still overwrites an int field with 0.
			if (json.has("NickName")) {
				accountInfo.nickName = json.optString("NickName");
			}
			if (json.has("PicUrl")) {
				accountInfo.picUrl = json.optString("PicUrl");
			}
			if (json.has("Province")) {
				accountInfo.province = json.optString("Province");
			}
			if (json.has("UserGender")) {
				accountInfo.userGender = json.optInt("UserGender");
			}
			if (json.has("UserExp")) {
				accountInfo.userExp = json.optInt("UserExp");
			}
			if (json.has("UserScore")) {
				accountInfo.userScore = json.optInt("UserScore");
			}
			if (json.has("GroupId")) {
				accountInfo.groupID = json.optInt("GroupId");
			}
			if (json.has("LevelGroupName")) {
				accountInfo.level_groupName = json.optString("LevelGroupName");
			}
			if (json.has("LevelName")) {
				accountInfo.level_name = json.optString("LevelName");
			}
			if (json.has("LevelNumber")) {
				accountInfo.level_number = json.optInt("LevelNumber");
			}
			if (json.has("LevelExpCaps")) {
				accountInfo.level_expcaps = json.optInt("LevelExpCaps");
			}
			if (json.has("LevelExpLimit")) {
				accountInfo.level_explimit = json.optInt("LevelExpLimit");
			}
			if (json.has("NotifyNumber")) {
				accountInfo.notify_number = json.optInt("NotifyNumber");
			}
			if (json.has("MsgNumber")) {
				accountInfo.msg_number = json.optInt("MsgNumber");
			}
			if (json.has("VipLevel")) {
				accountInfo.VipLevel = json.optInt("VipLevel");
			}
			// The updated object is set back before setAccountInfoCach runs.
			ExamApplication.setAccountInfo(accountInfo);
			ExamApplication.setAccountInfoCach();
			return true;
		} catch (JSONException e) {
			// Only the JSONObject constructor can throw here, so a failure never leaves the
			// account half updated.
			e.printStackTrace();
			return false;
		}
	}
}
