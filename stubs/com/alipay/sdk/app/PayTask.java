package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK, which no registry serves. There is no Alipay here: every order
 * answers "cancelled" (resultStatus 6001), in the SDK's "key={value};..." result format. Only a
 * test may set another status (resultStatus, e.g. "9000" for paid).
 */
public class PayTask {

    static final String STATUS_CANCELLED = "6001";

    /** Test hook: the status the next orders answer with. */
    static String resultStatus = STATUS_CANCELLED;
    /** Test hook: the last order string the app handed over. */
    static String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers at once with no payment page; the Alipay SDK's pay blocks while the user pays.
     */
    public String pay(String orderInfo) {
        lastOrderInfo = orderInfo;
        String status = resultStatus;
        String memo = STATUS_CANCELLED.equals(status) ? "操作已经取消。" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
