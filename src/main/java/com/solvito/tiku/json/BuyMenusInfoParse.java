/*
 * The server's Msg from the last failed reply is kept in error, so a caller that gets null should
 * read getError right after parser. The field is never cleared on success or on empty input, so an
 * older message may still be there.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.BuyMenusInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads what the user has bought in the subject ("BuyMenus": ItemId, ItemType, ItemName). Returns
 * null for empty input, malformed JSON or an "S" other than "1".
 */
public class BuyMenusInfoParse {
	private String error;

	public String getError() {
		return error;
	}

	public List<BuyMenusInfo> parser(String returnData) {
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(returnData);
			if (!"1".equals(json.optString("S"))) {
				error = json.optString("Msg");
				return null;
			}
			List<BuyMenusInfo> list = new ArrayList<BuyMenusInfo>();
			JSONArray array = json.optJSONArray("BuyMenus");
			// A missing BuyMenus array yields an empty list rather than null, so null always means
			// failure.
			for (int i = 0; array != null && i < array.length(); i++) {
				// getJSONObject throws if an entry is not an object, and the catch then turns the
				// whole result into null.
				JSONObject item = array.getJSONObject(i);
				BuyMenusInfo info = new BuyMenusInfo();
				info.setItemId(item.optInt("ItemId"));
				info.setItemType(item.optInt("ItemType"));
				info.setItemName(item.optString("ItemName"));
				list.add(info);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
