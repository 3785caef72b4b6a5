package com.solvito.tiku.info;

public class TG2Detail2Info {
}
