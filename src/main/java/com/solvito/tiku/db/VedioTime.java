package com.solvito.tiku.db;

public class VedioTime {
}
