/*
 * Declares the calls every one-click login provider answers: network changes, reset and cache
 * clearing, cancelling a login with a result callback, and the loading, session and timeout hooks.
 * Only the setListener overloads have default bodies.
 */
package cn.jiguang.verifysdk.auth;

import cn.jiguang.verifysdk.AuthPageListener;
import cn.jiguang.verifysdk.VerifyDelegate;
import cn.jiguang.verifysdk.api.RequestCallback;

/**
 * A carrier's one-click login, as AuthSdkFactory hands it out. A provider takes the kind of
 * listener its carrier works with; the other setListener does nothing.
 */
public interface AuthProvider {

    default void setListener(VerifyDelegate delegate) {
    }

    default void setListener(AuthPageListener listener) {
    }

    void onNetworkChanged(int mobileNetType);

    void reset();

    void clearCache();

    /**
     * fromUser marks a cancel the user asked for; the callback receives the outcome.
     */
    void cancelLoginAuth(boolean fromUser, RequestCallback<String> callback);

    void notifyLoading();

    void finishSession();

    void startTimeout();
}
