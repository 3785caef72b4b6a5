package com.umeng.socialize.bean;

/** Stand-in for the Umeng social SDK's share platforms (see UMServiceFactory). */
public enum SHARE_MEDIA {
    SINA, TENCENT, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
