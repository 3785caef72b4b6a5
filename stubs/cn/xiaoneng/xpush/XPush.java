package cn.xiaoneng.xpush;

import android.content.Context;

/** Stand-in for the Xiaoneng chat SDK's push part: holds the context the SDK was set up with. */
public class XPush {
    public static Context mContext;
}
