package com.gensee.common;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: global switches. */
public class GenseeConfig {
    public static boolean thirdCertificationAuth;
    public static boolean isNeedChatMsg;
}
