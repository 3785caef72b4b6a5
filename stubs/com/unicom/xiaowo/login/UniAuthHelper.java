package com.unicom.xiaowo.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the China Unicom one-click login SDK, which no registry serves. There is no SIM
 * card of the carrier here: every call answers (on the main thread) {"resultCode":1,...}, a
 * failure.
 */
public class UniAuthHelper {

    private static UniAuthHelper instance;
    private TraceLogger logger;

    public static synchronized UniAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UniAuthHelper();
        }
        return instance;
    }

    public void init(int connectTimeout, int readTimeout, int totalTimeout, TraceLogger logger) {
        this.logger = logger;
    }

    public void getLoginPhone(String appId, String appSecret, ResultListener listener) {
        answerNoSim(listener);
    }

    public void getAccessCode(String appId, String appSecret, ResultListener listener) {
        answerNoSim(listener);
    }

    public void getLoginToken(String appId, String appSecret, String token, ResultListener listener) {
        answerNoSim(listener);
    }

    private void answerNoSim(final ResultListener listener) {
        if (logger != null) {
            logger.info("UniAuthHelper", "no China Unicom SIM card");
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult("{\"resultCode\":1,\"resultMsg\":\"no China Unicom SIM card\"}");
            }
        });
    }
}
