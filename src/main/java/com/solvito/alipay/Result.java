/*
 * Parses the raw answer by splitting it on ";" and matching each part's leading key. A field stays
 * an empty string when the input is null or its key is absent.
 */
package com.solvito.alipay;

/**
 * The Alipay client's answer to a pay, e.g. "resultStatus={9000};memo={...};result={...}": its
 * status ("9000" paid, "8000" being confirmed, anything else not paid), memo and result.
 */
public class Result {

	public String resultStatus = "";
	public String memo = "";
	public String result = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = value(part, "memo");
			} else if (part.startsWith("result")) {
				result = value(part, "result");
			}
		}
	}

	/** The text between the braces of "key={...}". */
	private static String value(String part, String key) {
		String prefix = key + "={";
		int start = part.indexOf(prefix);
		// lastIndexOf lets the value hold braces: "result={a{b}}" gives "a{b}".
		int end = part.lastIndexOf('}');
		// A part with no "={", or no closing brace after it, yields an empty string.
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return part.substring(start + prefix.length(), end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
