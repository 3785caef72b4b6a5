package cn.xiaoneng.uiapi;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.xpush.XPush;

/**
 * Stand-in for the Xiaoneng customer-chat SDK, which no registry serves: there is no chat server
 * here, so set-up and login answer with an error code (0 would mean success).
 */
public class Ntalker {

    /** Answer of initSDK and login: the chat server cannot be reached. */
    public static final int ERROR_NO_SERVER = 1;

    private static final Ntalker instance = new Ntalker();
    private final Extension extension = new Extension();

    public static Ntalker getInstance() {
        return instance;
    }

    public static Ntalker getExtendInstance() {
        return instance;
    }

    public int initSDK(Context context, String siteId, String sdkKey) {
        XPush.mContext = context.getApplicationContext();
        GlobalParam.getInstance()._initSDK = false;
        return ERROR_NO_SERVER;
    }

    public int login(String userId, String userName, int level) {
        return ERROR_NO_SERVER;
    }

    public int logout() {
        return 0;
    }

    public Extension extensionArea() {
        return extension;
    }

    /** The "plus" panel of the chat screen: the functions it offers. */
    public static class Extension {
        private final Set<EPlusFunctionType> functions = new LinkedHashSet<>();

        public void removeAll() {
            functions.clear();
        }

        public void addPlusFunction(EPlusFunctionType type) {
            functions.add(type);
        }

        public Set<EPlusFunctionType> getFunctions() {
            return functions;
        }
    }
}
