package com.unicom.xiaowo.login;

/** Stand-in for the China Unicom one-click login SDK: where it writes its log. */
public interface TraceLogger {
    void info(String tag, String msg);

    void warn(String tag, String msg, Throwable throwable);

    void error(String tag, String msg, Throwable throwable);

    void debug(String tag, String msg);

    void verbose(String tag, String msg);
}
