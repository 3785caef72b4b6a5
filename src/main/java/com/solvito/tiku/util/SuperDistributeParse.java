/*
 * Turns the reply text into a map of Ad2Info lists. Only the top-level arrays named top1 and top2,
 * in any letter case, are kept, and Gson converts each element on its own.
 */
package com.solvito.tiku.util;

import com.google.gson.Gson;
import com.solvito.tiku.info.Ad2Info;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Parses the report pages' promotion reply: its "Top1" (the add-teacher banner) and "Top2" (the
 * product banner) lists of Ad2Info, under the keys "top1" and "top2". A list the reply lacks is
 * left out of the map.
 */
public class SuperDistributeParse {

	public static HashMap<String, Object> parse(String content) throws Exception {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject json = new JSONObject(content);
		Gson gson = new Gson();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String name = key.toLowerCase();
			// Keys are compared lower-cased, so "Top1" and "TOP1" both land under "top1", and
			// whichever is read later replaces the other; a key holding no array is skipped.
			if (!"top1".equals(name) && !"top2".equals(name)) {
				continue;
			}
			JSONArray array = json.optJSONArray(key);
			if (array == null) {
				continue;
			}
			ArrayList<Ad2Info> list = new ArrayList<Ad2Info>();
			for (int i = 0; i < array.length(); i++) {
				// An element that is not an object makes getJSONObject throw, and that fails the
				// whole parse.
				list.add(gson.fromJson(array.getJSONObject(i).toString(), Ad2Info.class));
			}
			hashMap.put(name, list);
		}
		return hashMap;
	}
}
