package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for the Umeng social SDK: QZone sign-in (see UMSsoHandler). */
public class QZoneSsoHandler extends UMSsoHandler {
    private final String appId;
    private final String appKey;

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
