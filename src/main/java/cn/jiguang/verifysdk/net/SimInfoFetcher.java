/*
 * Derives a string that identifies the active SIM by trying several sources in turn and returning
 * the first result that is not the "-1" sentinel. On API 22 and later the order depends on
 * SimSlotUtils.hasDualSim: dual-SIM devices try the iccid from the telephony siminfo provider,
 * then the subscriber id, then the subscription id for the slot, while other devices start with
 * the subscription id. Below API 22 only the subscriber id read through reflection is used. Each
 * step returns "-1" when it finds nothing, which moves the chain on to the next source.
 */
package cn.jiguang.verifysdk.net;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class SimInfoFetcher {

    /**
     * 获取当前 SIM 卡标识，获取失败时返回 "-1"。
     */
    public static String getIdentifier(Context mContext) {
        String identifier;
        // LOLLIPOP_MR1 is API level 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            identifier = getSimIdForApi22(mContext);
        } else {
            identifier = getSimIdUnderApi22(mContext);
        }

        Logger.info("SimInfoFetcher", "[getIdentifier] identifier = " + identifier);
        return identifier;
    }

    private static String getSimIdForApi22(Context mContext) {
        if (SimSlotUtils.hasDualSim()) {
            return getSimIdPrimary(mContext);
        } else {
            return getSimIdFallback(mContext);
        }
    }

    private static String getSimIdPrimary(Context mContext) {
        String simId = getActiveSimIdApi22(mContext);

        // The sentinel is compared by value, so a source returning null or any other string ends
        // the chain, and that value is returned as is.
        if ("-1".equals(simId)) {
            simId = getActiveSimIdUnderApi22(mContext);
        }

        if ("-1".equals(simId)) {
            simId = getSimIdFromSlot(mContext);
        }
        return simId;
    }

    private static String getSimIdFallback(Context mContext) {
            String simId = getSimIdFromSlot(mContext);

            if ("-1".equals(simId)) {
                simId = getActiveSimIdApi22(mContext);
            }

            if ("-1".equals(simId)) {
                simId = getActiveSimIdUnderApi22(mContext);
            }

        return simId;
    }

    private static String getActiveSimIdApi22(Context mContext) {
        // content://telephony/siminfo
        String simId = "-1";
        Cursor cursor = null;

        Integer slotId = SimSlotUtils.getSlotId(mContext, false);

        try {
            // The boxed slot id is checked for null before the comparison unboxes it; -1 means no
            // slot, so the query is skipped.
            if (null != slotId && -1 != slotId) {
                Uri uri = Uri.parse("content://telephony/siminfo");
                // Selects the icc_id of rows whose sim_id equals the slot number.
                cursor = mContext.getContentResolver().query(uri,
                        new String[]{"icc_id"}, "sim_id=?", new String[]{String.valueOf(slotId)}, null);

                if (cursor != null) {
                    // If several rows match, the last one read wins; a row with a null icc_id
                    // makes the result null.
                    while (cursor.moveToNext()) {
                        String strIccId = cursor.getString(cursor.getColumnIndex("icc_id"));

                        Logger.info("SimInfoFetcher", "[getActiveSimIDAPI22] iccid = " + strIccId + " slot id = " + slotId);
                        simId = strIccId;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a denied permission or a missing provider, is logged and "-1"
            // is kept.
            Logger.warn("SimInfoFetcher", "getActiveSimIDAPI22 . warn . " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return simId;
    }

    private static String getSimIdFromSlot(Context mContext) {
        String simId = "-1";

        int slot = SimSlotUtils.getSlotId(mContext, false);
        int subId = SimSlotUtils.getSubId(mContext, slot);

        // Subscription ids below zero count as absent; e.g. subId 3 gives "3", while -1 leaves
        // "-1".
        if (subId >= 0) {
            simId = String.valueOf(subId);
        }
        return simId;
    }

    private static String getSimIdUnderApi22(Context mContext) {
        return getActiveSimIdUnderApi22(mContext);
    }

    private static String getActiveSimIdUnderApi22(Context mContext) {
        String subscriberId = "-1";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // If the reflective lookup or the call throws, for example on a null service or a
            // SecurityException, "-1" is returned; a null returned by the call is passed on as
            // null.
            Method m = TelephonyManager.class.getMethod("getSubscriberId");
            subscriberId = (String) m.invoke(tm);

            Logger.info("SimInfoFetcher", "[getActiveSimIDUnderAPI22] getSubscriberId ->" + subscriberId);
        } catch (Throwable e) {
            Logger.warn("SimInfoFetcher", "getActiveSimIDUnderAPI22 . warn . " + e.getMessage());
        }

        return subscriberId;
    }
}
