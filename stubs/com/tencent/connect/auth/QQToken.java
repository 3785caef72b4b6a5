package com.tencent.connect.auth;

/** Stand-in for the QQ open SDK: the sign-in token of a QQ session (see QQAuth). */
public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Null here, unlike a signed-in SDK token.
     */
    public String getAccessToken() {
        return null;
    }

    public String getOpenId() {
        return null;
    }
}
