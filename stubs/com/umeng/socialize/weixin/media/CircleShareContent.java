package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** Stand-in for the Umeng social SDK: content shared to WeChat Moments. */
public class CircleShareContent extends BaseShareContent {
}
