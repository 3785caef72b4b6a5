package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** Stand-in for the QQ open SDK, which no registry serves: with no signed-in session the query fails. */
public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    /**
     * Always onError here; the QQ SDK fetches the user's profile.
     */
    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "no QQ session", null));
            }
        });
    }
}
