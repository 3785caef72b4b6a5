/*
 * Receives JPush tag-operation results, keeps the base receiver's handling by calling super first,
 * then logs the returned message at error level.
 */
package com.solvito.tiku.activity;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class JpushMSGReceicer extends JPushMessageReceiver {


    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        Log.e("JpushMSGReceicer", "jPushMessage: " + jPushMessage);
    }
}
