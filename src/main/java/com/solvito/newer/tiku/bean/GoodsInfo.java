package com.solvito.newer.tiku.bean;

public class GoodsInfo {
}
