package com.tencent.mm.sdk.constants;

/** Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the WeChat API level that can pay. */
public final class Build {
    public static final int PAY_SUPPORTED_SDK_INT = 570425345;

    private Build() {
    }
}
