/*
 * Adds to the inherited size and time helpers one method that writes a size given in kilobytes as
 * text with a K or M unit.
 */
package com.solvito.tiku.chapter.util;

/**
 * The download screens' size and time texts: com.solvito.tiku.util.ParamsUtil's, and a size in
 * KB written in K or M.
 */
public class ParamsUtil extends com.solvito.tiku.util.ParamsUtil {

	/** A size given in KB as text with its unit, e.g. "512.00 K" or "2.50 M". */
	public static String byteTo(float kb) {
		// The threshold is 1024 KB. For example, 512 KB is 524288 bytes, which goes to byteToKb;
		// 2560 KB is 2621440 bytes, which goes to byteToM.
		double bytes = kb * 1024.0;
		if (bytes < 1024 * 1024) {
			return byteToKb(bytes) + " K";
		}
		return byteToM(bytes) + " M";
	}
}
