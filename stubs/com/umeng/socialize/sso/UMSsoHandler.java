package com.umeng.socialize.sso;

import android.content.Intent;

/** Stand-in for the Umeng social SDK: a platform's sign-in, which with no platform app never signs in. */
public abstract class UMSsoHandler {
    private boolean added;

    public void addToSocialSDK() {
        added = true;
    }

    public boolean isAdded() {
        return added;
    }

    /**
     * Always 0 here; real handlers differ per platform.
     */
    public int getRequestCode() {
        return 0;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
