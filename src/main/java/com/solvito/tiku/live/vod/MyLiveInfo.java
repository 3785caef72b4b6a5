package com.solvito.tiku.live.vod;

public class MyLiveInfo {
}
