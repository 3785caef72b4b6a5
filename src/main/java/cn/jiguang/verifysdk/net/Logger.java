/*
 * Thin static wrappers over android.util.Log, one per level, so callers pass a tag and a message
 * without using Log directly; logException also writes the throwable's stack trace.
 */
package cn.jiguang.verifysdk.net;

import android.util.Log;

/** The verify code's log, written to the Android log under the given tag. */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
