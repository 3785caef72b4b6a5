/*
 * ImageView that keeps theme attribute ids for its image and background. They are read from the
 * layout while inflating or set through setImageRes and setBackResource, which apply them at once.
 * setTheme resolves both against the theme passed in by ColorUiUtil.changeTheme. Plain resource
 * ids reset the matching attribute to -1, so a theme switch leaves them alone.
 */
package com.solvito.newer.tiku.colorUi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solvito.newer.tiku.colorUi.ColorUiInterface;
import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;

/**
 * ImageView whose image and background follow the day/night theme.
 */
public class ColorImageView extends ImageView implements ColorUiInterface {

    private int attr_background = -1;
    /**
     * Image attribute id, or -1 when the image is a plain resource or not themed.
     */
    private int attr_src = -1;

    /**
     * Without an AttributeSet both ids stay -1, and setTheme changes nothing until a setter
     * records one.
     */
    public ColorImageView(Context context) {
        super(context);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(attrs);
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(attrs);
    }

    private void readAttrs(AttributeSet attrs) {
        attr_background = ColorUiUtil.getAttributeId(attrs, "background");
        attr_src = ColorUiUtil.getAttributeId(attrs, "src");
    }

    /**
     * Image from a theme attribute.
     */
    public void setImageRes(int attrId) {
        attr_src = attrId;
        applyImage(getContext().getTheme());
    }

    @Override
    public void setImageResource(int resId) {
        // A theme attribute is recorded and resolved. A plain id clears attr_src first, so a later
        // setTheme does not replace that image.
        if (ColorUiUtil.isAttr(getContext(), resId)) {
            setImageRes(resId);
        } else {
            attr_src = -1;
            super.setImageResource(resId);
        }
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
        if (ColorUiUtil.isAttr(getContext(), resid)) {
            setBackResource(resid);
        } else {
            attr_background = -1;
            super.setBackgroundResource(resid);
        }
    }

    /**
     * Shared by setImageRes and setTheme. setImageDrawable does not pass through setImageResource,
     * so attr_src stays recorded.
     */
    private void applyImage(Resources.Theme theme) {
        if (attr_src != -1) {
            Drawable drawable = ColorUiUtil.getDrawable(theme, attr_src);
            // A theme that gives no drawable keeps the current image.
            if (drawable != null) {
                setImageDrawable(drawable);
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme themeId) {
        // Background and image are resolved independently; either may be -1 and be skipped.
        ColorUiUtil.applyBackground(this, themeId, attr_background);
        applyImage(themeId);
    }
}
