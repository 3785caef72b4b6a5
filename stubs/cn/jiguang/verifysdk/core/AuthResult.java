package cn.jiguang.verifysdk.core;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Stand-in for the JVerification SDK: the China Mobile answer kept for a session (code 103000
 * means success; see com.cmic.sso.sdk.auth.AuthnHelper).
 */
public class AuthResult {
    public static final int CM_SUCCESS = 103000;

    public String operator;
    public int code;
    public String message;
    public String token;
    public String extra;

    public AuthResult(String operator) {
        this.operator = operator;
    }

    public void setResult(String operator, int code, String message, String extra) {
        this.operator = operator;
        this.code = code;
        this.message = message;
        this.extra = extra;
    }

    /** Reads a token answer; true when it holds a token. */
    public boolean parseTokenResult(JSONObject json) {
        return parseLoginResult(json);
    }

    /** Reads a login answer; true when it holds a token. */
    public boolean parseLoginResult(JSONObject json) {
        code = json.optInt("resultCode");
        message = json.optString("desc", null);
        token = json.optString("token", null);
        extra = message;
        return code == CM_SUCCESS && !TextUtils.isEmpty(token);
    }
}
