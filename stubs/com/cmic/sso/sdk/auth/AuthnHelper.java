/*
 * One shared helper. Its token calls ignore the app id, key and timeout and post code 200010 to
 * the listener on the main looper. getNetworkType always gives "0" for both operator and network
 * type.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the China Mobile one-click login SDK, which no registry serves. There is no SIM
 * card of the carrier here: every call answers (on the main thread) with a failure code, never
 * with 103000 (success).
 */
public class AuthnHelper {

    public static final int CODE_NO_SIM = 200010;

    private static AuthnHelper instance;

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
    }

    public void SMSAuthOn(boolean on) {
    }

    public void delScrip() {
    }

    public JSONObject getNetworkType(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("operatortype", "0");
            json.put("networktype", "0");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public void getPhoneInfo(String appId, String appKey, long timeout, TokenListener listener) {
        answerNoSim(listener);
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        answerNoSim(listener);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answerNoSim(listener);
    }

    private static void answerNoSim(final TokenListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("resultCode", CODE_NO_SIM);
                    json.put("desc", "no China Mobile SIM card");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onGetTokenComplete(CODE_NO_SIM, json);
            }
        });
    }
}
