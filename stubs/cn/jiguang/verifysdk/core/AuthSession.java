package cn.jiguang.verifysdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.jiguang.verifysdk.api.VerifyListener;

/**
 * Stand-in for the JVerification SDK: one verification run. The first onResult ends it and is
 * handed to the listener; later ones are dropped.
 */
public class AuthSession {

    public enum AuthType {
        PreLogin, GetToken, LoginAuth
    }

    public static class Tracker {
        public AuthResult result;
        public long beginTime;

        public void begin() {
            beginTime = SystemClock.elapsedRealtime();
        }
    }

    public final Tracker tracker = new Tracker();
    public final AuthType authType;
    public final long timeout;
    public boolean autoClosePage;
    public volatile boolean finished;
    public String token;
    public String extra;
    private VerifyListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AuthSession(AuthType authType, long timeout, VerifyListener listener) {
        this.authType = authType;
        this.timeout = timeout;
        this.listener = listener;
    }

    public void onStart() {
        finished = false;
    }

    public synchronized void onResult(int code) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            String operator = tracker.result != null ? tracker.result.operator : null;
            listener.onResult(code, token != null && !token.isEmpty() ? token : extra, operator);
        }
    }

    public void cancelTimeout(int what) {
        handler.removeMessages(what);
    }

    public void sendEvent(int event) {
    }

    public void release() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
