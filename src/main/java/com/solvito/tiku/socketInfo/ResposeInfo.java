package com.solvito.tiku.socketInfo;

public class ResposeInfo {
}
