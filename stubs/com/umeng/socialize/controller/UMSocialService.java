package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

/** Stand-in for the Umeng social SDK: one share service (see UMServiceFactory). */
public interface UMSocialService {
    SocializeConfig getConfig();

    void setShareImage(UMImage image);

    void setShareMedia(UMediaObject media);

    void openShare(Activity activity, boolean forceLogin);
}
