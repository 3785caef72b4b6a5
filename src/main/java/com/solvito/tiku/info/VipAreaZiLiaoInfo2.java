package com.solvito.tiku.info;

public class VipAreaZiLiaoInfo2 {
}
