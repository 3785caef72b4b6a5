package com.umeng.socialize.sso;

/** Stand-in for the Umeng social SDK: Tencent Weibo sign-in (see UMSsoHandler). */
public class TencentWBSsoHandler extends UMSsoHandler {
}
