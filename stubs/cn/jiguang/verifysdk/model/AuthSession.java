package cn.jiguang.verifysdk.model;

import android.os.SystemClock;

import cn.jiguang.verifysdk.api.VerifyListener;

/**
 * Stand-in for the JVerification SDK: one verification run (China Unicom). The first callback
 * ends it and is handed to the listener; later ones are dropped.
 */
public class AuthSession {

    public static class Trace {
        public AuthResult result;
        public long beginTime;

        public void begin() {
            beginTime = SystemClock.elapsedRealtime();
        }
    }

    public final Trace trace = new Trace();
    public final long timeout;
    public final boolean autoFinish;
    public volatile boolean done;
    public String message;
    public String operator;
    public int state;
    private VerifyListener listener;

    public AuthSession(long timeout, boolean autoFinish, VerifyListener listener) {
        this.timeout = timeout;
        this.autoFinish = autoFinish;
        this.listener = listener;
    }

    public void start() {
        done = false;
    }

    public synchronized void callback(int code) {
        if (done) {
            return;
        }
        done = true;
        if (listener != null) {
            listener.onResult(code, message, operator);
        }
    }

    public void stopTimer(int what) {
    }

    public void updateState(int state) {
        this.state = state;
    }

    public void release() {
        listener = null;
    }
}
