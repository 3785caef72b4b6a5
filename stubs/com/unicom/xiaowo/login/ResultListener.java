package com.unicom.xiaowo.login;

/** Stand-in for the China Unicom one-click login SDK, which no registry serves: an answer (JSON text). */
public interface ResultListener {
    void onResult(String result);
}
