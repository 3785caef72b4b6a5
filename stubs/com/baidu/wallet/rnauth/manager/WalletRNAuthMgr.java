package com.baidu.wallet.rnauth.manager;

import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;

/**
 * Stand-in for the Baidu wallet SDK's real-name auth, which no registry serves: there is no
 * wallet here, so no one is authenticated and every value is empty.
 */
public class WalletRNAuthMgr {
    private static final WalletRNAuthMgr instance = new WalletRNAuthMgr();

    public static WalletRNAuthMgr getInstance() {
        return instance;
    }

    public RNAuthInfoResponse getAuthInfo() {
        return null;
    }

    public String getTrueName() {
        return "";
    }

    public String getCertificateCode() {
        return "";
    }

    public String getCertificateCodeForDisplay() {
        return "";
    }

    public String getCertificateType() {
        return "";
    }

    public String getMobile() {
        return "";
    }

    public boolean isBankAuthRequired() {
        return false;
    }

    public boolean isAuthTypeEnabled(int type) {
        return false;
    }
}
