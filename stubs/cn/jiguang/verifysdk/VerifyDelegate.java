package cn.jiguang.verifysdk;

/** Stand-in for the JVerification SDK: told of the progress of a verification. */
public interface VerifyDelegate {
    void onEvent(int code, String message);
}
