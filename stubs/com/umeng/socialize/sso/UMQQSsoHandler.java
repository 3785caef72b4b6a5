package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for the Umeng social SDK: QQ sign-in (see UMSsoHandler). */
public class UMQQSsoHandler extends UMSsoHandler {
    private final String appId;
    private final String appKey;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
