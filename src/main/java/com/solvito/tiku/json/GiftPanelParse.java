/*
 * Static and stateless: a failure leaves no message, and a caller can't tell a failed reply from a
 * panel with no gifts. The list is created first and returned on every path, so callers never get
 * null.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.GiftPanelInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the live room's gift panel ("GiftList": GiftId, GiftName, GiftImg, Price). An empty list
 * for empty input, malformed JSON or a "MsgCode" other than 1.
 */
public class GiftPanelParse {

	public static List<GiftPanelInfo> parser(String returnData) {
		List<GiftPanelInfo> list = new ArrayList<GiftPanelInfo>();
		if (TextUtils.isEmpty(returnData)) {
			return list;
		}
		try {
			JSONObject json = new JSONObject(returnData);
			// optInt gives 0 when MsgCode is missing or not a number, which counts as failure
			// here.
			if (json.optInt("MsgCode") != 1) {
				return list;
			}
			JSONArray array = json.optJSONArray("GiftList");
			for (int i = 0; array != null && i < array.length(); i++) {
				// An entry that is not an object throws, but the gifts already added stay in the
				// returned list.
				JSONObject item = array.getJSONObject(i);
				GiftPanelInfo info = new GiftPanelInfo();
				info.GiftId = item.optInt("GiftId");
				info.GiftName = item.optString("GiftName");
				info.GiftImg = item.optString("GiftImg");
				// Read as an int, so a fractional price is truncated by optInt; e.g. 9.9 becomes
				// 9.
				info.Price = item.optInt("Price");
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
