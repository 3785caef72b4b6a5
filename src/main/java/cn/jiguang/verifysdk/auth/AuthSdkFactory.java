/*
 * Maps a carrier string to its provider singleton: "CU", "CT" and "CM" each select a different
 * helper obtained through its getInstance with the given context. A null context, a null carrier
 * or any other string returns null.
 */
package cn.jiguang.verifysdk.auth;

import android.content.Context;

/**
 * 创建运营商sdk的工厂类
 */
public class AuthSdkFactory {

    public static AuthProvider createForCarrier(Context context, String carrier) {
        AuthProvider provider = null;
        if (context != null && carrier != null) {
            switch (carrier) {
                case "CU":
                    provider = UnicomAuthHelper.getInstance(context);
                    break;
                case "CT":
                    provider = TelecomAuthHelper.getInstance(context);
                    break;
                case "CM":
                    provider = CmAuthClient.getInstance(context);
                    break;
                default:
                    break;
            }
        }
        return provider;
    }
}
