package com.baidu.wallet.api;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Baidu wallet SDK, which no registry serves. There is no Baidu wallet here: a
 * pay page is never opened, so nothing is ever paid.
 */
public class BaiduWallet {
    private static final BaiduWallet instance = new BaiduWallet();

    public static BaiduWallet getInstance() {
        return instance;
    }

    public void openH5Module(Activity activity, String url, boolean showTitle) {
        Log.i("BaiduWallet", "no Baidu wallet: pay page not opened");
    }
}
