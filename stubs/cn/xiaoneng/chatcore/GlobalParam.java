package cn.xiaoneng.chatcore;

/** Stand-in for the Xiaoneng chat SDK's global state (see cn.xiaoneng.uiapi.Ntalker). */
public class GlobalParam {
    private static final GlobalParam instance = new GlobalParam();

    public boolean _initSDK;

    public static GlobalParam getInstance() {
        return instance;
    }
}
