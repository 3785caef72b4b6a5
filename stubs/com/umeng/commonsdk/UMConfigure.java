package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for the Umeng common SDK, which no registry serves: set-up of the (absent) Umeng services. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    /**
     * Empty; Umeng's init starts its SDK.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
