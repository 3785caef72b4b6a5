/*
 * One instance is shared by the process, and every getter is synchronized on it. The class exposes
 * only getters, so here every field reads as null or false.
 */
package com.baidu.wallet.paysdk.storage;

import com.baidu.wallet.base.datamodel.UserData;

/** The signed-in wallet user's data kept for the pay forms; empty while no wallet session is open. */
public class PayDataCache {

    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final PayDataCache instance = new PayDataCache();

    private UserData.UserModel userInfo;
    private String userName;
    private String userId;
    private String certificateType;
    private boolean mobilePwd;

    public static PayDataCache getInstance() {
        return instance;
    }

    public synchronized UserData.UserModel getUserInfo() {
        return userInfo;
    }

    public synchronized String getUserName() {
        return userName;
    }

    /** The user's certificate (ID) number. */
    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getCertificateType() {
        return certificateType;
    }

    public synchronized boolean hasMobilePwd() {
        return mobilePwd;
    }
}
