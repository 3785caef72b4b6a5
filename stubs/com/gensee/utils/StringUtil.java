package com.gensee.utils;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: text helpers. */
public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
