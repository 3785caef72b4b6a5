package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

/** Stand-in for the JPush SDK's result receiver; with no push service nothing is delivered to it. */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * Drops every intent; the JPush receiver routes them to its callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
