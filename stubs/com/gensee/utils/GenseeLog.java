package com.gensee.utils;

import android.util.Log;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: its logger, writing to the Android log. */
public class GenseeLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
