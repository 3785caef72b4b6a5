/*
 * Holds two static checks. isEmpty treats null and whitespace-only text alike. isReservedHeader
 * builds on isEmpty to refuse blank names and a fixed set of connection-level headers.
 */
package cn.jiguang.verifysdk.net;

import java.util.Locale;

/** Header and text checks of the verify network code. */
public class HeaderUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * True for names a caller may not set: empty names and the headers the connection itself
     * writes (host, length, connection and transfer framing).
     */
    public static boolean isReservedHeader(String name) {
        if (isEmpty(name)) {
            return true;
        }
        // Trimming and lowering with Locale.US makes " Content-Length" and "HOST" match. The fixed
        // locale keeps case folding the same whatever the device's default language.
        switch (name.trim().toLowerCase(Locale.US)) {
            case "host":
            case "content-length":
            case "connection":
            case "transfer-encoding":
            case "expect":
            case "upgrade":
                return true;
            default:
                return false;
        }
    }
}
