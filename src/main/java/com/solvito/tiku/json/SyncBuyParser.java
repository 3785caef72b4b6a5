/*
 * Reuses the parent's parsing and only passes bought as true, so every BuyState read becomes 1.
 * The other two entry points are inherited unchanged.
 */
package com.solvito.tiku.json;

import java.util.HashMap;

/**
 * Reads the chapter tree of a textbook the user bought, as SpacialExamInfoParser.parserAsyncShuaTi
 * does, with every node bought (BuyState 1).
 */
public class SyncBuyParser extends SpacialExamInfoParser {

	@Override
	public HashMap<String, Object> parserAsyncShuaTi(String returnData) {
		return parse(returnData, "S", "ChapterSiteList", true);
	}
}
