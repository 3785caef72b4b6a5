package com.baidu.apollon.lightapp;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.Set;

/** Stand-in for Baidu's light-app (apollon) SDK: what the host app does for a light app. */
public interface ILightAppListener {
    boolean callShare(Activity activity, Map<String, String> data, ILightappInvokerCallback callback);

    boolean getCurrentLocation(LightAppWrapper.ILocationCallback callback);

    void lightappInvoke(Context context, String params, ILightappInvokerCallback callback);

    Set<String> getMethodList();
}
