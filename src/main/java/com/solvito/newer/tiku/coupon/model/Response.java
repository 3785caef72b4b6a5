package com.solvito.newer.tiku.coupon.model;

/**
 * The server's reply envelope as the coupon and score screens import it: the same "S", "MsgCode",
 * "Msg" and "Data" as com.solvito.newer.tiku.bean.Response.
 */
public class Response<T> extends com.solvito.newer.tiku.bean.Response<T> {
}
