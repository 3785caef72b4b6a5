package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.sso.UMSsoHandler;

/** Stand-in for the Umeng social SDK: the WeChat (or Moments) platform, over the WeChat API. */
public class UMWXHandler extends UMSsoHandler {
    private final IWXAPI api;
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.api = WXAPIFactory.createWXAPI(context, appId);
    }

    /**
     * Only stored here; in Umeng, true makes this the Moments handler.
     */
    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public IWXAPI getWXApi() {
        return api;
    }
}
