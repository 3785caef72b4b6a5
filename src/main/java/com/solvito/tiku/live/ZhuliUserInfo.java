package com.solvito.tiku.live;

public class ZhuliUserInfo {
}
