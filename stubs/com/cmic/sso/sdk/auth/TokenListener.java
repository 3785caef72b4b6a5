package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/** Stand-in for the China Mobile one-click login SDK, which no registry serves: an answer. */
public interface TokenListener {
    void onGetTokenComplete(int resultCode, JSONObject json);
}
