package cn.jiguang.verifysdk.api;

/** Stand-in for the JVerification SDK: the answer of a one-click login (6000 means signed in). */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
