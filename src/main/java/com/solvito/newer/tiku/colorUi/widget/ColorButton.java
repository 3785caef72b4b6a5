/*
 * Button that records, while inflating, the theme attributes of its background, text colour and
 * four compound drawables, and keeps them current when they are set in code. The setters apply at
 * once with the context's current theme. setTheme reapplies each recorded attribute from a given
 * theme, which is how ColorUiUtil.changeTheme switches it. A value of -1 means the property is not
 * theme-driven, and setTheme leaves it alone.
 */
package com.solvito.newer.tiku.colorUi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.solvito.newer.tiku.colorUi.ColorUiInterface;
import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;

/**
 * Button whose text colour, background and drawables follow the day/night theme.
 */
public class ColorButton extends Button implements ColorUiInterface {

    /**
     * Background attribute id, or -1 when the background is a plain resource or not themed.
     */
    private int attr_background = -1;
    private int attr_textColor = -1;
    /** Theme attributes of the left, top, right and bottom drawables; -1 for none. */
    private int[] attr_drawables = {-1, -1, -1, -1};

    /**
     * Built from code, every attribute stays -1, so setTheme changes nothing until a setter
     * records one.
     */
    public ColorButton(Context context) {
        super(context);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(attrs);
    }

    public ColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(attrs);
    }

    /**
     * Each lookup gives -1 when the layout sets that attribute to anything but a theme reference,
     * such as a literal colour.
     */
    private void readAttrs(AttributeSet attrs) {
        attr_background = ColorUiUtil.getAttributeId(attrs, "background");
        attr_textColor = ColorUiUtil.getAttributeId(attrs, "textColor");
        attr_drawables[0] = ColorUiUtil.getAttributeId(attrs, "drawableLeft");
        attr_drawables[1] = ColorUiUtil.getAttributeId(attrs, "drawableTop");
        attr_drawables[2] = ColorUiUtil.getAttributeId(attrs, "drawableRight");
        attr_drawables[3] = ColorUiUtil.getAttributeId(attrs, "drawableBottom");
    }

    /**
     * Text colour from a theme attribute.
     */
    public void setColorResource(int attrId) {
        attr_textColor = attrId;
        // Applies at once with the context's theme. The id is also kept for the next setTheme.
        ColorUiUtil.applyTextColor(this, getContext().getTheme(), attr_textColor);
    }

    /**
     * Text colour from a theme attribute (as setColorResource).
     */
    public void setTextColorResource(int attrId) {
        setColorResource(attrId);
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
        // A theme attribute is recorded and resolved. Any other id first forgets the recorded
        // attribute, so a later theme change does not overwrite the plain background.
        if (ColorUiUtil.isAttr(getContext(), resid)) {
            setBackResource(resid);
        } else {
            attr_background = -1;
            super.setBackgroundResource(resid);
        }
    }

    /**
     * Left drawable from a theme attribute; -1 removes it.
     */
    public void setDrawLeft(int attrId) {
        // The slot is recorded even for -1, so a drawable removed this way stays removed when
        // setTheme runs.
        attr_drawables[0] = attrId;
        ColorUiUtil.applyCompoundDrawable(this, getContext().getTheme(), 0, attrId);
    }

    /**
     * Top drawable from a theme attribute; -1 removes it.
     */
    public void setDrawTop(int attrId) {
        attr_drawables[1] = attrId;
        ColorUiUtil.applyCompoundDrawable(this, getContext().getTheme(), 1, attrId);
    }

    /**
     * Right drawable from a theme attribute; -1 removes it.
     */
    public void setDrawRight(int attrId) {
        attr_drawables[2] = attrId;
        ColorUiUtil.applyCompoundDrawable(this, getContext().getTheme(), 2, attrId);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme themeId) {
        // ColorUiUtil skips background and text colour itself when their id is -1.
        ColorUiUtil.applyBackground(this, themeId, attr_background);
        ColorUiUtil.applyTextColor(this, themeId, attr_textColor);
        // Only sides with a recorded attribute are touched. A side set without an attribute keeps
        // its drawable across theme changes.
        for (int i = 0; i < attr_drawables.length; i++) {
            if (attr_drawables[i] != -1) {
                ColorUiUtil.applyCompoundDrawable(this, themeId, i, attr_drawables[i]);
            }
        }
    }
}
