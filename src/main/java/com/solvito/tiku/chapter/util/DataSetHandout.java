package com.solvito.tiku.chapter.util;

public class DataSetHandout {
}
