package cn.xiaoneng.uiapi;

/** Stand-in for the Xiaoneng chat SDK's extra chat-panel functions (see Ntalker). */
public enum EPlusFunctionType {
    DEFAULT_EVALUATE, DEFAULT_PICTRUE
}
