package com.solvito.newer.tiku.coupon.model;

public class Response<T> {
}
