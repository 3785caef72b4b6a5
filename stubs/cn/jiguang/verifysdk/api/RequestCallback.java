package cn.jiguang.verifysdk.api;

/** Stand-in for the JVerification SDK (one-click login), which no registry serves: a call's answer. */
public interface RequestCallback<T> {
    void onResult(int code, T msg);
}
