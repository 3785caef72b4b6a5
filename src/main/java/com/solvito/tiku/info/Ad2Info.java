package com.solvito.tiku.info;

public class Ad2Info {
}
