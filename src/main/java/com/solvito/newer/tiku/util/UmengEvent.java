/*
 * Builds one analytics event name from where the user came from and the result, then sends it
 * through MobclickAgent with the application as context.
 */
package com.solvito.newer.tiku.util;

import com.solvito.newer.tiku.ExamApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Counts a login (result 0) or registration (result 1) in the analytics, by where the user came
 * from: type1 the entrance, type2 the place in it (-1 when not known).
 */
public class UmengEvent {

	public static void onEnent(int type1, int type2, int result) {
		// Any result other than 1 is named as a login; for example type1 3, type2 -1 and result 1
		// give Regist_From_3_-1.
		String event = (result == 1 ? "Regist_From_" : "Login_From_") + type1 + "_" + type2;
		MobclickAgent.onEvent(ExamApplication.getInstance(), event);
	}
}
