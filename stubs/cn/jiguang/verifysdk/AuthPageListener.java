package cn.jiguang.verifysdk;

import cn.jiguang.verifysdk.api.RequestCallback;

/** Stand-in for the JVerification SDK: the login page, which a provider can close. */
public interface AuthPageListener {
    void close(boolean fromUser, RequestCallback<String> callback);
}
