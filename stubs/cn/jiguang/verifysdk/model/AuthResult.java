package cn.jiguang.verifysdk.model;

import org.json.JSONObject;

/**
 * Stand-in for the JVerification SDK: the China Unicom answer kept for a session. An answer is
 * {"resultCode": 0 on success, "resultMsg": ..., "resultData": {"accessCode", "mobile",
 * "operatorType"}} (see com.unicom.xiaowo.login.UniAuthHelper).
 */
public class AuthResult {
    public String operator;
    public int resultCode;
    public String message;
    public String token;
    public String mobile;
    public String extra;

    public AuthResult(String operator) {
        this.operator = operator;
    }

    public void setResult(String operator, int resultCode, String message, String extra) {
        this.operator = operator;
        this.resultCode = resultCode;
        this.message = message;
        this.extra = extra;
    }

    private boolean parse(JSONObject json) {
        resultCode = json.optInt("resultCode", -1);
        message = json.optString("resultMsg", null);
        JSONObject data = json.optJSONObject("resultData");
        if (resultCode != 0 || data == null) {
            return false;
        }
        token = data.optString("accessCode", null);
        mobile = data.optString("mobile", null);
        String type = data.optString("operatorType", null);
        if (type != null && !type.isEmpty()) {
            operator = type;
        }
        return token != null && !token.isEmpty();
    }

    public boolean parseLoginToken(JSONObject json) {
        return parse(json);
    }

    public boolean parseAccessCode(JSONObject json) {
        return parse(json);
    }

    public boolean parsePhoneInfo(JSONObject json) {
        return parse(json);
    }
}
