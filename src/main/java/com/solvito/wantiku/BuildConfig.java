package com.solvito.wantiku;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.solvito.zhukuai";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "WTK_z_zhukuai";
    public static final int VERSION_CODE = 5380;
    public static final String VERSION_NAME = "5.3.8.0";
}
