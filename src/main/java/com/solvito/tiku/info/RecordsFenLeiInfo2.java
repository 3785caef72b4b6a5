package com.solvito.tiku.info;

public class RecordsFenLeiInfo2 {
}
