package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Stand-in for the Xiaomi push SDK, which no registry serves: the device never registers. */
public class MiPushClient {
    public static String getRegId(Context context) {
        return null;
    }
}
