package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the JVerification SDK (one-click login through the mobile carrier), which no
 * registry serves. There is no carrier service here: set-up fails and a login answers 6001 (no
 * login token), so the app goes on to its other sign-in screen.
 */
public class JVerificationInterface {

    public static final int CODE_INIT_FAILED = 8004;
    public static final int CODE_LOGIN_FAILED = 6001;

    private static JVerifyUIConfig uiConfig;

    /**
     * Does nothing here, while the JVerification SDK switches its debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, int timeout, final RequestCallback<String> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(CODE_INIT_FAILED, "no carrier verification service");
            }
        });
    }

    /**
     * Always false here; the JVerification SDK answers true once init has succeeded.
     */
    public static boolean isInitSuccess() {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_LOGIN_FAILED, "fetch loginToken failed", null);
            }
        });
    }
}
