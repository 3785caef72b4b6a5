/*
 * Three static lookups that never throw: each catches every Throwable, logs a warning and falls
 * back to false or -1. getSlotId maps a default subscription to its slot, getSubId maps a slot
 * back to its subscription, and hasDualSim reads a system property.
 */
package cn.jiguang.verifysdk.net;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.lang.reflect.Method;

/** SIM slots and subscriptions, for SimInfoFetcher. -1 means not found. */
public class SimSlotUtils {

    /** True when the device is set up for two SIM cards (the radio's multi-SIM setting). */
    public static boolean hasDualSim() {
        try {
            // SystemProperties is not public API, so it is reached through reflection; any failure
            // along the way gives false.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            // The receiver is null because get is a static method.
            String config = (String) get.invoke(null, "persist.radio.multisim.config");
            // Only these three exact values count; any other value, including an absent property,
            // gives false.
            return "dsds".equals(config) || "dsda".equals(config) || "tsts".equals(config);
        } catch (Throwable e) {
            Logger.warn("SimSlotUtils", "hasDualSim . warn . " + e.getMessage());
            return false;
        }
    }

    /** The slot of the default voice (forVoice) or data subscription. */
    public static int getSlotId(Context context, boolean forVoice) {
        // The default voice and data subscription getters need API 24, so older releases answer
        // -1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return -1;
        }
        int subId = forVoice ? SubscriptionManager.getDefaultVoiceSubscriptionId()
                : SubscriptionManager.getDefaultDataSubscriptionId();
        try {
            SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfo(subId);
            // No active subscription for that id gives -1.
            return info == null ? -1 : info.getSimSlotIndex();
        } catch (Throwable e) {
            // Without the phone-state permission the subscription cannot be read.
            Logger.warn("SimSlotUtils", "getSlotId . warn . " + e.getMessage());
            return -1;
        }
    }

    /** The subscription id of the SIM in the slot. */
    public static int getSubId(Context context, int slot) {
        // A negative slot is refused before SubscriptionManager is touched, and the slot lookup
        // needs API 22.
        if (slot < 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return -1;
        }
        try {
            SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
            return info == null ? -1 : info.getSubscriptionId();
        } catch (Throwable e) {
            Logger.warn("SimSlotUtils", "getSubId . warn . " + e.getMessage());
            return -1;
        }
    }
}
