package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/** Stand-in for the JVerification SDK: a tap on a view the app added to the login page. */
public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
