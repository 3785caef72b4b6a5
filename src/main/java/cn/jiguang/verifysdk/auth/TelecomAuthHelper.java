/*
 * A process-wide singleton, created lazily under the class lock. cancelLoginAuth is the one method
 * with a body: it passes the cancel to ResultDispatcher, so the login page still closes and the
 * callback still receives CLOSED or NO_PAGE.
 */
package cn.jiguang.verifysdk.auth;

import android.content.Context;

import cn.jiguang.verifysdk.api.RequestCallback;

/**
 * China Telecom's one-click login. The build has no China Telecom SDK, so this provider has no
 * session to run: a cancel only closes the login page.
 */
public class TelecomAuthHelper implements AuthProvider {

    private static TelecomAuthHelper instance;

    private TelecomAuthHelper() {
    }

    public static synchronized TelecomAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TelecomAuthHelper();
        }
        return instance;
    }

    @Override
    public void onNetworkChanged(int mobileNetType) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void cancelLoginAuth(boolean fromUser, RequestCallback<String> callback) {
        // fromUser is boxed to Boolean here, so "closed by user" is chosen exactly when it is
        // true.
        ResultDispatcher.closeAuthPage(fromUser, callback);
    }

    @Override
    public void notifyLoading() {
    }

    @Override
    public void finishSession() {
    }

    @Override
    public void startTimeout() {
    }
}
