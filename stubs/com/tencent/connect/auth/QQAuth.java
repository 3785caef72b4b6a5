package com.tencent.connect.auth;

import android.content.Context;

/** Stand-in for the QQ open SDK, which no registry serves: without QQ no session is ever signed in. */
public class QQAuth {
    private final QQToken token;

    private QQAuth(String appId) {
        this.token = new QQToken(appId);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    /**
     * Always false; the SDK checks the session token.
     */
    public boolean isSessionValid() {
        return false;
    }

    public QQToken getQQToken() {
        return token;
    }
}
