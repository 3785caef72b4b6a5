package com.solvito.tiku.db;

public class MyHelper {
}
