/*
 * LinearLayout that keeps the theme attribute id of its background, read from the layout while
 * inflating or set by setBackResource, which applies it at once. setTheme, reached through
 * ColorUiUtil.changeTheme, resolves that id against the new theme. A plain background resource
 * resets the id to -1, so theme changes then leave it alone.
 */
package com.solvito.newer.tiku.colorUi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.colorUi.ColorUiInterface;
import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;

/**
 * LinearLayout whose background follows the day/night theme.
 */
public class ColorLinearLayout extends LinearLayout implements ColorUiInterface {

    /**
     * -1 when the background is not theme-driven.
     */
    private int attr_background = -1;

    public ColorLinearLayout(Context context) {
        super(context);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(attrs);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(attrs);
    }

    private void readAttrs(AttributeSet attrs) {
        // Gives -1 unless the layout's background is a theme reference.
        attr_background = ColorUiUtil.getAttributeId(attrs, "background");
    }

    /**
     * Background from a theme attribute.
     */
    public void setBackResource(int attrId) {
        attr_background = attrId;
        ColorUiUtil.applyBackground(this, getContext().getTheme(), attr_background);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Theme attributes go through setBackResource. Any other id first clears attr_background,
        // so setTheme stops replacing it.
        if (ColorUiUtil.isAttr(getContext(), resid)) {
            setBackResource(resid);
        } else {
            attr_background = -1;
            super.setBackgroundResource(resid);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme themeId) {
        // Does nothing when attr_background is -1 or the theme gives no drawable.
        ColorUiUtil.applyBackground(this, themeId, attr_background);
    }
}
