package com.baidu.apollon.lightapp;

/** Stand-in for Baidu's light-app (apollon) SDK, which no registry serves: a light app's answer. */
public interface ILightappInvokerCallback {
    void onResult(int code, String result);
}
