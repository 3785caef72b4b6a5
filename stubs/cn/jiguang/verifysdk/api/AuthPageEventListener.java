package cn.jiguang.verifysdk.api;

/** Stand-in for the JVerification SDK: events of the login page (taps, checks). */
public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
