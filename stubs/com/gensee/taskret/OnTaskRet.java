package com.gensee.taskret;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: the answer of a call. */
public interface OnTaskRet {
    void onTaskRet(boolean ok, int code, String info);
}
