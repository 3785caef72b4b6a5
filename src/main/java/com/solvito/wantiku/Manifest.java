/*
 * Holds custom permission names as string constants on the nested permission class, so code can
 * refer to them by field.
 */
package com.solvito.wantiku;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.solvito.zhukuai.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.solvito.zhukuai.permission.MIPUSH_RECEIVE";
        public static final String permission="com.solvito.custom.permission";
    }
}
