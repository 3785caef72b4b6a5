package com.baidu.wallet.core.utils;

import android.util.Log;

/** Stand-in for the Baidu wallet SDK's logger, which no registry serves: writes to the Android log. */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
