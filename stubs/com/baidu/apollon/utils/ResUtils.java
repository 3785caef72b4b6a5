package com.baidu.apollon.utils;

import android.content.Context;

/** Stand-in for Baidu's apollon SDK: finds the app's resources by type and name (0 when absent). */
public class ResUtils {

    private static int identifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int id(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int dimen(Context context, String name) {
        return identifier(context, name, "dimen");
    }

    public static int color(Context context, String name) {
        return identifier(context, name, "color");
    }

    public static int getColor(Context context, String name) {
        return color(context, name);
    }

    public static int drawable(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        int id = identifier(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }
}
