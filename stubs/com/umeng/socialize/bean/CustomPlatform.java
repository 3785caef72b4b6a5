package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

/** Stand-in for the Umeng social SDK: an app-defined button of the share panel. */
public class CustomPlatform {
    public final String mPlatform;
    public final String mShowWord;
    public final int mIcon;
    public SocializeListeners.OnSnsPlatformClickListener mClickListener;

    public CustomPlatform(String keyword, String showWord, int icon) {
        this.mPlatform = keyword;
        this.mShowWord = showWord;
        this.mIcon = icon;
    }
}
