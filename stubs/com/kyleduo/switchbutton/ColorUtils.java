package com.kyleduo.switchbutton;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * Stand-in for kyleduo's SwitchButton 1.4 (see SwitchButton): state colour lists made from one
 * tint colour: the tint when checked, grey when not, half transparent when disabled.
 */
public class ColorUtils {

    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] CHECKED = {android.R.attr.state_checked};
    private static final int[] ANY = {};

    private static int halfAlpha(int color) {
        return (color & 0x00FFFFFF) | ((Color.alpha(color) / 2) << 24);
    }

    public static ColorStateList generateThumbColorWithTintColor(int tintColor) {
        return new ColorStateList(new int[][]{DISABLED, CHECKED, ANY},
                new int[]{halfAlpha(Color.WHITE), tintColor, Color.WHITE});
    }

    public static ColorStateList generateBackColorWithTintColor(int tintColor) {
        int light = (tintColor & 0x00FFFFFF) | 0x66000000;
        return new ColorStateList(new int[][]{DISABLED, CHECKED, ANY},
                new int[]{halfAlpha(light), light, 0xFFE3E3E3});
    }
}
