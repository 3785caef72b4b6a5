/*
 * ListView that keeps theme attribute ids for its background and divider, read from the layout
 * while inflating; the divider can also be set by setDividerColor, which applies it at once.
 * setTheme, reached through ColorUiUtil.changeTheme, resolves both against the new theme and keeps
 * the divider height unchanged.
 */
package com.solvito.newer.tiku.colorUi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.solvito.newer.tiku.colorUi.ColorUiInterface;
import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;

/**
 * ListView whose background and divider follow the day/night theme.
 */
public class ColorListView extends ListView implements ColorUiInterface {

    private int attr_background = -1;
    /**
     * Divider attribute id, or -1 when the divider is not theme-driven.
     */
    private int attr_divider = -1;

    public ColorListView(Context context) {
        super(context);
    }

    public ColorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(attrs);
    }

    public ColorListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(attrs);
    }

    private void readAttrs(AttributeSet attrs) {
        attr_background = ColorUiUtil.getAttributeId(attrs, "background");
        // Each gives -1 unless the layout writes that attribute as a theme reference.
        attr_divider = ColorUiUtil.getAttributeId(attrs, "divider");
    }

    /**
     * Divider from a theme attribute; the divider height stays as set.
     */
    public void setDividerColor(int attrId) {
        attr_divider = attrId;
        applyDivider(getContext().getTheme());
    }

    private void applyDivider(Resources.Theme theme) {
        if (attr_divider != -1) {
            Drawable drawable = ColorUiUtil.getDrawable(theme, attr_divider);
            if (drawable != null) {
                // setDivider takes the height from the drawable's intrinsic height, and a plain
                // colour has none. The old height is read first and set again so a themed colour
                // divider does not collapse to zero.
                int height = getDividerHeight();
                setDivider(drawable);
                setDividerHeight(height);
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme themeId) {
        // Either step does nothing when its id is -1 or the theme lacks the attribute.
        ColorUiUtil.applyBackground(this, themeId, attr_background);
        applyDivider(themeId);
    }
}
