package com.solvito.tiku.db;

public class DataHelper {
}
