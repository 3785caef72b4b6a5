/*
 * Checks that ColorUiUtil.changeTheme recolours colorUi widgets from the newly set theme. Widgets
 * are built under theme_1 and added to a plain Activity's layout. Then theme_2 is applied and, in
 * the first test, theme_1 again. Text colour and image follow the theme through a nested layout. A
 * background follows the theme only when it was given as an attribute, not as a colour resource.
 */
package com.solvito.newer.tiku.colorUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.test.AppTestRunner;
import com.solvito.wantiku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Day/night: the colorUi widgets take their colours and images from the theme ColorUiUtil applies. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ColorUiThemeTest {

    private Activity activity;
    private LinearLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any widget is made, so the widgets first resolve their attributes against
        // theme_1.
        activity.setTheme(R.style.theme_1);
        root = new LinearLayout(activity);
        activity.setContentView(root);
    }

    /** As BaseActivity.changeTheme: setTheme, then ColorUiUtil over the window's views. */
    private void switchTo(int style) {
        activity.setTheme(style);
        // Starting from the decor view, changeTheme has to reach every widget under the window,
        // nested ones included.
        ColorUiUtil.changeTheme(activity.getWindow().getDecorView(), activity.getTheme());
    }

    private int color(int colorRes) {
        return activity.getResources().getColor(colorRes);
    }

    private static int shapeColor(Drawable drawable) {
        // The themed images here are shape drawables, so their fill colour is what tells them
        // apart.
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    @Test
    public void switchingThemeRecoloursTextAndChangesImage() {
        ColorTextView text = new ColorTextView(activity);
        text.setColorResource(R.attr.new_wenzi_shen);
        ColorImageView image = new ColorImageView(activity);
        image.setImageRes(R.attr.new_back);
        LinearLayout nested = new LinearLayout(activity);
        // The image sits one layout deeper than the text, so the theme change must reach it
        // through a nested group.
        nested.addView(image);
        root.addView(text);
        root.addView(nested);

        assertEquals(color(R.color.colorui_text_dark_day), text.getCurrentTextColor());
        int dayImage = shapeColor(image.getDrawable());

        switchTo(R.style.theme_2);
        assertEquals(color(R.color.colorui_text_dark_night), text.getCurrentTextColor());
        assertNotEquals(dayImage, shapeColor(image.getDrawable()));

        // Switching back must restore the exact day colour and image, not merely change them
        // again.
        switchTo(R.style.theme_1);
        assertEquals(color(R.color.colorui_text_dark_day), text.getCurrentTextColor());
        assertEquals(dayImage, shapeColor(image.getDrawable()));
    }

    @Test
    public void backgroundResourceFollowsThemeOnlyWhenItIsAnAttribute() {
        ColorRelativeLayout themed = new ColorRelativeLayout(activity);
        themed.setBackgroundResource(R.attr.new_bg_white);
        ColorRelativeLayout fixed = new ColorRelativeLayout(activity);
        fixed.setBackgroundResource(R.color.colorui_bg_white_day);
        root.addView(themed);
        root.addView(fixed);

        switchTo(R.style.theme_2);

        assertEquals(color(R.color.colorui_bg_white_night), ((ColorDrawable) themed.getBackground()).getColor());
        assertEquals(color(R.color.colorui_bg_white_day), ((ColorDrawable) fixed.getBackground()).getColor());
        // Without distinct day and night colours the two background checks above could not tell
        // the cases apart.
        assertTrue(color(R.color.colorui_bg_white_day) != color(R.color.colorui_bg_white_night));
    }
}
