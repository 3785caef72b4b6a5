package com.baidu.apollon.utils.support;

import android.view.View;

/** Stand-in for Baidu's apollon SDK: view property helpers. */
public class ViewHelper {
    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
